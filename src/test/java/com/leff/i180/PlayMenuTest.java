/*
 * Checks the play menu, opened from the main menu with a chosen "time played". Covered are the
 * character portrait, the demo and difficulty toggles, each mode's popup, the time locks on the
 * attack modes with their one-per-visit unlocking, and which scene start leads to. Settings are
 * checked through reload, which reads ConfFile the way the next start does. game checks that a
 * started game has the expected mode and character, with only that character visible.
 */
package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayMenuTest implements Constants {

	/**
	 * One hour in milliseconds, the unit of "time played".
	 */
	private static final int H = 3600 * 1000;

	private static ResourceLibrary.PlayMenuLibrary pm() {
		return ResourceLibrary.getInstance().PlayMenu;
	}

	/** Launches with the given "time played" and opens the play menu. */
	private static Driver open(int timePlayed) {
		// The value is set before the Driver is made, so the menus read it while loading.
		ConfFile.setValue("time played", timePlayed);
		Driver app = new Driver();
		reopen(app);
		return app;
	}

	private static void reopen(Driver app) {
		app.tap(ResourceLibrary.getInstance().MainMenu.playButton);
		assertEquals(1, app.activity.getActiveScene());
		assertSame(PlayMenuScene.getInstance(), app.scene());
	}

	/** What the file holds, read back as the next start reads it. */
	private static void reload(Driver app) throws Exception {
		ConfFile.init(app.activity);
	}

	/** Opens the mode's popup and presses start; the clock stays, so no demo script runs yet. */
	private static void start(Driver app, Shape mode) {
		app.tap(mode);
		Shape s = pm().startButton;
		// The centre of the start button is pressed and released without running the engine in
		// between.
		float x = s.getX() + s.getWidthScaled() / 2, y = s.getY() + s.getHeightScaled() / 2;
		app.touch(MotionEvent.ACTION_DOWN, x, y);
		app.touch(MotionEvent.ACTION_UP, x, y);
	}

	private static GameScene game(Driver app, int mode, int character) {
		GameScene g = GameScene.getInstance();
		assertEquals(2, app.activity.getActiveScene());
		assertSame(g, app.scene());
		assertEquals(mode, g.mGameType);
		assertEquals(character, ConfFile.getValue("character"));
		for (int i = 0; i < 4; i++) {
			assertEquals(i == character, ResourceLibrary.getInstance().GameScene.character[i].isVisible());
		}
		return g;
	}

	private static void assertLocked(boolean locked, Shape lock, ButtonSprite button) {
		assertEquals(locked, lock.isVisible());
		assertEquals(!locked, button.isEnabled());
	}

	@Test
	public void portraitCyclesTheCharactersGreyingLockedOnes() throws Exception {
		Driver app = open(0);
		ResourceLibrary.PlayMenuLibrary p = pm();
		assertEquals(KANE, p.characterProfile.getCurrentTileIndex());
		// From KANE each tap moves on to STAR, REX, OZZIE, KANE and STAR again. With no time
		// played only KANE is free, so the others show the lock and a half-red tint.
		for (int c : new int[] { STAR, REX, OZZIE, KANE, STAR }) {
			app.tap(p.characterProfile);
			assertEquals(c, p.characterProfile.getCurrentTileIndex());
			assertEquals(c != KANE, p.charLock.isVisible());
			assertEquals(c != KANE ? 0.5f : 1f, p.characterProfile.getRed(), 0.001f);
		}
		// The choice is saved even when it is locked: STAR is read back.
		reload(app);
		assertEquals(STAR, ConfFile.getValue("character"));

		ConfFile.setPreference("pref show hint", false);
		// Starting with the locked STAR plays as KANE and saves KANE.
		start(app, p.endlessButton);
		game(app, 0, KANE);
		reload(app);
		assertEquals(KANE, ConfFile.getValue("character"));
	}

	@Test
	public void demoBoxAndButtonToggleTheHintPreference() throws Exception {
		Driver app = open(0);
		ResourceLibrary.PlayMenuLibrary p = pm();
		assertEquals(0, p.demoCheck.getCurrentTileIndex());
		// Ticking the demo box (tile 1) saves show hint as false; the demo button sets it back to
		// true.
		app.tap(p.demoCheck);
		assertEquals(1, p.demoCheck.getCurrentTileIndex());
		reload(app);
		assertFalse(ConfFile.getPreference("pref show hint"));
		app.tap(p.demoButton);
		assertEquals(0, p.demoCheck.getCurrentTileIndex());
		reload(app);
		assertTrue(ConfFile.getPreference("pref show hint"));
	}

	@Test
	public void easyAndHardSetTheDifficultyAndHardStartsAtLevelFive() throws Exception {
		Driver app = open(0);
		ResourceLibrary.PlayMenuLibrary p = pm();
		// The taps alternate between buttons and check boxes of both settings. Each tap sets the
		// matching tiles and saves pref hard mode.
		for (Shape s : new Shape[] { p.hardButton, p.easyCheck, p.hardCheck, p.easyButton, p.hardCheck }) {
			app.tap(s);
			boolean hard = s == p.hardButton || s == p.hardCheck;
			assertEquals(hard ? 0 : 1, p.hardCheck.getCurrentTileIndex());
			assertEquals(hard ? 1 : 0, p.easyCheck.getCurrentTileIndex());
			reload(app);
			assertEquals(hard, ConfFile.getPreference("pref hard mode"));
		}
		ConfFile.setPreference("pref show hint", false);
		start(app, p.endlessButton);
		Game180.Stats180 stats = game(app, 0, KANE).mGame.getStats();
		assertEquals(5, stats.level);
		assertEquals(5000, stats.score);
	}

	@Test
	public void eachModeOpensItsOwnPopupWhichTakesEveryTouch() {
		// Six hours unlock every mode, so each button opens its popup. startupScreen's tile and
		// the one visible title and description follow the mode.
		Driver app = open(6 * H);
		ResourceLibrary.PlayMenuLibrary p = pm();
		ButtonSprite[] buttons = { p.endlessButton, p.scoreAttackButton, p.timeAttackButton, p.dropAttackButton };
		Text[] titles = { p.endlessTitle, p.scoreAttackTitle, p.timeAttackTitle, p.dropAttackTitle };
		Text[] texts = { p.endlessDescription, p.scoreAttackDescription, p.timeAttackDescription, p.dropAttackDescription };
		for (int m = 0; m < 4; m++) {
			app.tap(buttons[m]);
			assertTrue(app.scene().getChildScene() != null);
			assertEquals(m, p.startupScreen.getCurrentTileIndex());
			for (int i = 0; i < 4; i++) {
				assertEquals(i == m, titles[i].isVisible());
				assertEquals(i == m, texts[i].isVisible());
			}
			// Taps on menu sprites behind the popup change neither the difficulty nor the
			// character.
			app.tap(p.hardButton);
			app.tap(p.characterProfile);
			assertFalse(ConfFile.getPreference("pref hard mode"));
			assertEquals(KANE, p.characterProfile.getCurrentTileIndex());
			app.tap(p.startupBackButton);
			assertNull(app.scene().getChildScene());
		}
		assertFalse(p.casualButton.isVisible());
		assertFalse(p.casualButton.isEnabled());
	}

	@Test
	public void lockedModesTakeNoTapUntilTheirTime() {
		// Each mode is tried one millisecond before and exactly at its unlock time: 20 minutes, 3
		// hours and 6 hours for score, time and drop attack. A locked button shows its lock, is
		// disabled and opens no popup. The unlock marker never shows on this first visit.
		int[][] cases = { { 20 * 60 * 1000 - 1, 3 * H - 1, 6 * H - 1 }, { 20 * 60 * 1000, 3 * H, 6 * H } };
		for (int[] times : cases) {
			for (int t = 0; t < 3; t++) {
				Driver app = open(times[t]);
				ResourceLibrary.PlayMenuLibrary p = pm();
				ButtonSprite[] buttons = { p.scoreAttackButton, p.timeAttackButton, p.dropAttackButton };
				Shape[] locks = { p.scoreAttackLock, p.timeAttackLock, p.dropAttackLock };
				boolean locked = times == cases[0];
				assertLocked(locked, locks[t], buttons[t]);
				app.tap(buttons[t]);
				assertEquals(locked, app.scene().getChildScene() == null);
				assertFalse(p.unlock.isVisible());
			}
		}
	}

	@Test
	public void comingBackAfterTheTimeUnlocksOneModePerVisitAndTheCharacter() throws Exception {
		Driver app = open(0);
		ResourceLibrary.PlayMenuLibrary p = pm();
		assertFalse(p.unlock.isVisible());
		app.back();
		// After raising the time between visits, the next visit unlocks score attack and places
		// the unlock marker on its button.
		ConfFile.setValue("time played", 20 * 60 * 1000);
		reopen(app);
		assertLocked(false, p.scoreAttackLock, p.scoreAttackButton);
		assertLocked(true, p.timeAttackLock, p.timeAttackButton);
		assertTrue(p.unlock.isVisible());
		assertEquals(p.scoreAttackButton.getX(), p.unlock.getX(), 0.001f);
		assertEquals(p.scoreAttackButton.getY(), p.unlock.getY(), 0.001f);

		app.back();
		// At 6 hours drop attack unlocks and STAR becomes free and selected, while time attack,
		// due at 3 hours, still waits: one mode per visit. The next visit unlocks it.
		ConfFile.setValue("time played", 6 * H);
		reopen(app);
		assertLocked(false, p.dropAttackLock, p.dropAttackButton);
		assertLocked(true, p.timeAttackLock, p.timeAttackButton);
		assertEquals(STAR, p.characterProfile.getCurrentTileIndex());
		assertFalse(p.charLock.isVisible());
		reload(app);
		assertEquals(STAR, ConfFile.getValue("character"));

		app.back();
		reopen(app);
		assertLocked(false, p.timeAttackLock, p.timeAttackButton);
		assertEquals(p.timeAttackButton.getY(), p.unlock.getY(), 0.001f);
	}

	@Test
	public void startPlaysTheDemoWithHintsOtherwiseTheChosenGame() {
		// With ads off and no time played, the game still starts as REX. The demo box turns hints
		// off, so start goes straight to time attack, mode 2.
		ConfFile.setPreference("pref show ads", false);
		Driver app = open(0);
		ResourceLibrary.PlayMenuLibrary p = pm();
		app.tap(p.characterProfile);
		app.tap(p.characterProfile);
		app.tap(p.demoCheck);
		start(app, p.timeAttackButton);
		game(app, 2, REX);

		// With show hint on, start opens the demo, scene 3, instead of the game.
		ConfFile.setPreference("pref show hint", true);
		app = open(0);
		start(app, pm().endlessButton);
		assertEquals(3, app.activity.getActiveScene());
		assertSame(DemoScene.getInstance(), app.scene());
	}

	@Test
	public void lockedCharacterFallsBackToTheNextUnlockedBelowIt() throws Exception {
		// At one hour, three taps reach the locked OZZIE. The game starts as STAR, the next
		// unlocked character below it, and STAR is saved.
		Driver app = open(H);
		ResourceLibrary.PlayMenuLibrary p = pm();
		for (int i = 0; i < 3; i++) {
			app.tap(p.characterProfile);
		}
		assertEquals(OZZIE, p.characterProfile.getCurrentTileIndex());
		ConfFile.setPreference("pref show hint", false);
		start(app, p.endlessButton);
		game(app, 0, STAR);
		reload(app);
		assertEquals(STAR, ConfFile.getValue("character"));
	}

	@Test
	public void backClosesThePopupFirstThenReturnsToTheMainMenu() {
		Driver app = open(0);
		app.tap(pm().endlessButton);
		// Back closes the popup first and returns to the main menu on the second press; the
		// backButton sprite does the same.
		app.back();
		assertNull(app.scene().getChildScene());
		assertEquals(1, app.activity.getActiveScene());
		app.back();
		assertEquals(0, app.activity.getActiveScene());
		assertSame(MainMenuScene.getInstance(), app.scene());
		reopen(app);
		app.tap(pm().backButton);
		assertSame(MainMenuScene.getInstance(), app.scene());
	}
}
