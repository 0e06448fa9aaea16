/*
 * Robolectric tests for ConfFile's persistence and update rules. One test flips four menu toggles,
 * re-reads the file and restarts to see the same tiles. Another writes every key, cuts bytes off
 * the end of the saved file and counts what init recovers. A third checks the add, max and min
 * updates.
 */
package com.leff.i180;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfFileTest {

	private static int[] shown() {
		ResourceLibrary r = ResourceLibrary.getInstance();
		return new int[] { r.MainMenu.speaker.getCurrentTileIndex(), r.PlayMenu.hardCheck.getCurrentTileIndex(),
				r.PlayMenu.demoCheck.getCurrentTileIndex(), r.PlayMenu.characterProfile.getCurrentTileIndex() };
	}

	@Test
	public void menuChangesAreShownAgainAfterARestart() throws Exception {
		Driver app = new Driver();
		int[] first = shown();
		app.tap(ResourceLibrary.getInstance().MainMenu.speaker);
		app.tap(ResourceLibrary.getInstance().MainMenu.playButton);
		ResourceLibrary.PlayMenuLibrary p = ResourceLibrary.getInstance().PlayMenu;
		app.tap(p.hardCheck);
		app.tap(p.demoCheck);
		app.tap(p.characterProfile);
		int[] changed = shown();
		// Each tap must have flipped its toggle, or the restart check below would pass trivially.
		for (int i = 0; i < first.length; i++) {
			assertNotEquals(first[i], changed[i]);
		}

		// Re-reads the saved file as a new process would; the fresh Driver then rebuilds every
		// scene from it.
		ConfFile.init(app.activity);
		new Driver();
		assertArrayEquals(changed, shown());
		assertEquals(0, ConfFile.getValue(ConfFile.SELECTED_CHARACTER));
	}

	@Test
	public void aFileCutShortKeepsWhatWasReadBeforeTheCut() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<String> keys = new ArrayList<String>();
		// Every public String constant of ConfFile is a key; those starting with "pref " are
		// preferences, the rest statistics.
		for (Field f : ConfFile.class.getDeclaredFields()) {
			if (f.getType() == String.class && Modifier.isPublic(f.getModifiers())) {
				keys.add((String) f.get(null));
			}
		}
		File file = new File(context.getFilesDir(), "180.conf");
		// The statistics are written first, the 6 preferences (99 bytes) last: 3 bytes end inside
		// a preference's key, 101 inside the last statistic's int.
		for (int cut : new int[] { 3, 101 }) {
			ConfFile.init(context);
			for (int i = 0; i < keys.size(); i++) {
				if (keys.get(i).startsWith("pref ")) {
					ConfFile.setPreference(keys.get(i), true);
				} else {
					// Key i gets i + 1, distinct and non-zero, so each read-back can be matched to
					// its own key.
					ConfFile.setValue(keys.get(i), i + 1);
				}
			}
			ConfFile.save(context);
			try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
				raf.setLength(raf.length() - cut);
			}

			ConfFile.init(context);
			int statistics = 0, preferences = 0;
			for (int i = 0; i < keys.size(); i++) {
				statistics += ConfFile.getValue(keys.get(i)) == i + 1 ? 1 : 0;
				preferences += ConfFile.getPreference(keys.get(i)) ? 1 : 0;
			}
			// Cutting 3 bytes loses only the last preference: all 14 statistics and 5 of 6
			// preferences remain. Cutting 101 removes the 99 preference bytes and 2 of the last
			// statistic, leaving 13 and 0.
			assertEquals(cut == 3 ? 14 : 13, statistics);
			assertEquals(cut == 3 ? 5 : 0, preferences);
		}
	}

	@Test
	public void statisticRules() throws Exception {
		ConfFile.init(RuntimeEnvironment.getApplication());
		// An unset key starts from 0: 0 + 3 = 3, then 3 + 5 = 8.
		ConfFile.addToValue("new", 3);
		assertEquals(3, ConfFile.getValue("new"));
		ConfFile.addToValue("new", 5);
		assertEquals(8, ConfFile.getValue("new"));

		// -5 is not above the 0 an unset key reads, so nothing is stored.
		ConfFile.setValueIfMax("missing", -5);
		assertEquals(0, ConfFile.getValue("missing"));
		ConfFile.setValueIfMax(ConfFile.HIGHEST_LEVEL, 10);
		ConfFile.setValueIfMax(ConfFile.HIGHEST_LEVEL, 5);
		assertEquals(10, ConfFile.getValue(ConfFile.HIGHEST_LEVEL));

		// Only a smaller time replaces the stored one: 150 is refused, 60 is taken.
		ConfFile.setValueIfMin(ConfFile.FASTEST_TIME_ATTACK, 120);
		assertEquals(120, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
		ConfFile.setValueIfMin(ConfFile.FASTEST_TIME_ATTACK, 150);
		assertEquals(120, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
		ConfFile.setValueIfMin(ConfFile.FASTEST_TIME_ATTACK, 60);
		assertEquals(60, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
	}
}
