/*
 * Opens each screen with Robolectric and checks where its buttons lead, how the splash and the
 * slideshow advance, and how the play button and the song list talk to MusicService. Screens
 * started by a click are read from the shadow application's queue. Service commands go through the
 * harness's deliver(), which also hands them to the service so that the player can be checked. The
 * splash and slideshow run on their own threads in real time, so those tests sleep and then idle
 * the main looper.
 */
package com.apps.HealingVoiceFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ListView;

import com.admob.android.ads.AdListener;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class ScreensTest extends AppHarness {
	private static final String STORE =
			"https://market.android.com/details?id=com.apps.HealingVoice&feature=search_result";
	/**
	 * Only an intent back to the home screen carries both flags; tests mask with this value so
	 * that other flags don't matter.
	 */
	private static final int CLEAR_TOP_SINGLE_TOP =
			Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

	/**
	 * Takes the next started activity off the queue, so each call sees only what this click
	 * started, or null if it started none.
	 */
	private Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return app.getNextStartedActivity();
	}

	/** Waits on the real clock for the splash thread to ask for a screen. */
	private Intent awaitActivity(long millis) throws InterruptedException {
		Intent next = null;
		// Checks every 50 ms and returns null after millis, which makes the caller's getComponent
		// call fail the test.
		for (long waited = 0; next == null && waited < millis; waited += 50) {
			Thread.sleep(50);
			next = app.getNextStartedActivity();
		}
		return next;
	}

	private static int slideShown(Activity home) {
		// Reads, through the shadow, the drawable resource id that the slide view's background was
		// created from.
		return shadowOf(home.findViewById(R.id.imgBGmine).getBackground()).getCreatedFromResId();
	}

	@Test
	public void splashOpensTheHomeScreenAfterThreeSeconds() throws Exception {
		// Nothing is requested at 2.5 s but something is within the next 3 s, which brackets the
		// three-second wait.
		SplashMain splash = open(SplashMain.class);
		Thread.sleep(2500);
		assertNull(app.getNextStartedActivity());
		Intent home = awaitActivity(3000);
		assertEquals(HealingVoiceLite.class.getName(), home.getComponent().getClassName());
		assertEquals(CLEAR_TOP_SINGLE_TOP, home.getFlags() & CLEAR_TOP_SINGLE_TOP);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void clearingActiveEndsTheSplashEarly() throws Exception {
		SplashMain splash = open(SplashMain.class);
		// The splash thread reads _active, so clearing it ends the wait and the home screen is
		// requested within a second.
		splash._active = false;
		assertEquals(HealingVoiceLite.class.getName(), awaitActivity(1000).getComponent().getClassName());
	}

	@Test
	public void slideshowShowsEachSlideWithAFadeAndWrapsAfterTheLast() throws Exception {
		HealingVoiceLite home = open(HealingVoiceLite.class);
		// Each slide id is loaded first, so a missing drawable fails here rather than inside the
		// timer.
		for (int slide : GlobalVars.IMAGE_IDS)
			assertNotNull(home.getDrawable(slide));
		assertEquals(R.drawable.hdone, slideShown(home));
		// One idle runs the first timer update: index 1 and an alpha fade-in on the slide view.
		idle();
		assertEquals(1, home.currentimageindex);
		View slide = home.findViewById(R.id.imgBGmine);
		assertTrue(slide.getAnimation() instanceof AlphaAnimation);

		// Setting index 16 makes the timer show the last slide, hdseventeen, and then wrap the
		// index to 0. The loop waits up to ten seconds of real time for that, idling each round so
		// the posted update runs.
		home.currentimageindex = 16;
		for (int i = 0; i < 100 && home.currentimageindex == 16; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(R.drawable.hdseventeen, slideShown(home));
		assertEquals(0, home.currentimageindex);
	}

	@Test
	public void homeScreenPlaysTheFirstTrackUntilItCloses() throws Exception {
		// The slideshow timer's thread is the one named Timer… that did not exist before setup,
		// which lets the test check that it ends on destroy.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<HealingVoiceLite> home = Robolectric.buildActivity(HealingVoiceLite.class).setup();
		Thread slideshow = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findAny().get();
		MediaPlayer prepared = player();
		// Setup sends CMD_CHANGESONG, and delivering it releases the prepared player and starts a
		// new one.
		Intent sent = deliver();
		assertEquals(MusicService.CMD_CHANGESONG, sent.getIntExtra(MusicService.sCOMMAND, 0));
		assertEquals(State.END, shadowOf(prepared).getState());
		assertTrue(player().isPlaying());

		// Destroying the screen requests a stop of MusicService and ends the slideshow thread
		// within a second. Robolectric only records the stop, so the test calls onDestroy itself
		// and checks that the player is released.
		home.destroy();
		assertEquals(MusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		slideshow.join(1000);
		assertFalse(slideshow.isAlive());
		MediaPlayer playing = player();
		service.onDestroy();
		assertEquals(State.END, shadowOf(playing).getState());
	}

	@Test
	public void homeLinksOpenTheAlbumPageAndTheMenu() {
		HealingVoiceLite home = open(HealingVoiceLite.class);
		Intent album = click(home, R.id.album_btn);
		assertEquals(Intent.ACTION_VIEW, album.getAction());
		assertEquals("https://music.example/album/healing-voice", album.getDataString());
		assertEquals(Info.class.getName(), click(home, R.id.btnInfo).getComponent().getClassName());
	}

	@Test
	public void navigationButtonsOpenTheOtherScreensAndFinish() {
		// Each row gives the screen opened, the button clicked and the screen expected. Only
		// routes to the home screen carry CLEAR_TOP with SINGLE_TOP, and every click finishes the
		// screen it was made on.
		Object[][] routes = {
				{ Info.class, R.id.btnSongs, SongList.class }, { Info.class, R.id.btnSettings, Settings.class },
				{ Info.class, R.id.btnWakeup, Wakeup.class }, { Info.class, R.id.btnHome, HealingVoiceLite.class },
				{ SongList.class, R.id.btnStore, Info.class }, { SongList.class, R.id.btnSettings, Settings.class },
				{ SongList.class, R.id.btnWakeup, Wakeup.class }, { SongList.class, R.id.btnHome, HealingVoiceLite.class },
				{ Settings.class, R.id.btnSongs, SongList.class }, { Settings.class, R.id.btnStore, Info.class },
				{ Settings.class, R.id.btnWakeup, Wakeup.class }, { Settings.class, R.id.btnHome, HealingVoiceLite.class },
				{ Wakeup.class, R.id.btnSongs, SongList.class }, { Wakeup.class, R.id.btnSettings, Settings.class },
				{ Wakeup.class, R.id.btnStore, Info.class }, { Wakeup.class, R.id.btnHome, HealingVoiceLite.class } };
		for (Object[] route : routes) {
			@SuppressWarnings("unchecked")
			Activity screen = open((Class<? extends Activity>) route[0]);
			Intent next = click(screen, (Integer) route[1]);
			String where = ((Class<?>) route[0]).getSimpleName() + " -> " + ((Class<?>) route[2]).getSimpleName();
			assertEquals(where, ((Class<?>) route[2]).getName(), next.getComponent().getClassName());
			assertEquals(where, route[2] == HealingVoiceLite.class ? CLEAR_TOP_SINGLE_TOP : 0,
					next.getFlags() & CLEAR_TOP_SINGLE_TOP);
			assertTrue(where, screen.isFinishing());
		}
	}

	@Test
	public void playButtonFollowsTheServiceAndTogglesIt() {
		// The service plays first, so every screen opens reading Pause. Each click sends the
		// opposite command, whose delivery pauses or plays the player, and a screen opened after
		// the pause also reads Play, so the label comes from the service's paused state.
		send(command(MusicService.CMD_CHANGESONG));
		for (Class<? extends Activity> kind : new Class[] { Info.class, SongList.class, Settings.class, Wakeup.class }) {
			Activity screen = open(kind);
			Button play = (Button) screen.findViewById(R.id.btnPlay);
			assertEquals(kind.getSimpleName(), "Pause", play.getText().toString());

			play.performClick();
			assertEquals(MusicService.CMD_PAUSE, deliver().getIntExtra(MusicService.sCOMMAND, 0));
			assertEquals("Play", play.getText().toString());
			assertFalse(player().isPlaying());
			assertEquals("Play", ((Button) open(kind).findViewById(R.id.btnPlay)).getText().toString());

			play.performClick();
			assertEquals(MusicService.CMD_PLAY, deliver().getIntExtra(MusicService.sCOMMAND, 0));
			assertEquals("Pause", play.getText().toString());
			assertTrue(player().isPlaying());
		}
	}

	@Test
	public void storeLinksOpenTheStorePage() {
		// Every ad placeholder, and the buy image on Info, leads to the same store page.
		Object[][] links = { { Info.class, R.id.imgBuy }, { Info.class, R.id.myadimg },
				{ SongList.class, R.id.myadimg }, { Settings.class, R.id.myadimg }, { Wakeup.class, R.id.myadimg } };
		for (Object[] link : links) {
			@SuppressWarnings("unchecked")
			Intent store = click(open((Class<? extends Activity>) link[0]), (Integer) link[1]);
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(STORE, store.getDataString());
		}
	}

	@Test
	public void anArrivingAdReplacesThePlaceholder() {
		// Each screen is opened afresh for each callback, since one call already leaves the ad
		// shown and the placeholder hidden.
		for (Class<? extends Activity> kind : new Class[] { HealingVoiceLite.class, Info.class, SongList.class,
				Settings.class, Wakeup.class }) {
			for (boolean refreshed : new boolean[] { false, true }) {
				Activity screen = open(kind);
				View ad = screen.findViewById(R.id.ad), placeholder = screen.findViewById(R.id.myadimg);
				assertEquals(View.GONE, ad.getVisibility());
				assertEquals(View.VISIBLE, placeholder.getVisibility());
				if (refreshed)
					((AdListener) screen).onReceiveRefreshedAd(null);
				else
					((AdListener) screen).onReceiveAd(null);
				assertEquals(kind.getSimpleName(), View.VISIBLE, ad.getVisibility());
				assertEquals(View.GONE, placeholder.getVisibility());
			}
		}
	}

	@Test
	public void tappingASongPlaysIt() {
		SongList list = open(SongList.class);
		ListView rows = list.getListView();
		// Idle runs the pending layout so that the list has a first row view to click.
		idle();
		assertEquals("Voice of Nature", rows.getAdapter().getItem(0));
		MediaPlayer before = player();
		// Clicking row 0 sends CHANGESONG with that row's track id; delivering it gives the
		// service a new player that is playing.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent sent = deliver();
		assertEquals(MusicService.CMD_CHANGESONG, sent.getIntExtra(MusicService.sCOMMAND, 0));
		assertEquals(R.raw.voiceofnature, sent.getIntExtra(MusicService.sSONGID, 0));
		assertNotSame(before, player());
		assertTrue(player().isPlaying());
	}
}
