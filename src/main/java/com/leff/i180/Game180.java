/*
 * Runs the rules of a falling-coin game: it takes coins shot into columns, finds lines of three
 * equal values, kills each connected group of that value, scores clears and chains, and sets the
 * board's scroll speed from the game state. A matching shot switches to CLEARING_MATCHES, marks
 * the coins dead and hands them to the parent scene for animation. The scene must then call
 * onClearAnimationCompleted, which removes them, scores them and either starts the next chain step
 * or pauses the board. Pauses are DelayedTasks counted down by onUpdate, and each state change is
 * followed by calculateVelocity so the stack's speed follows mState. A parent scene must be set
 * before the first matching shot, since matches and level-ups call into it.
 */
package com.leff.i180;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.modifier.PathModifier;

public class Game180 implements Constants, IUpdateHandler {

	private static final int BASE_CLEAR_SCORE = 25;
	private static final int BASE_COMBO_SCORE = 100;
	private static final int CLEARS_PER_LEVEL = 30;
	private static final int END_GAME_SLAM_DISTANCE = 40;
	private static final float END_GAME_SLAM_DURATION = 0.1f;
	private static final int HARD_MODE_BONUS = 5000;
	/**
	 * Running speed grows by this much per level above 1, so level 3 runs at BASE_BOARD_VELOCITY +
	 * 6.
	 */
	private static final float LEVEL_UP_SPEED_FACTOR = 3.0f;
	/**
	 * doSlam does nothing unless the lowest active coin is higher than this fraction of a row
	 * height.
	 */
	private static final float MIN_SLAM_HEIGHT_FACTOR = 0.75f;
	/**
	 * Milliseconds, to compare against time_elapsed_ms plus the stored play time.
	 */
	private static final int ONE_HOUR = 60 * 60 * 1000;
	/**
	 * Seconds of pause per unit of combo multiplier, added to the per-clear pause.
	 */
	private static final float PAUSE_CHAIN_BONUS = 0.25f;
	private static final float PAUSE_PER_CLEAR = 0.15f;
	private static final int SLAM_DISTANCE = 10;

	public enum GameState {
		UNSTARTED, RUNNING, ADVANCING, CLEARING_MATCHES, PAUSED, GAME_OVER
	}

	/**
	 * Static, so it stays set for every later game in the same process; once set, onUpdate skips
	 * the play-time checks.
	 */
	static boolean playTimeAchieved = false;

	/**
	 * Counters for one game; reset replaces the whole object, and getStats hands out the live
	 * instance.
	 */
	public class Stats180 {
		public int score, level, depth, lines;
		public int time_elapsed_ms;
		public int clears, max_chain, max_combo, speed_ups, full_clears;
		public int saves;
		public int shots;

		public Stats180() {
			score = 0;
			level = 1;
			depth = 0;
			lines = 0;
			time_elapsed_ms = 0;
			clears = 0;
			max_chain = 0;
			max_combo = 0;
			speed_ups = 0;
			full_clears = 0;
			saves = 0;
			shots = 0;
		}
	}

	/**
	 * A countdown that onUpdate advances with frame time and fires once, then removes.
	 */
	private class DelayedTask {
		private ITimerCallback mCallback;
		private float mDelaySeconds;

		public DelayedTask(float delaySeconds, ITimerCallback callback) {
			mDelaySeconds = delaySeconds;
			mCallback = callback;
		}

		public ITimerCallback getCallback() {
			return mCallback;
		}

		/**
		 * Returns true once the total elapsed time reaches the delay; with 0.5 s and frames of 0.3
		 * s, it returns false, then true with -0.1 s left.
		 */
		public boolean onUpdate(float secondsElapsed) {
			mDelaySeconds -= secondsElapsed;
			return mDelaySeconds <= 0;
		}
	}

	private boolean mHard;
	private GameScene mParentScene;
	private CoinStack mStack;
	private GameState mState;
	private float mVelocity;
	private ArrayList<DelayedTask> mTaskQueue;
	private Stats180 mStats;

