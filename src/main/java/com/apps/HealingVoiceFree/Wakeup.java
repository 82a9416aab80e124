/*
 * Runs a wake-up screen with a play/pause button, a volume bar, navigation buttons and an ad
 * banner that replaces a fallback image once an ad arrives. Checking the toggle opens a time
 * picker, and the chosen time starts a TimerThread that counts down in one-second waits,
 * refreshing the clock text through the handler. When the countdown ends, the thread fades the bar
 * in and tells MusicService to play. The thread, handler, bar, clock string and step are static,
 * and the GlobalVars fade flags let a recreated screen resume an unfinished fade.
 */
package com.apps.HealingVoiceFree;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Wakeup extends Activity implements View.OnClickListener, AdListener{
	static final private int TIME_DIALOG_ID = 1;
	/**
	 * Handler message codes. UPDATETIME shares the value 1 with TIME_DIALOG_ID, but the two are
	 * used in separate places.
	 */
	static final private int UPDATETIME = 1;
	static final private int FADEOUT = 2;
	static final private int FADEIN = 0;

	private Button btnPlay;
	// Static like the handler, so a timer thread started by an earlier instance fades in the
	// latest instance's bar, by a step that its handler reads.
	private static SeekBar volBar;
	/**
	 * Set by fadein from MusicService.fadeinDelta and cast to int per step, so any fraction is
	 * dropped.
	 */
	private static float delta;
	/**
	 * Non-null means a countdown is armed; onCreate uses this to re-check the toggle, and a
	 * finished fade-in clears it.
	 */
	static private TimerThread timerThread;
	private static Handler handler;
	/**
	 * Written by the timer thread and read on the UI thread when UPDATETIME arrives; it stays null
	 * only until the first onCreate.
	 */
	private static String sTime = null;
	private TextView txtTime;
	private ToggleButton tbTimer;
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Only the time of day matters; it is passed as a 12-hour string with English
				// AM/PM markers and parsed back with SimpleDateFormat in setWakeupTime
				int h = hourOfDay % 12;
				// The hour is mapped to 1..12, so hourOfDay 0 gives "12:05 AM" and 13 gives "1:05
				// PM".
				if (h == 0)
					h = 12;
				// setWakeupTime must run before start, because run reads wakeupTime at once.
				timerThread = new TimerThread();
				timerThread.setWakeupTime(String.format(Locale.US, "%d:%02d %s", h, minute, hourOfDay >= 12?"PM":"AM"));
				timerThread.start();
			}
		};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wakeup);

		AdManager.setTestDevices( new String[] {"emulator"} );
		AdView ad = (AdView)findViewById(R.id.ad);
		ad.setAdListener(this);
		
		Button btnSongList = (Button)findViewById(R.id.btnSongs);
		btnSongList.setOnClickListener(this);
		Button btnSettings = (Button)findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);
		Button btnStore = (Button)findViewById(R.id.btnStore);
		btnStore.setOnClickListener(this);
		Button btnHome = (Button)findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		ImageView btnAd = (ImageView)findViewById(R.id.myadimg);
		btnAd.setOnClickListener(this);
		btnPlay = (Button)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);
		
		// The label shows the action the button will take next, based on the service's current
		// state.
		btnPlay.setText(getResources().getString(MusicService.isPaused() ? R.string.play_btn:R.string.pause_btn));
		volBar = (SeekBar)findViewById(R.id.volbar);

		volBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Intent intent = new Intent(Wakeup.this, MusicService.class);
				intent.putExtra("command", MusicService.CMD_SETVOLUME);
				intent.putExtra("volume", seekBar.getProgress());
				startService(intent);
				GlobalVars.volumeLevel = seekBar.getProgress();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		volBar.setProgress(GlobalVars.volumeLevel);

		if (sTime == null) {
			 Date dt = new Date(System.currentTimeMillis());
			 int h = dt.getHours()%12;
			 if (h == 0)
				 h = 12;

			 // For example, 00:07:09 gives "12:07:09 AM". getHours()/12 equals 1 for hours 12 to
			 // 23, which gives PM.
			 sTime = String.format("%d:%02d:%02d %s",
							h, dt.getMinutes(), dt.getSeconds(), dt.getHours()/12 == 1 ?"PM":"AM");
		}
		txtTime = (TextView)findViewById(R.id.txtTime);
		txtTime.setText(sTime);
		txtTime.setOnClickListener(this);
		tbTimer = (ToggleButton)findViewById(R.id.tbTimer);
		tbTimer.setOnClickListener(this);

		if (timerThread != null) {
			tbTimer.setChecked(true);
			txtTime.setText(sTime);
		}

		// The last instance's pending fade step is dropped, as the fade is resumed below.
		if (handler != null) {
			handler.removeMessages(FADEIN);
			handler.removeMessages(FADEOUT);
		}
		handler = new Handler() {
			@Override public void handleMessage(Message msg) {
				switch (msg.what) {
					case FADEOUT:
						Log.d("HEALING", "Settings: FADEOUT");
						// Fade-out steps by Settings.delta rather than the delta field and repeats
						// every 1000 ms until the bar reads 0. SeekBar clamps progress to its
						// range, so an overshoot stops at 0.
						volBar.setProgress(volBar.getProgress() - (int)Settings.delta);
						if (volBar.getProgress() > 0) 
							handler.sendEmptyMessageDelayed(FADEOUT, 1000);
						else {
							btnPlay.setText(getResources().getString(R.string.play_btn));
							GlobalVars.fadingOut = false;
						}
						break;
					case FADEIN:
						Log.d("HEALING", "Wakeup: FADEIN");
						// (int)MusicService.fadeinDelta is 3, so starting from 0 it takes 33 steps
						// to reach 99 and the 34th step crosses 100. Only reaching 100 ends the
						// fade, clears the toggle and drops the timer.
						volBar.setProgress(volBar.getProgress() + (int)delta);
						if (volBar.getProgress() < 100) 
							handler.sendEmptyMessageDelayed(FADEIN, 1000);
						else {
							btnPlay.setText(getResources().getString(R.string.pause_btn));
							tbTimer.setChecked(false);
							timerThread = null;
							GlobalVars.fadingIn = false;
						}
						break;
					case UPDATETIME:
						Log.d("HEALING", "Wakeup: UPDATETIME");
						txtTime.setText(sTime);
						break;
				}
			}
		};
		// start is false here, so a recreated screen keeps the bar where it is and continues
		// stepping from there.
		if (GlobalVars.fadingIn)
			fadein(false);
		else if (GlobalVars.fadingOut)
			fadeout(false);
	}

	public void onClick(View view) {
		int id = view.getId();
		String url;

		if (id == R.id.myadimg) {
			// Opens this listing with a view intent.
			url = "https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}
		
		if (id == R.id.btnSongs) {
			Intent intent = new Intent();
			intent.setClass(this, SongList.class);
			startActivity(intent);
			finish();
		}
		if (id == R.id.btnHome) {
			Intent intent = new Intent();
			intent.setClass(this, HealingVoiceLite.class);
			// CLEAR_TOP with SINGLE_TOP returns to an existing home activity instead of stacking a
			// new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
		if (id == R.id.btnStore) {
			Intent intent = new Intent();
			intent.setClass(this, Info.class);
			startActivity(intent);
			finish();
		}
		if (id == R.id.btnSettings) {
			Intent intent = new Intent();
			intent.setClass(this, Settings.class);
			startActivity(intent);
			finish();
		}
		if (id == R.id.btnPlay) {
			Log.d("HEALING", "btnPlay clicked");
			Intent intent = new Intent(this, MusicService.class);
			if (MusicService.isPaused()) {
				intent.putExtra("command", MusicService.CMD_PLAY);
				startService(intent);
				btnPlay.setText(getResources().getString(R.string.pause_btn));
			} else {
				intent.putExtra("command", MusicService.CMD_PAUSE);
				startService(intent);
				btnPlay.setText(getResources().getString(R.string.play_btn));
			}
		}
		if (id == R.id.tbTimer) {
			// Every tap stops the running countdown first. A checked toggle then asks for a new
			// time; an unchecked toggle has only cancelled the timer.
			if (timerThread != null) {
				timerThread.stopThread();
				timerThread = null;
			}
			if (tbTimer.isChecked())
				showDialog(TIME_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		TimePickerDialog dialog = null;

		switch (id) {
		case TIME_DIALOG_ID:
			// Opens at 0:00 in 12-hour mode. Cancel unchecks the toggle so it does not show a
			// timer that does not exist.
			dialog = new TimePickerDialog(this, mTimeSetListener, 0, 0, false);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_NEGATIVE) 
						tbTimer.setChecked(false);
				}
			});
			break;
		}
		return dialog;
	}

	/**
	 * Sets the flag that onCreate reads, copies the step, optionally resets the bar to 0 and posts
	 * the first FADEIN step with no delay.
	 */
	private void fadein(boolean start) {
		GlobalVars.fadingIn = true;
		delta = MusicService.fadeinDelta;
		if (start)
			volBar.setProgress(0);
		handler.sendEmptyMessage(FADEIN);
	}
	public void fadeout(boolean start) {
		GlobalVars.fadingOut = true;
		handler.sendEmptyMessage(FADEOUT);
	}

	private class TimerThread extends Thread {
		// this class is merely used to measure the difference b/w current time and wakeup  time
		// in order to wake the app.
		private Date wakeupTime;
		private boolean keepRunning = true;

		/**
		 * Parsing "hh:mm a" yields a date in 1970, so the day, month and year are copied from
		 * today. Example: at 22:00 a wake-up of 6:30 AM gives a negative delta, and adding 24 h
		 * leaves 8.5 h.
		 */
		public void run() {
			try {
				long delta;
				Date now = new Date(System.currentTimeMillis());
				// we are just interested in time and not date. So set it the same as now
				wakeupTime.setDate(now.getDate());
				wakeupTime.setMonth(now.getMonth());
				wakeupTime.setYear(now.getYear());
				Log.d("HEALING", "Now: " + now + " " + now.getTime());
				Log.d("HEALING", "WakeUp Time:" + wakeupTime.toString()+ " " + wakeupTime.getTime());
				delta = wakeupTime.getTime() - System.currentTimeMillis();
				if (delta < 0)	// wakeup time is for the next day
					delta += 24*3600*1000L;
				Log.d("HEALING", "Millisecs till wakeup: " + delta);
				// The remaining time is counted by waits, not by the clock. For delta 2500 the
				// loop waits 1000 ms (1500 left), then 1000 ms (500 left), then 500 ms and breaks.
				// Every wake refreshes sTime and posts UPDATETIME.
				synchronized(this) {
					while (keepRunning) {
						if (delta > 1000) {
							delta -= 1000;
							wait(1000);
						} else {
							wait(delta);
							delta = 0;
						}
						Date dt = new Date(System.currentTimeMillis());
						int h = dt.getHours()%12;
						if (h == 0)
							h = 12;
						sTime = String.format("%d:%02d:%02d %s",h, dt.getMinutes(), dt.getSeconds(), dt.getHours()/12 == 1 ?"PM":"AM");
						handler.sendEmptyMessage(UPDATETIME);
						if (delta == 0)
							break;
					}
					// stopThread only clears the flag, which the loop sees after its current wait
					// of at most one second; it then returns without playing.
					if (!keepRunning)
						return;
					Log.d("HEALING", "wait over");
				}
				// The fadein extra goes with CMD_PLAY, and the bar restarts from 0 through
				// fadein(true).
				Intent intent = new Intent(Wakeup.this, MusicService.class);
				intent.putExtra("command", MusicService.CMD_PLAY);
				intent.putExtra("fadein", true);
				fadein(true);
				startService(intent);
			} catch (InterruptedException e) {
				
			}
		}

		public void stopThread() {
			keepRunning = false;
		}
		/**
		 * Expects text such as "6:05 AM". On a parse failure, wakeupTime keeps its earlier value.
		 */
		public void setWakeupTime(String time) {
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
			try {
				wakeupTime = formatter.parse(time);
			} catch (ParseException e) {
			}
		}
	}

	@Override
	public void onFailedToReceiveAd(AdView arg0) {
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView arg0) {
	}

	/**
	 * Hides the fallback image and shows the banner once an ad is received; the refreshed-ad
	 * callback below does the same.
	 */
	@Override
	public void onReceiveAd(AdView arg0) {
		//Hide the fallback ad image
	    Log.i("ADs Received", "YES");
		ImageView myadimg = (ImageView)findViewById(R.id.myadimg);
	    myadimg.setVisibility(View.GONE);

	    //Set Admob mob banner to VISIBLE
	    AdView admobAd = (AdView) findViewById(R.id.ad);
	    admobAd.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceiveRefreshedAd(AdView arg0) {
		//Hide the fallback ad image
	    Log.i("ADs Received", "YES");
		ImageView myadimg = (ImageView)findViewById(R.id.myadimg);
	    myadimg.setVisibility(View.GONE);

	    //Set Admob mob banner to VISIBLE
	    AdView admobAd = (AdView) findViewById(R.id.ad);
	    admobAd.setVisibility(View.VISIBLE);
	}
}
