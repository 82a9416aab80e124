/*
 * Checks the Settings screen against a MusicService already playing the first track: the volume
 * slider, the looping and fade toggles, the hour and minute pickers, and the sleep timer. The
 * timer runs on its own thread with one-second waits that fastForward ends at once. Its state
 * lives in static fields of Settings, so a Settings screen opened again while it runs shows the
 * same countdown and can stop it. Fades step the slider on the main looper, so those tests advance
 * its clock with idleFor.
 */
package com.apps.HealingVoiceFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppHarness {
	private Settings settings;

	@Before
	public void playAndOpenSettings() {
		// Playing first means the screen opens reading Pause and the timer's pause has something
		// to stop.
		send(command(MusicService.CMD_CHANGESONG));
		settings = open(Settings.class);
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CompoundButton) settings.findViewById(id)).isChecked();
	}

	private int shown(int id) {
		return settings.findViewById(id).getVisibility();
	}

	private int slider() {
		return ((SeekBar) settings.findViewById(R.id.volbar)).getProgress();
	}

	/**
	 * The look of a Settings screen with no timer: toggle off, pickers at 0 and 00, the picker
	 * layout shown, the countdown text hidden and no timer thread. Play shows because the timer's
	 * end has paused the service.
	 */
	private void assertTimerReset() {
		assertFalse(checked(R.id.tbTimer));
		assertEquals("Play", text(R.id.btnPlay));
		assertEquals("0", text(R.id.txtHours));
		assertEquals("00", text(R.id.txtMinutes));
		assertEquals(View.VISIBLE, shown(R.id.layoutCountDownTimer));
		assertEquals(View.GONE, shown(R.id.layoutCountDownTxt));
		assertNull(ReflectionHelpers.getStaticField(Settings.class, "timerThread"));
	}

	@Test
	public void finishedSliderDragSetsTheGain() {
		int level = 40;
		// Setting the progress alone sends nothing; only onStopTrackingTouch sends CMD_SETVOLUME,
		// whose delivery sets gain to level / 100: 40 gives 0.4 on Settings, then 70 gives 0.7 on
		// Wakeup.
		for (Activity screen : new Activity[] { settings, open(Wakeup.class) }) {
			SeekBar bar = (SeekBar) screen.findViewById(R.id.volbar);
			bar.setProgress(level);
			assertNull(app.peekNextStartedService());
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(MusicService.CMD_SETVOLUME, deliver().getIntExtra(MusicService.sCOMMAND, 0));
			assertEquals(level, GlobalVars.volumeLevel);
			assertEquals(level / 100f, shadowOf(player()).getLeftVolume(), 0.001f);
			level += 30;
		}
	}

	@Test
	public void loopingToggleDecidesWhatFollowsTheLastTrack() {
		// With looping on and a single track, completion wraps to that track on a new, playing
		// player; with looping off, the finished player stays and is stopped.
		click(R.id.tbLooping);
		assertTrue(GlobalVars.looping);
		assertEquals(MusicService.CMD_SETLOOPING, deliver().getIntExtra(MusicService.sCOMMAND, 0));
		MediaPlayer finished = player();
		shadowOf(finished).invokeCompletionListener();
		assertTrue(player() != finished && player().isPlaying());

		click(R.id.tbLooping);
		assertFalse(GlobalVars.looping);
		deliver();
		finished = player();
		shadowOf(finished).invokeCompletionListener();
		assertSame(finished, player());
		assertFalse(player().isPlaying());
	}

	@Test
	public void fadeToggleIsKeptForTheNextSettingsScreen() {
		// The choice is kept in the static tbFadeValue, which the harness resets, so a second
		// screen reads it back.
		click(R.id.tbFade);
		settings = open(Settings.class);
		assertTrue(checked(R.id.tbFade));
	}

	@Test
	public void pickersWrapAtBothEnds() {
		// Hours run 0 to 12 and minutes 00 to 60, each wrapping from its low end to its top and
		// back.
		click(R.id.btnHoursMinus);
		assertEquals("12", text(R.id.txtHours));
		click(R.id.btnHoursPlus);
		assertEquals("0", text(R.id.txtHours));
		click(R.id.btnMinutesMinus);
		assertEquals("60", text(R.id.txtMinutes));
		click(R.id.btnMinutesPlus);
		assertEquals("00", text(R.id.txtMinutes));
	}

	/** Starts a 1 h 01 countdown and waits for its first second to show. */
	private Thread startOneHourOneMinute() throws InterruptedException {
		// One press on each plus gives 1 h and 1 min, and the toggle starts the countdown. The
		// loop waits up to about a second of real time for the thread's first update to replace
		// 0:00:00.
		click(R.id.btnHoursPlus);
		click(R.id.btnMinutesPlus);
		click(R.id.tbTimer);
		for (int i = 0; i < 50 && text(R.id.txtCountDown).equals("0:00:00"); i++) {
			Thread.sleep(20);
			idle();
		}
		// Read after the wait, once the static field holds the started thread.
		return ReflectionHelpers.getStaticField(Settings.class, "timerThread");
	}

	@Test
	public void sleepTimerCountsDownAndAtZeroPausesAndResetsTheScreen() throws Exception {
		Thread countdown = startOneHourOneMinute();
		// Starting the timer also turns the fade toggle on.
		assertTrue(checked(R.id.tbFade));
		assertEquals(View.GONE, shown(R.id.layoutCountDownTimer));
		assertEquals(View.VISIBLE, shown(R.id.layoutCountDownTxt));
		assertEquals("1:01:00", text(R.id.txtCountDown));

		// The fade is turned off on a new screen while the countdown runs.
		settings = open(Settings.class);
		// Turning the fade off again means the pause sent at zero carries no fade-out extra and
		// takes effect at once.
		click(R.id.tbFade);
		fastForward(countdown);
		assertTimerReset();
		Intent pause = deliver();
		assertEquals(MusicService.CMD_PAUSE, pause.getIntExtra(MusicService.sCOMMAND, 0));
		assertFalse(pause.hasExtra(MusicService.sFADEOUT));
		assertTrue(MusicService.isPaused());
		assertFalse(player().isPlaying());

		// A screen opened after the countdown shows the reset state too, from the statics the
		// timer cleared.
		settings = open(Settings.class);
		assertTimerReset();
	}

	@Test
	public void sleepTimerWithFadeFadesTheSliderOutThenResets() throws Exception {
		Thread countdown = startOneHourOneMinute();
		// A new screen, on which the volume is turned down below 30 before the countdown ends.
		settings = open(Settings.class);
		SeekBar bar = settings.findViewById(R.id.volbar);
		bar.setProgress(20);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		deliver();
		fastForward(countdown);
		// With the fade still on, the pause at zero carries sFADEOUT. The slider then steps down
		// on the main looper: above 0 after 10 s with both toggles on, and at 0 after 25 s, when
		// the screen resets and the service is paused.
		assertTrue(deliver().getBooleanExtra(MusicService.sFADEOUT, false));
		idleFor(10);
		assertTrue(slider() > 0 && checked(R.id.tbTimer) && checked(R.id.tbFade));
		assertFalse(MusicService.isPaused());

		idleFor(15);
		assertEquals(0, slider());
		assertFalse(checked(R.id.tbFade) || GlobalVars.fadingOut);
		assertTimerReset();
		assertTrue(MusicService.isPaused());
	}

	@Test
	public void newScreenShowsTheRunningTimerAndTogglingOffCancelsIt() throws Exception {
		Thread countdown = startOneHourOneMinute();
		settings = open(Settings.class);
		assertTrue(checked(R.id.tbTimer));
		assertEquals(View.VISIBLE, shown(R.id.layoutCountDownTxt));
		assertEquals("1", text(R.id.txtHours));
		assertEquals("1", text(R.id.txtMinutes));

		click(R.id.tbTimer);
		assertEquals(View.VISIBLE, shown(R.id.layoutCountDownTimer));
		assertEquals(View.GONE, shown(R.id.layoutCountDownTxt));
		fastForward(countdown);
		assertNull(app.peekNextStartedService());
		assertTrue(player().isPlaying());
	}

	@Test
	public void fadesGoOnWhenTheScreenIsRecreated() throws Exception {
		// A 0 h 00 timer ends almost at once; its pause is awaited and delivered, starting a
		// fade-out.
		click(R.id.tbTimer);
		awaitService();
		deliver();
		idleFor(10);
		settings = open(Settings.class);
		// The new slider starts at the level the service has reached and has taken one step.
		assertEquals(GlobalVars.volumeLevel - 3, slider());
		idleFor(40);
		assertEquals(0, slider());
		assertFalse(GlobalVars.fadingOut || checked(R.id.tbTimer));

		// The fade-in is started directly on the service. A Wakeup screen opened in the middle of
		// it likewise starts at the service's level and has taken one step up, then reaches 100
		// and clears fadingIn.
		send(command(MusicService.CMD_PLAY).putExtra(MusicService.sFADEIN, true));
		GlobalVars.fadingIn = true;
		idleFor(10);
		SeekBar wakeupSlider = open(Wakeup.class).findViewById(R.id.volbar);
		assertEquals(GlobalVars.volumeLevel + 3, wakeupSlider.getProgress());
		idleFor(40);
		assertEquals(100, wakeupSlider.getProgress());
		assertFalse(GlobalVars.fadingIn);
	}
}