	/**
	 * 0 while idle, 1 on the first match of a shot, then doubled on each chain step.
	 */
	private int mComboMultiplier;
	private int mCurrentChain;
	private boolean mAutoScroll;
	/**
	 * Rows still to insert during ADVANCING; each insertBaseRow call uses one.
	 */
	private int mAdvancesRemaining;
	/**
	 * In casual mode, the number of shots that triggers an advance, compared with
	 * mShotsSinceLastAdvance in checkAdvance.
	 */
	private int mShotsBeforeAdvance;
	private int mShotsSinceLastAdvance;
	private int mRowsPerAdvance;
	private boolean mTrouble;
	/**
	 * Play time stored by earlier sessions, added to this game's elapsed time for the play-time
	 * checks.
	 */
	private int mPriorPlayTime;

	public Game180(boolean hard) {
		mStack = new CoinStack();
		mTaskQueue = new ArrayList<DelayedTask>();
		mStats = new Stats180();
		mComboMultiplier = 0;
		mCurrentChain = 0;
		mAutoScroll = true;
		mAdvancesRemaining = 0;
		mShotsBeforeAdvance = 3;
		mShotsSinceLastAdvance = 0;
		mRowsPerAdvance = 1;
		
		mHard = hard;

		// Hard mode starts at level 5; the level formula in onClearAnimationCompleted adds 4 to
		// match.
		if (mHard) {
			mStats.level = 5;
			mStats.score = HARD_MODE_BONUS;
		}

		mState = GameState.UNSTARTED;
		mTrouble = false;
		mPriorPlayTime = ConfFile.getValue("time played");
	}

	/**
	 * Velocity depends on state: zero whenever the board must hold still, or always in casual
	 * mode. The result is pushed to the stack so the coins move together.
	 */
	private void calculateVelocity() {
		if (mAutoScroll) {
			switch (mState) {
			case UNSTARTED:
			case CLEARING_MATCHES:
			case PAUSED:
			case GAME_OVER:
				mVelocity = 0;
				break;
			case RUNNING:
				mVelocity = BASE_BOARD_VELOCITY + LEVEL_UP_SPEED_FACTOR * (mStats.level - 1);
				if (mTrouble) mVelocity *= 0.5f;
				break;
			case ADVANCING:
				mVelocity = G.ADVANCE_BOARD_VELOCITY;
				break;
			}
		} else {
			mVelocity = 0;
		}

		mStack.setVelocity(mVelocity);
	}

	/**
	 * Only casual mode advances by shot count; with the default of 3, the third shot without a
	 * match calls advanceBoard(1) and resets the count.
	 */
	private void checkAdvance() {

		if (!mAutoScroll && mShotsSinceLastAdvance >= mShotsBeforeAdvance) {
			mShotsSinceLastAdvance = 0;
			advanceBoard(mRowsPerAdvance);
		}
	}
	
	/**
	 * Checks the top coin of the column; on an empty column the row is -1, get throws, and the
	 * result is false.
	 */
	private boolean checkMatches(int column) {
		return checkMatches(column, mStack.getColumn(column).size() - 1);
	}
	
	/**
	 * Counts equal active neighbours on each side of the coin, stopping at the first gap, a
	 * different value or a missing coin (a thrown get). Example: value 2 in column 3, with active
	 * 2s in columns 1 and 2 and a 5 in column 0, gives a count of 3 and a match.
	 */
	private boolean checkMatches(int column, int row) {
		boolean matchFound = false;

		// Get the current coin value
		Coin current;
		
		try {
			current = mStack.get(column, row);
		} catch (Exception e) {
			return false;
		}
		
		int value = current.getValue();

		// Look for horizontal matches
		int matchCount = 1;
		for (int i = column - 1; i >= 0; i--) {
			try {
				Coin coin = mStack.get(i, row);
				if (coin.isActive() && coin.getValue() == value) matchCount++;
				else break;
			} catch (Exception e) { break; }
		}
		
		for (int i = column + 1; i < NUM_COLUMNS; i++) {
			try {
				Coin coin = mStack.get(i, row);
				if (coin.isActive() && coin.getValue() == value) matchCount++;
				else break;
			} catch (Exception e) { break; }
		}
		
		matchFound = matchCount >= 3;
		
		// Only look for vertical matches if we didn't find a horizontal match
		if (!matchFound) {
			
			// Look for vertical matches
			matchCount = 1;
			LinkedList<Coin> curColumn = mStack.getColumn(column);
			// The downward walk stops at index 1, so the coin at index 0 never adds to the
			// vertical count.
			for (int i = row - 1; i >= 1; i--) {
				Coin coin = curColumn.get(i);
				if (coin.isActive() && coin.getValue() == value) matchCount++;
				else break;
			}
			
			for (int i = row + 1; i < curColumn.size(); i++) {
				Coin coin = curColumn.get(i);
				if (coin.isActive() && coin.getValue() == value) matchCount++;
				else break;
			}
			
			matchFound = matchCount >= 3;
		}
		
		return matchFound;
	}

