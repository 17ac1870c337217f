/*
 * Displays one image by URL with a title, both read from intent extras, in a web view with a
 * progress bar. When createIntent was given a GalleryItem, the singer's gallery list is fetched
 * and added to containerGallery as 60 dp thumbnails; tapping one swaps the main image. The
 * download button copies AQuery's cached file for the current image into the media folder as a
 * .jpg and asks the media scanner to index it. The static gallery is cleared in onDestroy.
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
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.GalleryItem;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;
import com.dheina.utils.ViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class GalleryViewerActivity extends BaseUIActivity implements View.OnClickListener{

    private AQuery aq;
    private String urlImage, titleNya;
    private FrameLayout btnDownload, btnBack;
    private LinearLayout containerGallery;
    /**
     * The fetched list is replaced on each load and read only by showGallery.
     */
    public ArrayList<GalleryItem> galleryItems;
    public static  GalleryItem gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imageviewer);
        rootView = (FrameLayout) findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context,rootView);

        aq = new AQuery(this);

        // getExtras() is assumed non-null, which holds when the activity is started through
        // createIntent.
        urlImage = getIntent().getExtras().getString("url");
        Log.i("ImageViewerActivity", "imageURL : " + urlImage);

        titleNya = getIntent().getExtras().getString("titleNya");
        // finish() does not return from onCreate, so the views below are still set up even when no
        // URL was passed.
        if(urlImage == null)
            finish();

        aq.id(R.id.webView).progress(R.id.progressBarKu).webImage(urlImage);
        aq.id(R.id.txtTitle).text(titleNya);
        containerGallery = (LinearLayout)findViewById(R.id.conteinerGallery);

        // Only launches that passed a GalleryItem fetch the thumbnail strip; a null item leaves
        // containerGallery empty.
        if(gallery != null){
            loadGallery();
        }

        btnDownload = (FrameLayout) findViewById(R.id.btnDownload);
        btnBack = (FrameLayout) findViewById(R.id.btnBack);
        btnDownload.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    private void loadGallery(){
        // The query carries the singer's id as the SINGER_ID parameter; the full URL is handed to
        // APIManager.loadListGallery.
        String url = "http://music.example/api/galery?SINGER_ID="+gallery.singerID;
        Log.d("SINGER_ID : ",url);
        APIManager.loadListGallery(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String tag) {

            }

            @Override
            public void onApiSuccessLoad(String tag, String message, Object content, int statusCode) {
                // The content is cast without a check; on an API error nothing happens and the
                // strip stays empty.
                galleryItems = (ArrayList<GalleryItem>) content;
                showGallery();
            }

            @Override
            public void onApiErrorLoad(String tag, String errorMessage) {

            }
        },url);
    }
    private void showGallery(){
        // Removing old views first keeps a repeated load from duplicating thumbnails.
        containerGallery.removeAllViews();

        for (int i = 0; i < galleryItems.size(); i++ ) {
            LinearLayout item = new LinearLayout(context);
            item.setPadding(5,5,5,5);
            item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            item.setOrientation(LinearLayout.VERTICAL);
            item.setBackgroundResource(R.drawable.btn_transparant_default);

            ImageView itemImg = new ImageView(context);
            itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int wh = ViewUtils.GetInstance().convertDPtoPX(60);
            itemImg.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
            itemImg.setImageResource(R.drawable.img_album_default);
            // All thumbnails share id 89999, which is safe for lookup because each AQuery below
            // searches only inside its own item.
            itemImg.setId(89999);

            item.addView(itemImg);

            AQuery aqC = new AQuery(item);
            // AQuery loads the remote image into the placeholder, keeping the default album image
            // as the fallback.
            aqC.id(89999).image(galleryItems.get(i).galleryImage,true, true, 0, R.drawable.img_album_default);
            // A final copy per loop pass gives each click listener its own URL rather than the
            // loop's last one.
            final String urlImageC = galleryItems.get(i).galleryImage;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updating urlImage as well as the view makes the download button save the
                    // image now on screen.
                    urlImage = urlImageC;
                    aq.id(R.id.webView).progress(R.id.progressBarKu).webImage(urlImage);
                }
            });
            containerGallery.addView(item);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        gallery = null;
    }

    /**
     * The item goes into a static field, not the intent, so it reaches the activity only while the
     * same process is alive.
     */
    public static Intent createIntent(Context context, String url, final String titleNya, GalleryItem galleryItems) {
        Intent intent = new Intent(context,GalleryViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("titleNya",titleNya);
        gallery = galleryItems;
        return intent;
    }

    @Override
    public void onClick(View v) {
        if(v==btnBack){
            finish();
        }else if (v==btnDownload){
            // getCachedFile returns null until AQuery has cached the image, in which case the tap
            // does nothing and shows no toast.
            File originalFile = aq.getCachedFile(urlImage);
            if (originalFile != null) {
                // The saved name is the cache file's name with ".jpg" appended, written to the
                // folder RecentUtils.getMediaFolder returns.
                File destinationFile = new File(RecentUtils.getMediaFolder(context), originalFile.getName()+".jpg");
                try {
                    InputStream in = new FileInputStream(originalFile);
                    OutputStream out = new FileOutputStream(destinationFile);

                    byte[] buf = new byte[1024];
                    int len;
                    // Copies 1024 bytes at a time; read returns -1 at end of file, which ends the
                    // loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    Toast.makeText(context, "Success Download File", Toast.LENGTH_SHORT).show();
                    galleryAddPic(destinationFile);
                } catch (Exception ex) {
                    // Any failure while opening, copying or closing ends in this one error toast,
                    // and the media scan is skipped.
                    Toast.makeText(context, "Error Download File", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void galleryAddPic(File destinationFile) {
        // Sends the media scanner broadcast with the saved file's Uri so gallery apps can list the
        // new image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = destinationFile;
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
