/*
 * Shows the detail page for one song, plays a streamed preview of it, and offers download,
 * ring-back tone and singer pages, with a grid of the same singer's other songs. The song is
 * handed over through the DataManager singleton: createIntent stores it, onCreate reads it, and
 * onDestroy clears it. onStart and every API or download callback that changes the song's state
 * redraw the page through displayingMusic. A single MediaPlayer is driven by playPreview, which
 * starts the preview when idle and stops it when playing. Downloads report back through this
 * activity's own OnApiListener methods and through the download listener it registers while
 * resumed.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.MusicListAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.Application;
import com.belrorix.zonamusikzm.data.DataManager;
import com.belrorix.zonamusikzm.data.DownloadManager;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.SingerItem;
import com.belrorix.zonamusikzm.data.social.SocialPost;
import com.belrorix.zonamusikzm.dialog.DialogCondition;
import com.belrorix.zonamusikzm.dialog.DialogDefault;
import com.belrorix.zonamusikzm.dialog.DialogProgress;
import com.belrorix.zonamusikzm.widget.GridViewKu;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;

import java.io.IOException;
import java.util.ArrayList;

public class PreviewActivity extends BaseUIActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnApiListener, DownloadManager.OnDownloadCompleteListener {

    /**
     * Progress dialog opened in onApiStartLoad and closed by onApiSuccessLoad or onApiErrorLoad.
     */
    private DialogProgress dialog;

    /**
     * One player for the preview, created in onCreate, reused through reset() on each start, and
     * released in onDestroy.
     */
    private MediaPlayer mp;

    /**
     * Song on screen; onItemClick swaps it for a grid item, so every later action applies to the
     * chosen song.
     */
    private MusicItem music;
    /**
     * Must stay the same list the grid adapter shows, because onItemClick looks songs up in it by
     * grid position.
     */
    private ArrayList<MusicItem> listMusicBySinger;

    private ImageView imgBtnPreview;
    private TextView txtMusicSinger;
    private TextView txtMusicDuration;
    private TextView txtMusicRecord;
    private TextView txtMusicPrice;
    private FrameLayout btnHome;
    private FrameLayout btnPreview;
    private FrameLayout btnDownload;
    private FrameLayout btnRBT;
    private LinearLayout btnSinger;
    private FrameLayout containerPlay;
    private ProgressBar progresTop;

    private TextView txtBtnPreview;
    private TextView txtBtnDownload;

    private ScrollView scrollView;
    private AQuery aq;
    private GridViewKu gridView;

    private MusicListAdapter adapterSinger;

    private DialogProgress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // createIntent puts the song here and not in the Intent extras, so without a stored song
        // the screen closes at once.
        music = DataManager.getInstance().getMusicDetail();

        if (music == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_preview);

        aq = new AQuery(this);
        mp = new MediaPlayer();

        rootView = (FrameLayout)findViewById(R.id.rootView);
        FontUtils.setRobotoFont(context, rootView);

        btnHome = (FrameLayout) findViewById(R.id.btnHome);
        progresTop = (ProgressBar) findViewById(R.id.progressBarKu);
        containerPlay = (FrameLayout) findViewById(R.id.containerPlaying);

        btnRBT = (FrameLayout) findViewById(R.id.btnRBT);
        btnRBT.setVisibility(View.GONE);
        btnSinger = (LinearLayout) findViewById(R.id.btnSinger);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        txtMusicSinger = (TextView) findViewById(R.id.txtSinger);
        txtMusicDuration = (TextView) findViewById(R.id.txtDuration);
        txtMusicRecord = (TextView) findViewById(R.id.txtRecord);
        txtMusicPrice = (TextView) findViewById(R.id.txtPrice);

        gridView = (GridViewKu) findViewById(R.id.gridViewKu);
        // Starts with no list; the singer's songs are set once loadSinger succeeds.
        adapterSinger = new MusicListAdapter(context, null, true);
        gridView.setAdapter(adapterSinger);

        btnPreview = (FrameLayout) findViewById(R.id.btnPreview);
        imgBtnPreview = (ImageView) findViewById(R.id.imgBtnPreview);
        txtBtnPreview = (TextView) findViewById(R.id.txtbtnPreview);

        btnDownload = (FrameLayout)findViewById(R.id.btnDownload);
        txtBtnDownload = (TextView) findViewById(R.id.txtbtnDownload);

        btnHome.setOnClickListener(this);
        btnPreview.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        btnSinger.setOnClickListener(this);
        btnRBT.setOnClickListener(this);
        settingBarAnim();

        listMusicBySinger = DataManager.getInstance().getListMusic();

        // Reload purchase
        if (AccountManager.getIsLogin() && DataManager.getInstance().getListMusicPurchased().size() < 1) {
            // Runs only for a logged-in user whose purchase list is still empty; failures are
            // ignored, and a success redraws the detail and the grid.
            APIManager.doReloadPurchaseList(this, new OnApiListener() {
                @Override
                public void onApiStartLoad(String api) {
                }

                @Override
                public void onApiErrorLoad(String api, String message) {
                }

                @Override
                public void onApiSuccessLoad(String api, String message, Object internalObject, int purchaseCode) {
                    displayingMusic();
                    adapterSinger.notifyDataSetChanged();
                }
            });
        }

        // Load the singer's songs
        APIManager.loadSinger(this, new OnApiListener() {
            @Override
            public void onApiStartLoad(String api) {

            }

            @Override
            public void onApiErrorLoad(String api, String message) {

            }

            @Override
            public void onApiSuccessLoad(String api, String message, Object internalObject, int purchaseCode) {
                // The list and the adapter are replaced together, so grid positions in onItemClick
                // match the shown items.
                SingerItem item = (SingerItem) internalObject;
                listMusicBySinger = item.singerListMusic;
                adapterSinger = new MusicListAdapter(context, listMusicBySinger, true);
                gridView.setAdapter(adapterSinger);
            }
        }, music.musicSingerID);
    }

    /**
     * Loops the bar animation, if the layout has an img_bar view.
     */
    private void settingBarAnim() {
        final ImageView imgBar = (ImageView) findViewById(R.id.img_bar);
        if(imgBar != null){
            imgBar.setBackgroundResource(R.drawable.anim_bar);

            // Started in a posted runnable, because an AnimationDrawable started before its view
            // is attached to a window may not run.
            imgBar.post(new Runnable() {
                @Override
                public void run() {
                    AnimationDrawable animationDrawable = (AnimationDrawable) imgBar.getBackground();
                    animationDrawable.start();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so onDownloadComplete runs only while the
        // screen is in the foreground.
        Application.getInstance().addDownloadListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.getInstance().removeDownloadListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws each time the screen becomes visible, including on return from the player,
        // singer or ring-back pages.
        displayingMusic();
    }

    /**
     * Fills the page from the current song; a null song closes the screen.
     */
    private void displayingMusic() {
        if (music == null) {
            finish();
            return;
        }

        // Posted so the view updates run on the UI thread after pending work, and the final scroll
        // happens once the content is set.
        scrollView.post(new Runnable() {
            @Override
            public void run() {

                aq.id(R.id.imgAlbum).image(music.musicImage, true, true);
                aq.id(R.id.imgAlbumSmall).image(music.musicImage, true, true);

                aq.id(R.id.txtTitle).text(music.musicTitle);
                aq.id(R.id.txtMusicName).text(music.musicTitle);
                aq.id(R.id.txtMusicSinger).text(music.musicSingerName);
                txtMusicSinger.setText(music.musicSingerName);
                txtMusicDuration.setText(music.musicDuration);
                // An empty record text hides the field instead of leaving a blank line.
                if (music.musicRecord.length() >= 1) {
                    txtMusicRecord.setText(music.musicRecord);
                    txtMusicRecord.setVisibility(View.VISIBLE);
                } else {
                    txtMusicRecord.setVisibility(View.GONE);
                }
                // The price text appears twice: with getPriceWithLast beside the details and with
                // getPrice on the download button.
                txtMusicPrice.setText(music.getPriceWithLast());

                txtBtnDownload.setText(music.getPrice());

                // The ring-back button is shown and clickable only for songs flagged musicRBT;
                // otherwise its listener is removed as well.
                if(music.musicRBT){
                    btnRBT.setVisibility(View.VISIBLE);
                    btnRBT.setOnClickListener(PreviewActivity.this);
                }else{
                    btnRBT.setVisibility(View.GONE);
                    btnRBT.setOnClickListener(null);
                }

                // Returns to the top, for instance after a different song is picked from the grid
                // lower down.
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handed-over song, so a later launch without createIntent finds nothing and
        // closes.
        DataManager.getInstance().setMusicDetail(null);
        if (mp != null) {
            mp.release();
        }
        mp = null;
    }

    /**
     * Stores the song in DataManager before returning the Intent; the caller only starts it.
     */
    public static Intent createIntent(Context context, MusicItem musicItem) {
        Intent i = new Intent(context, PreviewActivity.class);
        DataManager.getInstance().setMusicDetail(musicItem);
        return i;
    }

    /**
     * Acts as a toggle: called while the preview plays it stops it, otherwise it starts a new
     * stream. Other handlers call it only when mp.isPlaying() to stop sound before leaving.
     */
    private void playPreview() {
        Log.e("lala", "playPreview: " + music.musicPreview );
        if (RecentUtils.isNetworkConnected()) {
            // Stop music player
            MusicManager.getInstance().mediaStop();

            // While preparing, isPlaying() is still false, so a second tap during loading resets
            // the player and starts preparing again.
            if (!mp.isPlaying()) {
                try {
                    // reset() lets the same player take a new data source after an earlier play,
                    // stop or error.
                    mp.reset();
                    progresTop.setVisibility(View.VISIBLE);
                    mp.setDataSource(music.musicPreview);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Prepares in the background; playback and the STOP label only come in
                    // onPrepared, and until then the progress bar shows.
                    mp.prepareAsync();
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (context != null) {
                                mp.start();
                                progresTop.setVisibility(View.GONE);
                                imgBtnPreview.setImageResource(R.drawable.img_media_stop_white);
                                txtBtnPreview.setText("STOP");
                                containerPlay.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e("musicportal", "error play preview");
                            if (context != null) {
                                errorPlayingPreview();
                            }
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // go on to call onCompletion.
                            return true;
                        }
                    });
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Stops and puts the button back to its play state; the next tap finds
                            // isPlaying() false and streams from the start.
                            mp.stop();
                            imgBtnPreview.setImageResource(R.drawable.img_media_pla_white);
                            txtBtnPreview.setText(getResources().getText(R.string.preview));
                            containerPlay.setVisibility(View.GONE);
                        }
                    });

                    // Shows the stop icon with a LOADING label while preparing, and keeps the
                    // playing indicator hidden until onPrepared.
                    imgBtnPreview.setImageResource(R.drawable.img_media_stop_white);
                    txtBtnPreview.setText("LOADING");
                    containerPlay.setVisibility(View.GONE);
                } catch (IOException e) {
                    // A failed setDataSource restores the play button and hides the progress bar.
                    errorPlayingPreview();
                    e.printStackTrace();
                }
            } else {
                // The stop branch leaves the player stopped, and the next start goes through
                // reset().
                mp.stop();
                imgBtnPreview.setImageResource(R.drawable.img_media_pla_white);
                txtBtnPreview.setText(getResources().getText(R.string.preview));
                containerPlay.setVisibility(View.GONE);
            }
        } else {
            // Offline taps only show a dialog; nothing is stopped or started.
            new DialogDefault(context, "KESALAHAN", "SILAHKAN CEK KONEKSI INTERNET ANDA", "TUTUP").show();
        }
    }

    /**
     * Resets the preview button and progress bar and shows a short toast.
     */
    private void errorPlayingPreview() {
        Toast.makeText(context, "GAGAL MEMUTAR MUSIK PRATINJAU", Toast.LENGTH_SHORT).show();
        imgBtnPreview.setImageResource(R.drawable.img_media_pla_white);
        txtBtnPreview.setText(getResources().getText(R.string.preview));
        progresTop.setVisibility(View.GONE);
    }

    /**
     * Picks the action from the download button label, in this order: a label containing UNDUH
     * ULANG wins over GRATIS, and GRATIS over PLAY. All three need a login and an active
     * subscription.
     */
    private void downloadMusic() {
        Log.e("lala", "playPreview: " + music.musicPreview );
        if (AccountManager.getIsLogin()) {
            if (music.getPrice().contains("UNDUH ULANG")) {
                // Subscription holds while the current date value is at most the stored subscribe
                // date; equal values still count, so on the last day the branch runs.
                if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) {
                    // A song already downloading only gets a notice, so the same song is not
                    // queued twice.
                    if (DownloadManager.getInstance().isMusicRunningInTask(music.musicID)) {
                        new DialogDefault(context, null, "LAGU DALAM PROSES UNDUH", "TUTUP").show();
                    } else {
                        new DialogCondition(context, null, "LAGU SUDAH DI UNDUH, ANDA YAKIN INGIN UNDUH ULANG?", "IYA", "TIDAK", new DialogCondition.OnDialogConditionListener() {
                            @Override
                            public void onDialogSelect(boolean state) {
                                if (state) {
                                    // A confirmed re-download calls APIManager.downloadFile
                                    // directly, without the social post that downloadFile() sends
                                    // first.
                                    APIManager.downloadFile(PreviewActivity.this, PreviewActivity.this, music, true);
                                }
                            }
                        }).show();
                    }
                } else {
                    DialogDefault dialog = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                }

            } else if (music.getPrice().contains("GRATIS")) {
                Log.e("date time : ","downloadMusic: "+ RecentUtils.getDate()+"-"+RecentUtils.getSubscribeDate());
                if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) {
                    // A free label goes through downloadFile(), which posts to the social feed and
                    // then starts the download.
                    downloadFile();
                } else {
                    DialogDefault dialog = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                }


            } else if (music.getPrice().contains("PLAY")) {
                if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) {
                    // Stops any running preview before opening the full player for this song.
                    if (mp.isPlaying()) playPreview();
                    startActivity(PlayerActivity.createIntentWithMusicID(context, music.musicID));
                } else {
                    DialogDefault dialog = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    dialog.show();
                }


            } else {
                // Any other label only shows a notice.
                new DialogDefault(context, null, "PENYIMPANAN SEMENTARA TIDAK TERSEDIA", null).show();
            }
        } else {
            // Choosing LOGIN returns RESULT_OK with result=relogin and closes, so the calling
            // screen handles the login.
            new DialogCondition(context, null, "SILAHKAN LOGIN TERLEBIH DAHULU", "LOGIN", "BATAL", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean state) {
                    if (state) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "relogin");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }).show();
        }
    }

    /**
     * The social post is sent before the download request, whatever the download result.
     */
    private void downloadFile() {
        SocialPost.postDownloadMusic(music);
        APIManager.downloadFile(this, this, music, true);
    }

    private void showDialogProgress() {
        progressDialog = new DialogProgress(context);
        progressDialog.show();
    }

    private void hideDialogProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by reference, so each branch matches one button field set in
        // onCreate.
        if (view == btnHome) {
            finish();
        } else if (view == btnPreview) {
            playPreview();
        } else if (view == btnDownload) {
            downloadMusic();
        } else if (view == btnSinger) {
            // Leaving for the singer or ring-back page stops the preview first through the
            // playPreview toggle.
            if (mp.isPlaying()) playPreview();
            startActivity(SingerActivity.createIntent(context, music.musicSingerID, music.musicSingerName));
        } else if(view == btnRBT){
            if (mp.isPlaying()) playPreview();
            startActivity(RBTActivity.createIntent(context, music.musicID));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Changes the song on this same screen without a new activity; any playing preview is
        // stopped, and the page is redrawn and scrolled to the top.
        music = listMusicBySinger.get(pos);

        if (mp.isPlaying()) playPreview();
        displayingMusic();
    }

    @Override
    public void onApiStartLoad(String api) {
        // Called for requests that pass this activity as their listener, such as downloadFile.
        dialog = new DialogProgress(context);
        dialog.show();
    }

    @Override
    public void onApiSuccessLoad(String api, String message, Object internalObject, int purchaseCode) {
        if (dialog != null) dialog.dismiss();

        // Only the subscribe-download response is acted on; any other API only closes the progress
        // dialog.
        if (api.contains("http://music.example/app/api/subscribe/download")) {
            // Marks the song as bought right away, so the redraw below can update the labels
            // before the purchase list comes back.
            music.setAsPurchased();
            new DialogDefault(context,null, "LAGU DALAM PROSES UNDUH" , "TUTUP").show();
            displayingMusic();
            if (AccountManager.getIsLogin()) {
                // The grid is refreshed now and once more when the reloaded purchase list arrives.
                APIManager.doReloadPurchaseList(PreviewActivity.this, new OnApiListener() {
                    @Override
                    public void onApiStartLoad(String api) {
                    }

                    @Override
                    public void onApiErrorLoad(String api, String message) {
                    }

                    @Override
                    public void onApiSuccessLoad(String api, String message, Object internalObject, int purchaseCode) {
                        adapterSinger.notifyDataSetChanged();
                    }
                });
            }

            adapterSinger.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiErrorLoad(String api, String message) {
        if (dialog != null) dialog.dismiss();
        // A message containing RE-LOGIN logs the user out first; choosing LOGIN then hands relogin
        // back to the caller as in downloadMusic.
        if (message.contains("RE-LOGIN")) {
            AccountManager.doLogout();
            new DialogCondition(context, null, message, "LOGIN", "BATAL", new DialogCondition.OnDialogConditionListener() {
                @Override
                public void onDialogSelect(boolean state) {
                    if (state) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "relogin");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }).show();
        } else {
            new DialogDefault(context, null, message, null).show();
        }
    }

    @Override
    public void onDownloadComplete() {
        // Redraws both the grid and the detail after a download completes.
        if (adapterSinger != null) {
            adapterSinger.notifyDataSetChanged();
            displayingMusic();
        }
    }
}