	/**
	 * Moves every coin by SLAM_DISTANCE pixels along y, which pushes the whole stack back from the
	 * shooter after a match.
	 */
	private void doSlam() {

		if (mStack.getMinActiveHeight() <= G.ROW_HEIGHT * MIN_SLAM_HEIGHT_FACTOR) return;
		
		CoinStackIterator it = mStack.iterator();
		while (it.hasNext()) {
			Coin coin = it.next();
			coin.setPosition(coin.getX(), coin.getY() - SLAM_DISTANCE);
		}
	}
	
	private void findAndKillMatches(int column) {
		findAndKillMatches(column, mStack.getColumn(column).size() - 1);
	}

	private void findAndKillMatches(int column, int row) {
		try {
			Coin coin = mStack.get(column, row);
			findAndKillMatches(column, row, coin.getValue());
		} catch (Exception e) {}
	}
	
	/**
	 * Flood fill in four directions over coins of the same value, so the whole connected group
	 * dies, not only the line of three. Killing before recursing makes the isDead check stop
	 * revisits, so the recursion ends.
	 */
	private void findAndKillMatches(int column, int row, int value) {
		if (column < 0 || column >= NUM_COLUMNS || row < 0) return;
		if (mStack.getColumn(column).size() <= row) return;

		Coin coin = mStack.get(column, row);
		
		if (coin.isDead() || coin.getValue() != value || !coin.isActive()) return;
		
		coin.kill();
		
		findAndKillMatches(column - 1, row, value);
		findAndKillMatches(column + 1, row, value);
		findAndKillMatches(column, row - 1, value);
		findAndKillMatches(column, row + 1, value);
	}

	/**
	 * Scans rows 0 to 8 across all columns and stops at the first row where no column has a coin.
	 * Dead coins are collected and passed to the scene as an array for the removal animation.
	 */
	private void gatherMatchesForAnimation() {

		// Get all of the coins that have to disappear
		ArrayList<Coin> coinsForAnimation = new ArrayList<Coin>();
		for (int j = 0; j <= 8; j++) {
			boolean rowEmpty = true;
			for (int i = 0; i < NUM_COLUMNS; i++) {
				try {
					Coin coin = mStack.get(i, j);
					rowEmpty = false;
					if (coin.isDead()) coinsForAnimation.add(coin);
				} catch (Exception e) { }
			}
			
			if (rowEmpty) break;
		}

		// Animate popping noises
		Coin[] coins = new Coin[coinsForAnimation.size()];
		coinsForAnimation.toArray(coins);
		mParentScene.animateMatchRemoval(coins);
	}
	
	/**
	 * Adds a coin to the board.
	 */
	public boolean addCoin(Coin coin, int column) {
		return addCoin(coin, column, true);
	}
	
	/**
	 * With shot false, the coin is only placed: no shot count and no match check. Returns true
	 * only when the shot makes a match; after game over the coin is not added.
	 */
	public boolean addCoin(Coin coin, int column, boolean shot) {
		if (mState == GameState.GAME_OVER) return false;
		
		// The new coin takes the board's current speed so it moves with the stack.
		coin.setVelocity(0, mVelocity);
		coin.squish();

		// Add the coin to the holding stack
		mStack.add(coin, column);
		
		// Any match variable
		boolean matchFound = false;

		if (shot) {
	
			// Check for matches
			mStats.shots++;
			mShotsSinceLastAdvance++;
			
			matchFound = checkMatches(column);
			if (matchFound) {
				mParentScene.playSound(SOUND_CHAIN);
				
				// Moving to the clearing matches state
				mState = GameState.CLEARING_MATCHES;
				mComboMultiplier = 1;
				mCurrentChain = 1;
				calculateVelocity();
	
				// Slam the board back up a little bit
				mTaskQueue.clear();
				// The task queue is emptied just before this, so a pending restart from an earlier
				// pause cannot set RUNNING during the clear.
				doSlam();
				
				// Search for and remove all coins connected to this one
				findAndKillMatches(column);

				// Animate popping noises
				gatherMatchesForAnimation();
				
			} else {
				// A miss ends any pause and, in casual mode, may trigger an advance.
				mState = GameState.RUNNING;
				calculateVelocity();
				checkAdvance();
			}
		}
		
		return matchFound;
	}
	
