// Stand-in for the ad SDK: keeps the test devices that the screens register. Nothing here serves ads.
package com.admob.android.ads;

public class AdManager {
	private static String[] testDevices;

	public static void setTestDevices(String[] devices) {
		testDevices = devices;
	}
}
