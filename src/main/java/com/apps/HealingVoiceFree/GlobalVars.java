/*
 * Holds app-wide static state: the slideshow image ids, the track list whose names and raw ids
 * share indexes, and the volume level that the music service's fades change.
 */
package com.apps.HealingVoiceFree;

public class GlobalVars {

	public final static String APPTAG = "HEALING";
	
	public static int[] IMAGE_IDS = {
		R.drawable.hdone, R.drawable.hdtwo, 
		R.drawable.hdthree, R.drawable.hdfour, 
		R.drawable.hdfive, R.drawable.hdsix, 
		R.drawable.hdseven, R.drawable.hdeight, 
		R.drawable.hdnine, R.drawable.hdten,
		R.drawable.hdelevn, R.drawable.hdtwelve, 
		R.drawable.hdthrteen, R.drawable.hdfourteen, 
		R.drawable.hdfifteen, R.drawable.hdsixteen, 
		R.drawable.hdseventeen
	};
	
	public static String[] soundfilesname = {
		"Voice of Nature"
	};

	static public int[] soundFileIds = {
		R.raw.voiceofnature
	}; 
	
	/**
	 * Percent, from 0 to 100; the fades clamp it to that range.
	 */
	static public int volumeLevel = 100;
	static public boolean looping = false;

	static public boolean fadingIn = false;
	static public boolean fadingOut = false;
}