	public void advanceBoard() {
		advanceBoard(1);
	}

	/**
	 * Replaces any pending count with the new count; the board scrolls at advance speed until
	 * insertBaseRow has been called that many times.
	 */
	public void advanceBoard(int rows) {
		// An advance queued before the game ended leaves the finished game as it is.
		if (mState == GameState.GAME_OVER) return;

		mAdvancesRemaining = rows;
		mState = GameState.ADVANCING;
		calculateVelocity();
	}

	public boolean canAdvance() {
		return mState == GameState.RUNNING;
	}

	public boolean canPause() {
		return mState != GameState.GAME_OVER;
	}

	/**
	 * Needs at least 4 rows ever inserted. While advancing or paused, shooting is allowed only
	 * with auto-scroll.
	 */
	public boolean canShoot() {

		// Not enough coins
		if (mStack.getTotalHistoricalRowCount() < 4) return false;

		// Check by state
		switch (mState) {
		case CLEARING_MATCHES:
		case UNSTARTED:
		case GAME_OVER:
			return false;
		case ADVANCING:
		case PAUSED:
			return mAutoScroll;
		default:
			return true;
		}
	}

	public void enableCasualMode() {
		mAutoScroll = false;
	}

	/**
	 * Each coin gets a three-point path out by END_GAME_SLAM_DISTANCE and back over 0.1 s, then is
	 * killed and stopped. Clearing the queue keeps a pending startBoard from running after the
	 * game ends.
	 */
	public void endGame() {

		CoinStackIterator it = mStack.iterator();
		while (it.hasNext()) {
			Coin coin = it.next();
			PathModifier.Path path = new PathModifier.Path(3).to(coin.getX(), coin.getY()).to(
					coin.getX(), coin.getY() - END_GAME_SLAM_DISTANCE).to(coin.getX(),
					coin.getY());

			coin.registerEntityModifier(new PathModifier(END_GAME_SLAM_DURATION, path));
			coin.kill();
			coin.setVelocity(0, 0);
		}

		mTaskQueue.clear();
		mState = GameState.GAME_OVER;
	}

	public int getCurrentChain() {
		return mCurrentChain;
	}
	
	public int getExcludedCoinMask(int gameType) {
		// Returns 0 from level 5 up or in time attack, otherwise pink for levels 3 and 4 and yellow
		// and pink below that.
		if (mStats.level > 4 || gameType == GAME_TYPE_TIME_ATTACK) return 0;
		return (mStats.level > 2) ? PINK_MASK : YELLOW_MASK | PINK_MASK;
	}

	public CoinStack getStack() {
		return mStack;
	}

	public GameState getState() {
		return mState;
	}

	public Stats180 getStats() {
		return mStats;
	}

	public float getVelocity() {
		return mVelocity;
	}

	public void hideCoins() {
		mStack.setVisible(false);
	}

	/**
	 * Once the last requested row is in, an advance returns to RUNNING and the speed is
	 * recomputed.
	 */
	public void insertBaseRow(Coin[] coins) {
		mStack.insertBaseRow(coins);
		mAdvancesRemaining--;
		
		if (mState == GameState.ADVANCING && mAdvancesRemaining < 1) mState = GameState.RUNNING;
		
		calculateVelocity();
	}

	public boolean isInTrouble() {
		return mTrouble;
	}

