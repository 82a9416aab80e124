/*
 * Walks the launch path once and prints the result without asserting anything. The splash is set
 * up from a launcher intent, its timed request for the home screen is taken from the shadow
 * application and set up, and the service intent the home screen sent is used to create
 * MusicService and run one start command. It then prints the home screen's class name, the
 * resource name of the slide shown, and whether the current track is playing.
 */
package com.apps.HealingVoiceFree;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the launcher and Android would, and prints what the user sees and hears. Run
 * it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(SplashMain.class, launch).setup();
		System.out.println("Splash showing");

		// The splash waits 3 s on its own thread, then asks for the home screen.
		Intent home = null;
		// Polls the shadow application for up to ten seconds of real time for the splash thread's
		// request.
		for (int i = 0; i < 100 && home == null; i++) {
			Thread.sleep(100);
			home = app.getNextStartedActivity();
		}
		HealingVoiceLite screen = Robolectric.buildActivity(HealingVoiceLite.class, home).setup().get();
		shadowOf(getMainLooper()).idle();

		// This class does not extend AppHarness, so the track is registered here, before the
		// service that opens it is created.
		AppHarness.playable(R.raw.voiceofnature);
		Intent music = app.getNextStartedService();
		// startCommand(0, 1) calls onStartCommand with the home screen's intent, flags 0 and start
		// id 1.
		MusicService service = Robolectric.buildService(MusicService.class, music).create().startCommand(0, 1).get();

		ImageView slide = (ImageView) screen.findViewById(R.id.imgBGmine);
		int slideId = shadowOf(slide.getBackground()).getCreatedFromResId();
		MediaPlayer player = ReflectionHelpers.getField(service, "player");
		int track = ReflectionHelpers.getField(service, "trackIndex");
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Slide: " + screen.getResources().getResourceEntryName(slideId));
		System.out.println((player.isPlaying() ? "Playing: " : "Stopped: ") + GlobalVars.soundfilesname[track]);
	}
}
