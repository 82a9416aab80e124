/*
 * Runs the main screen: a background slideshow that crossfades to the next image every eight
 * seconds, a button that opens the album web page, an info button, and an ad view whose listener
 * swaps out a placeholder image. A Timer fires on its own thread and posts to a Handler made in
 * onCreate, so every view change runs on the UI thread. Creating the screen starts the music
 * service on the first track. Destroying it cancels the timer and stops the service.
 */
package com.apps.HealingVoiceFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class HealingVoiceLite extends Activity implements View.OnClickListener, AdListener {

	
	ImageView slidingimage;
	/**
	 * Index of the image that the next slideshow tick shows; it stays within 0 to IMAGE_IDS.length
	 * - 1.
	 */
	public int currentimageindex = 0;
	Timer timer ;
	 TimerTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		ImageView album_btn = (ImageView) findViewById(R.id.album_btn);
		album_btn.setOnClickListener(new View.OnClickListener() {
		    private final String url = "https://music.example/album/healing-voice";
		    @Override
			public void onClick(View v) {
	            Intent intent = new Intent(Intent.ACTION_VIEW)
	            .setData(Uri.parse(url));
	            startActivity(intent);
		    }        
		});
		
		AdManager.setTestDevices( new String[] { "emulator" });
		AdView ad = (AdView)findViewById(R.id.ad);
		ad.setAdListener(this);
        
		ImageButton infoButton = (ImageButton) this.findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(this);
        
        slidingimage=(ImageView)findViewById(R.id.imgBGmine);  
        Log.i("int===", String.valueOf(currentimageindex));
        slidingimage.setBackgroundResource(R.drawable.hdone);
        
        // Made on the UI thread here, so posts from the Timer thread run AnimateandSlideShow on
        // the UI thread, where views may be changed.
        final Handler mHandler = new Handler();

        // Create runnable for posting
        final Runnable mUpdateResults = new Runnable() {
            public void run() {


                AnimateandSlideShow();

            }
        };

         int delay = 0; // delay for 0 sec.
         int period = 8000; // repeat every 8 sec.

        
        timer = new Timer();
        
        // With delay 0 the first tick runs at once and shows index 0, the same image set above,
        // and the slideshow then advances every 8000 ms.
        timer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
                mHandler.post(mUpdateResults);

            }
        }, delay, period);
		
        Intent musicService = new Intent(this, MusicService.class);
		// CHANGESONG replaces the player with the given track and starts it, so music begins as
		// soon as this screen opens.
		musicService.putExtra("command", MusicService.CMD_CHANGESONG);
		musicService.putExtra("songid", GlobalVars.soundFileIds[0]);
		startService(musicService);
	}

	/**
	 * Sets the current image, moves the index on, then replays the fade-in animation; with 17
	 * images the index runs 0 to 16 and then goes back to 0.
	 */
	private void AnimateandSlideShow() {
		slidingimage=(ImageView)findViewById(R.id.imgBGmine);        
		slidingimage.setBackgroundResource(GlobalVars.IMAGE_IDS[currentimageindex]);

		// wrap around to the first image after the last one
		if (currentimageindex == GlobalVars.IMAGE_IDS.length - 1) {
			currentimageindex = 0;
		} else {
			currentimageindex++ ;
		}
		
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);//crossfadind

		slidingimage.startAnimation(myFadeInAnimation); //Set animation to your ImageView

		
	}
	
	@Override
	public void onDestroy(){
		   
		  super.onDestroy();
		  // the slideshow ends with this screen
		  timer.cancel();
		  // kill the service here using stopService
		  stopService(new Intent(this, MusicService.class));

		  
		}

	
	public void onClick(View view) {
		if (view.getId() == R.id.btnInfo) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, Info.class);
			startActivity(myIntent);
		}
	}

	@Override
	public void onFailedToReceiveAd(AdView arg0) {
	}

	public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	@Override
	public void onReceiveAd(AdView arg0) {
		// Once an ad arrives, the placeholder image is removed from the layout and the ad view is
		// shown.
		Log.i("ADs Received", "YES");
		((ImageView)findViewById(R.id.myadimg)).setVisibility(View.GONE);
		((AdView)findViewById(R.id.ad)).setVisibility(View.VISIBLE);
		
		
	}
	public void onReceiveRefreshedAd(AdView arg0) {
		Log.i("ADs Received", "YES");
		((ImageView)findViewById(R.id.myadimg)).setVisibility(View.GONE);
		((AdView)findViewById(R.id.ad)).setVisibility(View.VISIBLE);
		
	}
	
}
