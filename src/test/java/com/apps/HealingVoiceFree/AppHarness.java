/*
 * Resets the app's static state to what a fresh start leaves before each test, registers the first
 * track with Robolectric's media shadow and creates one MusicService that subclasses drive
 * directly. A screen's startService only queues its intent in the shadow application, so tests
 * call deliver() to pass queued intents to onStartCommand the way Android would. idle and idleFor
 * run posted fades and screen updates on Robolectric's simulated main-looper clock. awaitService
 * and fastForward bridge to the app's own threads, which run on real time.
 */
package com.apps.HealingVoiceFree;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the tests: one MusicService that receives the intents the screens send,
 * tracks the media decoder can play, and the app's static state as a fresh start leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected ShadowApplication app;
	protected MusicService service;
	/**
	 * Counts start ids for onStartCommand so each command gets a new one, as Android gives; the
	 * first command of a test gets 1.
	 */
	private int startId;

	/**
	 * Static fields outlive a test in the same JVM, so every one that a screen or the service
	 * reads is reset here, before the service is created.
	 */
	@Before
	public void startApp() {
		GlobalVars.soundfilesname = new String[] { "Voice of Nature" };
		GlobalVars.soundFileIds = new int[] { R.raw.voiceofnature };
		GlobalVars.volumeLevel = 100;
		GlobalVars.looping = GlobalVars.fadingIn = GlobalVars.fadingOut = false;
		ReflectionHelpers.setStaticField(MusicService.class, "isPaused", false);
		ReflectionHelpers.setStaticField(Settings.class, "tbFadeValue", false);
		ReflectionHelpers.setStaticField(Settings.class, "timerThread", null);
		ReflectionHelpers.setStaticField(Settings.class, "layoutCountDownTimerVisibility", View.VISIBLE);
		ReflectionHelpers.setStaticField(Settings.class, "layoutCountDownTxtVisibility", View.GONE);
		ReflectionHelpers.setStaticField(Wakeup.class, "timerThread", null);
		ReflectionHelpers.setStaticField(Wakeup.class, "sTime", null);
		playable(R.raw.voiceofnature);
		// The slideshow's timer of a home screen that a test leaves open keeps starting slide
		// fade-ins. Robolectric's own runner for view animations would move the clock their full two
		// seconds, under a fade.
		ShadowView.setUseRealViewAnimations(true);
		app = shadowOf(RuntimeEnvironment.getApplication());
		service = Robolectric.buildService(MusicService.class).create().get();
	}

	/** Where MediaPlayer.create(context, id) reads the track with this id from. */
	protected static DataSource source(int id) {
		return DataSource.toDataSource("android.resource://com.apps.HealingVoiceFree/" + id);
	}

	/** The media decoder's part: the track with this id can be played, and lasts ten minutes. */
	protected static void playable(int id) {
		ShadowMediaPlayer.addMediaInfo(source(id), new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static Intent command(int id) {
		return new Intent().putExtra(MusicService.sCOMMAND, id);
	}

	/** Hands this command to MusicService, as Android does with an intent a screen sends. */
	protected void send(Intent command) {
		service.onStartCommand(command, 0, ++startId);
	}

	/** Hands every intent sent to MusicService on to it, as Android does; returns the last. */
	protected Intent deliver() {
		// Each getNextStartedService call removes the intent it returns, so a later deliver() sees
		// only intents sent after this one; returns null when nothing was queued.
		Intent last = null;
		for (Intent i; (i = app.getNextStartedService()) != null; last = i)
			send(i);
		return last;
	}

	protected MediaPlayer player() {
		return ReflectionHelpers.getField(service, "player");
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	protected static void idleFor(int seconds) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until one of the app's threads has sent MusicService an intent. */
	protected Intent awaitService() throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps, about ten seconds of real time, idling the
		// main looper each round so work a thread posted there can run. peekNextStartedService
		// leaves the intent queued, so a following deliver() still hands it over.
		for (int i = 0; i < 100; i++) {
			idle();
			Intent sent = app.peekNextStartedService();
			if (sent != null)
				return sent;
			Thread.sleep(100);
		}
		throw new AssertionError("nothing was sent to MusicService");
	}

	/** Ends each one-second wait of a countdown thread at once, until the thread has finished. */
	protected static void fastForward(Thread countdown) throws InterruptedException {
		// Busy-waits while the thread lives; notifyAll on the thread's own monitor ends a
		// wait(timeout) on that object, so each one-second step ends at once.
		while (countdown.isAlive()) {
			if (countdown.getState() == Thread.State.TIMED_WAITING) {
				synchronized (countdown) {
					countdown.notifyAll();
				}
			}
		}
		// Runs whatever the finished thread posted to the main looper, so its last screen updates
		// are in place before the test checks them.
		idle();
	}
}
