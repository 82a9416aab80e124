/*
 * Provides the playback settings screen: volume, looping, a fade toggle and a sleep timer, all
 * sent to MusicService as command intents. Static fields (handler, slider, timer thread, picked
 * time, panel visibility, fade flag) outlive the activity, so a re-created screen shows a running
 * countdown or fade and takes it over. TimerThread counts down on its own thread and posts
 * UPDATETIME to the handler each second. At zero it sends a pause command and either starts the
 * slider fade-out or posts TIMEREXPIRED. onCreate must build the handler before it resumes a fade,
 * because fadein and fadeout post to it.
 */
package com.apps.HealingVoiceFree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

public class Settings extends Activity implements View.OnClickListener, AdListener {
	/**
	 * Replaced in every onCreate; TimerThread and the fade steps post to whichever handler is
	 * current, so their messages reach the newest screen's views.
	 */
	private static Handler handler;
	private Button btnPlay, btnHoursPlus, btnHoursMinus, btnMinutesPlus, btnMinutesMinus;
	/**
	 * Static like the handler, so a timer thread started by an earlier instance fades out from the
	 * latest instance's bar.
	 */
	private static SeekBar volBar;
	private ToggleButton tbFade, tbLooping, tbTimer;
	private TextView txtCountDown, txtHours, txtMinutes;
	private RelativeLayout layoutCountDownTimer, layoutCountDownTxt;
	/**
	 * Static copy of the fade toggle, kept so it survives re-creation and so the timer thread can
	 * read it when the countdown ends.
	 */
	private static boolean tbFadeValue = false;
	/**
	 * Non-null while a countdown runs; onCreate uses it to show the timer toggle as checked.
	 */
	private static TimerThread timerThread;
	/**
	 * Shared by the picker buttons and UPDATETIME, so during a countdown these hold the remaining
	 * time, not the picked time.
	 */
	private static int hours, minutes, seconds;
	/**
	 * The minute picker cycles through 0..60 inclusive and the hour picker through 0..12.
	 */
	private static final int MAXMINS = 60; 
	private static final int MAXHOURS = 12; 
	/**
	 * Static so a re-created screen shows the same panel: the picker while idle, the countdown
	 * text while the timer runs.
	 */
	private static int layoutCountDownTimerVisibility = View.VISIBLE, layoutCountDownTxtVisibility = View.GONE;
	private static final String sHOURS = "hours";
	private static final String sMINUTES = "minutes";
	private static final String sSECONDS = "seconds";
	/* Handler message types */
	private static final int TIMEREXPIRED = 0;
	private static final int UPDATETIME 	= 1;
	private static final int FADEOUT = 2;
	private static final int FADEIN = 3;
         
