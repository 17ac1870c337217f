/*
 * Displays one remote image full-size, with an optional row of thumbnails from a singer's gallery
 * and a download button. Tapping a thumbnail swaps the main image and updates urlImage, so a
 * download saves whichever image is currently shown. The gallery does not travel in the Intent
 * extras but through the static singer field, which createIntent sets and onDestroy clears.
 * Download copies AQuery's cached file into the media folder and then asks the media scanner to
 * index it.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;
import com.dheina.utils.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageViewerActivity extends BaseUIActivity implements View.OnClickListener {
	private AQuery aq;
	private String urlImage;
	private String titleNya;
	
	private LinearLayout containerGallery;
	
	/**
	 * Static handoff from createIntent to onCreate. When it is null, no thumbnails are built.
	 */
	public static SingerItem singer;
	
	private FrameLayout btnDownload;
	private FrameLayout btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageviewer);
	    rootView = (FrameLayout) findViewById(R.id.rootView);
		FontUtils.setRobotoFont(context, rootView);
		
		aq = new AQuery(this);
		
        urlImage = getIntent().getExtras().getString("url");
        
        Log.i("ImageViewerActivity", "imageURL : " + urlImage);
        
        titleNya = getIntent().getExtras().getString("titleNya");
        if(urlImage == null)
        {
        	finish();
        }
        aq.id(R.id.webView).progress(R.id.progressBarKu).webImage(urlImage);
        
        aq.id(R.id.txtTitle).text(titleNya);
        
        containerGallery = (LinearLayout) findViewById(R.id.conteinerGallery);
        if(singer != null){
        	// create gallery item
        	containerGallery.removeAllViews();
        	// Builds one padded, clickable wrapper per gallery entry, each holding a 60dp square
        	// ImageView.
        	for (int i = 0; i < singer.singerGallery.size(); i++) {
				LinearLayout ll = new LinearLayout(context);
				ll.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams lpll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(lpll);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setBackgroundResource(R.drawable.btn_transparant_default);
				
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
               int w = ViewUtils.GetInstance().convertDPtoPX(60);
               LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
				iv.setLayoutParams(lp);
				iv.setImageResource(R.drawable.img_album_default);
				// The fixed id lets the per-item AQuery below find this ImageView. Every item
				// reuses the id, but each lookup is scoped to its own wrapper ll.
				iv.setId(89999);
				ll.addView(iv);
				
				AQuery aqq = new AQuery(ll);
				// AQuery loads the URL with memory and file caching on and no target width,
				// showing the default album art until it arrives or if it fails.
				aqq.id(89999).image(singer.singerGallery.get(i).imageURL, true, true, 0, R.drawable.img_album_default);
				
				// Copied into a final local so the anonymous listener can capture this item's URL.
				final String urlImageC = singer.singerGallery.get(i).imageURL;
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						urlImage = urlImageC;
						aq.id(R.id.webView).progress(R.id.progressBarKu).webImage(urlImage);
					}
				});
				
				containerGallery.addView(ll);
			}
        }
        
        btnDownload = (FrameLayout) findViewById(R.id.btnDownload);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnDownload.setOnClickListener(this);
        btnBack.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropped here so the static field does not keep the gallery after the screen closes.
		singer = null;
	}
	
	public static Intent createIntent(final Context context, final String url, final String titleNya, final SingerItem sin) {
        final Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleNya", titleNya);
        // Stored statically rather than as an extra, so it is set even before the activity starts.
        singer = sin;
        return intent;
    }

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			finish();
		} else if (view == btnDownload) {
			// Null until AQuery has cached this URL. In that case the tap does nothing and shows
			// no message.
			final File source = aq.getCachedFile(urlImage);
			if(source != null) {
				// Named after the cache file plus ".jpg", so saving the same image again writes to
				// the same file.
				File dir = new File(RecentUtils.getMediaFolder(context), source.getName() + ".jpg");
				try{
					InputStream in = new FileInputStream(source);
				    OutputStream out = new FileOutputStream(dir);

			        // Transfer bytes from in to out
			        byte[] buf = new byte[1024];
			        int len;
			        // Copies in 1024-byte chunks until read returns -1 at end of file.
			        while ((len = in.read(buf)) > 0){
			            out.write(buf, 0, len);
			        }
			        in.close();
			        out.close();
			        Toast.makeText(context, "Success Download File", Toast.LENGTH_SHORT).show();
			        galleryAddPic(dir);
				}catch(Exception e){
					Toast.makeText(context, "Error Download File", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void galleryAddPic(File ff) {
        // Broadcasting the scan request makes the saved file appear in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(ff);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
