/*
 * Drives the now-playing screen: it mirrors the shared MusicManager player into a seek bar, a
 * play/pause icon and track labels, and switches between a player panel and a playlist panel.
 * Playback state lives in the MusicManager singleton, so this activity only reads it and issues
 * commands. Views are refreshed through toggleViewNext, which waits one second before reading the
 * current track, and through mUpdateTimeTask, which polls the playback position every 100 ms on
 * mHandler. Most playback actions run only when RecentUtils.getDate() is no later than
 * RecentUtils.getSubscribeDate(). The volume bar maps one-to-one onto the music stream's volume
 * index.
 */
package com.belrorix.zonamusikzm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrorix.zonamusikzm.R;
import com.belrorix.zonamusikzm.adapter.PlayingistAdapter;
import com.belrorix.zonamusikzm.data.APIManager;
import com.belrorix.zonamusikzm.data.AccountManager;
import com.belrorix.zonamusikzm.data.Application;
import com.belrorix.zonamusikzm.data.DownloadManager;
import com.belrorix.zonamusikzm.data.MusicManager;
import com.belrorix.zonamusikzm.data.OnApiListener;
import com.belrorix.zonamusikzm.data.model.MusicItem;
import com.belrorix.zonamusikzm.data.model.MusicItemDownloaded;
import com.belrorix.zonamusikzm.dialog.DialogDefault;
import com.belrorix.zonamusikzm.dialog.DialogLyrics;
import com.belrorix.zonamusikzm.dialog.DialogProgress;
import com.belrorix.zonamusikzm.dialog.DialogSelectPlaylist;
import com.androidquery.AQuery;
import com.dheina.utils.FontUtils;
import com.dheina.utils.RecentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as its own click, list-item and download-complete listener, so onClick tells buttons
 * apart by comparing the view with the stored fields.
 */