	/**
	 * Per-tick volume step shared by fadein, fadeout and the handler; it is cast to int at each
	 * use, so 1.67 moves the slider by 1.
	 */
	public static float delta=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the no-title request is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);         
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		// Set up the ad view
        AdManager.setTestDevices( new String[] { "emulator" } );
        final AdView ad = (AdView)findViewById(R.id.ad);
        ad.setAdListener(this);
         
        layoutCountDownTimer = (RelativeLayout)findViewById(R.id.layoutCountDownTimer);
        layoutCountDownTimer.setVisibility(layoutCountDownTimerVisibility);
        layoutCountDownTxt = (RelativeLayout)findViewById(R.id.layoutCountDownTxt);
        layoutCountDownTxt.setVisibility(layoutCountDownTxtVisibility);

        txtCountDown = (TextView)findViewById(R.id.txtCountDown);
        txtCountDown.setText("0:00:00");

        Button btnSongs = (Button) findViewById(R.id.btnSongs);
        btnSongs.setOnClickListener(this);

        Button btnWakeup = (Button) findViewById(R.id.btnWakeup);
        btnWakeup.setOnClickListener(this);

        Button btnStore = (Button) findViewById(R.id.btnStore);
        btnStore.setOnClickListener(this);

        Button btnHome = (Button) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(this);

        ImageView btnAd = (ImageView) findViewById(R.id.myadimg);
        btnAd.setOnClickListener(this);

        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        // The label follows the service's current state, not anything stored by this screen.
        btnPlay.setText(this.getResources().getString(MusicService.isPaused() ? R.string.play_btn : R.string.pause_btn));

        tbLooping = (ToggleButton) findViewById(R.id.tbLooping);
        tbLooping.setOnClickListener(this);            
        tbLooping.setChecked(GlobalVars.looping);

        tbFade = (ToggleButton) findViewById(R.id.tbFade);
        tbFade.setChecked(tbFadeValue);
        tbFade.setOnClickListener(this);

        tbTimer = (ToggleButton) findViewById(R.id.tbTimer);
        tbTimer.setOnClickListener(this);

        volBar = (SeekBar) findViewById(R.id.volbar);
        
        // The volume is sent only when a touch ends, and onProgressChanged does nothing, so the
        // fade steps' setProgress calls send no volume commands from here.
        volBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			    // send intent to service
				Intent intent = new Intent(Settings.this, MusicService.class);
				intent.putExtra("command", MusicService.CMD_SETVOLUME);
				intent.putExtra("volume", seekBar.getProgress());
				startService(intent);	
				// update volumeLevel
				GlobalVars.volumeLevel = seekBar.getProgress();
			}
		
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
        });
        // Set after the listener is attached; a programmatic setProgress does not end a touch, so
        // no command is sent.
        volBar.setProgress(GlobalVars.volumeLevel);
        
        btnHoursPlus = (Button) findViewById(R.id.btnHoursPlus);
        btnHoursPlus.setOnClickListener(this);
        
        btnHoursMinus = (Button) findViewById(R.id.btnHoursMinus);
        btnHoursMinus.setOnClickListener(this);
        
        btnMinutesPlus = (Button) findViewById(R.id.btnMinutesPlus);
        btnMinutesPlus.setOnClickListener(this);
        
        btnMinutesMinus = (Button) findViewById(R.id.btnMinutesMinus);
        btnMinutesMinus.setOnClickListener(this);
        
        txtHours = (TextView)findViewById(R.id.txtHours);
        txtMinutes = (TextView)findViewById(R.id.txtMinutes);
        
        // A running countdown from an earlier instance is shown again with the last hours and
        // minutes held in the statics.
        if (timerThread!=null) {
        	tbTimer.setChecked(true);
            txtHours.setText(""+hours);
        	txtMinutes.setText(""+minutes);	
        }

        // The last instance's pending fade step is dropped, as the fade is resumed below.
        if (handler != null) {
        	handler.removeMessages(FADEIN);
        	handler.removeMessages(FADEOUT);
        }
        // Created on the UI thread, so messages posted by TimerThread run here, where the views
        // may be changed.
        handler = new Handler() {
        	public void handleMessage(Message msg) {
        		switch(msg.what) {
        		// Timer ran out with fade off: the screen returns to its idle state and the timer
        		// toggle is cleared.
        		case TIMEREXPIRED:
        			Log.d("HEALING", "TIMEREXPIRED message received");
        			btnPlay.setText(Settings.this.getResources().getString(R.string.play_btn));
        			tbTimer.setChecked(false);
        			timerThread = null;
        			txtHours.setText("0");
        			txtMinutes.setText("00");
        			// update UI
        			layoutCountDownTimerVisibility = View.VISIBLE;
        			layoutCountDownTimer.setVisibility(layoutCountDownTimerVisibility);
        			layoutCountDownTxtVisibility = View.GONE;
        			layoutCountDownTxt.setVisibility(layoutCountDownTxtVisibility);
    				break;
        		// For example, secs 3725 from the thread arrives as 1, 2, 5 and shows "1:02:05".
        		case UPDATETIME:
        			hours = msg.getData().getInt(sHOURS);
        			minutes = msg.getData().getInt(sMINUTES);
        			seconds = msg.getData().getInt(sSECONDS);
        			Log.d("HEALING", "Settings: UPDATETIME message received. h="+hours+" m="+minutes);
        			txtCountDown.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
        			break;
        		// Each tick lowers the slider by (int)delta and schedules the next tick 1000 ms
        		// later until progress reaches 0. Example: progress 50 with delta 1.67 steps by 1,
        		// so the fade takes 50 ticks.
        		case FADEOUT:
        			Log.d("HEALING", "Settings: FADEOUT");
        			volBar.setProgress(volBar.getProgress() - (int)delta);
        			if (volBar.getProgress()>0)
            			handler.sendEmptyMessageDelayed(FADEOUT, 1000);
        			else {
            			btnPlay.setText(Settings.this.getResources().getString(R.string.play_btn));
            			tbTimer.setChecked(false);
            			tbFade.setChecked(false);
            			tbFadeValue = false;
            			timerThread = null;
            			txtHours.setText("0");
            			txtMinutes.setText("00");
            			// update UI
            			layoutCountDownTimerVisibility = View.VISIBLE;
            			layoutCountDownTimer.setVisibility(layoutCountDownTimerVisibility);
            			layoutCountDownTxtVisibility = View.GONE;
            			layoutCountDownTxt.setVisibility(layoutCountDownTxtVisibility);
        				GlobalVars.fadingOut=false;
        			}
        				break;
        		// Mirrors FADEOUT upward, stopping once progress reaches 100 and switching the
        		// button to its pause label.
        		case FADEIN:
        			Log.d("HEALING", "Settings: FADEIN");
        			volBar.setProgress(volBar.getProgress() + (int)delta);
        			if (volBar.getProgress()<100)
            			handler.sendEmptyMessageDelayed(FADEIN, 1000);
        			else {
            			btnPlay.setText(Settings.this.getResources().getString(R.string.pause_btn));
        				GlobalVars.fadingIn=false;
        			}
        				break;
        		}
        	}
        };    
        
        // A fade in progress when the previous screen closed is resumed here with start false, so
        // the slider is not reset. fadeout keeps the static delta, while fadein reloads it from
        // the service.
        if (GlobalVars.fadingIn) {
        	fadein(false);
        }
        else
        	if (GlobalVars.fadingOut) {
        		fadeout(false);
        	}
	}
	
	 /**
	  * Each branch compares the clicked id. The navigation branches finish this activity after
	  * starting the next screen, and the statics keep the timer and fade state.
	  */
	 public void onClick(View view) {
		 int vid = view.getId();
		 
		 //advertising
		 if (vid == R.id.myadimg){
			 String url = "https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
			 Intent i = new Intent(Intent.ACTION_VIEW);
			 i.setData(Uri.parse(url));
			 // Opens the fixed link with ACTION_VIEW in whatever app handles it.
			 Settings.this.startActivity(i);      
		 }
		 
		// Songs
		if (vid==R.id.btnSongs) {
			Intent intent = new Intent();
			intent.setClass(this, SongList.class);
			startActivity(intent);
			finish();
		}				
						
		// Home
		if (vid==R.id.btnHome) {
			Intent intent = new Intent();
			intent.setClass(this, HealingVoiceLite.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing home screen instead of stacking a
			// new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}				
						
		// Store
		if (vid==R.id.btnStore) {
			Intent intent = new Intent();
			intent.setClass(this, Info.class);
			startActivity(intent);
			finish();
		}				
						
		// Wakeup
		if (vid==R.id.btnWakeup) {
			Intent intent = new Intent();
			intent.setClass(this, Wakeup.class);
			startActivity(intent);
			finish();
		}				

		// Chooses play or pause from the service's paused state at click time and relabels the
		// button at once, without waiting for the service.
		if (vid==R.id.btnPlay) {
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
					
		if (vid==R.id.tbFade) {
			 tbFadeValue = tbFade.isChecked();
        }
        
        if (vid==R.id.tbLooping) {
        	// Kept globally so onCreate restores the toggle, then sent to the service.
        	GlobalVars.looping = tbLooping.isChecked();
			// send intent to service
			Intent intent = new Intent(this, MusicService.class);
			intent.putExtra("command", MusicService.CMD_SETLOOPING);
			intent.putExtra("looping", GlobalVars.looping);
			startService(intent);
        }
        
        if (vid==R.id.tbTimer) {
        	// Any running countdown is stopped first, so switching the timer on again restarts it
        	// from the picker values.
        	if (timerThread!=null) {
        		timerThread.stopThread();
        		timerThread = null;
        	}
        	
        	// Turning the timer on also forces fade on, so expiry fades the volume unless fade is
        	// switched off again.
        	if (tbTimer.isChecked()) {
        		
        		// enable fade out
        		tbFade.setChecked(true);
        		tbFadeValue = true;
        		
        		// update UI
    			layoutCountDownTimerVisibility = View.GONE;
    			layoutCountDownTimer.setVisibility(layoutCountDownTimerVisibility);
    			layoutCountDownTxtVisibility = View.VISIBLE;
    			layoutCountDownTxt.setVisibility(layoutCountDownTxtVisibility);
        		// The new thread reads the picker text when it starts, so the picked time must be
        		// set before this.
        		timerThread = new TimerThread();
        		timerThread.start();
        	}
        	else {
    			layoutCountDownTimerVisibility = View.VISIBLE;
    			layoutCountDownTimer.setVisibility(layoutCountDownTimerVisibility);
    			layoutCountDownTxtVisibility = View.GONE;
    			layoutCountDownTxt.setVisibility(layoutCountDownTxtVisibility);
        	}
         }
        
        if (vid==R.id.btnHoursPlus) {
        	String s = txtHours.getText().toString();
        	// The displayed text is the source of truth. Going up from 12 wraps to 0.
        	hours = Integer.parseInt(s);
        	hours++;
        	if (hours>MAXHOURS)
        		hours=0;
        	txtHours.setText(""+hours);
        }
        
        if (vid==R.id.btnHoursMinus) {
        	String s = txtHours.getText().toString();
        	// Going down from 0 wraps to 12.
        	hours = Integer.parseInt(s);
        	hours--;
        	if (hours<0)
        		hours=MAXHOURS;
        	txtHours.setText(""+hours);
        }
        
        if (vid==R.id.btnMinutesPlus) {
        	String s = txtMinutes.getText().toString();
        	minutes = Integer.parseInt(s);
        	minutes++;
        	if (minutes>MAXMINS)
        		minutes=0;
        	// Two-digit format, so 5 shows as "05"; parseInt reads "05" back as 5.
        	txtMinutes.setText(String.format("%02d",minutes));
        }
        
        if (vid==R.id.btnMinutesMinus) {
        	String s = txtMinutes.getText().toString();
        	minutes = Integer.parseInt(s);
        	minutes--;
        	if (minutes<0)
        		minutes=MAXMINS;
        	txtMinutes.setText(String.format("%02d",minutes));
        }
     }
	
	/**
	 * With start true, the step is set so the current volume reaches 0 in about 30 ticks, and is at
	 * least 1, so a volume below 30 still falls. With start false, the previous step is reused.
	 */
	public void fadeout(boolean start) {
        // fade out in 30 seconds if already playing
		if (start)
			delta=Math.max(1.0f, volBar.getProgress()/(float)MusicService.SECS);
    	// The flag lets a newly created screen resume this fade; the first step is posted at once
    	// rather than after a delay.
    	GlobalVars.fadingOut = true;
		handler.sendEmptyMessage(FADEOUT);
	}
	
	/**
	 * With start true the slider is reset to 0 before rising. The step always comes from the
	 * service, whatever start is.
	 */
	private void fadein(boolean start) {
		// fade in over 30 seconds
    	GlobalVars.fadingIn = true;
		delta=MusicService.fadeinDelta;
		if (start)
			volBar.setProgress(0);
		handler.sendEmptyMessage(FADEIN);
	}

	/**
	 * Counts down from the picked time, posting the remaining time each second, and pauses the
	 * service at zero unless stopped first.
	 */
	private class TimerThread extends Thread {
		/**
		 * Checked once per second by the loop; stopThread clears it from the UI thread.
		 */
		private boolean keepRunning = true;
		
		public void run() {
			int secs;
			// Parsed from the picker views when the thread starts, so later picker changes do not
			// affect this countdown.
			int h = Integer.parseInt(txtHours.getText().toString());
			int m = Integer.parseInt(txtMinutes.getText().toString());
			
        	// For example, 1 hour 30 minutes gives 5400 seconds. With 0 and 00 the loop is skipped
        	// and the timer expires at once.
        	int s = h*60*60+m*60; // seconds
        	Log.d("HEALING", "Minutes till timer expires: "+m);
        	try {
        		// The monitor is needed for wait; wait(1000) acts as a one-second sleep between
        		// updates.
        		synchronized(this) {
            		for(secs=s; secs>0 && keepRunning; secs--) {
            			
                    	Message msg = Message.obtain();
                    	msg.what = UPDATETIME;
                    	Bundle bundle = new Bundle();
                    	bundle.putInt(sHOURS, secs/3600);
                    	bundle.putInt(sMINUTES, (secs%3600)/60);
                    	bundle.putInt(sSECONDS, (secs%3600)%60);
                    	msg.setData(bundle);
                    	handler.sendMessage(msg);
        				
        				wait(1000);

        			}	
            		
            		// A stopped countdown ends quietly, without pausing playback.
            		if (keepRunning==false)
            			// thread stopped
            			return;    		
        		
            		// A final update so the display reads 0:00:00 when the countdown finishes.
            		Message msg = Message.obtain();
                	msg.what = UPDATETIME;
                	Bundle bundle = new Bundle();
                	bundle.putInt(sHOURS, 0);
                	bundle.putInt(sMINUTES, 0);
                	bundle.putInt(sSECONDS, 0);
                	msg.setData(bundle);
                	handler.sendMessage(msg);
        		}
        	} catch(java.lang.InterruptedException ex) {
        		// thread was stopped
        		return;
        	}
        	
			// stop sound
			Intent intent = new Intent(Settings.this, MusicService.class);
			intent.putExtra("command", MusicService.CMD_PAUSE);
			// The service gets the fade flag, and the slider runs its own 30-step fade-out
			// alongside. Without a fade, the screen resets at once. The toggle is read from its
			// static value, which a newer instance of this screen may have changed.
			if (tbFadeValue) {
				// Both the service and the slider fade, and the screen resets when the slider
				// reaches 0. Without a fade, TIMEREXPIRED resets the screen at once.
				intent.putExtra("fadeout", true);
				
				// fade out in 30 seconds if already playing
				fadeout(true);
			} else
				handler.sendEmptyMessage(TIMEREXPIRED);
			startService(intent);
		}
		
		/**
		 * Only sets the flag, so the thread finishes its current wait of up to one second and then
		 * returns.
		 */
		public void stopThread() {
			keepRunning=false;
		}
	}

	 /**
	  * Once an ad arrives, the placeholder image is hidden and the ad view is shown in its place.
	  */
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
