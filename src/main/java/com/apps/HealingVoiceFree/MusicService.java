/*
 * Plays the app's tracks in a background service driven only by start intents: each intent carries
 * an int command plus extras, and onStart dispatches on it. One MediaPlayer is held at a time.
 * Changing track, or reaching the end of one, stops and releases it before the next is created.
 * Fades run on a Handler that re-posts itself once a second, stepping the shared GlobalVars volume
 * level and applying it to the player. A static paused flag lets screens read the state without
 * binding.
 */
package com.apps.HealingVoiceFree;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class MusicService extends Service {
	//extras keys
	static final public String sCOMMAND = "command";
	static final public String sVOLUME = "volume";
	static final public String sLOOPING = "looping";
	static final public String sFADEIN = "fadein";
	static final public String sFADEOUT = "fadeout";
	static final public String sSONGID = "songid";
	//command ids
	static final public int CMD_PLAY = 1;
	static final public int CMD_PAUSE = 2;
	static final public int CMD_CHANGESONG = 3;
	static final public int CMD_SETLOOPING = 4; 
	static final public int CMD_SETVOLUME = 5;
	//fading
	static final public int FADEIN = 1;
	static final public int FADEOUT = 2;
	static public final int SECS =30;
	/**
	 * Per-second fade-out step, recomputed from the current level each time a fade-out starts.
	 */
	static public float fadeoutDelta;
	/**
	 * 100 / 30, about 3.33; the int level truncates each sum, so it climbs 0, 3, 6 and so on up to
	 * 99, then clamps to 100 on the 34th step.
	 */
	static public float fadeinDelta = 100.0f / SECS;
	
	private MediaPlayer player;
	private boolean isLooping = false;
	private int trackIndex =0;
	private MyOnCompletionListener completionListener;
	
	private  static boolean isPaused = false;
	
	private MyHandler fadeHandler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		trackIndex =0;
		completionListener = new MyOnCompletionListener();
		// Starts at the first track; create returns a prepared player that is not started, so
		// nothing plays until a PLAY or CHANGESONG command.
		player = MediaPlayer.create(this, GlobalVars.soundFileIds[trackIndex]);
		player.setLooping(GlobalVars.looping);
		player.setOnCompletionListener(completionListener);
				
		fadeHandler = new MyHandler();
	}

	@Override
	public void onDestroy() {
		player.stop();
		player.release();
		player = null;
	}

	@Override
	 public void onStart(Intent intent, int startid){
	  // A missing "command" extra means CMD_PLAY. Unknown ids are ignored.
	  int command = intent.getIntExtra(sCOMMAND, CMD_PLAY);
	  switch(command){
	  case CMD_PLAY:
		  Log.d(GlobalVars.APPTAG, "PLAY command received");
		  boolean fadein = intent.getBooleanExtra(sFADEIN, false);
		  if(fadein){
			  player.start();
			  isPaused = false;
			  fadeIn();
		  }else{
			  player.start();
			  isPaused = false;
		  }
		  break;
	  case CMD_PAUSE:
		  Log.d(GlobalVars.APPTAG, "PAUSE command received");
		  boolean fadeout = intent.getBooleanExtra(sFADEOUT, false);
		  // A fade-out keeps playing and leaves the paused flag false until the level reaches 0,
		  // when the handler pauses.
		  if(fadeout){
			  fadeOut();
		  }else{
			  player.pause();
			  isPaused = true;
		  }
		  
		  break;
	  case CMD_CHANGESONG:
		  Log.d(GlobalVars.APPTAG, "CHANGESONG command received");
		  
		  int id = intent.getIntExtra(sSONGID, GlobalVars.soundFileIds[trackIndex]);
		  // Finds the index of the requested id so that completion advances from it; if the id is
		  // not listed, trackIndex ends equal to the list length.
		  for (trackIndex = 0; trackIndex < GlobalVars.soundFileIds.length; trackIndex++) {
			  if(GlobalVars.soundFileIds[trackIndex] == id){
                 break;
			  }
		  }
		  player.stop();
		  player.release();
		  player = MediaPlayer.create(this, id);
		  player.setLooping(isLooping);
		  player.setOnCompletionListener(completionListener);
		  player.start();
		  isPaused = false;
		  break;
	  case CMD_SETLOOPING:
		  isLooping = intent.getBooleanExtra(sLOOPING, isLooping);		  
		  Log.d(GlobalVars.APPTAG, "SETLOOPING command received. Looping: " + isLooping);
		  break;
	  case CMD_SETVOLUME:
		  int volume = intent.getIntExtra(sVOLUME, 100);
		  player.setVolume(volume / 100.0f, volume / 100.0f);
		  Log.d(GlobalVars.APPTAG, "SETVOLUME volume: " + volume);
		  break;
	  }
	}
	  
	//fade in / fade out handler
	private class MyHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case FADEOUT:
	        	// The int level truncates after subtracting the float step: from 100 with a step
	        	// of 3.33 it goes 96, 92, 88 and reaches 0 after 25 steps.
	        	GlobalVars.volumeLevel -= fadeoutDelta; //reduce the volume level by one step
	        	if(GlobalVars.volumeLevel < 0)
	        		GlobalVars.volumeLevel = 0; //level can't be < 0
	        	
				player.setVolume(GlobalVars.volumeLevel / 100.0f, GlobalVars.volumeLevel / 100.0f);
				
				if(GlobalVars.volumeLevel == 0){
					player.pause();
					isPaused = true;
				}else{
					sendEmptyMessageDelayed(FADEOUT, 1000);//handle next step, a step evry second (total - 30secs)	
				}
				Log.d(GlobalVars.APPTAG,"FADEOUT");
	        	break;
	        case FADEIN:
	        	GlobalVars.volumeLevel += fadeinDelta; //increment the volume level by one step
	        	if(GlobalVars.volumeLevel > 100)
	        		GlobalVars.volumeLevel = 100; //level can't be 	> 100
	        	
				player.setVolume(GlobalVars.volumeLevel / 100.0f, GlobalVars.volumeLevel / 100.0f);
				
				if(GlobalVars.volumeLevel < 100){
					sendEmptyMessageDelayed(FADEIN, 1000);//handle next step, a step evry second (total - 30secs)	
				}
				Log.d(GlobalVars.APPTAG,"FADEIN");
	        	break;
	        }
	     };
	};
	
	//fade out command
	public void fadeOut()
	{	
		//calculate the step
		fadeoutDelta = GlobalVars.volumeLevel / (float)SECS;
		fadeHandler.sendEmptyMessage(FADEOUT);//go
	}
	//fade in command
	public void fadeIn()
	{	
		GlobalVars.volumeLevel = 0;
		fadeHandler.sendEmptyMessage(FADEIN);//go
	}
	//check if paused
	public static boolean isPaused(){
		return isPaused;
	}
	
	//the on complition listener, play next track
	public class MyOnCompletionListener  implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(!isLooping){
				trackIndex++;
				// With the one listed track the index becomes 1, fails this check and resets to 0,
				// so playback stops.
				if(trackIndex < GlobalVars.soundFileIds.length){
					Log.d(GlobalVars.APPTAG, "Next track " + trackIndex +" playing");
					
					player.stop();
					player.release();
					//depending on the current song index start the next one
					player = MediaPlayer.create(MusicService.this, GlobalVars.soundFileIds[trackIndex]);
					player.setLooping(isLooping);
					player.setOnCompletionListener(this);
					player.start();
					isPaused = false;
				}else {
					//no more tracks to play
					trackIndex = 0;
				}
			} else {
				trackIndex++;
				if(trackIndex == GlobalVars.soundFileIds.length )
					trackIndex = 0;
				Log.d(GlobalVars.APPTAG, "Next track " + trackIndex +" playing");
				
				player.stop();
				player.release();
				//depending on the current song index start the next one
				player = MediaPlayer.create(MusicService.this, GlobalVars.soundFileIds[trackIndex]);
				player.setLooping(isLooping);
				player.setOnCompletionListener(this);
				player.start();
				isPaused = false;
			}
			
		}

	}
}
