/*
 * Shows one singer. The name passed in the intent appears at once, then APIManager.loadSinger
 * fetches the full SingerItem with this activity as the listener. The start callback opens a
 * progress dialog that the success or error callback dismisses, so those two rely on the start
 * callback having run first. On success the singer fills the song grid and the gallery grid; on
 * error a toast is shown and the screen closes. Item taps and the social buttons read the loaded
 * singer.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.GalleryAdapter;
import com.belrorix.zonamusikzm.adapter.MusicListAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.belrorix.zonamusikzm.dialog.DialogProgress;
import com.belrorix.zonamusikzm.widget.GridViewKu;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;

public class SingerActivity extends BaseUIActivity implements OnApiListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private GridViewKu gridView, gridGallery;
    private FrameLayout btnBack, btnFacebook, btnTwitter;
    private DialogProgress progressDialog;

    private SingerItem singer;
    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);

        setContentView(R.layout.activity_singer);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        gridView = (GridViewKu) findViewById(R.id.gridViewKu);
        gridGallery = (GridViewKu) findViewById(R.id.gridGallery);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnFacebook = (FrameLayout) findViewById(R.id.btnFacebook);
        btnTwitter = (FrameLayout) findViewById(R.id.btnTwitter);

        btnBack.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridGallery.setOnItemClickListener(this);

        aq.id(R.id.txtSinger).text(getIntent().getStringExtra("singerName"));

        // The singerID extra from createIntent selects the singer, and replies come back through
        // the three OnApiListener methods below.
        APIManager.loadSinger(this, this, getIntent().getStringExtra("singerID"));
    }

    /**
     * Callers should use this so the extras carry the keys singerID and singerName, which are the
     * ones onCreate reads.
     */
    public static Intent createIntent(Context context, String singerID, String singerName) {
        Intent intent = new Intent(context, SingerActivity.class);
        intent.putExtra("singerID", singerID);
        intent.putExtra("singerName", singerName);
        return intent;
    }

    @Override
    public void onApiStartLoad(String tag) {
        progressDialog = new DialogProgress(context);
        progressDialog.show();
    }

    @Override
    public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
        progressDialog.dismiss();
        // content is cast without a check, so the API must hand back a SingerItem for this call.
        singer = (SingerItem) content;

        // The server's name replaces the one taken from the intent.
        aq.id(R.id.txtSinger).text(singer.singerName);
        aq.id(R.id.imgSinger).image(singer.singerImage, true, true, 0, R.drawable.img_album_default);
        gridView.setAdapter(new MusicListAdapter(context, singer.singerListMusic));
        gridGallery.setAdapter(new GalleryAdapter(context, singer));
    }

    @Override
    public void onApiErrorLoad(String tag, String errorMessage) {
        progressDialog.dismiss();
        Toast.makeText(context, "ERROR : " + errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent tells them apart; gallery positions index
        // singerGallery directly.
        if (parent == gridGallery) {
            startActivity(ImageViewerActivity.createIntent(context, singer.singerGallery.get(position).imageURL, singer.singerName, singer));
        } else if (position < singer.singerListMusic.size()) {
            startActivity(PreviewActivity.createIntent(context, singer.singerListMusic.get(position)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        } else if (singer != null) {
            RecentUtils.openURL(context, v == btnFacebook ? singer.singerFacebook : singer.singerTwitter);
        }
    }
}
