/*
 * Shows one album's songs in a grid under a header with the album's image, name and description.
 * Inputs arrive through static fields that createIntent sets, not through intent extras. If
 * albumID is unset, the screen closes with a toast. The album is fetched with
 * APIManager.loadAlbum, and a MusicListAdapter over its song list is attached to the grid. If the
 * user is logged in and has an empty purchase list, that list is reloaded before the header is
 * filled. Tapping a song opens PreviewActivity for it, and onDestroy clears the static inputs.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.MusicListAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.AlbumItem;
import com.belrorix.zonamusikzm.dialog.DialogProgress;
import com.belrorix.zonamusikzm.widget.GridViewKu;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;

public class AlbumActivity extends BaseUIActivity implements OnApiListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private GridViewKu gridView;
    private TextView txtSinger, txtAlbumDetail;
    private FrameLayout btnBack;
    private DialogProgress progressDialog;

    /**
     * These statics are shared by every AlbumActivity instance; createIntent writes them and any
     * instance's onDestroy nulls them.
     */
    public static  String albumID, albumName;
    public static AlbumItem album;
    /**
     * The adapter is per instance and null at onCreate, so the check below sends even a fully
     * supplied album through the fetch.
     */
    private MusicListAdapter adapter;

    private AQuery aq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (albumID == null) {
            finish();
            Toast.makeText(context, "Error Loading Album", Toast.LENGTH_SHORT).show();
            return;
        }
        aq = new AQuery(this);

        setContentView(R.layout.activity_album);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        txtSinger = (TextView) findViewById(R.id.txtSinger);
        // The top bar shows the name passed in, upper-cased; the detail line below gets the same
        // name unchanged until the fetched album replaces it.
        txtSinger.setText(albumName.toUpperCase());
        gridView = (GridViewKu) findViewById(R.id.gridViewKu);
        txtAlbumDetail = (TextView) findViewById(R.id.txtAlbumDetail);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);

        btnBack.setOnClickListener(this);

        gridView.setOnItemClickListener(this);

        aq.id(R.id.txtSingerDetail).text(albumName);

        // Without the album's songs shown yet there is no adapter, so an album handed over whole
        // or only by id and name is loaded by its id.
        if (album == null || adapter == null) {
            APIManager.loadAlbum(this, this, albumID);
        } else {
            displayingSinger();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumID = null;
        albumName = null;
        album = null;
    }

    private void displayingSinger() {
        aq.id(R.id.imgSingerBg).image(album.albumImage, true, true, 0, R.drawable.img_album_default);
        aq.id(R.id.imgSinger).image(album.albumImage, true, true, 0, R.drawable.img_album_default);
        aq.id(R.id.txtSingerDetail).text(album.albumName);
        // Descriptions that are null or shorter than 8 characters are hidden; for example "N/A" (3
        // characters) hides the view, while a 40-character blurb is shown.
        if (album.albumDesc == null || album.albumDesc.length() < 8) {
            txtAlbumDetail.setVisibility(View.GONE);
        } else {
            txtAlbumDetail.setVisibility(View.VISIBLE);
            txtAlbumDetail.setText(album.albumDesc);
        }

        // Redraws the grid rows from the adapter that onApiSuccessLoad attached; called before
        // that, adapter would be null.
        adapter.notifyDataSetChanged();
    }

    public static Intent createIntent(Context context, String albumID, String albumName) {
        Intent intent = new Intent(context, AlbumActivity.class);
        AlbumActivity.albumID = albumID;
        AlbumActivity.albumName = albumName;
        // Clearing album makes sure a stale album from an earlier launch is not shown for this id.
        AlbumActivity.album = null;
        return intent;
    }
    public static Intent createIntent(Context context, AlbumItem album) {
        Intent intent = new Intent(context, AlbumActivity.class);
        AlbumActivity.albumID = album.albumID;
        AlbumActivity.albumName = album.albumName;
        AlbumActivity.album = album;
        return intent;
    }

    @Override
    public void onApiStartLoad(String tag) {
       // A new dialog is created on each load start and kept in the field so hideProgress can
       // dismiss it.
       progressDialog = new DialogProgress(context);
		progressDialog.show();
    }

    /**
     * Besides dismissing the dialog, this closes the screen with a toast naming the id whenever
     * album is still null once loading ends.
     */
    private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (album == null) {
			finish();
			Toast.makeText(context, "Error Loading Album : " + albumID, Toast.LENGTH_SHORT).show();
		}

    }

    @Override
    public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
        // The content is cast to AlbumItem; its albumlistMusic list backs both the adapter and the
        // positions used in onItemClick.
        album = (AlbumItem) content;
        adapter = new MusicListAdapter(context, album.albumlistMusic);
        gridView.setAdapter(adapter);

        hideProgress();
        // The purchase list is reloaded only for a logged-in user whose cached list is empty; if
        // the reload fails, displayingSinger never runs and the header keeps the values set in
        // onCreate.
        if(AccountManager.getIsLogin() && DataManager.getInstance().getListMusicPurchased().size()<1){
            APIManager.doReloadPurchaseList(AlbumActivity.this, new OnApiListener() {
                @Override
                public void onApiStartLoad(String tag) {

                }

                @Override
                public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
                    displayingSinger();
                }

                @Override
                public void onApiErrorLoad(String tag, String errorMessage) {

                }
            });
        }else{
            displayingSinger();
        }

    }

    @Override
    public void onApiErrorLoad(String tag, String errorMessage) {
        // After an error album is usually still null, so hideProgress has already finished the
        // activity with its own toast; this adds a second toast and another finish().
        hideProgress();
        Toast.makeText(context, "ERROR : " + errorMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes album.albumlistMusic, the same list given to the adapter, so grid cells
        // and songs line up.
        context.startActivity(PreviewActivity.createIntent(context, album.albumlistMusic.get(position)));
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            finish();
        }
    }

}