	/**
	 * Returns the points scored by this step of the chain and decides whether the chain goes on or
	 * the board pauses.
	 */
	public int onClearAnimationCompleted() {	
		boolean[] cleared = new boolean[NUM_COLUMNS];
		int[] firstClearedRow = new int[NUM_COLUMNS];
		boolean shouldSlam = false;

		// Initialize
		for (int i = 0; i < NUM_COLUMNS; i++) firstClearedRow[i] = -1;

		// Remove all dead coins
		int clears = 0;
		for (int i = 0; i < NUM_COLUMNS; i++) {
			LinkedList<Coin> curCol = mStack.getColumn(i);
			
			for (int j = 0; j < curCol.size(); j++) {
				Coin coin = curCol.get(j);
	
				if (coin.isDead()) {
					clears++;
					if (firstClearedRow[i] <= 0) firstClearedRow[i] = j;
					cleared[i] = true;
					// With j decremented after the removal, the coin that shifts into index j is
					// still checked.
					curCol.remove(j);
					j--;
				} else {
					// Becomes true once a live coin sits above a removed coin in the same column.
					shouldSlam = shouldSlam || (!shouldSlam && cleared[i]);
				}
			}
		}
		
		if (clears >= 15) Achievements.unlockAchievement("281394");
		
		// Figure out points
		int points = BASE_COMBO_SCORE * mComboMultiplier +
		mComboMultiplier * (BASE_CLEAR_SCORE * (clears - 3));
		// Example: multiplier 1 with 4 clears gives 100 + 25 = 125; a second step with multiplier
		// 2 and 3 clears gives 200.
		mStats.score += points;

		// Update clears and adjust level if necessary
		mStats.clears += clears;
		if (mStats.max_combo < clears) mStats.max_combo = clears;
		
		int clears_total = ConfFile.getValue("coins") + mStats.clears;
		if (clears_total >= 10000) {
			Achievements.unlockAchievement("281344");
		} else if (clears_total >= 1000) {
			Achievements.unlockAchievement("281334");
		}

		if (clears >= 35) {
			Achievements.unlockAchievement("281414");
		} else if (clears >= 25) {
			Achievements.unlockAchievement("281404");
		}
		
		// One level per 30 clears in this game; 65 clears in normal mode gives level 3.
		int newLevel = 1 + mStats.clears / CLEARS_PER_LEVEL + (mHard ? 4 : 0);
		if (newLevel != mStats.level) {
			mStats.level = newLevel;
			mParentScene.onLevelUp();
			
			// Every fifth level lowers the shots before an advance; once that reaches zero, each
			// later fifth level adds a row per advance.
			if (newLevel % 5 == 0) {
				mShotsBeforeAdvance--;
				if (mShotsBeforeAdvance <= 0) mRowsPerAdvance++;
			}
			
			if (mStats.level >= 60) {
				Achievements.unlockAchievement("281454");
			} else if (mStats.level >= 30) {
				Achievements.unlockAchievement("281444");
			} else if (mStats.level >= 10) {
				Achievements.unlockAchievement("281434");
			}
		}

		// Re-align coins in columns where things have cleared
		for (int i = 0; i < NUM_COLUMNS; i++) {
			if (cleared[i]) {
				ListIterator<Coin> it = mStack.getColumn(i).listIterator();
				// The bottom coin keeps its y as the base; the coin at index pos is placed pos row
				// heights from it, and coins from the first cleared row up are squished.
				float base = it.next().getY();
				int pos = 1;
				while (it.hasNext()) {
					Coin coin = it.next();
					coin.setPosition(G.COLUMN_WIDTH * i + SIDE_MARGIN, G.ROW_HEIGHT * pos
							+ base);
					if (pos >= firstClearedRow[i]) coin.squish();
					pos++;
				}
			}
		}

		if (shouldSlam) doSlam();
		
		// Add a base row if we're clear
		if (mStack.isEmpty()) {
			mStats.full_clears++;
			mParentScene.onFullClear();
			
			int full_clears = ConfFile.getValue("full clears") + mStats.full_clears; 
			if (full_clears >= 30) {
				Achievements.unlockAchievement("281324");
			}
		}

		// Check for new matches
		boolean matchFound = false;
		
		// Only columns where coins fell above a cleared spot are rechecked, from that spot up,
		// since only moved coins can form new lines.
		for (int column = 0; column < NUM_COLUMNS; column++) {
			if (!cleared[column] || firstClearedRow[column] <= 0) continue;
			
			for (int i = firstClearedRow[column]; i < mStack.getColumn(column).size(); i++) {
				
				boolean curFind = checkMatches(column, i);
				if (!matchFound) matchFound = curFind;
				
				if (curFind) {
					findAndKillMatches(column, i);
				}
			}
		}

		// The chain goes on: the multiplier doubles, the sound pitch rises by 0.1 per step, and
		// the new dead coins go to the scene, while the state stays CLEARING_MATCHES.
		if (matchFound) {
			mParentScene.playSound(SOUND_CHAIN, 1 + (0.1f * mCurrentChain));
			mComboMultiplier *= 2;
			mCurrentChain++;
			
			switch (mCurrentChain) {
			case 2:
				Achievements.unlockAchievement("281354");
				break;
			case 3:
				Achievements.unlockAchievement("281364");
				break;
			case 5:
				Achievements.unlockAchievement("281374");
				break;
			case 7:
				Achievements.unlockAchievement("281384");
				break;
			}
			
			mParentScene.showChainAnimation();
			gatherMatchesForAnimation();

		} else {
			if (mStats.max_chain < mCurrentChain) mStats.max_chain = mCurrentChain;

			// Example: 5 clears with multiplier 2 give 0.75 + 0.5 = 1.25 s, capped at 5 s; the
			// task then restarts the board and may advance it.
			float pause = PAUSE_PER_CLEAR * clears + PAUSE_CHAIN_BONUS * mComboMultiplier;
			if (pause > 5.0f) pause = 5.0f;
			
			mState = GameState.PAUSED;
			calculateVelocity();

			mTaskQueue.add(new DelayedTask(pause, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					startBoard();
					checkAdvance();
				}
			}));

