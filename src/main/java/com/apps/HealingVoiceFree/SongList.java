/*
 * Shows the song names as a list and tells MusicService to switch to a song when its row is
 * tapped. It also offers navigation buttons to the other screens, a play/pause toggle sent to the
 * service, and a placeholder image that an ad view replaces once an ad arrives. The row position
 * indexes both the name array and the id array, so the two global arrays must stay in the same
 * order and length.
 */
package com.apps.HealingVoiceFree;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class SongList extends ListActivity implements View.OnClickListener, AdListener{
	private Button btnPlay;
	
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the no-title request is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);         
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songlist);
		
		// Set up the ad view
        AdManager.setTestDevices( new String[] { "emulator" } );
        final AdView ad = (AdView)findViewById(R.id.ad);
        ad.setAdListener(this);
         
        // setup button actions
        Button btnStore = (Button) findViewById(R.id.btnStore);
        btnStore.setOnClickListener(this);
        
        Button btnSettings = (Button) findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);
        
        Button btnWakeUp = (Button) findViewById(R.id.btnWakeup);
        btnWakeUp.setOnClickListener(this);
        
        Button btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);
        
        ImageView btnAd = (ImageView) findViewById(R.id.myadimg);
        btnAd.setOnClickListener(this);
        
        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        // The label follows the service's paused state when the screen opens.
        if (MusicService.isPaused())
        	btnPlay.setText(this.getResources().getString(R.string.play_btn));
        else
        	btnPlay.setText(getResources().getString(R.string.pause_btn));
        
		// Each name becomes one row laid out by songlistrow. The order of this array sets the
		// positions that the click handler maps to ids.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.songlistrow, GlobalVars.soundfilesname));
		
		ListView lv1 = getListView();
		// Typing while the list has focus filters rows by their text.
		lv1.setTextFilterEnabled(true);
		
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		
			// Sends a change-song command with the id at the same position as the tapped name. The
			// service does the switching, and this screen only marks the list as selected.
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// start song
				Intent intent = new Intent(SongList.this, MusicService.class);
				intent.putExtra("command", MusicService.CMD_CHANGESONG);
				intent.putExtra("songid", GlobalVars.soundFileIds[position]);
				startService(intent);

				//make the song selected
				parent.setSelected(true);	
			}
		 });
	}
	
	 /**
	  * Each branch compares the clicked id. The navigation branches finish this activity, so only
	  * the next screen stays on the back stack.
	  */
	 public void onClick(View view) {
		int bt = view.getId();
		 
		//advertising
		if (bt == R.id.myadimg){
			String url = "https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			SongList.this.startActivity(i);      
		}

		// Home
		if (bt==R.id.btnHome) {
			Intent intent = new Intent();
			intent.setClass(this, HealingVoiceLite.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing home screen instead of stacking a
			// new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}				
						
		// Store
		if (bt==R.id.btnStore) {
			Intent intent = new Intent();
			intent.setClass(this, Info.class);
			startActivity(intent);
			finish();
		}				
		
		// Settings
		if (bt==R.id.btnSettings) {
			Intent intent = new Intent();
			intent.setClass(this, Settings.class);
			startActivity(intent);
			finish();
		}

		// Wakeup
		if (bt==R.id.btnWakeup) {
			Intent intent = new Intent();
			intent.setClass(this, Wakeup.class);
			startActivity(intent);
			finish();
		}

			// Chooses play or pause from the service's state at click time and relabels the button
			// at once.
			if (bt==R.id.btnPlay) {
				 Log.d("HEALING", "btnPlay clicked");
				 Intent intent = new Intent(this, MusicService.class);

				 if (MusicService.isPaused()) {
					 intent.putExtra("command", MusicService.CMD_PLAY);
					 startService(intent);
					 btnPlay.setText(this.getResources().getString(R.string.pause_btn));
				 }
				 else {
					 intent.putExtra("command", MusicService.CMD_PAUSE);
					 startService(intent);
					 btnPlay.setText(this.getResources().getString(R.string.play_btn));
				 }
			}
					
		
	 }

	@Override
	public void onReceiveAd(AdView adView) {
			Log.i("ADs Received", "YES");
			  ImageView img = (ImageView) findViewById(R.id.myadimg);

			  img.setVisibility(ImageView.GONE);
			  AdView ad = (AdView) findViewById(R.id.ad);

			  ad.setVisibility(AdView.VISIBLE);
	}

	@Override
	public void onFailedToReceiveAd(AdView arg0) {
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	@Override
	public void onReceiveRefreshedAd(AdView arg0) {
		Log.i("ADs Received", "YES");
		  ImageView img = (ImageView) findViewById(R.id.myadimg);

		  img.setVisibility(ImageView.GONE);
		  AdView ad = (AdView) findViewById(R.id.ad);

		  ad.setVisibility(AdView.VISIBLE);
		
	}
}