public class PlayerActivity extends BaseUIActivity implements View.OnClickListener ,
																AdapterView.OnItemClickListener ,
																DownloadManager.OnDownloadCompleteListener{
	
	private ListView listView;
	private PlayingistAdapter adapter;
	private AQuery aq;
	/**
	 * True while the playlist panel is visible; togglePlaylist reads it to decide which way to
	 * switch, so callers set it to the opposite of the wanted state just before calling
	 * togglePlaylist.
	 */
	private boolean isPlaylistShow = false;
	private FrameLayout btnTogglePlaylist ;
	private ImageView imgTogglePlaylist ;
	private FrameLayout btnMediaPlay ;
	private FrameLayout btnMediaPrev ;
	private FrameLayout btnMediaNext ;
	private FrameLayout btnPlaylist ;
	private FrameLayout btnMute ;
	private FrameLayout btnLoud ;
	private FrameLayout btnBackDetail ;
	private LinearLayout btnArtistInfo ;
	private FrameLayout playerContainer ;
	private FrameLayout playlistContainer ;
	private SeekBar seekPlayer ;
	private SeekBar seekVolume ;
	private TextView txtPlayerRecord ;
	private TextView txtPlayerTitle ;
	private TextView txtPlayerArtist ;
	private ImageView imgAlbum ;
	private ImageView imgMediaPlay ;
	private FrameLayout btnLyric ;
	
	
	
	/**
	 * Created on the main thread along with the activity, so mUpdateTimeTask runs on the UI thread
	 * and can touch views directly.
	 */
	private Handler mHandler = new Handler();
    /**
     * The pending one-second refresh from toggleViewNext; kept so a newer call can cancel it and
     * onDestroy can stop it.
     */
    private CountDownTimer playerDelay ;
    /**
     * Loading dialog shared by toggleViewNext and the lyric request; toggleViewNext replaces it
     * each time it runs with a non-empty playlist.
     */
    private DialogProgress progress ;   
    
    
    /**
     * Reads and sets STREAM_MUSIC volume; the volume bar's range also comes from it.
     */
    private AudioManager mgr ;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_player);
		
        
        rootView = (FrameLayout) findViewById(R.id.rootView);
    	FontUtils.setRobotoFont(context,rootView);
    	
    	aq = new AQuery(this);
    	
    	
    	listView = (ListView) findViewById(R.id.listView);
    	adapter = new PlayingistAdapter(context);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	
    	
    	btnLyric = (FrameLayout) findViewById(R.id.btnLyric);
    	btnLyric.setOnClickListener(this);
    	
    	
    	
    	
    	btnBackDetail = (FrameLayout) findViewById(R.id.btnBack);

    	btnTogglePlaylist = (FrameLayout) findViewById(R.id.btnTogglePlaylist);
    	imgTogglePlaylist = (ImageView) findViewById(R.id.imgTogglePlaylist);
    	
    	
    	btnPlaylist = (FrameLayout) findViewById(R.id.btnToPlaylist);
    	
    	
    	
    	btnArtistInfo = (LinearLayout) findViewById(R.id.btnSinger);
    	
    	
    	imgAlbum = (ImageView) findViewById(R.id.imgPlayerAlbum);
    	
    	
    	txtPlayerTitle = (TextView) findViewById(R.id.txtPlayerTitle);
    	txtPlayerArtist = (TextView) findViewById(R.id.txtPlayerArtist);
    	txtPlayerRecord = (TextView) findViewById(R.id.txtPlayerRecord);
    	
    	
    	
    	imgMediaPlay = (ImageView) findViewById(R.id.imgMediaPlay);
    	
    	btnMediaPlay = (FrameLayout) findViewById(R.id.btnMediaPlay);
    	btnMediaPrev = (FrameLayout) findViewById(R.id.btnMediaPrev);
    	btnMediaNext = (FrameLayout) findViewById(R.id.btnMediaNext);
    	
    	btnMute = (FrameLayout) findViewById(R.id.btnMute);
    	btnLoud = (FrameLayout) findViewById(R.id.btnLoud);
    	
    	seekPlayer = (SeekBar) findViewById(R.id.seekPlayer);
    	seekVolume = (SeekBar) findViewById(R.id.seekVolume);
    	
    	
    	playerContainer = (FrameLayout) findViewById(R.id.containerPlaying);
    	playlistContainer = (FrameLayout) findViewById(R.id.containerPlaylist);
    	
    	
    	
    	btnPlaylist.setOnClickListener(this);
    	
    	btnBackDetail.setOnClickListener(this);
    	
    	btnTogglePlaylist.setOnClickListener(this);
    	
    	btnMediaPlay.setOnClickListener(this);
    	btnMediaPrev.setOnClickListener(this);
    	btnMediaNext.setOnClickListener(this);
    	
    	
    	
    	btnMute.setOnClickListener(this);
    	btnLoud.setOnClickListener(this);
    	
    	
    	
    	btnArtistInfo.setOnClickListener(this);
    	
    	
    	
    	
    	mgr = (AudioManager)getSystemService(AUDIO_SERVICE);
    	
    	
    	// Starts polling only if the player is already playing, for example when returning to this
    	// screen mid-song; otherwise the bar stays idle until toggleViewNext's timer or a seek
    	// restarts it.
    	updateProgressBar();
    	
    	
    	
        seekPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
        	
        	
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // A seek on a paused track resumes it; start comes before the seek and before
                // updateProgressBar, so that method's isPlaying check can pass and polling
                // resumes.
                if (!MusicManager.getInstance().getPlayer().isPlaying())
                    MusicManager.getInstance().getPlayer().start();
                
                
                
                // Stops the poller before seeking so it cannot write the old position back into
                // the bar mid-seek.
                mHandler.removeCallbacks(mUpdateTimeTask);
                
                
                
                int totalDuration = MusicManager.getInstance().getPlayer().getDuration();
                // Converts the 0..100 bar value to milliseconds; for example, 25 on a 180,500 ms
                // track gives 45,000 ms.
                int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
                
                
                
                
                MusicManager.getInstance().getPlayer().seekTo(currentPosition);
                
                
                
                updateProgressBar();
            }
            
            
            
            
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Pausing the poller for the whole drag keeps its 100 ms updates from pulling the
                // thumb away from the user's finger.
                mHandler.removeCallbacks(mUpdateTimeTask);
            }
            
            
            
            
            // Left empty: the position is applied only once the drag ends.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
            {
            	
            }
            
            
            
            
        });
	
        
        
        
        
        
        // The bar's range equals the device's volume index range for STREAM_MUSIC, so bar progress
        // is passed to setStreamVolume without scaling.
        seekVolume.setMax(mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekVolume.setProgress(mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
        
        
        seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}
			
			
			// Fires for user drags and also for setProgress calls from onKeyUp and the mute/loud
			// buttons, since fromUser is not checked; those calls re-apply the same volume.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mgr.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
						AudioManager.FLAG_PLAY_SOUND);
			}
		});
        
        
	}
	
	
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// When not logged in, the dialog closes the activity on dismiss, but the rest of onResume
		// still runs, with the playlist not refreshed.
		if( !AccountManager.getIsLogin() )
		{
			

			DialogDefault dd ;
			dd = new DialogDefault(context, null, "SILAHKAN LOGIN TERLEBIH DAHULU", "TUTUP");
			dd.show();
			dd.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			
		}
		else
		{
			MusicManager.getInstance().refreshPlaylist();
		}

		
		
		adapter.notifyDataSetChanged();

    	
    	// Set to the opposite of the wanted panel because togglePlaylist flips it. If a track is
    	// playing, the flag becomes true and the player panel is shown. If nothing is playing, it
    	// becomes false and the playlist panel is shown, provided the subscription check passes.
    	isPlaylistShow = MusicManager.getInstance().getPlayer().isPlaying();
    	
    	
    	togglePlaylist();
    	
    	
    	
		// Registered on resume and removed in onPause, so onDownloadComplete refreshes the list
		// only while this screen is in the foreground.
		Application.getInstance().addDownloadListener(this, this);
		
		
	}
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
		Application.getInstance().removeDownloadListener(this);
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the pending refresh and the 100 ms poller; the poller otherwise reposts itself
		// indefinitely and would keep touching the views of a destroyed activity.
		if (playerDelay != null) playerDelay.cancel();
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	
	
	
	private void togglePlaylist()
	{
		if( !isPlaylistShow )
		{
			
			// The playlist opens only when the current date from RecentUtils is no later than the
			// subscription date; otherwise only a notice dialog appears and isPlaylistShow stays
			// false.
			if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) 
			{
				isPlaylistShow = true;
				
				playerContainer.setVisibility(View.GONE);
				playlistContainer.setVisibility(View.VISIBLE);
	
				
				adapter.notifyDataSetChanged();
				
				
				imgTogglePlaylist.setImageResource(R.drawable.img_home_top_player);
				
				aq.id(R.id.titleTopOne).text("DAFTAR LAGU");
				aq.id(R.id.titleTopTwo).text("Menu Utama");
			}
			
			else
			{
				

				DialogDefault dd ;
				dd = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
				dd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						
					}
				});
				
				dd.show();
				
			}
			
		}
		else
		{
			isPlaylistShow = false;
			
			
			playlistContainer.setVisibility(View.GONE);
			playerContainer.setVisibility(View.VISIBLE);
			
			
			imgTogglePlaylist.setImageResource(R.drawable.img_home_top_playlist);
			
			
			
			// Leaving the playlist with nothing playing restarts the track at the current
			// position, so the player panel opens on a playing track.
			if( !MusicManager.getInstance().getPlayer().isPlaying() )
			{
				int tempPos = MusicManager.getInstance().getPos();
				MusicManager.getInstance().setPosAndPlay( tempPos );
			}
			
			
			aq.id(R.id.titleTopOne).text("SEDANG DIPUTAR");
			aq.id(R.id.titleTopTwo).text("Daftar Lagu");
		}
		
		
		// Runs on both branches, including the refused one, so the counter and the delayed refresh
		// happen even when the panel did not change.
		toggleViewNext();
		
		
	}
	
	
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {     
		
        // Hardware volume keys change the stream directly, so the bar is resynced as each key is
        // released, once the system has applied it.
        if (seekVolume != null) {

            seekVolume.setMax(mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekVolume.setProgress(mgr.getStreamVolume(AudioManager.STREAM_MUSIC));
             
            
            
           
        }
        
        
        return super.onKeyUp(keyCode, event);
    }
	
	
	
	private void toggleMediaPlay()
	{
		// MusicManager decides whether this pauses or resumes; the icon is not changed here
		// directly.
		MusicManager.getInstance().toggleMediaPlay();
		
		
		
		// MediaPlayer holds a single prepared listener, so this replaces any earlier one; labels
		// and icon update here only when a prepare completes, otherwise mUpdateTimeTask sets the
		// icon if it is running.
		MusicManager.getInstance().getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				
				
				toggleViewNext();
		
				
		        
				if ( !MusicManager.getInstance().getPlayer().isPlaying() ) {	
					imgMediaPlay.setImageResource(R.drawable.img_media_play);
				}
				else{
					imgMediaPlay.setImageResource(R.drawable.img_media_pause);
				}
			}
		});
		
		
		
	}
	
	
	
	
	private void toggleViewNext() {
		
	
		
		String str = "";
		
		int currPos = MusicManager.getInstance().getPos();
		
		// The position is shown one-based: pos 0 in a 12-song list reads "1 / 12".
		str+=(currPos+1)+" / "+MusicManager.getInstance().getCurrentPlaylistList().size();
		
		aq.id(R.id.txtNumberMusicPlaylist).text(str);
		aq.id(R.id.txtNamePlaylist).text(MusicManager.getInstance().getCurrentPlaylist());
		
		
		// An empty list skips the delayed refresh entirely, since the timer indexes the list with
		// the current position.
		if( MusicManager.getInstance().getCurrentPlaylistList().size() >= 1 ) {
			
			Log.d("CEK MUSIK : ","is play");
				
				
    			// Only the newest call's timer may finish: the earlier timer is cancelled and its
    			// dialog dismissed, so rapid next/prev taps produce a single refresh.
    			if (playerDelay != null) {
    				playerDelay.cancel();
    				
    				if (progress != null) {
    					progress.dismiss();
    				}
    				
    			}
    			
    			
    	    	// A fresh dialog that cannot be cancelled covers the one-second wait; it is shown
    	    	// only while isActive is true.
    	    	progress = new DialogProgress(context);
    	    	progress.setCanceledOnTouchOutside(false);
    	    	progress.setCancelable(false);
    	    	
    	    	
    	    	if (isActive) {
    	    		progress.show();
    	    		
    			}
    	    	
    	    	
				
				
				// refresh the now-playing details after a one second delay
				playerDelay = new CountDownTimer(1000, 1000)
				{
					
					
					@Override public void onTick(long millisTicks) {}
					
					
					
					@Override
					public void onFinish() 
					{
						
						
						if (progress != null) 
						{
							if (isActive) 
							{
								progress.dismiss();
							}
						}
						
						
						
						// The position is read again rather than reusing the outer currPos,
						// because next/prev or track completion during the wait may have moved it.
						int currPos = MusicManager.getInstance().getPos();
						
						String str = (currPos+1)+" / "+MusicManager.getInstance().getCurrentPlaylistList().size();
						
						aq.id(R.id.txtNumberMusicPlaylist).text(str);
						aq.id(R.id.txtNamePlaylist).text(MusicManager.getInstance().getCurrentPlaylist());
						
						
						
						// Spaces in the image URL are encoded as %20 before loading. The same
						// image goes to the large and small album views, with memory and file
						// caching on and the default album drawable as fallback.
						aq.id(R.id.imgPlayerAlbum).image(MusicManager.getInstance().getCurrentPlaylistList().get(currPos).musicItem.musicImage.replace(" ", "%20"), true, true, 0,R.drawable.img_album_default);
						aq.id(R.id.imgPlayerAlbumSmall).image(MusicManager.getInstance().getCurrentPlaylistList().get(currPos).musicItem.musicImage.replace(" ", "%20"), true, true, 0,R.drawable.img_album_default);
						
						
						// Captured as final so the singer click listeners below open this track's
						// artist even if the position changes later.
						final MusicItem music = MusicManager.getInstance().getCurrentPlaylistList().get(currPos).musicItem;
						txtPlayerRecord.setText( music.musicRecord );
						txtPlayerTitle.setText( music.musicTitle );
						txtPlayerArtist.setText( music.musicSingerName );
						txtPlayerArtist.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								startActivity( SingerActivity.createIntent(context, music.musicSingerID, music.musicSingerName) );
								
							}
						});
						
						
						// Replaces the listener set in onCreate, so from here on taps on the
						// singer row open SingerActivity instead of reaching onClick.
						btnArtistInfo.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								
								startActivity( SingerActivity.createIntent(context, music.musicSingerID, music.musicSingerName) );
							}
						});
						
						
						// Resets the bar to the 0..100 percentage scale that getProgressPercentage
						// and progressToTimer assume.
						seekPlayer.setProgress(0);
						seekPlayer.setMax(100);
						
						
						// Restarts polling if the new track is already playing.
						updateProgressBar();
						
						adapter.notifyDataSetChanged();
						
					}
					
					
				};
				
				
				playerDelay.start();
			}
			else
			{
				
				aq.id(R.id.txtNumberMusicPlaylist).text("0 / 0");
			}
		

	}
	
	
	
	/**
	 * Schedules the first poll 100 ms later, but only while the player is playing; after that
	 * mUpdateTimeTask keeps reposting itself until removeCallbacks.
	 */
	public void updateProgressBar() {
		
		
		if (MusicManager.getInstance().getPlayer().isPlaying())
		{
			mHandler.postDelayed(mUpdateTimeTask, 100);
		}
		
		
	}  
    
    
    
    
    /**
     * Poller that copies the player's position into the seek bar and swaps the play/pause icon
     * every 100 ms.
     */
    private Runnable mUpdateTimeTask = new Runnable()
    {
           public void run()
           {
               
               long totalDuration = MusicManager.getInstance().getPlayer().getDuration();
               long currentDuration = MusicManager.getInstance().getPlayer().getCurrentPosition();
               
               
               
               
               
                

                // Example: 45,300 ms of 180,000 ms gives 45 s / 180 s = 25.
                int progress = getProgressPercentage(currentDuration, totalDuration);

                
                
                if( seekPlayer != null )
                {
                    seekPlayer.setProgress(progress);
                }
                
                
                
                
                if( imgMediaPlay != null )
                {
                    if (!MusicManager.getInstance().getPlayer().isPlaying())
                    {    
                    	
                    	imgMediaPlay.setImageResource(R.drawable.img_media_play);
                    	
                    }
                    else
                    {
                    	imgMediaPlay.setImageResource(R.drawable.img_media_pause);
                    }
                }
                
                
                
                
                
                // Reposts whether or not the player is playing, so only removeCallbacks stops it.
                mHandler.postDelayed(this, 100);
           }
     };
    
    
     
     
     
     
     /**
      * Function to change progress to timer
      * @param progress percentage from 0 to 100
      * @param totalDuration in milliseconds
      * returns current duration in milliseconds
      * */
     public int progressToTimer(int progress, int totalDuration)
     {
         int currentDuration = 0;
         // The duration is cut to whole seconds first. Progress 25 on a 180,500 ms track becomes
         // 180 s, then 45 s, and is returned as 45,000 ms, so results are always whole seconds.
         totalDuration = totalDuration / 1000;
         currentDuration = (int) ((((double)progress) / 100) * totalDuration);

         // return current duration in milliseconds
         return currentDuration * 1000;
     }
     
     

     
     /**
      * Function to calculate progress percentage
      * @param currentDuration
      * @param totalDuration
      * */
     public int getProgressPercentage(long currentDuration, long totalDuration)
     {
         Double percentage = (double) 0;

         // Whole seconds are compared, so 999 ms of 1,000 ms reads 0%. A total under one second
         // makes both values 0, the double division gives NaN, and intValue returns 0.
         long currentSeconds = (int) (currentDuration / 1000);
         long totalSeconds = (int) (totalDuration / 1000);

         // calculating percentage
         percentage =(((double)currentSeconds)/totalSeconds)*100;

         // return percentage
         return percentage.intValue();
     }
    
		
	
	/**
	 * Plain launch; the screen shows whatever MusicManager is already playing.
	 */
	public static Intent createIntent( Context c ){
		return new Intent(c, PlayerActivity.class);
	}
	
	
	/**
	 * Before the launch, this switches MusicManager to the "SEMUA LAGU" playlist and starts the
	 * given track, so the activity opens on it.
	 */
	public static Intent createIntentWithMusicID( Context c, String musicID ){
		MusicManager.getInstance().setCurrentPlaylist("SEMUA LAGU");
		MusicManager.getInstance().playByMusicID(musicID);
		
		return new Intent(c, PlayerActivity.class);
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		
		 // Buttons are matched by identity against the stored fields; a view with no matching
		 // branch gets no action.
		 if ( v == btnTogglePlaylist ) {
			togglePlaylist();
		} 
		 
		 
		 
		 else if( v == btnMediaPlay )
		 {
			 // The same subscription check as in togglePlaylist guards play/pause.
			 if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) 
			 {
				 toggleMediaPlay();
			 }
			 
			 else
			 {
				

				DialogDefault dd ;
				dd = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
				dd.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						
					}
				});
				
				dd.show();
				
			 }
			 
			 
		 }
		 
		 
		 else if( v == btnMediaPrev )
		 {
			 // MusicManager moves the position; toggleViewNext then updates the counter and, after
			 // one second, the track details.
			 MusicManager.getInstance().mediaPrev();
			 
			 toggleViewNext();
		 }
		 
		 
		 else if( v == btnMediaNext )
		 {
			 MusicManager.getInstance().mediaNext();
			 
			 toggleViewNext();
		 }
		 
		 
		 else if( v == btnMute )
		 {
			 
			 // Sets the stream to 0 first; the bar update then re-triggers the volume listener
			 // with the same value.
			 mgr.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
			 seekVolume.setProgress(0);
		 }
		 
		 else if( v == btnLoud )
		 {
			 
			 // Sets maximum volume; the bar's max is that same value, so the thumb lands at the
			 // end.
			 mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
			 seekVolume.setProgress(mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		 }
		 
		 
		 else if( v == btnBackDetail )
		 {
			 finish();
		 }
		 
		 
		 else if( v == btnPlaylist )
		 {

			DialogSelectPlaylist dialog = new DialogSelectPlaylist(context, "Pilih Daftar Lagu", new DialogSelectPlaylist.OnDialogPlaylistSelectCloseListener() 
			{
				
				@Override
				public void onDialogPleylistCloseListener(String playlistString) {
					// A null value means the dialog closed without a choice, which leaves playback
					// and the panel as they were.
					if( playlistString != null )
					{
						 // Playback is toggled off before the playlist changes, so the old track
						 // does not keep playing under the new list.
						 if ( MusicManager.getInstance().isMediaPlaying()) 
						 {
							 toggleMediaPlay();
						 }
						 
						 
						 MusicManager.getInstance().setCurrentPlaylist( playlistString );
						 // Resets to the first song of the new list, so the counter starts at "1 /
						 // n".
						 MusicManager.getInstance().setPos(0);
						 
						 
						 
						 adapter.notifyDataSetChanged();

							
						 
						 
						 // Forced to false so togglePlaylist opens the playlist panel for the new
						 // list, subject to the subscription check.
						 isPlaylistShow = false;
						 togglePlaylist();
					}
				}
			});
			dialog.show();
		 }
		 
		 
		 else if (v == btnLyric) {
			showLyric();
		}
		 
		 
	}
	
	
	
	private void showLyric() 
	{
		// With no track playing there is no music ID to send, so no request is made.
		if (MusicManager.getInstance().getMusicItemPlaying() == null) return;
		Map<String, String> params = new HashMap<String, String>();
 		params.put("MUSIC_ID", MusicManager.getInstance().getMusicItemPlaying().musicID);
 		
 		APIManager.loadLyric(this, new OnApiListener() 
 		{
			@Override
			public void onApiStartLoad(String tag) {
				progress.show();
			}
			
			
			@Override
			public void onApiSuccessLoad(String tag, String action, Object result, int dataCount) 
			{
				progress.dismiss();
				
				// Marks the lyric button once a lyric has been fetched; onItemClick resets it to
				// btn_abu_abu when another song is picked.
				btnLyric.setBackgroundResource(R.drawable.btn_ungu_abu);
				
				
				// The result is stored in lirik for showDialogLyric, which reads the field
				// instead of taking a parameter.
				lirik = (String) result;
				showDialogLyric();
				
			}
			
			
			@Override
			public void onApiErrorLoad(String tag, String message) 
			{
				// On error only the dialog is closed; the button and lirik keep their previous
				// state.
				progress.dismiss();
			}
			
			
		}, params);
 		
 		
	}
	
	
	
	
	
	/**
	 * Latest fetched lyric text, written by showLyric's success callback and read by
	 * showDialogLyric.
	 */
	String lirik ;

	private void showDialogLyric()
	{
		// The title is "Lirik " followed by the playing track's title; touches outside the dialog
		// do not close it.
		DialogLyrics dl = new DialogLyrics(this, "Lirik " + MusicManager.getInstance().getMusicItemPlaying().musicTitle, lirik, "Tutup");
		dl.setCanceledOnTouchOutside(false);
		dl.show();
		
	}
	
	
	
	@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
		{
			
			
			// The list position is used directly as the playlist position, so the adapter's row
			// order must match MusicManager's current playlist.
			MusicItemDownloaded selected = (MusicItemDownloaded) parent.getItemAtPosition(pos);
			
			if( selected != null )
			{
				
				if (RecentUtils.getDate() <= RecentUtils.getSubscribeDate()) 
				{
					MusicManager.getInstance().setPosAndPlay( pos );
					
					
					
					// Auto-advance is installed only when a song is picked from this list: at the
					// end of each track, the next one starts and the view refreshes. It replaces
					// any earlier completion listener on the player.
					MusicManager.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) 
						{
							MusicManager.getInstance().mediaNext();
							
							toggleViewNext();
						}
					});
					
					
					
					adapter.notifyDataSetChanged();
					
					// The second toggleViewNext call, inside togglePlaylist below, cancels this
					// call's timer, so only one delayed refresh runs.
					toggleViewNext();
					
					// Set to true so togglePlaylist switches back to the player panel.
					isPlaylistShow = true;
					togglePlaylist();
					
					
					// Resets the lyric button's background for the newly picked song.
					btnLyric.setBackgroundResource(R.drawable.btn_abu_abu);
				}
				
				else
				{
					

					DialogDefault dd ;
					dd = new DialogDefault(context, "Langganan", "Anda belum berlangganan", "TUTUP");
					dd.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							
						}
					});
					
					dd.show();
					
				}
				
			}
		}
	
	
	
	@Override
	public void onDownloadComplete() {
		
		
		// Only the list is redrawn when a download completes.
		if( adapter != null )
		{
			adapter.notifyDataSetChanged();
		}
		
		
		
	}
}