			// Reset only after the pause is computed, since the pause uses the final multiplier.
			mComboMultiplier = 0;
			mCurrentChain = 0;
		}
		
		return points;
	}
	
	@Override
	public void onUpdate(float delta) {
		// No time passes before the start or after game over; paused and clearing time still
		// counts.
		if (mState == GameState.UNSTARTED || mState == GameState.GAME_OVER) return;

		// Each frame adds whole milliseconds, cut off, so a 0.0166 s frame adds 16.
		mStats.time_elapsed_ms += (int) (1000 * delta);
		
		if (!playTimeAchieved) {
			int total_play_time = mStats.time_elapsed_ms + mPriorPlayTime;
			if (total_play_time >= 3 * ONE_HOUR) {
				Achievements.unlockAchievement("281774");
				playTimeAchieved = true;
			} else if (total_play_time >= 1 * ONE_HOUR) {
				Achievements.unlockAchievement("281764");
			}
		}
		
		// Each task that reaches zero fires its callback and is removed; decrementing i keeps the
		// next task from being skipped.
		for (int i = 0; i < mTaskQueue.size(); i++) {
			DelayedTask task = mTaskQueue.get(i);
			
			if (task.onUpdate(delta)) {
				task.getCallback().onTimePassed(null);
				mTaskQueue.remove(i);
				i--;
			}
		}
	}

	/**
	 * The engine's no-argument reset does nothing; reset(boolean) restarts the game.
	 */
	@Override
	public void reset() {}

	/**
	 * Sets the same starting values as the constructor, and also empties the stack and the task
	 * queue; the parent scene is kept.
	 */
	public void reset(boolean hard) {
		mStats = new Stats180();
		mComboMultiplier = 0;
		mCurrentChain = 0;
		mAutoScroll = true;
		mAdvancesRemaining = 0;
		mShotsBeforeAdvance = 3;
		mShotsSinceLastAdvance = 0;
		mRowsPerAdvance = 1;
		
		mHard = hard;

		if (mHard) {
			mStats.level = 5;
			mStats.score = HARD_MODE_BONUS;
		}

		mState = GameState.UNSTARTED;
		mTrouble = false;
		mPriorPlayTime = ConfFile.getValue("time played");
		mStack.reset();
		mTaskQueue.clear();
	}

	public void revealCoins() {
		mStack.setVisible(true);
	}

	/**
	 * Returns whether the flag changed. Leaving trouble counts as a save, and the speed is
	 * recomputed because trouble halves the running speed.
	 */
	public boolean setInTrouble(boolean inTrouble) {

		if (mTrouble == inTrouble) return false;

		mTrouble = inTrouble;
		
		if (!mTrouble) {
			mStats.saves++;
			if (ConfFile.getValue("saves") + mStats.saves >= 99) {
				Achievements.unlockAchievement("281304");
			}
		}
		
		calculateVelocity();

		return true;
	}

	public void setParentScene(GameScene parentScene) { mParentScene = parentScene; }

	/**
	 * Unlike endGame, only the state changes; coins and queued tasks stay, but onUpdate no longer
	 * runs tasks in GAME_OVER.
	 */
	public void setStateToGameOver() { mState = GameState.GAME_OVER; }

	/**
	 * Also called by the task queued after a chain, to end the pause.
	 */
	public void startBoard() {
		mState = GameState.RUNNING;
		calculateVelocity();
	}
}
