/*
 * Runs the info screen, a hub of navigation buttons plus a play/pause toggle for the music
 * service. Each navigation button starts its screen and finishes this one. The two store images
 * instead open a web page and leave this screen open. The toggle reads the service's static paused
 * flag, sends CMD_PLAY or CMD_PAUSE through startService, and flips its own label at once. The ad
 * listener hides a placeholder image when an ad is received.
 */
package com.apps.HealingVoiceFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class Info extends Activity implements View.OnClickListener, AdListener{
	/**
	 * Its label names the action a tap will take: Play while the service is paused, Pause while it
	 * plays.
	 */
	private Button btnPlay;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        
		AdManager.setTestDevices( new String[] { "emulator" });
		AdView ad = (AdView)findViewById(R.id.ad);
		ad.setAdListener(this);
		
        // Access the button defined in layout XML
        // and listen for it here
        Button songlistButton = (Button) this.findViewById(R.id.btnSongs);
        songlistButton.setOnClickListener(this);
        Button settingsButton = (Button) this.findViewById(R.id.btnSettings);
        settingsButton.setOnClickListener(this);
        Button wakeupButton = (Button) this.findViewById(R.id.btnWakeup);
        wakeupButton.setOnClickListener(this);
        
        Button homeButton = (Button) this.findViewById(R.id.btnHome);
        homeButton.setOnClickListener(this);

        ImageView imageBuy = (ImageView) this.findViewById(R.id.imgBuy);
        imageBuy.setOnClickListener(this);
        ImageView myadimg = (ImageView) this.findViewById(R.id.myadimg);
        myadimg.setOnClickListener(this);
        
        btnPlay = (Button) this.findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
    
        //check if the player is currently paused 
        btnPlay.setText(getResources().getString(MusicService.isPaused() 
				? R.string.play_btn
				: R.string.pause_btn));
        
    }

	public void onClick(View view) {
		int bt = view.getId();
		// The ad placeholder and the buy image open the same web page through an ACTION_VIEW
		// intent.
		if(bt == R.id.myadimg) {
			String url = "https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}	
		if(bt == R.id.imgBuy) {
			String url = "https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		if (bt == R.id.btnSongs) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, SongList.class);
			startActivity(myIntent);
			finish();
		}
		if (bt == R.id.btnHome) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, HealingVoiceLite.class);
			// CLEAR_TOP with SINGLE_TOP brings back the existing main screen, if one is in the
			// stack, instead of creating another, so its onCreate, timer and service start do not
			// run again.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(myIntent);
			finish();
		}
		if (bt == R.id.btnSettings) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, Settings.class);
			startActivity(myIntent);
			finish();
		}
		if (bt == R.id.btnWakeup) {
			Intent myIntent = new Intent();
			myIntent.setClass(this, Wakeup.class);
			startActivity(myIntent);
			finish();
		}

		if (bt == R.id.btnPlay) {
			Log.d(GlobalVars.APPTAG, "btnPlay clicked");
			Intent musicService = new Intent(this, MusicService.class);
			// The label changes right after the command is sent, without waiting for the service
			// to update its flag.
			if(MusicService.isPaused()){
				musicService.putExtra("command", MusicService.CMD_PLAY);
				startService(musicService);
				
				btnPlay.setText(getResources().getString(R.string.pause_btn));
			} else {
				musicService.putExtra("command", MusicService.CMD_PAUSE);
				startService(musicService);
				
				btnPlay.setText(getResources().getString(R.string.play_btn));
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(AdView arg0) {
	}

	public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	@Override
	public void onReceiveAd(AdView arg0) {
		// Receiving an ad removes the placeholder image and shows the ad view; a failure leaves
		// the placeholder visible.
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
