/*
 * Robolectric tests that play each game mode through Driver, with mode indices 0 to 3 standing for
 * endless, score attack, time attack and drop attack, as in Driver.startMode. Helpers read the
 * live Game180 and its stats through the GameScene singleton, wait on its state, and aim and shoot
 * by tapping layout points. The pause and game-over overlays are detected by comparing GameScene's
 * child scene with the scene holding their OK buttons. The tests check timers, hints, depth
 * markers, the records ConfFile keeps, and leaderboard posts seen in the log or in
 * Leaderboard.sBest.
 */
package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.openfeint.api.resource.Leaderboard;

import java.util.LinkedList;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

	private static ResourceLibrary.GameSceneLibrary lib() {
		return ResourceLibrary.getInstance().GameScene;
	}

	/**
	 * Re-read on every call, so after startMode the helpers see the new game rather than the
	 * previous one.
	 */
	private static Game180 game() {
		return GameScene.getInstance().mGame;
	}

	private static Game180.Stats180 stats() {
		return game().getStats();
	}

	/** A player without ads (all modes open) starts the mode from the play menu. */
	private static Driver start(int mode) {
		ConfFile.setPreference(ConfFile.PREF_SHOW_ADS, false);
		Driver app = new Driver();
		app.startGame(mode);
		return app;
	}

	/** Starts endless with hints on: the demo comes first and the Back key ends it. */
	private static Driver startAfterTheDemo() {
		ConfFile.setPreference(ConfFile.PREF_SHOW_ADS, false);
		Driver app = new Driver();
		ResourceLibrary.PlayMenuLibrary p = ResourceLibrary.getInstance().PlayMenu;
		app.tap(ResourceLibrary.getInstance().MainMenu.playButton);
		app.tap(p.endlessButton);
		// Raw down and up without the 100 ms run that tap adds, so the active scene is checked
		// right after the release: 3 is the demo, 2 the game.
		app.touch(MotionEvent.ACTION_DOWN, p.startButton.getX() + 10, p.startButton.getY() + 10);
		app.touch(MotionEvent.ACTION_UP, p.startButton.getX() + 10, p.startButton.getY() + 10);
		assertEquals(3, app.activity.getActiveScene());
		app.back();
		assertEquals(2, app.activity.getActiveScene());
		return app;
	}

	/**
	 * Matches the exact text of a message captured by Robolectric's log shadow; used for music
	 * pause and resume and for leaderboard posts.
	 */
	private static boolean hasLog(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals(msg)) return true;
		}
		return false;
	}

	private static boolean over() {
		// An overlay counts as shown when the scene two levels above its OK button is GameScene's
		// child scene.
		return GameScene.getInstance().getChildScene() == lib().gameOverOkButton.getParent().getParent();
	}

	private static boolean paused() {
		return GameScene.getInstance().getChildScene() == lib().pauseOkButton.getParent().getParent();
	}

	/**
	 * A coin matches a value on either of its two faces.
	 */
	private static boolean has(Coin coin, int value) {
		return coin.getValue() == value || coin.getAlternateValue() == value;
	}

	private static boolean live(Coin coin, int value) {
		return coin.isActive() && !coin.isDead() && has(coin, value);
	}

	private static void waitToShoot() {
		// Gives up after 100 × 50 ms = 5 s, so a stuck board fails later on an assertion rather
		// than hanging.
		for (int i = 0; i < 100 && (!game().canShoot() || GameScene.getInstance().mLaunchAnimating); i++) Driver.run(50);
	}

	private static void fire(Driver app, int column) {
		// A board that overflowed ends the test here instead of shooting into a finished game.
		assertFalse(over());
		waitToShoot();
		// Column to x: 70 + 100 × column, so column 0 is tapped at 70 and column 5 at 570, all at
		// y 784.
		app.tap(70 + 100 * column, 784);
	}

	/** Waits while a chain runs and while the board rests after it; how long depends on the board. */
	private static void waitForTheChain() {
		// At most 600 × 100 ms = 60 s while matches clear or the board rests.
		for (int t = 0; t < 600 && (game().getState() == Game180.GameState.CLEARING_MATCHES || game().getState() == Game180.GameState.PAUSED); t++) Driver.run(100);
	}

	private static void tapPlus(Driver app) {
		waitForTheChain();
		for (int t = 0; t < 50 && !game().canAdvance(); t++) Driver.run(100);
		// The plus control sits at (585, 915); it is tapped only once the game can advance, or
		// after 5 s.
		app.tap(585, 915);
	}

	/**
	 * Aims as a player does: the column and face where the shot meets the most coins of its value
	 * below (better if the coin after it has that value too), flipping those coins and the HUD coin
	 * to that value. Returns the column and that count.
	 */
	private static int[] aim(Driver app) {
		waitToShoot();
		Coin next = lib().firstCoin;
		int column = 0, value = 0, run = 0, best = -1;
		for (int c = 0; c < 6; c++) {
			LinkedList<Coin> col = game().getStack().getColumn(c);
			// Both faces of the next coin are tried, since it can be flipped before the shot.
			for (int v : new int[] { next.getValue(), next.getAlternateValue() }) {
				int n = 0;
				while (n < 2 && n < col.size() - 1 && live(col.get(col.size() - 1 - n), v)) n++;
				// Each coin below is worth 2 and a matching coin after the next one is worth 1, so
				// a run of 2 (4) beats a run of 1 with that help (3). Ties keep the first column
				// because the test is strict.
				int score = 2 * n + (has(lib().secondCoin, v) ? 1 : 0);
				if (score > best) {
					best = score;
					column = c;
					value = v;
					run = n;
				}
			}
		}
		LinkedList<Coin> col = game().getStack().getColumn(column);
		for (int n = 0; n < run; n++) {
			Coin coin = col.get(col.size() - 1 - n);
			// Flips a counted coin that shows the other face by tapping near its middle, (54, 58)
			// from its top left.
			if (coin.getValue() != value) app.tap(coin.getX() + 54, coin.getY() + 58);
		}
		// (290, 874) is the HUD's next coin; tapping it flips that coin to the chosen face.
		if (next.getValue() != value) app.tap(290, 874);
		return new int[] { column, run };
	}

	/** Shoots until a clear has been counted. */
	private static void clear(Driver app) {
		int clears = stats().clears;
		// Up to 20 shots, each followed by up to 3 s for a clear to be counted.
		for (int i = 0; i < 20 && stats().clears == clears; i++) {
			fire(app, aim(app)[0]);
			for (int t = 0; t < 30 && stats().clears == clears; t++) Driver.run(100);
		}
		// A counted clear adds at least 3 to clears.
		assertTrue(stats().clears >= clears + 3);
	}

	private static int remaining() {
		// "1'28''512" splits on runs of apostrophes into 1, 28 and 512, giving 60000 + 28000 + 512
		// = 88512 ms.
		String[] t = lib().timerText.getText().split("'+");
		return Integer.parseInt(t[0]) * 60000 + Integer.parseInt(t[1]) * 1000 + Integer.parseInt(t[2]);
	}

	private static void advanceThreeTimesAndLose(Driver app) {
		for (int i = 0; i < 3; i++) tapPlus(app);
		for (int i = 0; i < 120 && !over(); i++) Driver.run(1000);
		assertTrue(over());
	}

	private static String ms(int time) {
		return ObjectFactory.msToMinutesSeconds(time);
	}

	@Test
	public void pauseAreaBackKeyAndOnPausePauseAndQuitEnds() {
		Driver app = start(0);
		clear(app);
		Game180.Stats180 s = stats();
		Coin coin = game().getStack().getColumn(0).getLast();
		// (55, 870) is the pause area at the bottom left.
		app.tap(55, 870);
		assertTrue(paused());
		assertFalse(coin.isVisible());
		assertTrue(hasLog("Music pause sfx/gameloop.ogg"));
		// The pause panel lists clears, largest combo, longest chain and elapsed time, one per
		// line.
		assertEquals(s.clears + "\n" + s.max_combo + "\n" + s.max_chain + "\n" + ms(s.time_elapsed_ms), lib().pauseValuesText.getText());
		int time = s.time_elapsed_ms;
		float y = coin.getY();
		// Two seconds of pause move neither the clock nor the coins.
		Driver.run(2000);
		assertEquals(time, s.time_elapsed_ms);
		assertEquals(y, coin.getY(), 0);

		app.tap(lib().pauseOkButton);
		assertNull(GameScene.getInstance().getChildScene());
		assertTrue(coin.isVisible());
		assertTrue(hasLog("Music resume sfx/gameloop.ogg"));
		Driver.run(1000);
		assertTrue(s.time_elapsed_ms > time);

		app.back();
		assertTrue(paused());
		app.tap(lib().pauseOkButton);
		// The activity's own pause leaves the game paused.
		app.controller.pause();
		assertTrue(paused());
		app.controller.resume();
		app.tap(lib().quitButton);
		assertSame(PlayMenuScene.getInstance(), app.scene());
		// With nothing saved before this test, each stored total equals this one game's stat.
		assertEquals(s.time_elapsed_ms, ConfFile.getValue(ConfFile.TOTAL_TIME_PLAYED));
		assertEquals(s.clears, ConfFile.getValue(ConfFile.TOTAL_COINS));
		assertEquals(s.max_combo, ConfFile.getValue(ConfFile.LARGEST_COMBO));
	}

	@Test
	public void gameOverShowsTheResultAndItsOkSavesTheRecords() throws Exception {
		Leaderboard.sBest.clear();
		// 100 ms short of 36,000,000 ms (ten hours), so this game crosses that total and the ads
		// preference turns off.
		ConfFile.setValue(ConfFile.TOTAL_TIME_PLAYED, 36000000 - 100);
		// 300 is below this game's 350, so "new best" shows rather than "well done".
		ConfFile.setValue(ConfFile.HIGHEST_SCORE_ENDLESS, 300);
		Driver app = new Driver();
		app.startGame(0);
		advanceThreeTimesAndLose(app);
		Game180.Stats180 s = stats();
		assertTrue(game().getStack().getColumn(0).getLast().isDead());
		assertTrue(hasLog("Music pause sfx/gameloop.ogg"));
		assertTrue(lib().newBestText.isVisible());
		assertFalse(lib().wellDoneText.isVisible());
		assertEquals("1\n350\n300\n\n0\n0\n0\n" + ms(s.time_elapsed_ms), lib().gameOverValuesText.getText());

		app.tap(lib().gameOverOkButton);
		assertSame(PlayMenuScene.getInstance(), app.scene());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("ULTRA"));
		// Re-reading the file proves the records were written, not only held in memory.
		ConfFile.init(app.activity);
		assertFalse(ConfFile.getPreference(ConfFile.PREF_SHOW_ADS));
		assertEquals(350, ConfFile.getValue(ConfFile.HIGHEST_SCORE_ENDLESS));
		// The three plus taps count as three speed-ups.
		assertEquals(3, ConfFile.getValue(ConfFile.TOTAL_SPEED_UPS));
		assertEquals(36000000 - 100 + s.time_elapsed_ms, ConfFile.getValue(ConfFile.TOTAL_TIME_PLAYED));
		assertEquals(Long.valueOf(350), Leaderboard.sBest.get("665106"));
	}

	@Test
	public void scoreAttackCountsDownAndEndsAfterTheClearInProgress() {
		Driver app = start(1);
		Driver.run(2000);
		assertTrue(lib().timerText.isVisible() && lib().timer.isVisible());
		// Two seconds in, the countdown reads 1'28'' or 1'29''.
		assertTrue(lib().timerText.getText().matches("1'2[89]''\\d{3}"));
		assertTrue(lib().timer.getRotation() != 0);
		Shape background = lib().background[ConfFile.getValue(ConfFile.SELECTED_CHARACTER)];
		boolean red = false, pulse = false;
		while (!over() && remaining() > 5000) {
			fire(app, aim(app)[0]);
			for (int t = 0; t < 15; t++) {
				Driver.run(100);
				red |= background.getGreen() < 0.5f;
				pulse |= lib().timerText.getScaleX() > 1.05f;
				// The red background (green below 0.5) and the pulsing timer (scale above 1.05)
				// may only appear with under 10 s left.
				assertTrue(remaining() < 10000 || !red && !pulse);
			}
		}
		assertTrue(red && pulse);
		int[] aim;
		while ((aim = aim(app))[1] < 2 && remaining() > 1000) fire(app, aim[0]);
		while (!over() && remaining() > 1000) Driver.run(50);
		app.tap(70 + 100 * aim[0], 784);
		while (!over() && remaining() > 0) Driver.run(50);
		assertEquals("0'00''000", lib().timerText.getText());
		// The clock shows zero while the chain still clears, and the game is not yet over.
		assertSame(Game180.GameState.CLEARING_MATCHES, game().getState());
		assertFalse(over());
		waitForTheChain();
		for (int t = 0; t < 50 && !over(); t++) Driver.run(100);
		assertTrue(over());
		int score = stats().score;
		app.tap(lib().gameOverOkButton);
		assertEquals(score, ConfFile.getValue(ConfFile.HIGHEST_SCORE_SCORE_ATTACK));
		assertTrue(hasLog("Score " + score + " posted to 665076"));
	}

	@Test
	public void timeAttackCountsUpToTwoHundredFiftyClearsLessASecondPerCoinBeyond() {
		Driver app = start(2);
		Driver.run(3000);
		// Time attack counts up: three seconds in, it reads 0'02'' or 0'03''.
		assertTrue(lib().timerText.getText().matches("0'0[23]''\\d{3}"));
		assertEquals("0 / 250", lib().scoreText.getText());
		boolean pinkOrYellow = false;
		for (int c = 0; c < 6; c++) {
			for (Coin coin : game().getStack().getColumn(c)) pinkOrYellow |= coin.getValue() > 2 || coin.getAlternateValue() > 2;
		}
		assertTrue(pinkOrYellow);

		// One short of the 250 target, so the next clear reaches it.
		stats().clears = 249;
		clear(app);
		int before = 0;
		// Steps in 16 ms ticks and keeps the time from just before the tick that ends the game.
		while (game().getState() != Game180.GameState.GAME_OVER) {
			before = stats().time_elapsed_ms;
			Driver.run(16);
		}
		// One second comes off per coin beyond 250, within 50 ms: 253 clears take 3000 ms off.
		assertEquals(before - 1000 * (stats().clears - 250), stats().time_elapsed_ms, 50);
		int time = stats().time_elapsed_ms;
		assertEquals(ObjectFactory.msToTimerString(time), lib().timerText.getText());
		assertEquals(stats().clears + " / 250", lib().scoreText.getText());
		for (int t = 0; t < 20 && !over(); t++) Driver.run(100);
		assertTrue(lib().newBestText.isVisible());
		assertEquals(time, stats().time_elapsed_ms);
		assertTrue(lib().gameOverValuesText.getText().startsWith(stats().level + "\n" + ms(time) + "\n0m 0s\n\n0\n"));
		app.tap(lib().gameOverOkButton);
		assertEquals(time, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
		assertTrue(hasLog("Score " + time + " posted to 665086"));
	}

	@Test
	public void timeAttackEndedWithAnAdvancePendingStaysOverAndKeepsTheTimeShown() {
		ConfFile.setPreference(ConfFile.PREF_SHOW_ADS, false);
		ConfFile.setPreference(ConfFile.PREF_SHOW_HINTS, false);
		Driver app = new Driver();
		app.tap(ResourceLibrary.getInstance().MainMenu.playButton);
		ResourceLibrary.PlayMenuLibrary p = ResourceLibrary.getInstance().PlayMenu;
		app.tap(p.timeAttackButton);
		app.touch(MotionEvent.ACTION_DOWN, p.startButton.getX() + 10, p.startButton.getY() + 10);
		app.touch(MotionEvent.ACTION_UP, p.startButton.getX() + 10, p.startButton.getY() + 10);
		// The target is met in the first running tick, while the board is short of four rows and
		// its refill advance is queued.
		stats().clears = 250;
		for (int t = 0; t < 20 && game().getState() != Game180.GameState.GAME_OVER; t++) Driver.run(16);
		int time = stats().time_elapsed_ms;
		for (int t = 0; t < 20 && !over(); t++) Driver.run(100);
		assertSame(Game180.GameState.GAME_OVER, game().getState());
		// The time stays frozen while the game-over overlay arrives.
		assertEquals(time, stats().time_elapsed_ms);
		assertEquals(ObjectFactory.msToTimerString(time), lib().timerText.getText());
		app.tap(lib().gameOverOkButton);
		assertEquals(time, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
		assertTrue(hasLog("Score " + time + " posted to 665086"));
	}

	@Test
	public void dropAttackShowsTheDepthMarkersAndKeepsTheDeepest() {
		Driver app = start(3);
		Driver.run(2000);
		assertTrue(lib().timerText.getText().matches("1'2[89]''\\d{3}"));
		assertTrue(lib().prevDepthText.isVisible() && lib().currDepthText.isVisible() && lib().nextDepthText.isVisible());
		// Depth 5500 reads as 5.5 m, between the 5m_ and 10m_ markers, and takes at most 40
		// clears.
		for (int i = 0; i < 40 && stats().depth < 5500; i++) clear(app);
		Driver.run(100);
		assertEquals("5m_", lib().prevDepthText.getText());
		assertEquals("10m_", lib().nextDepthText.getText());
		String depth = lib().scoreText.getText();
		assertTrue(depth.matches("\\d\\.\\d{3}m"));
		assertTrue(lib().currDepthText.getText().matches("\\d\\.\\d{2}m_"));
		float top = game().getStack().getTop();
		// The current marker follows the stack's top to within 1 px.
		assertEquals(top, lib().currDepthText.getY(), 1);
		assertTrue(lib().prevDepthText.getY() < top && top < lib().nextDepthText.getY());

		advanceThreeTimesAndLose(app);
		int deepest = stats().depth;
		// Depth is divided by 1000 for metres, so 5612 shows as "5.612m", followed by the earlier
		// best of 0.0m.
		assertTrue(lib().gameOverValuesText.getText().startsWith("1\n" + deepest / 1000f + "m\n0.0m\n"));
		app.tap(lib().gameOverOkButton);
		assertEquals(deepest, ConfFile.getValue(ConfFile.LOWEST_DEPTH));
		assertTrue(hasLog("Score " + deepest + " posted to 703396"));
	}

	@Test
	public void hintsAfterTheDemo() {
		Driver app = startAfterTheDemo();
		// The shoot hint is still hidden 1.5 s after the demo and shown by 2.5 s.
		Driver.run(1500);
		assertEquals(0, lib().shootHint.getAlpha(), 0);
		Driver.run(1000);
		assertEquals(1, lib().shootHint.getAlpha(), 0);

		// The flip hint stays hidden through five shots and appears after the fifth.
		for (int i = 0; i < 5; i++) {
			Driver.run(400);
			assertEquals(0, lib().flipHint.getAlpha(), 0);
			fire(app, i);
		}
		Driver.run(400);
		assertEquals(1, lib().flipHint.getAlpha(), 0);
		flipTenTimes(app);
		assertEquals(0, lib().flipHint.getAlpha(), 0);
		assertEquals(1, lib().shootHint.getAlpha(), 0);

		// 58 plus the clear's coins brings on the drop hint, and the plus tap hides it.
		stats().clears = 58;
		clear(app);
		Driver.run(300);
		assertEquals(1, lib().dropHint.getAlpha(), 0);
		tapPlus(app);
		Driver.run(300);
		assertEquals(0, lib().dropHint.getAlpha(), 0);
		// After 5 s more, ten flips leave the shoot hint hidden.
		Driver.run(5000);
		flipTenTimes(app);
		assertEquals(0, lib().shootHint.getAlpha(), 0);
	}

	private static void flipTenTimes(Driver app) {
		for (int i = 0; i < 10; i++) {
			app.tap(290, 874);
			Driver.run(300);
		}
	}

	private static void assertWellDone() {
		assertFalse(lib().newBestText.isVisible());
		assertTrue(lib().wellDoneText.isVisible());
	}

	@Test
	public void anEqualScoreOrAShallowerDropIsNoNewBestAndBackLeavesTheGameOver() {
		// An endless score equal to 350 and any depth short of 99000 (99.0 m) give "well done",
		// not "new best".
		ConfFile.setValue(ConfFile.HIGHEST_SCORE_ENDLESS, 350);
		ConfFile.setValue(ConfFile.LOWEST_DEPTH, 99000);
		Driver app = start(0);
		advanceThreeTimesAndLose(app);
		assertWellDone();
		// Back, then a pause and resume of the activity, leave the game-over overlay up.
		app.back();
		app.controller.pause();
		app.controller.resume();
		assertTrue(over());
		app.tap(lib().gameOverOkButton);
		assertEquals(350, ConfFile.getValue(ConfFile.HIGHEST_SCORE_ENDLESS));

		app.startMode(3);
		advanceThreeTimesAndLose(app);
		assertWellDone();
		assertTrue(lib().gameOverValuesText.getText().contains("m\n99.0m\n"));
		app.tap(lib().gameOverOkButton);
		assertEquals(99000, ConfFile.getValue(ConfFile.LOWEST_DEPTH));
	}

	private static void finishTimeAttack(Driver app, int wait) {
		Driver.run(wait);
		// The wait before pushing clears to 249 sets how slow the finished run is.
		stats().clears = 249;
		clear(app);
		waitForTheChain();
		for (int t = 0; t < 30 && !over(); t++) Driver.run(100);
		assertTrue(over());
	}

	@Test
	public void timeAttackKeepsTheLowerTimeOnlyOfAFinishedRun() {
		// 600000 ms is ten minutes, the record to beat.
		ConfFile.setValue(ConfFile.FASTEST_TIME_ATTACK, 600000);
		Driver app = start(2);
		// A time attack lost on the board stores no time.
		advanceThreeTimesAndLose(app);
		assertWellDone();
		app.tap(lib().gameOverOkButton);
		assertEquals(600000, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));

		app.startMode(2);
		finishTimeAttack(app, 2000);
		assertTrue(lib().newBestText.isVisible());
		app.tap(lib().gameOverOkButton);
		int best = ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK);
		assertTrue(best < 600000);

		app.startMode(2);
		// Twenty seconds of waiting makes this run slower than the best, so "well done" shows with
		// the kept best listed.
		finishTimeAttack(app, 20000);
		assertWellDone();
		assertTrue(lib().gameOverValuesText.getText().contains("\n" + ms(best) + "\n"));
		app.tap(lib().gameOverOkButton);
		assertEquals(best, ConfFile.getValue(ConfFile.FASTEST_TIME_ATTACK));
	}

	@Test
	public void finishAddsTheTotalsKeepsTheMaximaAndLeavesAdsOnUnderTenHours() {
		Leaderboard.sBest.clear();
		String[] keys = { ConfFile.HIGHEST_LEVEL, ConfFile.HIGHEST_SCORE_ENDLESS, ConfFile.LARGEST_COMBO, ConfFile.LONGEST_CHAIN,
				ConfFile.TOTAL_COINS, ConfFile.TOTAL_FULL_CLEARS, ConfFile.TOTAL_SPEED_UPS, ConfFile.TOTAL_SAVES, ConfFile.TOTAL_TIME_PLAYED };
		// Old maxima above anything one short game reaches, so they must stay unchanged.
		int[] old = { 20, 1000000, 99, 9, 1000, 1, 5, 2, 3600000 };
		for (int i = 0; i < keys.length; i++) ConfFile.setValue(keys[i], old[i]);
		Driver app = new Driver();
		app.startGame(0);
		clear(app);
		tapPlus(app);
		app.tap(55, 870);
		app.tap(lib().quitButton);
		Game180.Stats180 s = stats();
		// Totals add this game's stats; the single plus tap takes speed-ups from 5 to 6.
		int[] now = { 20, 1000000, 99, 9, 1000 + s.clears, 1 + s.full_clears, 6, 2 + s.saves, 3600000 + s.time_elapsed_ms };
		for (int i = 0; i < keys.length; i++) assertEquals(keys[i], now[i], ConfFile.getValue(keys[i]));
		// 3,600,000 ms is one hour, under ten, so ads stay on and no ULTRA toast appears.
		assertTrue(ConfFile.getPreference(ConfFile.PREF_SHOW_ADS));
		assertFalse(ShadowToast.getTextOfLatestToast().contains("ULTRA"));
		// Leaderboard 665096 receives the coin total and 665106 the game's score.
		assertEquals(Long.valueOf(1000 + s.clears), Leaderboard.sBest.get("665096"));
		assertEquals(Long.valueOf(s.score), Leaderboard.sBest.get("665106"));
	}

	@Test
	public void hardModeHintsRunToLevelSixWithTheDropHintAtSeven() {
		ConfFile.setPreference(ConfFile.PREF_HARD_MODE, true);
		Driver app = startAfterTheDemo();
		// Hard mode starts at level 5.
		assertEquals(5, stats().level);
		fire(app, 0);
		Driver.run(2500);
		assertEquals(0, lib().shootHint.getAlpha(), 0);
		flipTenTimes(app);
		assertEquals(1, lib().shootHint.getAlpha(), 0);

		// 28 plus a clear reaches level 6 without the drop hint; 58 plus a clear shows it.
		stats().clears = 28;
		clear(app);
		assertEquals(6, stats().level);
		Driver.run(300);
		assertEquals(0, lib().dropHint.getAlpha(), 0);
		stats().clears = 58;
		clear(app);
		Driver.run(300);
		assertEquals(1, lib().dropHint.getAlpha(), 0);
		Driver.run(5000);
		flipTenTimes(app);
		assertEquals(0, lib().shootHint.getAlpha(), 0);
	}
}
