/*
 * Drives Game180 through the real GameScene, using taps and engine time from Driver and coins
 * placed straight into the CoinStack. start launches a game and caches the scene, game, stack and
 * HUD library in fields that every test then reads. The put, shot, level and col helpers build
 * boards whose matches can be traced cell by cell. Sounds and music are checked by counting
 * AndEngine log lines, and waitFor runs the engine clock until a GameState is reached.
 */
package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.leff.i180.Game180.GameState;
import com.openfeint.api.resource.Achievement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private Driver app;
	private GameScene gs;
	private Game180 game;
	private CoinStack s;
	private ResourceLibrary.GameSceneLibrary lib;

	/**
	 * For hard, the play menu's hard button is tapped and the menu is left with back before
	 * startGame(0), so the preference is already saved when the game reads it. The 1000 ms run
	 * lets the opening board settle before the fields are cached.
	 */
	private void start(boolean hard) {
		app = new Driver();
		if (hard) {
			app.tap(ResourceLibrary.getInstance().MainMenu.playButton);
			app.tap(ResourceLibrary.getInstance().PlayMenu.hardButton);
			app.back();
		}
		app.startGame(0);
		Driver.run(1000);
		gs = GameScene.getInstance();
		game = gs.mGame;
		s = game.getStack();
		lib = ResourceLibrary.getInstance().GameScene;
	}

	private Coin coin(int v) {
		// The alternate value follows a fixed pairing: 0 gives 1, 1 gives 2, 2 gives 0, and 3 and
		// 4 swap. A tapped test coin therefore flips the way this pairing says.
		Coin c = ObjectFactory.getCoin(v, v > 2 ? 7 - v : (v + 1) % 3);
		// Attached to layer 2 and registered as a touch area, so the coin is drawn and can be
		// tapped like a dealt one.
		gs.mLayers[2].attachChild(c);
		gs.registerTouchArea(c);
		return c;
	}

	/** Places coins on top of a column as the game does without a shot. */
	private void put(int col, int... values) {
		// The false flag means the coin is not handled as a landed shot, so it never triggers a
		// clear. The scroll tests rely on this: put(0, 3) stacks many equal coins without clearing
		// them.
		for (int v : values) game.addCoin(coin(v), col, false);
	}

	/** The landing of a shot coin, as launchCoin hands it over. */
	private boolean shot(int col, int v) {
		// Returns true when the landing made a match; the rules tests assert on this result.
		return game.addCoin(coin(v), col);
	}

	/** Fills every column up to the tallest with blue, a colour of the board. */
	private int level() {
		// The row count equals the tallest column, so every shorter column gets value 0 coins
		// until all are h high. Groups built above row h then sit on a flat floor.
		int h = s.getRowCount();
		for (int c = 0; c < 6; c++) while (col(c).size() < h) put(c, 0);
		return h;
	}

	private LinkedList<Coin> col(int c) {
		return s.getColumn(c);
	}

	private void shoot(int c) {
		// Column c is tapped at x = 70 + 100·c, so column 4 is at x 470. The 400 ms run lets the
		// coin fly and land.
		app.tap(70 + 100 * c, 700);
		Driver.run(400);
	}

	private void waitFor(GameState state) {
		// Runs at most 300 steps of 50 ms, which is 15 s of engine time, so the final assert
		// reports the state actually reached.
		for (int i = 0; i < 300 && game.getState() != state; i++) Driver.run(50);
		assertEquals(state, game.getState());
	}

	private static int sounds(String name) {
		int n = 0;
		// Only log lines beginning with the sound path count, so a name may carry its extension
		// and rate, as in "chain.ogg rate 1.1".
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("AndEngine")) if (i.msg.startsWith("Sound play sfx/" + name)) n++;
		return n;
	}

	// Jobs

	@Test
	public void shootShowsLaneAndPreviewFollowsDragAndLaunchesTheFirstCoin() {
		start(false);
		Coin first = lib.firstCoin, second = lib.secondCoin;
		int size4 = col(4).size(), size1 = col(1).size();
		// Pressing at x 205 shows the lane at 120, the column-1 lane. The preview coin stays
		// transparent for the first 200 ms and only then fades in.
		app.touch(MotionEvent.ACTION_DOWN, 205, 700);
		Driver.run(200);
		assertEquals(120, lib.previewLane.getX(), 0);
		assertEquals(1, lib.previewLane.getAlpha(), 0.01f);
		assertEquals(0, lib.previewCoin.getAlpha(), 0);
		Driver.run(200);
		assertTrue(lib.previewCoin.getAlpha() > 0);
		// Dragging to x 470 moves both the lane and the preview coin to 420, column 4.
		app.touch(MotionEvent.ACTION_MOVE, 470, 700);
		assertEquals(420, lib.previewLane.getX(), 0);
		assertEquals(420, lib.previewCoin.getX(), 0);
		app.touch(MotionEvent.ACTION_UP, 470, 700);
		Driver.run(20);
		// The release at 470 already launched into column 4. This later tap at 170 adds no second
		// shot, as the single shoot sound, the unchanged column 1 and shots == 1 show.
		app.tap(170, 700);
		Driver.run(500);
		assertEquals(1, sounds("shoot"));
		assertEquals(size4 + 1, col(4).size());
		assertSame(first, col(4).getLast());
		assertEquals(size1, col(1).size());
		// The old second HUD coin moves into first place near x 236, and a new second coin is
		// dealt.
		assertSame(second, lib.firstCoin);
		assertEquals(236, second.getX(), 1);
		assertNotSame(second, lib.secondCoin);
		assertEquals(1, game.getStats().shots);
	}

	@Test
	public void tapFlipsAStackCoinAndBothHudCoins() {
		start(false);
		Coin c = col(0).getLast(), first = lib.firstCoin, second = lib.secondCoin;
		int alt = c.getAlternateValue(), alt1 = first.getAlternateValue(), alt2 = second.getAlternateValue();
		// The value changes at once while the flip animation runs. After 400 ms the tile is 6 or
		// 0, depending on the flipped state.
		app.tap(c.getX() + 54, c.getY() + 58);
		assertEquals(alt, c.getValue());
		assertTrue(c.isAnimationRunning());
		Driver.run(400);
		assertEquals(c.isFlipped() ? 6 : 0, c.getCurrentTileIndex());
		// The taps at y 874 flip the two HUD coins, giving three flips and three flip sounds in
		// all.
		app.tap(290, 874);
		app.tap(457, 874);
		assertEquals(alt1, first.getValue());
		assertEquals(alt2, second.getValue());
		assertEquals(3, sounds("flip"));
	}

	@Test
	public void aMatchingShotClearsScoresAndTheScoreCountsUp() {
		start(false);
		int v = lib.firstCoin.getValue(), size = col(0).size(), size1 = col(1).size();
		Coin shot = lib.firstCoin;
		// Column 0 gets 3, v, v on top, so the HUD coin of value v lands on two equal coins. That
		// makes a vertical three: three clears and 100 points. Column 0 ends one coin taller, the
		// 3 left behind.
		put(0, 3, v, v);
		shoot(0);
		assertEquals(GameState.CLEARING_MATCHES, game.getState());
		Coin first = lib.firstCoin;
		// A shot during CLEARING_MATCHES is refused: column 1 keeps its size and the HUD coin
		// stays.
		shoot(1);
		assertEquals(size1, col(1).size());
		assertSame(first, lib.firstCoin);
		waitFor(GameState.PAUSED);
		assertEquals(size + 1, col(0).size());
		assertNull(shot.getParent());
		assertEquals(3, sounds("clear.ogg"));
		Game180.Stats180 st = game.getStats();
		assertEquals(100, st.score);
		assertEquals(3, st.clears);
		assertEquals("+100", lib.pointsText.getText());
		assertEquals("3", lib.clearsText.getText());
		// pointsText shows the gain while PAUSED. scoreText only reaches 100 once the game is
		// RUNNING again, because the score counts up.
		waitFor(GameState.RUNNING);
		assertEquals("100", lib.scoreText.getText());
	}

	@Test
	public void plusAdvancesFastAndDoublesItsBonusUntilAShot() {
		start(false);
		int rows = s.getTotalHistoricalRowCount();
		// The button at (585, 915) adds one row at once and leaves the game RUNNING.
		app.tap(585, 915);
		Driver.run(300);
		assertEquals(rows + 1, s.getTotalHistoricalRowCount());
		assertEquals(GameState.RUNNING, game.getState());
		app.tap(585, 915);
		Driver.run(300);
		// A total of 150 after two presses fits 50 for the first and a doubled 100 for the second.
		assertEquals(150, game.getStats().score);
		put(0, 3);
		shoot(0);
		// The shot resets the bonus, so this press adds 50 again: 200 in all, with three speed-ups
		// and three sounds.
		app.tap(585, 915);
		Game180.Stats180 st = game.getStats();
		assertEquals(200, st.score);
		assertEquals(3, st.speed_ups);
		assertEquals(3, sounds("speedup"));
	}

	@Test
	public void boardScrollsTakesNewRowsAndEndsPastTheEndLine() {
		start(false);
		Coin c = col(0).getLast();
		float y = c.getY();
		int rows = s.getTotalHistoricalRowCount();
		// Ten seconds of scrolling move a coin down 100 px and pull in new rows.
		Driver.run(10000);
		assertEquals(y + 100, c.getY(), 1);
		assertTrue(s.getTotalHistoricalRowCount() > rows);
		while (s.getTop() < 640) put(0, 3);
		// Stacking 3s in column 0 until the top reaches 640 puts the board in trouble, shown by a
		// Kane tile between 17 and 33.
		Driver.run(100);
		assertTrue(game.isInTrouble());
		int tile = lib.character[Constants.KANE].getCurrentTileIndex();
		assertTrue(tile >= 17 && tile <= 33);
		// Two more coins pass the end line. Within 1.5 s the game is over: coins and background
		// are dimmed to half red, the music is paused and a child scene is shown.
		put(0, 3, 3);
		Driver.run(1500);
		assertEquals(GameState.GAME_OVER, game.getState());
		assertTrue(lib.character[Constants.KANE].getCurrentTileIndex() >= 34);
		assertEquals(0.5f, col(0).getLast().getRed(), 0.01f);
		assertEquals(0.5f, lib.background[Constants.KANE].getRed(), 0.01f);
		assertEquals(1, sounds("gameover"));
		assertTrue(ShadowLog.getLogsForTag("AndEngine").stream().anyMatch(i -> i.msg.startsWith("Music pause")));
		assertNotNull(gs.getChildScene());
	}

	// Rules

	@Test
	public void matchesInARowOrAColumnClearTheirConnectedGroup() {
		start(false);
		int h = level();
		put(0, 3, 3);
		put(1, 3);
		// Row h holds 3s in columns 0 to 2, with another 3 above in column 0. The shot makes a row
		// of three, and the connected coin above clears with it: 4 coins for 125 points.
		assertTrue(shot(2, 3));
		for (int c = 0; c < 3; c++) assertTrue(col(c).get(h).isDead());
		assertTrue(col(0).get(h + 1).isDead());
		waitFor(GameState.PAUSED);
		assertEquals(4, game.getStats().clears);
		assertEquals(125, game.getStats().score);
		put(3, 3);
		// Column 3 holds a single 3 at row h, and the shots stack 3s in column 4 at h, h+1 and
		// h+2. A pair in a row and a pair in a column do not match. The third shot makes a column
		// of three that also takes column 3's coin, giving 8 clears and 250 in all. Afterwards
		// every column is back to column 5's height.
		assertFalse(shot(4, 3));
		assertFalse(shot(4, 3));
		assertTrue(shot(4, 3));
		waitFor(GameState.PAUSED);
		assertEquals(8, game.getStats().clears);
		assertEquals(250, game.getStats().score);
		for (int c = 0; c < 5; c++) assertEquals(col(5).size(), col(c).size());
	}

	@Test
	public void aMatchMadeByTheFallIsAChainWithADoubledMultiplier() {
		start(false);
		level();
		// Column 0 holds 4, 3, 4, 4 above the floor, column 1 holds 0, 3 and column 2 holds 0. The
		// shot lands a 3 at row h+1 next to the 3s of columns 0 and 1, a row of three for 100
		// points.
		put(0, 4, 3, 4, 4);
		put(1, 0, 3);
		put(2, 0);
		Achievement.sUnlocked.clear();
		assertTrue(shot(2, 3));
		// Clearing row h+1 lets column 0 fall to 4, 4, 4, a match made by the fall. This is a
		// chain of 2 whose doubled multiplier adds 200, for 300 and six clears. The chain banner
		// drops in and the chain sound plays at rate 1.1.
		Driver.run(2000);
		assertEquals(100, game.getStats().score);
		assertTrue(lib.chain[0].getY() > -70);
		assertEquals(1, sounds("chain.ogg rate 1.1"));
		waitFor(GameState.PAUSED);
		Game180.Stats180 st = game.getStats();
		assertEquals(300, st.score);
		assertEquals(6, st.clears);
		assertEquals(2, st.max_chain);
		assertEquals(3, st.max_combo);
		assertTrue(Achievement.sUnlocked.contains("281354"));
	}

	@Test
	public void thirtyClearsRaiseTheLevelAndTheSpeed() {
		start(false);
		int h = level();
		// The starting board is 4 rows high.
		assertEquals(4, h);
		// Columns 0 to 4 get five 3s over rows 4 to 8 and column 5 gets four over rows 4 to 7. The
		// shot into column 5 completes one connected group of 5·5 + 5 = 30 coins.
		for (int c = 0; c < 6; c++) put(c, c < 5 ? new int[] { 3, 3, 3, 3, 3 } : new int[] { 3, 3, 3, 3 });
		Achievement.sUnlocked.clear();
		assertTrue(shot(5, 3));
		// Thirty clears raise the level to 2 and the velocity to 13, change the background tint
		// and unlock both achievements.
		waitFor(GameState.RUNNING);
		Game180.Stats180 st = game.getStats();
		assertEquals(30, st.clears);
		assertEquals(775, st.score);
		assertEquals(2, st.level);
		assertEquals("2", lib.levelText.getText());
		assertEquals(13, game.getVelocity(), 0);
		assertEquals(0.78f, lib.background[Constants.KANE].getRed(), 0.01f);
		assertEquals(1f, lib.background[Constants.KANE].getGreen(), 0.01f);
		assertTrue(Achievement.sUnlocked.contains("281394"));
		assertTrue(Achievement.sUnlocked.contains("281404"));
	}

	@Test
	public void hardStartsAtLevelFiveAndAnEmptiedBoardGivesLevelTimesThousand() {
		start(true);
		// Hard mode starts at level 5 with 5000 points and velocity 22.
		assertEquals(5000, game.getStats().score);
		assertEquals("5", lib.levelText.getText());
		assertEquals(22, game.getVelocity(), 0);
		// Each pass takes the first column whose top coin is active, puts a coin of that value on
		// it and shoots a third, so a clear follows. The loop runs at most 20 passes, stopping
		// once the stack is empty.
		for (int i = 0; i < 20 && !s.isEmpty(); i++) {
			for (int c = 0; c < 6; c++) {
				Coin top = col(c).getLast();
				if (top.isActive()) {
					int v = top.getValue();
					put(c, v);
					assertTrue(shot(c, v));
					waitFor(GameState.PAUSED);
					break;
				}
			}
		}
		assertEquals(1, game.getStats().full_clears);
		int score = game.getStats().score;
		assertEquals(1, sounds("fullclear"));
		// After 2.5 s the board is dealt again with 4 rows. The full-clear bonus of level 5 × 1000
		// = 5000 is added and shown as "+5,000".
		Driver.run(2500);
		assertEquals(4, s.getRowCount());
		assertEquals(score + 5000, game.getStats().score);
		assertEquals("+5,000", lib.pointsText.getText());
		assertTrue(lib.fullClear[0].getY() > -70);
	}

	@Test
	public void coloursAreExcludedByLevel() {
		start(false);
		// At level 1 the dealt coins use only values 0 to 2 on both faces. Mask 24 = 8 + 16 has
		// the bits of values 3 and 4; at level 3 only 16 (value 4) remains, and at level 5 none.
		for (int c = 0; c < 6; c++) for (Coin k : col(c)) assertTrue(k.getValue() < 3 && k.getAlternateValue() < 3);
		assertEquals(24, game.getExcludedCoinMask(0));
		assertEquals(0, game.getExcludedCoinMask(2));
		// The level is written straight into the stats, and the mask follows the level read at
		// each call.
		game.getStats().level = 3;
		assertEquals(16, game.getExcludedCoinMask(0));
		game.getStats().level = 5;
		assertEquals(0, game.getExcludedCoinMask(0));
	}

	@Test
	public void troubleHalvesTheSpeedAndLeavingItCountsASave() {
		start(false);
		while (s.getTop() < 640) put(0, 3);
		// In trouble the velocity halves from 10 to 5 and the end line is drawn scaled up.
		Driver.run(300);
		assertTrue(game.isInTrouble());
		assertEquals(5, game.getVelocity(), 0);
		assertTrue(lib.endLine.getScaleX() > 1);
		// The shot of a 3 onto the pile of 3s clears it. Leaving trouble counts a save and
		// restores velocity 10 and line scale 1.
		assertTrue(shot(0, 3));
		waitFor(GameState.RUNNING);
		Driver.run(100);
		assertFalse(game.isInTrouble());
		assertEquals(1, game.getStats().saves);
		assertEquals(10, game.getVelocity(), 0);
		assertEquals(1, lib.endLine.getScaleX(), 0);
	}

	/** What the iterator gives, at most 200 coins, so that a walk that never ends fails. */
	private static List<Coin> walk(CoinStackIterator it) {
		List<Coin> coins = new ArrayList<Coin>();
		while (coins.size() < 200 && it.hasNext()) coins.add(it.next());
		return coins;
	}

	@Test
	public void theStackIteratorGivesEachCoinOnceByColumnOrRowEitherWayPastEmptyColumns() {
		start(false);
		// Column 0 gets two more coins while columns 1, 2 and 5 are emptied, so every walk must
		// step over both short and empty columns.
		put(0, 0, 0);
		col(1).clear();
		col(2).clear();
		col(5).clear();
		List<Coin> byColumn = new ArrayList<Coin>(), backwards = new ArrayList<Coin>();
		List<Coin> byRow = new ArrayList<Coin>(), byRowBackwards = new ArrayList<Coin>();
		for (int c = 0; c < 6; c++) byColumn.addAll(col(c));
		for (int i = byColumn.size() - 1; i >= 0; i--) backwards.add(byColumn.get(i));
		// Row order is built by hand: row r takes column c's coin only when that column has more
		// than r coins.
		for (int r = 0; r < s.getRowCount(); r++) for (int c = 0; c < 6; c++) if (r < col(c).size()) byRow.add(col(c).get(r));
		for (int i = byRow.size() - 1; i >= 0; i--) byRowBackwards.add(byRow.get(i));
		assertEquals(byColumn, walk(s.iterator()));
		assertEquals(backwards, walk(s.iterator().setIterateBackwards()));
		assertEquals(byRow, walk(s.iterator().setIterateByRow()));
		assertEquals(byRowBackwards, walk(s.iterator().setIterateByRow().setIterateBackwards()));
		assertFalse(s.isEmpty());
		// Hiding the stack also hides the coins in it, checked on column 4's first coin.
		s.setVisible(false);
		assertFalse(col(4).getFirst().isVisible());
	}
}
