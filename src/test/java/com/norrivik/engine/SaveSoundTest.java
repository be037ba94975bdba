/*
 * Covers the static file store of EngineActivity, which writes, lists, reads and deletes save
 * files. It also covers restoring them from a length-prefixed backup blob and the BackupManager
 * requests made by runBackup and on pause. The same tests drive music, vibration and named effect
 * sounds through GameSound. Each test starts the activity from a fresh device, and the controller
 * is kept so that pause and resume can be driven directly. The counts of backup requests come from
 * the shadow BackupManager.
 */
package com.norrivik.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** Save files, backup and restore, music and effects. */
@RunWith(RobolectricTestRunner.class)
public class SaveSoundTest {

	private ActivityController<EngineActivity> controller;
	private EngineActivity activity;

	@Before
	public void launch() {
		Host.device();
		// The controller is kept rather than just the activity so that tests can call pause and
		// resume.
		controller = Robolectric.buildActivity(EngineActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Each string is written as a 4-byte big-endian length followed by its UTF-8 bytes, with names
	 * and data alternating. For example ("p1.sav", "one") gives 00 00 00 06 "p1.sav" 00 00 00 03
	 * "one".
	 */
	private static byte[] backup(String... nameThenData) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (String record : nameThenData) {
			out.writeInt(record.getBytes("UTF-8").length);
			out.write(record.getBytes("UTF-8"));
		}
		return bytes.toByteArray();
	}

	/**
	 * This is the number of dataChanged requests the shadow BackupManager has seen.
	 */
	private int backupsAsked() {
		return shadowOf(new BackupManager(activity)).getDataChangedCount();
	}

	@Test
	public void filesAreSavedReadListedAndDeleted() {
		EngineActivity.fileSave("b.sav", new byte[] { 1, 2 });
		EngineActivity.fileSave("a.sav", new byte[] { 3 });
		EngineActivity.fileSave("b.sav", new byte[] { 4 });
		// Saving b.sav twice still lists it once, and the list comes back in name order.
		assertEquals(Arrays.asList("a.sav", "b.sav"), EngineActivity.getFileList());
		assertArrayEquals(new byte[] { 4 }, EngineActivity.getFile("b.sav"));
		assertTrue(EngineActivity.isFileExist("a.sav"));

		EngineActivity.fileDelete("a.sav");
		assertFalse(EngineActivity.isFileExist("a.sav"));
		assertNull(EngineActivity.getFile("a.sav"));
	}

	@Test
	public void restoreReplacesTheFilesAndReloadsTheProfileOnlyForWholeData() throws Exception {
		EngineActivity.fileSave("old.sav", new byte[] { 9 });
		// Waits for GL work queued by the save and then clears the record, so only the restore's
		// engine calls remain to be checked.
		Host.glSync(activity);
		Host.engineCalls();

		byte[] good = backup("p1.sav", "one", "p2.sav", "");
		// The rejected inputs are a null blob, a blob one byte short, and a name with no data
		// record after it.
		for (byte[] bad : new byte[][] { null, Arrays.copyOf(good, good.length - 1), backup("p1.sav") }) {
			assertFalse(EngineActivity.restoreAll(bad));
		}
		byte[] pastTheEnd = Arrays.copyOf(good, good.length);
		// Byte 3 is the low byte of the first length, so the first name now claims 100 bytes while
		// the whole blob is only 4+6+4+3+4+6+4+0 = 31 bytes.
		pastTheEnd[3] = 100;
		assertFalse(EngineActivity.restoreAll(pastTheEnd));
		// Every rejected restore leaves the existing files as they were.
		assertEquals(Arrays.asList("old.sav"), EngineActivity.getFileList());

		assertTrue(EngineActivity.restoreAll(good));
		assertEquals(Arrays.asList("p1.sav", "p2.sav"), EngineActivity.getFileList());
		assertArrayEquals("one".getBytes("UTF-8"), EngineActivity.getFile("p1.sav"));
		assertArrayEquals(new byte[0], EngineActivity.getFile("p2.sav"));
		Host.glSync(activity);
		// The profile reload is queued on the GL thread, so it is read only after glSync.
		assertEquals(Arrays.asList("nativeReloadProfile()"), Host.engineCalls());
	}

	@Test
	public void runBackupTellsBackupManagerOnceANameAndKeepsTimeAndName() {
		int before = backupsAsked();
		EngineActivity.runBackup("slot1");
		assertEquals(before + 1, backupsAsked());
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		assertEquals("slot1", prefs.getString("BackupName", null));
		assertTrue(prefs.contains("BackupTime"));

		EngineActivity.runBackup("slot1");
		// Backing up the same name again makes no new request.
		assertEquals(before + 1, backupsAsked());
	}

	@Test
	public void pauseBacksUpOnlyAfterTheSaveFilesChanged() throws Exception {
		controller.pause();
		int before = backupsAsked();
		controller.resume().pause();
		// A resume and pause with no file change in between makes no backup request.
		assertEquals(before, backupsAsked());

		controller.resume();
		Thread.sleep(5);
		EngineActivity.fileSave("a.sav", new byte[] { 1 });
		controller.pause();
		assertEquals(before + 1, backupsAsked());
	}

	@Test
	public void musicPlaysStopsForGoodAndTakesItsVolume() {
		ShadowMediaPlayer player = shadowOf(GameSound.getInstance().mMediaPlayer);
		EngineActivity.playMusic("other");
		// playMusic only prepares the player, and playBGM is what starts it, set to loop.
		assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
		EngineActivity.playBGM();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(GameSound.getInstance().mMediaPlayer.isLooping());

		EngineActivity.stopMusic();
		EngineActivity.resumeMusicEvent();
		// After stopMusic, resumeMusicEvent does not start the music again.
		assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());

		EngineActivity.setMusicVolume(0.25f);
		assertEquals(0.25f, player.getLeftVolume(), 0f);
	}

	@Test
	public void vibrationIsFiftyMillisecondsWhateverThePatternAndStops() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
		GameSound.getInstance().playVibrate(3);
		// Pattern 3 still gives a 50 ms vibration.
		assertEquals(50, vibrator.getMilliseconds());
		GameSound.getInstance().stopVibrate();
		assertTrue(vibrator.isCancelled());
	}

	@Test
	public void anEffectPlaysOneOfItsFilesAtTheSoundVolume() {
		EngineActivity.createEffectSound("hit");
		// The effect "hit" gets both files, and each play picks one of them.
		EngineActivity.addEffectSound("sounds/music_menu.mp3");
		EngineActivity.addEffectSound("sounds/hit.mp3");
		EngineActivity.setSoundVolume(0.5f);
		ShadowSoundPool pool = shadowOf(GameSound.getInstance().soundPool);
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(pool, "playedSounds");

		EngineActivity.playEffectSound("miss");
		// An effect name that was never created plays nothing.
		assertTrue(played.isEmpty());
		for (int i = 0; i < 10; i++) {
			EngineActivity.playEffectSound("hit");
		}
		// Ten plays give ten playbacks whichever file each one picks, and the last one plays at
		// the 0.5 sound volume.
		assertEquals(10, played.size());
		assertEquals(0.5f, played.get(9).leftVolume, 0f);
	}
}
