/*
 * Drives MusicService through onStartCommand alone, with no screen. The player is checked by
 * reading the private fields player and trackIndex and the MediaPlayer shadow's state, data source
 * and volume. The end of a track is simulated by invoking the shadow's completion listener, and
 * fades are run by advancing the main looper's clock.
 */
package com.apps.HealingVoiceFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class MusicServiceTest extends AppHarness {
	/** A second track, so that the track order shows. */
	private static final int SECOND = R.raw.voiceofnature + 1;

	private int track() {
		return ReflectionHelpers.getField(service, "trackIndex");
	}

	/**
	 * Maps the player's data source back to an index in GlobalVars.soundFileIds by comparing it
	 * with source() of each id; gives -1 when none matches.
	 */
	private static int playingTrack(MediaPlayer player) {
		DataSource playing = shadowOf(player).getDataSource();
		for (int i = 0; i < GlobalVars.soundFileIds.length; i++)
			if (playing.equals(source(GlobalVars.soundFileIds[i])))
				return i;
		return -1;
	}

	private void twoTracks() {
		GlobalVars.soundFileIds = new int[] { R.raw.voiceofnature, SECOND };
		// SECOND becomes playable only through its resource address being registered with the
		// media shadow.
		playable(SECOND);
	}

	@Test
	public void missingOrUnknownExtrasFallBackToDefaults() {
		// The service prepares a player on creation without starting it; an intent with no command
		// extra starts that same player, and the unknown command 99 keeps it playing.
		MediaPlayer prepared = player();
		assertFalse(prepared.isPlaying());
		send(new Intent());
		assertTrue("no command plays", prepared.isPlaying());

		send(command(99));
		assertSame(prepared, player());
		assertTrue(prepared.isPlaying());

		send(command(MusicService.CMD_SETVOLUME).putExtra(MusicService.sVOLUME, 30));
		send(command(MusicService.CMD_SETVOLUME));
		// A gain of 1.0 is volume 100 out of 100, so a volume command with no extra does not keep
		// the 30 set just before.
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0.001f);

		send(command(MusicService.CMD_SETLOOPING).putExtra(MusicService.sLOOPING, true));
		send(command(MusicService.CMD_SETLOOPING));
		assertTrue((Boolean) ReflectionHelpers.getField(service, "isLooping"));
	}

	@Test
	public void changeSongPlaysTheTrackWithThatIdOrKeepsTheCurrentOne() {
		twoTracks();
		// SECOND sits at index 1 of the two-track list, so both trackIndex and the playing track
		// become 1.
		send(command(MusicService.CMD_CHANGESONG).putExtra(MusicService.sSONGID, SECOND));
		assertEquals(1, track());
		assertEquals(1, playingTrack(player()));

		MediaPlayer before = player();
		// With no song id the service still makes a new player, releasing the old one (shadow
		// state END), and restarts the current track.
		send(command(MusicService.CMD_CHANGESONG));
		assertNotSame(before, player());
		assertEquals(State.END, shadowOf(before).getState());
		assertEquals(1, playingTrack(player()));
		assertTrue(player().isPlaying());
	}

	@Test
	public void completionPlaysTheNextTrackAndWrapsOnlyWhenLooping() {
		twoTracks();
		send(command(MusicService.CMD_CHANGESONG));
		// From track 0, completion moves to track 1 on a new player.
		shadowOf(player()).invokeCompletionListener();
		assertEquals(1, playingTrack(player()));
		assertTrue(player().isPlaying());

		MediaPlayer last = player();
		// When the last track completes without looping, the finished player stays in place and
		// trackIndex returns to 0.
		shadowOf(last).invokeCompletionListener();
		assertSame("after the last track nothing plays", last, player());
		assertEquals(0, track());

		send(command(MusicService.CMD_CHANGESONG).putExtra(MusicService.sSONGID, SECOND));
		// Looping is set after the change to track 1, so completion wraps to track 0, and the new
		// player also has MediaPlayer looping on.
		send(command(MusicService.CMD_SETLOOPING).putExtra(MusicService.sLOOPING, true));
		shadowOf(player()).invokeCompletionListener();
		assertEquals(0, playingTrack(player()));
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
	}

	@Test
	public void fadeInRisesToFullAndHolds() {
		// The fade-in ignores the starting level 60. The first step, run by idle(), leaves 3; 32
		// more seconds give 3 + 32 × 3 = 99; the next step would reach 102 but is held at 100, and
		// no FADEIN message stays queued.
		GlobalVars.volumeLevel = 60;
		send(command(MusicService.CMD_PLAY).putExtra(MusicService.sFADEIN, true));
		assertTrue(player().isPlaying());
		idle();
		assertEquals(3, GlobalVars.volumeLevel);
		idleFor(32);
		assertEquals(99, GlobalVars.volumeLevel);
		idleFor(1);
		assertEquals(100, GlobalVars.volumeLevel);
		assertEquals(1f, shadowOf(player()).getLeftVolume(), 0.001f);
		Handler fades = ReflectionHelpers.getField(service, "fadeHandler");
		assertFalse(fades.hasMessages(MusicService.FADEIN));
	}

	@Test
	public void fadeOutFallsToZeroThenPauses() {
		send(command(MusicService.CMD_CHANGESONG));
		// From level 60 the fade-out is still above zero after 28 seconds and reaches 0 within two
		// more; only then does the service pause the player and isPaused turn true.
		GlobalVars.volumeLevel = 60;
		send(command(MusicService.CMD_PAUSE).putExtra(MusicService.sFADEOUT, true));
		idleFor(28);
		assertTrue(GlobalVars.volumeLevel > 0);
		assertTrue(player().isPlaying());
		assertFalse(MusicService.isPaused());

		idleFor(2);
		assertEquals(0, GlobalVars.volumeLevel);
		assertEquals(0f, shadowOf(player()).getLeftVolume(), 0.001f);
		assertFalse(player().isPlaying());
		assertTrue(MusicService.isPaused());
	}
}
