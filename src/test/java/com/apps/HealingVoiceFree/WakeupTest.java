/*
 * Checks the Wakeup alarm. Turning the toggle on opens a time picker, and picking a time starts a
 * countdown thread kept in a static field of Wakeup. At that time the screen sends CMD_PLAY with a
 * fade-in that raises the slider to 100. One test replaces the default time zone to put the alarm
 * a few seconds ahead, and the zone is restored after every test.
 */
package com.apps.HealingVoiceFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class WakeupTest extends AppHarness {
	/**
	 * Captured when the test instance is made, before any test changes the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private Wakeup wakeup;
	private ToggleButton timer;
	private TextView clock;

	@Before
	public void openWakeup() {
		wakeup = open(Wakeup.class);
		timer = wakeup.findViewById(R.id.tbTimer);
		clock = wakeup.findViewById(R.id.txtTime);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Turns the alarm on, which opens the time picker. */
	private TimePickerDialog openPicker() {
		timer.performClick();
		return (TimePickerDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Sets the calendar's hour and minute and confirms; idle runs what the confirmation posted.
	 */
	private static void pick(TimePickerDialog picker, Calendar time) {
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** In a locale whose AM/PM markers are not the English ones. */
	@Test
	@Config(qualifiers = "ko")
	public void alarmPlaysWithAFadeInAtThePickedTime() throws Exception {
		String shown = clock.getText().toString();
		// Even under the ko qualifier the clock ends in AM or PM.
		assertTrue(shown, shown.matches("\\d{1,2}:\\d\\d:\\d\\d [AP]M"));
		TimePickerDialog picker = openPicker();
		// A zone whose local time is three seconds before a whole minute, and that minute picked.
		long now = System.currentTimeMillis();
		// The offset puts local time at second 57: with now % 60000 = 10000, the offset is (57000
		// − 10000 + 60000) % 60000 = 47000 ms, and 10 + 47 = 57. Adding 3 s then lands on the next
		// whole minute.
		TimeZone.setDefault(new SimpleTimeZone((int) ((57000 - now % 60000 + 60000) % 60000), "alarm"));
		Calendar minute = Calendar.getInstance();
		minute.add(Calendar.SECOND, 3);
		pick(picker, minute);
		// The screen is left and opened again while the countdown runs.
		wakeup = open(Wakeup.class);
		timer = wakeup.findViewById(R.id.tbTimer);
		clock = wakeup.findViewById(R.id.txtTime);
		SeekBar slider = wakeup.findViewById(R.id.volbar);

		// awaitService waits up to about ten seconds of real time for the alarm's play. By then
		// the reopened screen's slider has started low, under 10, and the clock shows seconds 00
		// to 09.
		Intent play = awaitService();
		assertTrue(slider.getProgress() < 10);
		assertEquals(MusicService.CMD_PLAY, play.getIntExtra(MusicService.sCOMMAND, 0));
		assertTrue(play.getBooleanExtra(MusicService.sFADEIN, false));
		assertTrue(clock.getText().toString().matches("\\d{1,2}:\\d\\d:0\\d [AP]M"));
		assertTrue(timer.isChecked());
		deliver();
		assertTrue(player().isPlaying());

		// Forty seconds of looper time bring the slider, the global level and the player's gain to
		// full, and turn the toggle off.
		idleFor(40);
		assertEquals(100, slider.getProgress());
		assertEquals(100, GlobalVars.volumeLevel);
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0.001f);
		assertFalse(timer.isChecked());
	}

	@Test
	public void cancelInThePickerUnchecksTheToggle() {
		TimePickerDialog picker = openPicker();
		assertTrue(timer.isChecked());
		// Cancel unchecks the toggle and leaves no timer thread.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(timer.isChecked());
		assertNull(ReflectionHelpers.getStaticField(Wakeup.class, "timerThread"));
	}

	@Test
	public void aTimeAlreadyPassedWaitsForTomorrowUntilToggledOff() throws Exception {
		TimePickerDialog picker = openPicker();
		// A minute ago has already passed today, so the countdown waits for that time tomorrow:
		// after 1.5 s it is still alive and has sent nothing. Toggling off ends it, and
		// fastForward confirms that its end sends nothing.
		Calendar lastMinute = Calendar.getInstance();
		lastMinute.add(Calendar.MINUTE, -1);
		pick(picker, lastMinute);
		Thread countdown = ReflectionHelpers.getStaticField(Wakeup.class, "timerThread");
		Thread.sleep(1500);
		idle();
		assertTrue(countdown.isAlive());
		assertNull(app.peekNextStartedService());

		timer.performClick();
		assertFalse(timer.isChecked());
		fastForward(countdown);
		assertNull(app.peekNextStartedService());
	}
}
