/*
 * Runs one game of a column coin-stacking puzzle on AndEngine, and keeps the rules in Game180
 * while this scene handles drawing, touch, sound and timing. rebuildScene creates a fresh Game180,
 * attaches the sprites held in ResourceLibrary to a fixed set of z-layers and registers the touch
 * areas. reset and setupGame then prepare one game type and register the per-mode update handlers,
 * which watch the stack height and timers and call endGame. A press in the shoot area picks a
 * column, launchCoin animates the coin and passes it to Game180, and match clears come back
 * through animateMatchRemoval. endGame shades the stack and shows the game-over overlay, and
 * finish records stats, tears down and leaves. reset and setupGame dereference mGame, which only
 * rebuildScene creates, so rebuildScene has to run first.
 */
package com.leff.i180;

import android.view.View;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBackInOut;
import org.anddev.andengine.util.modifier.ease.EaseExponentialIn;

/**
 * Implements Constants so names such as NUM_COLUMNS, LAYER_TOP and the GAME_TYPE values can be
 * used without qualification; the one shared instance from getInstance is reused for every game.
 */
public class GameScene extends ShareScene implements Constants
{
	/**
	 * Created on the first getInstance call and kept for the life of the process, so all per-game
	 * state has to be reset through reset, initState and rebuildScene rather than by building a
	 * new scene.
	 */
	private static GameScene instance = null;

	/**
	 * Loops a 2 s cycle on the background: over 1 s green and blue fall from 1 to 0, leaving red,
	 * then over 1 s they rise back to white. It is a single static instance, so reset and endGame
	 * can remove it by identity with unregisterEntityModifier.
	 */
	private static final LoopEntityModifier RED_PULSE_MODIFIER     = new LoopEntityModifier(new SequenceEntityModifier(new ColorModifier(1.00f, 1.00f, 1.00f, 1.00f, 0.00f, 1.00f, 0.00f), new ColorModifier(1.00f, 1.00f, 1.00f, 0.00f, 1.00f, 0.00f, 1.00f)));
	/**
	 * Loops the timer text from scale 1 to 1.25 and back, 0.5 s each way; ScoreAttackHandler
	 * registers it once the countdown drops under ten seconds.
	 */
	private static final LoopEntityModifier TIME_PULSE_MODIFIER    = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.50f, 1.00f, 1.25f), new ScaleModifier(0.50f, 1.25f, 1.00f)));
	/**
	 * Loops the end line from scale 1 to 3 and back in 0.25 s steps; EndlessUpdateHandler
	 * registers it when the stack is in trouble and removes it, resetting the scale, once the
	 * stack drops again.
	 */
	private static final LoopEntityModifier LINE_PULSE_MODIFIER    = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.25f, 1.00f, 3.00f), new ScaleModifier(0.25f, 3.00f, 1.00f)));

	// Definitions
	protected Game180            mGame;
	/**
	 * Set by rebuildScene; every runOnUpdateThread call in this class goes through it, so the
	 * scene must be rebuilt before any touch or timer code runs.
	 */
	protected Engine             mEngine;
	/**
	 * Created on the first rebuildScene and rebuilt on later ones; pauseGame shows it as a child
	 * scene while mPaused stops this scene's own updates.
	 */
	protected PauseScene         mPauseScene;
	/**
	 * Shown by endGame after the shading delay; if it is still null at that point, endGame goes
	 * straight to finish instead.
	 */
	protected GameOverScene      mGameOverScene;
	/**
	 * One entity per z-depth, attached to the scene in index order at the end of rebuildScene, so
	 * entities on a higher LAYER index draw over lower ones.
	 */
	protected ShareLayer[]       mLayers;
	// References
	protected Coin[]             mCoinsToBeRemoved;
	// 'Atomics'
	protected boolean            mPaused;
	/**
	 * Index into the background and character sprite arrays; only the entry at this index is made
	 * visible and kept updating. It is re-read from ConfFile by initState.
	 */
	protected int                mActiveCharacter;
	/**
	 * Score multiplier for the advance button: it doubles after each press and returns to 1 when a
	 * coin is shot, so three presses between shots score POINTS_PER_ADVANCE times 1, 2 and then 4.
	 */
	protected int                mAdvanceMultiplier;
	/**
	 * Read from ConfFile in initState; when false, no hint sprite is faded in.
	 */
	protected boolean            mShowHints;
	/**
	 * Raises the hint level thresholds from 2 and 3 to 6 and 7, sets the starting level text to
	 * "5" and is passed to Game180 on construction and reset.
	 */
	protected boolean            mIsHardMode;
	/**
	 * When false, playSound plays nothing and the background music is never started, paused or
	 * resumed.
	 */
	protected boolean            mUseSound;
	/**
	 * True from the start of launchCoin until the launch delay finishes; while set, the shoot area
	 * ignores input and EndlessUpdateHandler does not advance the board.
	 */
	protected boolean            mLaunchAnimating;
	/**
	 * Set only by an ACTION_DOWN in the shoot area and cleared by ACTION_UP or by any touch
	 * elsewhere, so move and release in the shoot area act only on a press that began there.
	 */
	protected boolean            mShootAreaTouchedFirst;
	/**
	 * Counts launches since the last coin flip; onCoinFlip clears it, and every fifth consecutive
	 * shot in the early levels brings up the flip hint.
	 */
	protected int                mShotsInARow;
	/**
	 * Column chosen from the touch x position and clamped by one step into 0..NUM_COLUMNS-1;
	 * launchCoin reads it again when its delay finishes to place the coin.
	 */
	protected int                mLaunchColumn;
	/**
	 * Set by reset; selects the update handlers in setupGame, the stats recorded in finish and the
	 * rows shown by GameOverScene.
	 */
	protected int                mGameType;

	// Drops the full clear letters down in a cascade, raises them again and then awards the bonus
	private final Runnable FULL_CLEAR_RUNNABLE = new Runnable()
	{
		@Override
		public void run()
		{
			// Letter i waits i*0.05 s, falls for 0.5 s from y -60 to one third of the screen
			// height, holds for length*0.05 s and rises back, so the letters land and leave one
			// after another.
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			final float endY = G.SCREEN_HEIGHT / 3;

			for(int i = 0; i < library.fullClear.length; ++i)
			{
				float x = library.fullClear[i].getX();
				PathModifier.Path down = new PathModifier.Path(2).to(x, -60.0f).to(x, endY);
				PathModifier.Path up   = new PathModifier.Path(2).to(x, endY).to(x, -60.0f);

				library.fullClear[i].registerEntityModifier(new SequenceEntityModifier(new DelayModifier(i * 0.05f),
				new PathModifier(0.5f, down, EaseBackInOut.getInstance()),
				new DelayModifier(library.fullClear.length * 0.05f),
				new PathModifier(0.5f, up, EaseBackInOut.getInstance())));
			}

			// Delay before the bonus is added: with 9 letters it is 9*2*0.05 + 0.5 = 1.4 s, by
			// which point every letter has landed.
			float bonusDelay = library.fullClear.length * 2 * 0.05f + 0.5f;

			registerUpdateHandler(new TimerHandler(bonusDelay, new ITimerCallback()
			{
				@Override public void onTimePassed(TimerHandler pTimerHandler)
				{
					Game180.Stats180 stats = mGame.getStats();
					// The bonus scales with the level, so a full clear at level 4 adds 4 *
					// FULL_CLEAR_BONUS to the score, and the same amount is shown as floating
					// points.
					stats.score += stats.level * FULL_CLEAR_BONUS;
					showPointsText(stats.level * FULL_CLEAR_BONUS);
				}
			}));
		}
	};

	// Drops the chain letters down in a cascade and raises them again
	private final Runnable CHAIN_RUNNABLE = new Runnable()
	{
		@Override
		public void run()
		{
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			int currentChain = mGame.getCurrentChain();
			final float endY = G.SCREEN_HEIGHT / 3;

			// Same cascade as the full-clear letters, starting from y -70. The sprite at index 5
			// is skipped, so it gets no animation and stays where reset put it. The last sprite's
			// tile is set to currentChain - 2 + i, so its tile index moves up by one for each
			// extra chain step.
			for(int i = 0; i < library.chain.length; ++i)
			{
				if(i == 5) continue;

				float x = library.chain[i].getX();

				// The last sprite shows the chain count
				if(i == library.chain.length - 1) library.chain[i].setCurrentTileIndex(currentChain - 2 + i);

				PathModifier.Path down = new PathModifier.Path(2).to(x, -70.0f).to(x, endY);
				PathModifier.Path up   = new PathModifier.Path(2).to(x, endY).to(x, -70.0f);

				library.chain[i].registerEntityModifier(new SequenceEntityModifier(new DelayModifier(i * 0.05f),
				new PathModifier(0.5f, down, EaseBackInOut.getInstance()),
				new DelayModifier(library.chain.length * 0.05f),
				new PathModifier(0.5f, up, EaseBackInOut.getInstance())));
			}
		}
	};

	/**
	 * WHITE_FADE_MODIFIER stays registered (it is not removed when finished) and is restarted
	 * with reset() on each pop. LANE_FADE_IN is reset before each re-register.
	 */
	protected final AlphaModifier WHITE_FADE_MODIFIER = new AlphaModifier(0.15f, 1.00f, 0.00f);
	protected final AlphaModifier LANE_FADE_IN         = new AlphaModifier(0.15f, 0.00f, 1.00f);

	/**
	 * Constructor. Creates a new ShareLayer for each z-depth layer.
	 */
	protected GameScene()
	{
		// The layers are allocated before initState so that rebuildScene always finds
		// NUM_SCENE_LAYERS entities ready to fill.
		mLayers = new ShareLayer[NUM_SCENE_LAYERS];
		
		for(int i = 0; i < NUM_SCENE_LAYERS; ++i)
		{
			mLayers[i] = new ShareLayer();
		}
		
		initState();
		// Makes the scene check touch areas from the most recently registered backwards, so areas
		// registered later in rebuildScene get the first chance at a touch.
		setOnAreaTouchTraversalFrontToBack();
	}

	/**
	 * Ends the game: shades the stack, grays the background and shows the game over scene.
	 */
	private void endGame()
	{
		// Game180 is switched to its end state first; the update handlers check for GAME_OVER and
		// unregister themselves on their next update.
		mGame.endGame();

		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		final int numRows = mGame.getStack().getRowCount();
		final float shadeDelay = (numRows+2) * END_GAME_SHADE_DELAY;

		// Rows are shaded from numRows-1 down to 1, 0.075 s apart. With 8 rows, row 7 shades at
		// 0.225 s and row 1 at 0.675 s. shadeDelay is (8+2) * 0.075 = 0.75 s, after the last
		// shade.
		for(int i = 1; i < numRows; ++i)
		{
			// Each timer captures the row array as it was when it was scheduled. The loop covers
			// rows numRows-1 down to 1, so row 0 is not in its range.
			final Coin[] row = mGame.getStack().getRow(numRows-i);

			registerUpdateHandler(new TimerHandler((i+2) * END_GAME_SHADE_DELAY, new ITimerCallback()
			{
				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					// Rows can have empty slots, so null entries are skipped.
					for(int i = 0; i < row.length; ++i) if(row[i] != null) row[i].shade();
				}
			}));
		}

		// Gray out background
        library.background[mActiveCharacter].unregisterEntityModifier(RED_PULSE_MODIFIER);
        // The red pulse is removed first so it cannot keep overriding the colour. Over shadeDelay
        // the background dims to half brightness.
        library.background[mActiveCharacter].registerEntityModifier(new ColorModifier(shadeDelay, 1.00f, 0.50f, 1.00f, 0.50f, 1.00f, 0.50f));

		// Necessary to prevent touch events during game over
		unregisterTouchArea(library.firstCoin);
		unregisterTouchArea(library.secondCoin);

		// SOUND_GAME_OVER is played through playSound, so nothing is heard when sound is turned
		// off.
		playSound(SOUND_GAME_OVER);

		if(mUseSound) ResourceLibrary.getInstance().BackgroundMusic.pause();

		// Hide preview
		library.previewCoinHandler.setVelocity(0.0f, 0.0f);
		library.previewCoin.setAlpha(0.0f);
		library.previewLane.setAlpha(0.0f);

		// Fires once the last row has been shaded; from then on the overlay takes over and further
		// input goes to its OK button.
		registerUpdateHandler(new TimerHandler(shadeDelay, new ITimerCallback()
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler)
			{
				if(mGameOverScene != null)
				{
					mGameOverScene.loadValues();
					// This callback runs inside the scene's own update-handler pass, so clearing
					// the handlers is queued on the update thread instead of being done in place.
					mEngine.runOnUpdateThread(new Runnable(){@Override public void run(){clearUpdateHandlers();}});
					setChildScene(mGameOverScene);
				}
				else
				{
					finish();
				}
			}  
		}));
	}

	/**
	 * Writes this game's results to ConfFile and the leaderboards, saves the file and returns to
	 * the play menu. It is reached from the game-over OK button, from the pause screen's quit
	 * button and from endGame when there is no game-over overlay.
	 */
	private void finish()
	{
		// Post to AchievementManager
		Game180.Stats180 stats = mGame.getStats();

		// Best values only replace the stored ones when they are higher, while the counters
		// further down are added to the running totals.
		ConfFile.setValueIfMax("level", stats.level);
		
		// Only the four listed game types record a mode best; any other value falls into the empty
		// default.
		switch(mGameType)
		{
			default: break;
			case GAME_TYPE_ENDLESS: // Endless
				ConfFile.setValueIfMax("endless", stats.score);
				Achievements.postToLeaderboard("665106",stats.score);
				break;
			case GAME_TYPE_SCORE_ATTACK: // Score attack
				ConfFile.setValueIfMax("score attack", stats.score);
				Achievements.postToLeaderboard("665076",stats.score);
				break;
			case GAME_TYPE_TIME_ATTACK: // Time attack
				// A time-attack run counts only if it reached the coin target, and setValueIfMin
				// keeps the lowest time, because a faster finish is better.
				if(stats.clears >= TimeAttackHandler.TOTAL_COIN_TARGET)
				{
					ConfFile.setValueIfMin("time attack", stats.time_elapsed_ms);
					Achievements.postToLeaderboard("665086",stats.time_elapsed_ms);
				}
				break;
			case GAME_TYPE_DROP_ATTACK: // Drop attack
				ConfFile.setValueIfMax("depth", stats.depth);
				Achievements.postToLeaderboard("703396",stats.depth);
				break;
		}

		ConfFile.setValueIfMax("combo", stats.max_combo);
		ConfFile.setValueIfMax("chain", stats.max_chain);
		ConfFile.addToValue("coins", stats.clears);
		ConfFile.addToValue("full clears", stats.full_clears);
		ConfFile.addToValue("speed ups", stats.speed_ups);
		ConfFile.addToValue("saves", stats.saves);
		ConfFile.addToValue("time played", stats.time_elapsed_ms);

		// Time played is summed in milliseconds, so 36,000,000 ms is 10 hours of total play.
		if(ConfFile.getPreference("pref show ads") && ConfFile.getValue("time played") >= 36000000) // 10 hours
		{
			// The preference is switched off before the toast is shown, so this block runs only
			// once.
			ConfFile.setPreference("pref show ads",false);
			Toast.makeText(EngineActivity.getInstance(), "You've unlocked 180 ULTRA! Restart game to eliminate ads!", Toast.LENGTH_LONG).show();
		}

		// Posts the lifetime coin total that was just updated above, not this game's count.
		Achievements.postToLeaderboard("665096",ConfFile.getValue("coins"));

		// Saved before teardown so the stats are kept even though the scene changes right after.
		EngineActivity.getInstance().saveConfFile();

		// Teardown and the scene change are queued on the update thread, so coins are detached and
		// handlers cleared between engine updates rather than inside the calling callback.
		mEngine.runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				tearDownGame();
				EngineActivity.getInstance().changeScene(PLAY_MENU_SCENE);
			}
		});
	}
    
    /**
     * Retrieves singleton instance.
     * @return the singleton instance.
     */
    public static GameScene getInstance()
    {
    	// Created lazily; every later call returns the same scene.
    	if(instance == null) instance = new GameScene();
    	return instance;
    }
    
	/**
	 * Builds the invisible rectangle that covers the playfield above the HUD, inset 20 px on each
	 * side; pressing, dragging and releasing in it aims and fires the current coin.
	 */
	private Rectangle getShootArea()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		// Local x inside this rectangle starts at 0 at its left edge, so dividing by COLUMN_WIDTH
		// gives the column directly.
		final float WIDTH  = G.SCREEN_WIDTH - 40;
		final float HEIGHT = G.SCREEN_HEIGHT - G.HUD_HEIGHT;

		Rectangle area = new Rectangle(20.0f, 0.0f, WIDTH, HEIGHT)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					// This is more complicated because I have to know which one was touched first
					if(mGame.canShoot() && !mLaunchAnimating)
					{
						// Marks this press as having started in the shoot area; move and release
						// check the flag before acting on the column.
						mShootAreaTouchedFirst = true;
						// Truncates the position to a column, then clamps by one step: a touch
						// right on the far edge that gives NUM_COLUMNS becomes NUM_COLUMNS-1, and
						// -1 becomes 0.
						mLaunchColumn = (int)(pTouchAreaLocalX / G.COLUMN_WIDTH);
						// Check for bounds
						if(mLaunchColumn >= NUM_COLUMNS) --mLaunchColumn;
						else if(mLaunchColumn < 0) ++mLaunchColumn;

						// Show lane
						LANE_FADE_IN.reset();
						// The lane is placed at the column's left edge plus SIDE_MARGIN, the same
						// x that launchCoin uses for the flying coin.
						library.previewLane.setPosition(mLaunchColumn * G.COLUMN_WIDTH + SIDE_MARGIN, 0.0f);
						library.previewLane.registerEntityModifier(LANE_FADE_IN);

						// Start touching for a split second before showing preview coin; this is for canceling
						GameScene.this.registerUpdateHandler(new TimerHandler(0.25f, new ITimerCallback()
						{
							@Override public void onTimePassed(TimerHandler pTimerHandler)
							{
								// A press released within 0.25 s clears the flag on ACTION_UP, so
								// a quick tap fires without ever showing the preview coin.
								if(mShootAreaTouchedFirst)
								{
									showPreview();
								}
							}
						}));
					}
				}
				else if(pTouchEvent.getAction() == TouchEvent.ACTION_MOVE)
				{
					if(mShootAreaTouchedFirst && mGame.canShoot() && !mLaunchAnimating)
					{
						mLaunchColumn = (int)(pTouchAreaLocalX / G.COLUMN_WIDTH);
	
						if(mLaunchColumn >= NUM_COLUMNS) --mLaunchColumn;
						else if(mLaunchColumn < 0) ++mLaunchColumn;

						// The preview coin is placed at the current top of the column under the
						// finger and given the game's velocity so it moves with the stack.
						float pY = mGame.getStack().getTop(mLaunchColumn);

						// Track input
						library.previewCoinHandler.setVelocity(0.0f,mGame.getVelocity());
						library.previewCoin.setPosition(mLaunchColumn * G.COLUMN_WIDTH + SIDE_MARGIN, pY);
						// Don't forget to offset the preview lane
						library.previewLane.setPosition(mLaunchColumn * G.COLUMN_WIDTH + SIDE_MARGIN, 0.0f);
					}
				}
				else if(pTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					// A release fires only if the press began in the shoot area and shooting is
					// still allowed; otherwise it just clears the flag.
					if(mShootAreaTouchedFirst && mGame.canShoot() && !mLaunchAnimating)
					{
						mLaunchColumn = (int)(pTouchAreaLocalX / G.COLUMN_WIDTH);

						if(mLaunchColumn >= NUM_COLUMNS) --mLaunchColumn;
						else if(mLaunchColumn < 0) ++mLaunchColumn;

						// Shooting ends the advance streak, so the next advance press scores at
						// the base multiplier again.
						mAdvanceMultiplier = 1;

						playSound(SOUND_SHOOT);

						// launchCoin is queued on the update thread, so the coin swap and the
						// entity changes happen between engine updates instead of inside the touch
						// callback.
						mEngine.runOnUpdateThread(new Runnable()
						{
							@Override
							public void run()
							{
								launchCoin();
							}
						});
					}

					// Cleared on every release, including a rejected one, so a later move without
					// a new press does nothing.
					mShootAreaTouchedFirst = false;
				}

				// Every action is consumed, so touches inside the playfield are not passed on to
				// other areas or to the scene listener.
				return true;
			}
		};

		// Hidden but still registered as a touch area, so it takes input without being drawn.
		area.setVisible(false);
		
		return area;
	}
	
	private void hideDropHint()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Fades only a hint that can be seen; clearing its modifiers first stops a fade-in that is
		// still running from fighting the fade-out, which starts from the current alpha.
		if(library.dropHint.getAlpha() != 0.0f)
		{
			library.dropHint.clearEntityModifiers();
			library.dropHint.registerEntityModifier(new AlphaModifier(0.25f, library.dropHint.getAlpha(), 0.0f));
		}
	}
	
	private void hideFlipHint()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Same guard as hideDropHint: the fade-out starts from the current alpha, so a hint that
		// is half faded in disappears without a jump.
		if(library.flipHint.getAlpha() != 0.0f)
		{
			library.flipHint.clearEntityModifiers();
			library.flipHint.registerEntityModifier(new AlphaModifier(0.25f, library.flipHint.getAlpha(), 0.0f));
		}
	}
	
	private void hidePreview()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		// Hide lane and preview coin
		library.previewLane.setAlpha(0.0f);
		// Both are hidden at once with no fade; this runs for any touch outside the shoot area.
		library.previewCoin.setAlpha(0.0f);
	}
	
	private void hideShootHint()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Same guard as the other hide methods, here for the shoot hint.
		if(library.shootHint.getAlpha() != 0.0f)
		{
			library.shootHint.clearEntityModifiers();
			library.shootHint.registerEntityModifier(new AlphaModifier(0.25f, library.shootHint.getAlpha(), 0.0f));
		}
	}
	
	private void initState()
	{
		// Clears the per-game flags and counters and re-reads the character and preferences from
		// ConfFile, so settings changed between games take effect on the next reset.
		mPaused                = false;
		mAdvanceMultiplier     = 1;
		mLaunchAnimating       = false;
		mShootAreaTouchedFirst = false;
		mShotsInARow           = 0;
		mLaunchColumn          = 0;

		mActiveCharacter = ConfFile.getValue("character");
		mShowHints       = ConfFile.getPreference("pref show hint");
		mIsHardMode      = ConfFile.getPreference("pref hard mode");
		mUseSound        = ConfFile.getPreference("pref use sound");
	}
	
	private void setDepthMarkersVisible(boolean isVisible)
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		library.prevDepthText.setVisible(isVisible);
		library.currDepthText.setVisible(isVisible);
		library.nextDepthText.setVisible(isVisible);
	}
	
	private void setTimersVisible(boolean isVisible)
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		library.timer.setVisible(isVisible);
		library.timerBackground.setVisible(isVisible);
		library.timerText.setVisible(isVisible);
	}
	
	private void showClearCountText(float x, float y, int number)
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		library.clearsText.setText("" + number);
		// Centres the text on (x, y) using its scaled size, then fades it out over 2 s while it
		// grows to 1.75 times its size.
		library.clearsText.setPosition(x-library.clearsText.getWidthScaled() / 2.0f, y-library.clearsText.getHeightScaled() / 2.0f);
		library.clearsText.registerEntityModifier(new AlphaModifier(2.0f, 1.00f, 0.00f));
		library.clearsText.registerEntityModifier(new ScaleModifier(2.0f, 1.00f, 1.75f));
	}
	
	private void showDropHint()
	{
		// Unlike the other hints, this one has no visibility check and always hides after a fixed
		// 2 s instead of HINT_DURATION.
		ResourceLibrary.getInstance().GameScene.dropHint.registerEntityModifier(new AlphaModifier(0.25f, 0.0f, 1.0f));
		registerUpdateHandler(new TimerHandler(2.0f, new ITimerCallback()
		{
			@Override public void onTimePassed(TimerHandler pTimerHandler)
			{
				hideDropHint();
			}
		}));
	}
	
	private void showFlipHint()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Starts only when the hint is fully hidden, so repeated calls while it is showing do not
		// stack more fade-ins or hide timers.
		if(library.flipHint.getAlpha() == 0.0f)
		{
			library.flipHint.registerEntityModifier(new AlphaModifier(0.25f, 0.0f, 1.0f));
			registerUpdateHandler(new TimerHandler(HINT_DURATION, new ITimerCallback()
			{
				@Override public void onTimePassed(TimerHandler pTimerHandler)
				{
					hideFlipHint();
				}
			}));
		}
	}
	
	private void showPointsText(int number)
	{
		// Don't do it in time attack or drop attack
		if(mGameType != GAME_TYPE_TIME_ATTACK && mGameType != GAME_TYPE_DROP_ATTACK)
		{
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			
			// Formatted with the default locale's grouping, so 1500 shows as "+1,500" in an
			// English locale.
			library.pointsText.setText("+" + NumberFormat.getIntegerInstance().format(number));
			// Clearing stops the previous fade and move, so a new award restarts the animation
			// from the HUD edge.
			library.pointsText.clearEntityModifiers();
			library.pointsText.setPosition(G.HUD_SCORE_X - library.pointsText.getWidthScaled() / 2.0f, G.SCREEN_HEIGHT - G.HUD_HEIGHT);
			library.pointsText.registerEntityModifier(new AlphaModifier(SCORE_FADE_DURATION, 1.00f, 0.00f));
			// The text rises from the top of the HUD by one HUD height over SCORE_FADE_DURATION
			// while it fades out.
			library.pointsText.registerEntityModifier(new MoveYModifier(SCORE_FADE_DURATION, G.SCREEN_HEIGHT - G.HUD_HEIGHT, G.SCREEN_HEIGHT - G.HUD_HEIGHT * 2.0f));
		}
	}
	
	private void showPreview()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		// The coin is placed on top of the chosen column, shows the same tile as the current first
		// coin and moves with the stack's velocity.
		float pY = mGame.getStack().getTop(mLaunchColumn);

		library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue());
		library.previewCoin.setPosition(mLaunchColumn * G.COLUMN_WIDTH + SIDE_MARGIN, pY);
		library.previewCoinHandler.setVelocity(0.0f,mGame.getVelocity());

		// The fade-in is registered from the update thread, because this method runs from a timer
		// callback.
		mEngine.runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				library.previewCoin.registerEntityModifier(new AlphaModifier(PREVIEW_FADE_DURATION, 0.00f, 1.00f));
			}
		});
	}
	
	private void showShootHint()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Same guard as showFlipHint: the fade-in and hide timer start only when the shoot hint is
		// hidden.
		if(library.shootHint.getAlpha() == 0.0f)
		{
			library.shootHint.registerEntityModifier(new AlphaModifier(0.25f, 0.0f, 1.0f));
			registerUpdateHandler(new TimerHandler(HINT_DURATION, new ITimerCallback()
			{
				@Override public void onTimePassed(TimerHandler pTimerHandler)
				{
					hideShootHint();
				}
			}));
		}
	}

	/**
	 * Spawn a star jumping effect from the given position
	 */
	private void spawnStars(float pX, float pY)
	{
		float starX;
		float starY;
		Random random = ObjectFactory.sRandom;

		for(int i = 0; i < NUM_POP_STARS; ++i)
		{
			// Each offset is uniform over [-R, R), so stars land inside a square around the pop
			// point; with R = 40 a nextFloat of 0.75 gives 0.75*80 - 40 = 20.
			starX = random.nextFloat() * (G.POP_STAR_RADIUS * 2) - G.POP_STAR_RADIUS;
			starY = random.nextFloat() * (G.POP_STAR_RADIUS * 2) - G.POP_STAR_RADIUS;

			final PathModifier.Path PATH = new PathModifier.Path(2).to(pX, pY).to(pX + starX, pY + starY);
			// Stars come from a pool and go back to it once their path ends, so each star is
			// attached only for POP_STAR_DURATION_SECONDS.
			final Sprite            star = ObjectFactory.getScaledStar();

			star.registerEntityModifier(
			new PathModifier(POP_STAR_DURATION_SECONDS, PATH, null, new PathModifier.IPathModifierListener(){@Override public void onPathStarted(PathModifier pathModifier, IEntity pEntity){}
			@Override public void onPathWaypointStarted(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override public void onPathWaypointFinished(PathModifier pPathModifier, IEntity pEntity, int pWaypointIndex) {}
			@Override public void onPathFinished(PathModifier pPathModifier, IEntity pEntity)
			{
				// Detaching is queued on the update thread because this listener runs while the
				// star itself is being updated.
				GameScene.this.mEngine.runOnUpdateThread(new Runnable()
				{
					@Override
					public void run()
					{
						mLayers[LAYER_TOP].detachChild(star);
						ObjectFactory.recycleStar(star);
					}
				});
			}}));

			mLayers[LAYER_TOP].attachChild(star);
		}
	}

	/** Start coin disappearing sequence. This includes popping effects and calling
	 * onClearAnimationCompleted once all coins in the match have popped.*/
	public void animateMatchRemoval(final Coin[] coins)
	{
		// Clears a finished match: the coins pulse, then pop one by one from the end of the array,
		// and a final timer hands control back to Game180. coins[0] gives the position for the
		// clear-count text and the tile for the flash overlay, so the array has to be non-empty.
		final Coin last = coins[0];
		mCoinsToBeRemoved = coins;
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		library.character[mActiveCharacter].setState(Character.AnimState.CELEBRATE);

		for(int i = 0; i < coins.length; ++i)
		{
			coins[i].pulse(null);
		}

		// Pops start after 0.69 s, which leaves time for the pulse on each coin before the first
		// one is removed.
		float delay = 0.69f;
		// Control the flash levels
		library.whiteCoin.setCurrentTileIndex(coins[0].getValue());

		// The array is popped from the end: with 3 coins, coins[2] pops at 0.69+P with count 0 and
		// first set, coins[1] at 0.69+2P and coins[0] at 0.69+3P, where P is POP_DELAY_SECONDS.
		for(int i = coins.length-1; i >= 0; --i)
		{
			delay += POP_DELAY_SECONDS;

			registerUpdateHandler(new CoinPopper(delay,coins[i],coins.length - 1 - i, i == coins.length-1));
		}

		// Runs one pop interval after the last pop, at 0.69+4P for three coins, so every coin is
		// gone before Game180 is told the clear has finished.
		registerUpdateHandler(new TimerHandler(delay+POP_DELAY_SECONDS, new ITimerCallback()
		{
			@Override public void onTimePassed(TimerHandler pTimerHandler)
			{
				// Reset flash tester
				library.whiteCoin.setAlpha(0.00f);
				// Game180 returns the points for this clear; they are shown as floating text and
				// the score is then checked against the achievement tiers.
				int points = mGame.onClearAnimationCompleted();
				float centerX = last.getX() + last.getWidthScaled() / 2.0f;
				float centerY = last.getY() + last.getHeightScaled() / 2.0f;
				showClearCountText(centerX, centerY, coins.length);
				showPointsText(points);

				int score = mGame.getStats().score;

				// Achievements
				if(mGameType == GAME_TYPE_ENDLESS)
				{
					// The else-if chain unlocks only the highest tier reached on this check.
					if     (score >= 60000) Achievements.unlockAchievement("281694");
					else if(score >= 25000) Achievements.unlockAchievement("281684");
					else if(score >= 15000) Achievements.unlockAchievement("281674");
				}
				else if(mGameType == GAME_TYPE_SCORE_ATTACK)
				{
					if     (score >= 25000) Achievements.unlockAchievement("281724");
					else if(score >= 15000) Achievements.unlockAchievement("281714");
					else if(score >= 10000) Achievements.unlockAchievement("281704");
				}

				// Cleared once the match is fully handled, so it is non-null only while a clear
				// animation is running.
				mCoinsToBeRemoved = null;
			}  
		}));
	}

	public void doBackAction()
	{
		// The back key only pauses; it does nothing before a game exists or when Game180 refuses
		// to pause.
		if(mGame != null && mGame.canPause()) pauseGame();
	}

	public Coin[] getNewCoinRow()
	{
		// Builds one new random coin per column, excluding the mode's coin mask, and attaches each
		// one and makes it touchable before handing the row to Game180.
		Coin[] coins = new Coin[NUM_COLUMNS];

		for(int i = 0; i < coins.length; ++i)
		{
			coins[i] = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
			mLayers[LAYER_COINS].attachChild(coins[i]);
			registerTouchArea(coins[i]);
		}

		return coins;
	}

	/**
	 * Animates the current coin up the launch column and hands it to Game180 when the animation ends.
	 * The second coin then moves into the first slot and a new second coin is drawn.
	 */
	protected void launchCoin()
	{
		// Set first so that no other shot or auto-advance can start until the delayed listener
		// below clears it.
		mLaunchAnimating = true;
		Coin.sFlipsInARow = 0;
		++mShotsInARow;
		
		// Hints appear only in the early levels: up to level 2 normally, or up to level 6 in hard
		// mode.
		if(mShowHints && mGame.getStats().level <= (mIsHardMode ? 6 : 2))
		{
			hideShootHint();

			if(mShotsInARow % 5 == 0) showFlipHint();
		}

		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		// The coin travels from just above the HUD to the column top at LAUNCH_VELOCITY; for
		// example, a 400 px gap at 800 px/s takes 0.5 s. This assumes the column top lies above
		// START_Y.
		final float START_Y = G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.ROW_HEIGHT;
		final float END_Y   = mGame.getStack().getTop(mLaunchColumn);
		final float DURATION = (START_Y - END_Y) / G.LAUNCH_VELOCITY;

		// Show lane
		library.previewLane.setPosition(mLaunchColumn * G.COLUMN_WIDTH + SIDE_MARGIN, 0.0f);
		library.previewLane.clearEntityModifiers();
		// The lane fades out over the same time the coin takes to fly, so it is gone when the coin
		// lands.
		library.previewLane.registerEntityModifier(new AlphaModifier(DURATION, 1.0f, 0.0f));

		// Show and move the preview coin
		library.previewCoin.setAlpha(1.00f);
		library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue()+5);
		library.previewCoin.setScale(SQUISH_X, SQUISH_Y);
		library.previewCoin.setPosition(library.previewLane.getX(),0.0f);
		// Exponential ease-in makes the coin start slowly and speed up toward the stack.
		library.previewCoin.registerEntityModifier(new MoveYModifier(DURATION, START_Y, END_Y, null, EaseExponentialIn.getInstance()));
		
		// Add the coin to the game once the launch animation is over
		library.previewCoin.registerEntityModifier(
		new DelayModifier(DURATION, new IEntityModifier.IEntityModifierListener() {
			@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem){}
			@Override public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				// The coin is captured before the swap so that the coin that was fired, not its
				// replacement, goes to Game180.
				final Coin thisCoin = library.firstCoin;
				
				thisCoin.clearEntityModifiers();
				// mLaunchColumn cannot change during the flight, because every shoot-area action
				// is ignored while mLaunchAnimating is set.
				mGame.addCoin(thisCoin, mLaunchColumn); // Pass info to game state            
				library.firstCoin = library.secondCoin;        // Swap coins
				library.firstCoin.setScale(1.0f, 1.0f);

				// Animate coin back to the first position
				PathModifier.Path path = new PathModifier.Path(2).to(library.firstCoin.getX(), library.firstCoin.getY());
				path.to(G.HUD_NEXT_X - library.firstCoin.getWidthScaled() / 2.0f, G.HUD_NEXT_Y - library.firstCoin.getHeightScaled() / 2.0f);
				library.firstCoin.registerEntityModifier(new PathModifier(0.125f, path));

				// A new second coin is drawn with the mode's exclusions, stopped, shrunk to
				// SECOND_COIN_SCALE and centred on the second slot.
				library.secondCoin = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
				library.secondCoin.setVelocity(0.0f, 0.0f);
				library.secondCoin.setScale(SECOND_COIN_SCALE, SECOND_COIN_SCALE);
				library.secondCoin.setPosition(G.HUD_SECOND_X - library.secondCoin.getWidth() / 2.0f, G.HUD_SECOND_Y - library.secondCoin.getHeight() / 2.0f);
				library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue());
				library.previewCoin.setScale(1.0f, 1.0f);
				mLayers[LAYER_COINS].attachChild(library.secondCoin);
				registerTouchArea(library.secondCoin);

				library.previewCoin.setAlpha(0.0f);
				// Shooting is allowed again only after the new coins are in place.
				mLaunchAnimating = false;
			}  
		}));
	}
	
	public void onCoinFlip()
	{
		// A flip ends the shot streak, and in the early levels every tenth consecutive flip brings
		// up the shoot hint.
		mShotsInARow = 0;
		
		if(mShowHints && mGame.getStats().level <= (mIsHardMode ? 6 : 2))
		{
			hideFlipHint();
			
			if(Coin.sFlipsInARow % 10 == 0) showShootHint();
		}
	}

	public void onFullClear()
	{
		// The letter cascade and the delayed bonus are queued on the update thread; the sound
		// starts right away.
		mEngine.runOnUpdateThread(FULL_CLEAR_RUNNABLE);
		playSound(SOUND_FULL_CLEAR);
	}

	public void onLevelUp()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		int level = mGame.getStats().level;

		// The level text is re-centred, since its width changes as the number gets more digits.
		library.levelText.setText("" + level);
		library.levelText.setPosition(G.HUD_LEVEL_X - library.levelText.getWidthScaled() / 2.0f, G.HUD_LEVEL_Y - library.levelText.getHeightScaled() / 2.0f);
		
		// The drop hint appears once, on reaching level 3, or level 7 in hard mode.
		if(mShowHints && level == (mIsHardMode ? 7 : 3))
		{
			showDropHint();
		}

		// Tint the background depending on the level
		float r = 1.00f;
		float g = 1.00f;
		float b = 1.00f;

		// The tint repeats every five levels; for example level 7 gives 7 % 5 = 2, which sets red
		// and blue to 0.78 and leaves green at full.
		switch(level % 5)
		{
			default: break;
			case 0: b = 0.78f; break;
			case 1: g = 0.78f; break;
			case 2: r = b = 0.78f; break;
			case 3: g = r = 0.78f; break;
			case 4: g = b = 0.78f; break;
		}

		// Fades from the background's current colour to the new tint over 1 s, so a tint change
		// that is still running is picked up from where it is.
		library.background[mActiveCharacter].registerEntityModifier(
		new ColorModifier(1.0f, library.background[mActiveCharacter].getRed(), r, library.background[mActiveCharacter].getGreen(), g,
		library.background[mActiveCharacter].getBlue(), b));
	}

	/**
	 * Starts the board on the first draw.
	 */
	@Override protected void onManagedDraw(GL10 pGL, Camera pCamera)
	{
		// After the first frame has been drawn, an unstarted game starts its board; once started,
		// the state check stops it from starting again.
		super.onManagedDraw(pGL, pCamera);
		if(mGame.getState() == Game180.GameState.UNSTARTED) mGame.startBoard();
	}

	@Override protected void onManagedUpdate(final float pSecondsElapsed)
	{
		// While paused only the child scene is updated, so this scene's timers, modifiers and
		// update handlers all stop.
		if(mPaused)
		{
			Scene scene = getChildScene();
			if(scene != null) scene.onUpdate(pSecondsElapsed);
		}
		else super.onManagedUpdate(pSecondsElapsed);
	}

	public void pauseGame()
	{
		// Asks the VM to collect garbage while the game is stopped.
		System.gc();
		
		// No reason to do anything if the player is failing anyway
		if(mGame.getState() != Game180.GameState.GAME_OVER)
		{
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			// Hides the coins before the pause overlay appears, so the board cannot be studied
			// while paused.
			mGame.hideCoins();

			mPaused = true;
			if(mPauseScene != null)
			{
				mPauseScene.update();
				setChildScene(mPauseScene);
			}

			if(mUseSound) ResourceLibrary.getInstance().BackgroundMusic.pause();

			// Necessary to prevent touch events while paused
			unregisterTouchArea(library.firstCoin);
			unregisterTouchArea(library.secondCoin);
		}
	}

	public void playSound(int pSound)
	{
		playSound(pSound, 1.0f);
	}

	public void playSound(int pSound, float pRate)
	{
		// Out-of-range sound indexes are ignored, e.g. -1 plays nothing; the rate is set on every
		// call because the clear sounds change pitch per pop.
		if(mUseSound && pSound >= 0 && pSound < NUM_SOUNDS)
		{
			ResourceLibrary resources = ResourceLibrary.getInstance();
			resources.SoundFX[pSound].setRate(pRate);
			resources.SoundFX[pSound].play();
		}
	}

	/** Re-instantiate everything that was detached when this scene was removed from its parent. */
	public void rebuildScene(final Engine pEngine)
	{
		// A new Game180 is created on every rebuild, and the old entity tree, touch areas, child
		// scene and handlers are cleared before anything is attached again.
		mEngine = pEngine;
		mGame = new Game180(mIsHardMode);
        mGame.setParentScene(this);
    	ObjectFactory.detachEntityTree(this);      // Clean up old
    	clearTouchAreas();
    	clearChildScene();
    	clearUpdateHandlers();

    	final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

    	// The full-clear and chain letters are attached once here and moved by the runnables;
    	// reset parks them off screen.
    	for(int i = 0; i < library.fullClear.length; ++i) mLayers[LAYER_TOP].attachChild(library.fullClear[i]);
    	for(int i = 0; i < library.chain.length; ++i)     mLayers[LAYER_TOP].attachChild(library.chain[i]);

    	// Add effect to background
    	for(int i = 0; i < library.background.length; ++i)
		{
    		// Slowly pulse in and out
			library.background[i].registerEntityModifier(
			new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(BACKGROUND_SCALE_RATE, 1.00f, BACKGROUND_SCALE_FACTOR), new ScaleModifier(BACKGROUND_SCALE_RATE, BACKGROUND_SCALE_FACTOR, 1.00f))));
			mLayers[LAYER_BACKGROUND].attachChild(library.background[i]);
	    	library.background[i].setVisible(i == mActiveCharacter);
	    	// Hidden backgrounds ignore updates, so only the active one runs its pulse.
	    	library.background[i].setIgnoreUpdate(i != mActiveCharacter);
		}
    	for(int i = 0; i < library.background.length; ++i)
		{
			library.background[i].setSize(640.0f, 788.0f);
			library.background[i].setVisible(i == mActiveCharacter);
	    	library.background[i].setIgnoreUpdate(i != mActiveCharacter);
		}
    	for(int i = 0; i < library.character.length; ++i)
		{
			library.character[i].setVisible(i == mActiveCharacter);
	    	library.character[i].setIgnoreUpdate(i != mActiveCharacter);
		}

        // The red end line sits END_LINE_OFFSET above the HUD; EndlessUpdateHandler ends the game
        // when the stack top passes the same height.
        library.endLine.setPosition(0.0f, G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET);
        library.endLine.setSize(G.SCREEN_WIDTH, 2.00f);
        library.endLine.setColor(1.00f,0.00f,0.00f);
        mLayers[LAYER_HUD].attachChild(library.endLine);

        library.hud.setPosition(0.0f, G.SCREEN_HEIGHT - library.hud.getHeightScaled());
        mLayers[LAYER_HUD].attachChild(library.hud);
		for(int i = 0; i < library.character.length; ++i)
		{
			library.character[i].setSize(G.HUD_CHARACTER_SIZE, G.HUD_CHARACTER_SIZE);
			library.character[i].setPosition(G.HUD_CHARACTER_X, G.HUD_CHARACTER_Y);
	        mLayers[LAYER_PREVIEW].attachChild(library.character[i]);
	    	library.character[i].setVisible(i == mActiveCharacter);
	    	library.character[i].setIgnoreUpdate(i != mActiveCharacter);
		}
        // Gray background behind the HUD
        Rectangle HudBackground = new Rectangle(0, G.SCREEN_HEIGHT - G.HUD_HEIGHT, G.SCREEN_WIDTH,G.HUD_HEIGHT);
        // Dark gray fill behind the HUD, placed in the background layer.
        HudBackground.setColor(0.25f, 0.25f, 0.25f);
        mLayers[LAYER_BACKGROUND].attachChild(HudBackground);
        
        // Add pause button
        Rectangle pauseButton = new Rectangle(0.0f, G.HUD_PAUSE_Y, G.HUD_PAUSE_SIZE, G.HUD_HEIGHT)
        {
        	@Override
        	public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
        	{
        		// Any touch on the pause button cancels a pending shot and preview; only
        		// ACTION_DOWN pauses, and only when Game180 allows it.
        		registerTouchOutsideShootArea();
        		if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN && mGame.canPause())
        		{
        			mEngine.runOnUpdateThread(new Runnable()
        			{
        				@Override public void run()
        				{
        					pauseGame();
        				}        				
        			});
        		}
        		
				return true;        		
        	}
        };
        pauseButton.setVisible(false);
        mLayers[LAYER_HUD].attachChild(pauseButton);
        registerTouchArea(pauseButton);
        
        Rectangle advanceButton = new Rectangle(0.0f, 0.0f, G.HUD_PLUS_SIZE, G.HUD_PLUS_SIZE)
        {
        	@Override
        	public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
        	{
        		registerTouchOutsideShootArea();
        		// Advances the board on press when Game180 allows it; the advance, the stats and
        		// the points are applied on the update thread.
        		if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN && mGame.canAdvance())
        		{
        			mEngine.runOnUpdateThread(new Runnable()
        			{
        				@Override public void run()
        				{
        					playSound(SOUND_SPEED_UP);
        					mGame.advanceBoard();
        					++mGame.getStats().speed_ups;
        					// Points grow with the streak: with base B, consecutive presses score
        					// B, 2B and then 4B until the next shot.
        					mGame.getStats().score += POINTS_PER_ADVANCE * mAdvanceMultiplier;
        					showPointsText(POINTS_PER_ADVANCE * mAdvanceMultiplier);

        					// I'm re-capturing mAdvanceMultiplier because I only want the multiple to increase between successes
        					mAdvanceMultiplier *= 2;

        					if(mGame.getStats().speed_ups >= 999) Achievements.unlockAchievement("281314");

        					// The drop hint is hidden early on the level where onLevelUp showed
        					// it, once the player has used the advance button.
        					if(mGame.getStats().level == (mIsHardMode ? 7 : 3) && mShowHints) hideDropHint();
        				}
        			});
        		}
				return true;
        	}
        };

        // Placed at the bottom right, 10 px in from the right edge.
        advanceButton.setPosition(G.SCREEN_WIDTH-G.HUD_PLUS_SIZE-10.0f, G.SCREEN_HEIGHT-G.HUD_PLUS_SIZE);
        advanceButton.setVisible(false);
        mLayers[LAYER_HUD].attachChild(advanceButton);
        registerTouchArea(advanceButton);
        // Registered after the pause and advance buttons, so with front-to-back traversal it is
        // checked before them.
        Rectangle shootArea = getShootArea();
        mLayers[LAYER_HUD].attachChild(shootArea);
        registerTouchArea(shootArea);

		library.scoreText.setPosition(G.HUD_SCORE_X - library.scoreText.getWidthScaled() / 2.0f, G.HUD_SCORE_Y - library.scoreText.getHeightScaled() / 2.0f);
        mLayers[LAYER_TOP].attachChild(library.scoreText);
		library.levelText.setPosition(G.HUD_LEVEL_X - library.levelText.getWidthScaled() / 2.0f, G.HUD_LEVEL_Y - library.levelText.getHeightScaled() / 2.0f);
		// The level display starts at 5 in hard mode and at 1 otherwise.
		library.levelText.setText(mIsHardMode ? "5" : "1");
        mLayers[LAYER_TOP].attachChild(library.levelText);

        library.pointsText.setAlpha(0.0f);
        mLayers[LAYER_TOP].attachChild(library.pointsText);
        library.clearsText.setAlpha(0.0f);
        mLayers[LAYER_TOP].attachChild(library.clearsText);

        // The flash overlay starts hidden and keeps WHITE_FADE_MODIFIER registered, so each pop
        // only has to reset it.
        library.whiteCoin.setAlpha(0.0f);
        library.whiteCoin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        WHITE_FADE_MODIFIER.setRemoveWhenFinished(false);
        library.whiteCoin.registerEntityModifier(WHITE_FADE_MODIFIER);
        mLayers[LAYER_PREVIEW].attachChild(library.whiteCoin);

        library.previewCoin.setAlpha(0.0f);
        library.previewCoin.setSize(COIN_WIDTH, COIN_HEIGHT);
        library.previewCoin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mLayers[LAYER_PREVIEW].attachChild(library.previewCoin);

        // The lane is one column wide and spans the playfield above the HUD.
        library.previewLane.setSize(G.COLUMN_WIDTH,G.SCREEN_HEIGHT-G.HUD_HEIGHT);
        library.previewLane.setColor(1.0f, 1.0f, 1.0f);
        library.previewLane.setAlpha(0.0f);
        library.previewLane.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        mLayers[LAYER_BACKGROUND].attachChild(library.previewLane);

		// A larger invisible area that passes touches to whichever coin is in firstCoin at that
		// moment, so it keeps working after launchCoin swaps the coins.
		Rectangle firstCoinTouchArea = new Rectangle(0.0f, 0.0f, 0.0f, 0.0f)
        {
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
				return library.firstCoin.onAreaTouched(pTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
            }
    	};
		firstCoinTouchArea.setWidth(G.COLUMN_WIDTH * 1.5f);
		firstCoinTouchArea.setHeight(G.HUD_HEIGHT);
		// 1.5 columns wide, centred on x 290, covering the full HUD height.
		firstCoinTouchArea.setPosition(290.0f - firstCoinTouchArea.getWidthScaled() / 2.0f, G.SCREEN_HEIGHT-firstCoinTouchArea.getHeightScaled());
		firstCoinTouchArea.setVisible(false);
		mLayers[LAYER_HUD].attachChild(firstCoinTouchArea);
		registerTouchArea(firstCoinTouchArea);

		Rectangle secondCoinTouchArea = new Rectangle(0.0f, 0.0f, 0.0f, 0.0f)
        {
			@Override
			public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
				return library.secondCoin.onAreaTouched(pTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
            }
    	};
		// The second-coin area is 0.75 columns wide, starting at HUD_SECOND_X.
		secondCoinTouchArea.setWidth(G.COLUMN_WIDTH * 0.75f);
		secondCoinTouchArea.setHeight(G.HUD_HEIGHT);
		secondCoinTouchArea.setPosition(G.HUD_SECOND_X, G.SCREEN_HEIGHT-G.HUD_HEIGHT);
		secondCoinTouchArea.setVisible(false);
		mLayers[LAYER_HUD].attachChild(secondCoinTouchArea);
		registerTouchArea(secondCoinTouchArea);
		
		// Help texts
		library.shootHint.setPosition(G.SCREEN_WIDTH/2 - library.shootHint.getWidthScaled() / 2.0f,  G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.shootHint.getHeightScaled());
		library.flipHint.setPosition (G.SCREEN_WIDTH/2 - library.flipHint.getWidthScaled() / 2.0f,   G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.flipHint.getHeightScaled());
		library.matchHint.setPosition(G.SCREEN_WIDTH/2 - library.matchHint.getWidthScaled() / 2.0f,  G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.matchHint.getHeightScaled());
		library.dropHint.setPosition(G.SCREEN_WIDTH/2 - library.dropHint.getWidthScaled() / 2.0f,    G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.dropHint.getHeightScaled());
		
		library.shootHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.flipHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.matchHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.dropHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		library.shootHint.setAlpha(0.0f);
		library.flipHint.setAlpha(0.0f);
		library.matchHint.setAlpha(0.0f);
		library.dropHint.setAlpha(0.0f);
		
		mLayers[LAYER_TOP].attachChild(library.shootHint);
		mLayers[LAYER_TOP].attachChild(library.flipHint);
		mLayers[LAYER_TOP].attachChild(library.matchHint);
		mLayers[LAYER_TOP].attachChild(library.dropHint);
		
		// Timers
		library.timerBackground.setPosition(G.SCREEN_WIDTH/2 - library.timerBackground.getWidthScaled() / 2.0f, 5.0f);

		library.timer.setSize(32.0f, 32.0f);
		library.timer.setRotationCenter(16.0f, 16.0f);
		// The timer icon sits 4 px inside the left edge of its background, centred vertically; the
		// text starts at 40% of the background's width.
		library.timer.setPosition(G.SCREEN_WIDTH/2 - library.timerBackground.getWidthScaled() / 2.0f + 4.0f, library.timerBackground.getY() + library.timerBackground.getHeightScaled() / 2.0f - library.timer.getHeightScaled() / 2.0f);
		library.timerText.setPosition(library.timerBackground.getX() + library.timerBackground.getWidthScaled() * 0.4f, library.timerBackground.getY() + 4.0f);
		
		mLayers[LAYER_TOP].attachChild(library.timerBackground);
		mLayers[LAYER_TOP].attachChild(library.timer);
		mLayers[LAYER_TOP].attachChild(library.timerText);
		
		// Drop attack
		library.prevDepthText.setVisible(false);
		library.currDepthText.setVisible(false);
		library.nextDepthText.setVisible(false);
		
		mLayers[LAYER_TOP].attachChild(library.prevDepthText);
		mLayers[LAYER_TOP].attachChild(library.currDepthText);
		mLayers[LAYER_TOP].attachChild(library.nextDepthText);
        
		// The frame pieces are placed just outside the 640 px playfield on the left, right and
		// top.
		library.leftSide.setPosition(  -library.leftSide.getWidthScaled(), 0.0f);
		mLayers[LAYER_TOP].attachChild(library.leftSide);
		
		library.rightSide.setPosition(639.0f, 0.0f);
		mLayers[LAYER_TOP].attachChild(library.rightSide);
		
		library.top.setPosition(0.0f, -library.top.getHeightScaled());
		mLayers[LAYER_TOP].attachChild(library.top);
		
		mLayers[LAYER_TOP].attachChild(library.bottom);
        
        // Touches not taken by any area cancel a pending shot and preview and are consumed.
        setOnSceneTouchListener(new Scene.IOnSceneTouchListener()
		{
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
			{
				registerTouchOutsideShootArea();
				return true;
			}        	
		});
        
        // The overlay scenes are created once and rebuilt afterwards; their constructors read this
        // scene's x position.
        if(mPauseScene    == null) mPauseScene    = new PauseScene();
        else                       mPauseScene.rebuildScene();

        if(mGameOverScene == null) mGameOverScene = new GameOverScene(); 
        else                       mGameOverScene.rebuildScene();
        
		// Layers are attached last and in index order, which sets the drawing order.
		for(int i = 0; i < mLayers.length; ++i)
		{
			attachChild(mLayers[i]);
		}
	}

	public void registerTouchOutsideShootArea()
	{
		// Any touch outside the shoot area hides the preview and stops the current press from
		// firing on release.
		hidePreview();
		mShootAreaTouchedFirst = false;
	}
	
	/** Resets the scene and the game for a new game of the given type. */
	public void reset(int pGameType)
	{
		// The game type is set before initState and mGame.reset, so setupGame sees the new mode.
		mGameType = pGameType;
		initState();
		
		// Reset assets to defaults
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		for(int i = 0; i < library.background.length; ++i)
		{
			// Clear background stuff
			library.background[i].setColor(1.00f, 1.00f, 1.00f);
			// Backgrounds go back to white and lose the time-warning pulse, and only the chosen
			// character's background and sprite are shown and updated.
			library.background[i].unregisterEntityModifier(RED_PULSE_MODIFIER);
			library.background[i].setVisible(i == mActiveCharacter);
			library.background[i].setIgnoreUpdate(i != mActiveCharacter);
		}
		for(int i = 0; i < library.character.length; ++i)
		{
			library.character[i].setVisible(i == mActiveCharacter);
	    	library.character[i].setIgnoreUpdate(i != mActiveCharacter);
		}
		// The trouble pulse is removed and the scale reset, since the modifier could have been
		// stopped partway at a large scale.
		library.endLine.unregisterEntityModifier(LINE_PULSE_MODIFIER);
		library.endLine.setScale(1.00f);

		// Clear full clear and chain letters
		for(int i = 0; i < library.fullClear.length; ++i)
		{
			library.fullClear[i].clearEntityModifiers();
			// The letters are parked at y -70, off the top, which is where the cascade paths start
			// from.
			library.fullClear[i].setPosition(library.fullClear[i].getX(), -70.0f);
		}
		for(int i = 0; i < library.chain.length; ++i)
		{
			library.chain[i].clearEntityModifiers();
			library.chain[i].setPosition(library.chain[i].getX(), -70.0f);
		}

		// Undoes the visual state left behind by the score-attack warning and the timer rotation.
		library.timerText.setScale(1.0f);
		library.timer.setRotation(0);

		mGame.reset(mIsHardMode);
	}

	public void resumeGame()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		// Reverses pauseGame: shows the coins again, clears the flag so updates resume, removes
		// the overlay and makes the two next coins touchable again.
		mGame.revealCoins();
		mPaused = false;
		clearChildScene();
		if(mUseSound) ResourceLibrary.getInstance().BackgroundMusic.resume();

		// Re-enable touches on the next coins
		registerTouchArea(library.firstCoin);
		registerTouchArea(library.secondCoin);
	}

	public void setScenePosition(float pX, float pY)
	{
		setPosition(pX,pY);
		// Both overlays must already exist, which is only true after rebuildScene.
		mGameOverScene.setPosition(pX,pY);
		mPauseScene.setPosition(pX,pY);
	}

	public void setSceneScale(float scaleX, float scaleY)
	{
		setScale(scaleX,scaleY);
		mGameOverScene.setScale(scaleX,scaleY);
		mPauseScene.setScale(scaleX,scaleY);
	}

	public void setupGame()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		// Base row of coins
		Coin[] coins = new Coin[NUM_COLUMNS];

		for(int i = 0; i < coins.length; ++i)
		{
			coins[i] = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
			mLayers[LAYER_COINS].attachChild(coins[i]);
			registerTouchArea(coins[i]);
		}

		// A full random base row goes in first, then 2 or 3 extra coins in different columns.
		mGame.getStack().insertBaseRow(coins);
		int numToInsert = (ObjectFactory.sRandom.nextBoolean() ? 2 : 3);
		int[] cols = new int[] { ObjectFactory.sRandom.nextInt(NUM_COLUMNS), 0, 0 };
		// The rejection loops pick three distinct columns even when only two are used, so they
		// need at least three columns to finish.
		do { cols[1] = ObjectFactory.sRandom.nextInt(NUM_COLUMNS); } while(cols[1] == cols[0]);
		do { cols[2] = ObjectFactory.sRandom.nextInt(NUM_COLUMNS); } while(cols[2] == cols[0] || cols[2] == cols[1]);

		for(int i = 0; i < numToInsert; ++i)
		{
			Coin coin = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
			mLayers[LAYER_COINS].attachChild(coin);
			registerTouchArea(coin);

			// Coins are placed straight through Game180 without the launch animation.
			mGame.addCoin(coin,cols[i],false);
		}

		library.levelText.setText(mIsHardMode ? "5" : "1");

		// The first coin is centred on the next-coin slot at full size, and the second is shrunk
		// to SECOND_COIN_SCALE in its own slot; both are touchable for flipping.
		library.firstCoin = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
		library.firstCoin.setPosition(G.HUD_NEXT_X - library.firstCoin.getWidthScaled() / 2.0f, G.HUD_NEXT_Y - library.firstCoin.getHeightScaled() / 2.0f);
		mLayers[LAYER_COINS].attachChild(library.firstCoin);
		registerTouchArea(library.firstCoin);

		library.secondCoin = ObjectFactory.getRandomCoin(mGame.getExcludedCoinMask(mGameType));
		library.secondCoin.setScale(SECOND_COIN_SCALE, SECOND_COIN_SCALE);
		library.secondCoin.setPosition(G.HUD_SECOND_X - library.secondCoin.getWidth() / 2.0f, G.HUD_SECOND_Y - library.secondCoin.getHeight() / 2.0f);
		mLayers[LAYER_COINS].attachChild(library.secondCoin);
		registerTouchArea(library.secondCoin);

		library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue());

		registerUpdateHandler(new FPSLogger());
		// Game180 is itself an update handler, and EndlessUpdateHandler runs in every mode,
		// handling new rows, auto-advance, score display and the height-based end of the game.
		registerUpdateHandler(mGame);
		registerUpdateHandler(new EndlessUpdateHandler());
		
		// Each mode adds its own timers and HUD: score attack counts down, time attack counts up,
		// and drop attack uses the countdown plus the depth tracker.
		switch(mGameType)
		{
			case GAME_TYPE_ENDLESS: // Endless
				setTimersVisible(false);
				setDepthMarkersVisible(false);
				break;
			case GAME_TYPE_SCORE_ATTACK: // Score attack
				library.timerText.setText("1'30\"000");
				setTimersVisible(true);
				setDepthMarkersVisible(false);
				registerUpdateHandler(new ScoreAttackHandler());
				break;
			case GAME_TYPE_TIME_ATTACK: // Time attack
				library.timerText.setText("0'00\"000");
				setTimersVisible(true);
				setDepthMarkersVisible(false);
				registerUpdateHandler(new TimeAttackHandler());
				break;
			case GAME_TYPE_DROP_ATTACK: // Drop attack
				library.timerText.setText("1'30\"000");
				setTimersVisible(true);
				setDepthMarkersVisible(true);
				registerUpdateHandler(new ScoreAttackHandler());
				registerUpdateHandler(new DropAttackHandler());
				break;
		}
		
		// Hints
		library.shootHint.setPosition(G.SCREEN_WIDTH/2 - library.shootHint.getWidthScaled() / 2.0f,   G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.shootHint.getHeightScaled());
		library.flipHint.setPosition(G.SCREEN_WIDTH/2 - library.flipHint.getWidthScaled() / 2.0f,     G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.flipHint.getHeightScaled());
		library.matchHint.setPosition(G.SCREEN_WIDTH/2 - library.matchHint.getWidthScaled() / 2.0f,   G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.matchHint.getHeightScaled());
		library.dropHint.setPosition(G.SCREEN_WIDTH/2 - library.dropHint.getWidthScaled() / 2.0f,     G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.dropHint.getHeightScaled());
		
		library.shootHint.setAlpha(0.0f);
		library.flipHint.setAlpha(0.0f);
		library.matchHint.setAlpha(0.0f);
		library.dropHint.setAlpha(0.0f);
		
		if(mShowHints)
		{
			// After HINT_DELAY the shoot hint is shown only if the player has not fired yet.
			registerUpdateHandler(new TimerHandler(HINT_DELAY, new ITimerCallback()
			{
				@Override public void onTimePassed(TimerHandler pTimerHandler)
				{
					if(mGame.getStats().shots == 0) showShootHint();
				}
			}));
		}

		if(mUseSound)
		{
			// Music restarts from the beginning for each game.
			ResourceLibrary.getInstance().BackgroundMusic.seekTo(0);
			ResourceLibrary.getInstance().BackgroundMusic.play();
		}
	}

	/** This tells the game to run the chain coins down the screen. Staggers them to create cascading effect. */
	public void showChainAnimation()
	{
		// Queued on the update thread like the full-clear cascade.
		mEngine.runOnUpdateThread(CHAIN_RUNNABLE);
	}

	/** Recycles the game's coins and clears modifiers and handlers when coming out of GameScene. */
	public void tearDownGame()
	{
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		// Empty the stack
		for(int i = 0; i < NUM_COLUMNS; ++i)
		{
			// Every column is emptied; a coin is recycled and unregistered only if it was actually
			// detached from the coin layer.
			LinkedList<Coin> column = mGame.getStack().getColumn(i);

			while(column.size() > 0)
			{
				Coin pop = column.removeFirst();     
				if(mLayers[LAYER_COINS].detachChild(pop))
        		{
					ObjectFactory.recycleCoin(pop);
					unregisterTouchArea(pop);
        		}
			}
		}

		// The two next coins are not in the stack, so they are recycled separately.
		ObjectFactory.recycleCoin(library.firstCoin);
		mLayers[LAYER_COINS].detachChild(library.firstCoin);
		unregisterTouchArea(library.firstCoin);
		ObjectFactory.recycleCoin(library.secondCoin);
		mLayers[LAYER_COINS].detachChild(library.secondCoin);
		unregisterTouchArea(library.secondCoin);

		library.timerText.clearEntityModifiers();
		library.endLine.clearEntityModifiers();

		// Preview
		library.previewLane.setAlpha(0.0f);
		library.previewCoin.setAlpha(0.0f);
		library.previewCoin.clearEntityModifiers();
		
		library.matchHint.clearEntityModifiers();
		library.flipHint.clearEntityModifiers();
		library.shootHint.clearEntityModifiers();
		library.dropHint.clearEntityModifiers();
		
		// Removing the overlay and all update handlers stops the mode handlers and any pending
		// timers from firing after the game is left.
		clearChildScene();
		clearUpdateHandlers();

		if(mUseSound) ResourceLibrary.getInstance().BackgroundMusic.pause();
	}
	
	// --------------------------------- INNER CLASSES --------------------------------- \\
	private class CoinPopper extends TimerHandler
	{
		/**
		 * A timer that pops one coin: the flash moves onto it, stars burst out, the coin returns
		 * to the pool and a pop sound plays at a pitch that rises with the pop's position in the
		 * match.
		 */
		private static final float MIN_RATE      = 1.00f; // Minimum popping rate
		private static final float MAX_RATE      = 3.00f; // Maximum popping rate
		private static final int   MAX_CLEARS    = 43;
		/**
		 * About 1/21, so each later pop plays a little higher.
		 */
		private static final float RATE_STEP     = 0.04761905f; // Increase rate for each pop

		public CoinPopper(float pDelay, final Coin coin, final int count, final boolean first)
		{
			super(pDelay, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler)
				{
					final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

					// Show white brightness
					if(first) library.whiteCoin.setAlpha(0.5f);
					spawnStars(coin.getX() + coin.getWidthScaled() / 2.0f, coin.getY() + coin.getHeightScaled() / 2.0f);

					// The flash is moved to the coin and its fade restarted before the coin is
					// recycled, which keeps its position.
					library.whiteCoin.setPosition(coin);
					WHITE_FADE_MODIFIER.reset();

					ObjectFactory.recycleCoin(coin);
					mLayers[LAYER_COINS].detachChild(coin);
					unregisterTouchArea(coin);

					// Count 10 gives about 1.476 and plays SOUND_CLEAR at that rate; count 30
					// gives about 2.43 and switches to SOUND_CLEAR_HIGH at about 1.43.
					float rate = MIN_RATE + RATE_STEP * count;

					// Switch to the faster pop sound above double rate
					if(rate <= 2.0f) playSound(SOUND_CLEAR, rate);
					else playSound(SOUND_CLEAR_HIGH, rate - 1.0f);
				}
			});
		}
	}
	
	/**
	 * Works out depth in rows from the stack position, writes it to the stats and the score text,
	 * and moves the three depth markers so they scroll with the stack, stepping every 5 m.
	 */
	private class DropAttackHandler implements IUpdateHandler
	{
		// Definitions
		private CoinStack       mStack;
		private float           mDepth;
		private int             mPrevDepth;
		private int             mNextDepth;
		private NumberFormat    mNumberFormat; // For formating height
		private NumberFormat    mScoreFormat;  // For formating score
		
		// 'Atomics'
		private boolean         mAchievedDepth;
		
		public DropAttackHandler()
		{
			// Markers show two decimals and the HUD score three; the integer formats are given
			// fraction digits so that depth can be shown as a decimal.
			mStack        = mGame.getStack();
			mDepth        = 0.0f;
			mPrevDepth    = 0;
			mNextDepth    = 5;
			mNumberFormat = NumberFormat.getIntegerInstance();
			mNumberFormat.setMinimumFractionDigits(2);
			mNumberFormat.setMaximumFractionDigits(2);
			mScoreFormat = NumberFormat.getIntegerInstance();
			mScoreFormat.setMinimumFractionDigits(3);
			mScoreFormat.setMaximumFractionDigits(3);
			mAchievedDepth = false;
		}
		
		@Override public void onUpdate(float pSecondsElapsed)
		{
			// Stops itself once the game is over; before that it waits until the game has started
			// and at least 4 rows have been created.
			if(mGame.getState() == Game180.GameState.GAME_OVER) unregisterUpdateHandler(this);
			else if(mGame.getState() != Game180.GameState.UNSTARTED && mStack.getTotalHistoricalRowCount() >= 4)
			{
				final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
				int numRows = mStack.getTotalHistoricalRowCount();
				final float bottom = mStack.getBottom();
				final float top    = mStack.getTop();
				
				// Keep the score up to date
				mDepth = bottom / G.ROW_HEIGHT + numRows - 3.0f;

				// Depth is stored in thousandths
				mGame.getStats().depth = (int)(mDepth * 1000);
				
				// Update the markers
				library.currDepthText.setText(mNumberFormat.format(mDepth) + "m_");
				library.currDepthText.setPosition(G.SCREEN_WIDTH-library.currDepthText.getWidthScaled()-5.0f,top);
				library.scoreText.setText(mScoreFormat.format(mDepth) + "m");
				library.scoreText.setPosition(G.HUD_SCORE_X - library.scoreText.getWidthScaled() / 2.0f, G.HUD_SCORE_Y - library.scoreText.getHeightScaled() / 2.0f);
				
				// Crossing the next marker moves both marker values up by 5, so at 5.02 the
				// markers read 5 and 10.
				if(mDepth >= mNextDepth)
				{
					mPrevDepth = mNextDepth;
					mNextDepth += 5;

					library.prevDepthText.setText(mPrevDepth + "m_");
					library.nextDepthText.setText(mNextDepth + "m_");
				}
				
				// Update position;
				float diff = mDepth - mPrevDepth;
				// Each marker is placed relative to the stack top by its distance from the current
				// depth in rows; at depth 6.5 the previous marker is 1.5 rows away and the next is
				// 3.5 rows away.
				float yPos = top - G.ROW_HEIGHT * diff;
				library.prevDepthText.setPosition(G.SCREEN_WIDTH - library.prevDepthText.getWidthScaled(),yPos);
				
				diff = mNextDepth - mDepth;
				yPos = top + G.ROW_HEIGHT * diff;
				library.nextDepthText.setPosition(G.SCREEN_WIDTH - library.nextDepthText.getWidthScaled(),yPos);
				
				// Only the 65 m tier sets the flag, so the 25 m and 40 m unlock calls are made
				// again on later updates while the depth stays in their range.
				if(!mAchievedDepth)
				{
					if     (mDepth >= 65.0f) { Achievements.unlockAchievement("281754");  mAchievedDepth = true; }
					else if(mDepth >= 40.0f) { Achievements.unlockAchievement("281744"); }
					else if(mDepth >= 25.0f) { Achievements.unlockAchievement("281734");  }
				}
			}
		}
		@Override public void reset() {}
	}
	
	protected class EndlessUpdateHandler implements IUpdateHandler, Constants
	{
		// Definitions
		private Game180.Stats180 mStats;

		// 'Atomics'
		private int     mDisplayScore;

		/**
		 * Default constructor. Starts the displayed score below the actual score.
		 */
		public EndlessUpdateHandler()
		{
			mDisplayScore = -1; // Because starting score is definitely greater than it, it will run
			mStats = mGame.getStats();
		}

		@Override
		public void onUpdate(float pSecondsElapsed)
		{
			// Stops itself at game over. Otherwise, on each frame it adds rows, tops up the board,
			// moves the displayed score toward the real one and judges the stack height.
			if(mGame.getState() == Game180.GameState.GAME_OVER) unregisterUpdateHandler(this);
			else
			{
				final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
				final float bottom = mGame.getStack().getBottom();
				final float top    = mGame.getStack().getTop();

				// A new base row is added, from the update thread, once the stack bottom has
				// scrolled up past half of ROW_OFFSET.
				if(bottom > -G.ROW_OFFSET / 2)
				{
					mEngine.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mGame.insertBaseRow(getNewCoinRow());
						}
					});
				}

				// When the board can advance and no launch is running, it is advanced by as many
				// rows as it is short of DESIRED_ROWS.
				if(mGame.canAdvance() && !mLaunchAnimating && mGame.getStack().getRowCount() < DESIRED_ROWS)
				{
					mEngine.runOnUpdateThread(new Runnable()
					{
						@Override
						public void run()
						{
							mGame.advanceBoard(DESIRED_ROWS - mGame.getStack().getRowCount());
						}
					});
				}

				// Time attack shows coin progress in the score text, so the score display is left
				// alone there.
				if(mGameType != GAME_TYPE_TIME_ATTACK) {
					// Increase displayed score to score
					if(mDisplayScore < mStats.score)
					{
						// Step the displayed score towards the actual score
						int change = mStats.score - mDisplayScore;

						// The step is capped by the size of the gap: 1200 moves 500, 250 moves
						// 100, 40 moves 15 and 12 moves the full 12. Starting from -1 with a score
						// of 0, the first update shows "0".
						if     (change > 500) change = 500;
						else if(change > 100) change = 100;
						else if(change >  15) change = 15;

						mDisplayScore += change;
						library.scoreText.setText(NumberFormat.getIntegerInstance().format(mDisplayScore));
						library.scoreText.setPosition(G.HUD_SCORE_X - library.scoreText.getWidthScaled() / 2.0f, G.HUD_SCORE_Y - library.scoreText.getHeightScaled() / 2.0f);
					}
				}

				// Check for end of game
				if(top > G.SCREEN_HEIGHT - (G.HUD_HEIGHT + G.END_LINE_OFFSET))
				{
	    			library.character[mActiveCharacter].setState(Character.AnimState.DYING);

					if(mGame.getState() == Game180.GameState.RUNNING)
					{
						endGame();
						unregisterUpdateHandler(this);
					}
					else if(mGame.getState() == Game180.GameState.ADVANCING)
					{
						endGame();
						unregisterUpdateHandler(this);
						// Ending during an advance also unlocks an extra achievement.
						Achievements.unlockAchievement("281424");
					}
				}
				// Check for endless in trouble
				else if(top > G.ROW_HEIGHT * 6.5f)
				{
					library.character[mActiveCharacter].setState(Character.AnimState.WORRIED);
					if(mGame.getState() == Game180.GameState.RUNNING)
					{
						if(mGame.setInTrouble(true)) library.endLine.registerEntityModifier(LINE_PULSE_MODIFIER);
					}
				}
				else
				{
					library.character[mActiveCharacter].setState(Character.AnimState.NORMAL);
					// Endless is no longer at critical stage
					if(mGame.getState() == Game180.GameState.RUNNING)
					{
						// Leaving trouble removes the pulse and resets the line's scale, again
						// only on a reported change.
						if(mGame.setInTrouble(false)) { library.endLine.unregisterEntityModifier(LINE_PULSE_MODIFIER); library.endLine.setScale(1.00f); }
					}
				}
			}
		}

		@Override
		public void reset() {}
	}

	/** Shows the results of the finished game. */
	private class GameOverScene extends ShareScene implements Constants
	{
		// Definitions
		private Entity mBottomLayer;
		private Entity mTopLayer;
		private Rectangle mBackground;

		/** Main constructor. Simply define and initialize things. */
		public GameOverScene()
		{
			mBottomLayer = new Entity();
			mTopLayer    = new Entity();

			// Binding sends move and release events to the area that got the press, so the OK
			// button gets the whole touch.
			setTouchAreaBindingEnabled(true);

			// Catch extraneous touches
			setBackgroundEnabled(false);
			setOnSceneTouchListener(new Scene.IOnSceneTouchListener()
			{
				@Override
				public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
				{
					return true;
				}
			});

			// Black panel at GAME_OVER_Y, the full screen width, behind the result texts.
			mBackground = new Rectangle(GameScene.this.getX(), G.GAME_OVER_Y, G.SCREEN_WIDTH, G.GAME_OVER_HEIGHT);
			mBackground.setColor(0.0f, 0.0f, 0.0f);

			rebuildScene();
		}

		/** Update text fields with this game's values. */
		public void loadValues()
		{
			// Builds the values column from the stats and the stored best, and chooses between the
			// "new best" and "well done" captions.
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			StringBuilder sb = new StringBuilder();
			final Game180.Stats180 STATS = mGame.getStats();

			String score;
			String clears;
			String myBest = "";
			float depth = 0.0f;
			float bestDepth = 0.0f;
			int oldBest = 0;
			int newScore = 0;

			// Time attack shows elapsed time in place of the score and speed-ups in place of
			// clears.
			if(mGameType != GAME_TYPE_TIME_ATTACK)
			{
				score = NumberFormat.getIntegerInstance().format(STATS.score);
				clears = NumberFormat.getIntegerInstance().format(STATS.clears);
			}
			else
			{
				score = ObjectFactory.msToMinutesSeconds(STATS.time_elapsed_ms);
				clears = "" + STATS.speed_ups;
			}

			// Load current bests
			if(mGameType == GAME_TYPE_ENDLESS)
			{
				oldBest = ConfFile.getValue("endless");
				newScore = STATS.score;
				myBest = NumberFormat.getIntegerInstance().format(oldBest);
			}
			else if(mGameType == GAME_TYPE_SCORE_ATTACK)
			{
				oldBest = ConfFile.getValue("score attack");
				newScore = STATS.score;
				myBest = NumberFormat.getIntegerInstance().format(oldBest);
			}
			else if(mGameType == GAME_TYPE_TIME_ATTACK)
			{
				oldBest = ConfFile.getValue("time attack");
				newScore = STATS.time_elapsed_ms;
				myBest = ObjectFactory.msToMinutesSeconds(oldBest);

				// A stored 0 means there is no time yet, so it becomes Integer.MAX_VALUE and any
				// completed run beats it; the shown best was already formatted from the stored
				// value.
				if(oldBest < 1) oldBest = Integer.MAX_VALUE;
			}
			else if(mGameType == GAME_TYPE_DROP_ATTACK)
			{
				oldBest = ConfFile.getValue("depth");
				// Stored thousandths are turned back into metres, e.g. 6500 prints as "6.5m".
				depth = STATS.depth / 1000.0f;
				bestDepth = oldBest / 1000.0f;
				score  = depth + "m";
				myBest = bestDepth + "m";
			}

			// Compare this game with the stored best
			if(mGameType == GAME_TYPE_DROP_ATTACK)
			{
				// Depth must be strictly greater than the stored best; a tie shows "well done".
				if(depth > bestDepth)
				{
					library.newBestText.setVisible(true);
					library.wellDoneText.setVisible(false);
				}
				else
				{
					library.newBestText.setVisible(false);
					library.wellDoneText.setVisible(true);
				}
			}
			// This checks whether lower or higher is better
			else if( (mGameType != GAME_TYPE_TIME_ATTACK && newScore  > oldBest)
			      || (mGameType == GAME_TYPE_TIME_ATTACK && newScore  < oldBest && STATS.clears >= TimeAttackHandler.TOTAL_COIN_TARGET) )
			{
				// Higher is better except in time attack, where lower wins, and only a run that
				// reached the coin target counts, as in finish(). An equal result shows "well done".
				library.newBestText.setVisible(true);
				library.wellDoneText.setVisible(false);
			}
			else
			{
				library.newBestText.setVisible(false);
				library.wellDoneText.setVisible(true);
			}

			// One value per line, with an empty line after the best, in the order the fields text
			// is laid out.
			sb.append(STATS.level).append("\n");
			sb.append(score).append("\n");
			sb.append(myBest).append("\n\n");
			sb.append(clears).append("\n");
			sb.append(STATS.max_combo).append("\n");
			sb.append(STATS.max_chain).append("\n");
			sb.append(ObjectFactory.msToMinutesSeconds(STATS.time_elapsed_ms));
			library.gameOverValuesText.setText(sb.toString());
		}

		/** Reconstruct the scene from new data. */
		public void rebuildScene()
		{
			// Rebuilds the overlay from scratch: it detaches the old tree, places the texts and
			// the OK button against G.GAME_OVER_Y, and registers the button as the only touch
			// area.
			ObjectFactory.detachEntityTree(this);      // Clean up old
			clearTouchAreas();

			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

			final float fieldsDistance = G.COLUMN_WIDTH;
			final float fieldY = G.GAME_OVER_Y + 60;
			final float okButtonWidth = library.gameOverOkButton.getWidthScaled();
			final float okButtonY = G.GAME_OVER_Y + G.GAME_OVER_HEIGHT - library.gameOverOkButton.getHeightScaled() - 10;

			library.gameOverFieldsText.setPosition(fieldsDistance, fieldY);
			// Values are placed two column widths in from the right edge and labels one column
			// width in from the left.
			library.gameOverValuesText.setPosition(G.SCREEN_WIDTH - fieldsDistance*2.0f, fieldY);
			library.gameOverOkButton.setPosition(G.SCREEN_WIDTH / 2 - okButtonWidth/2.0f, okButtonY);
			library.gameOverOkButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// OK goes to finish, which records the stats and leaves the scene.
					GameScene.this.finish();
				}
			});

			// Other text
			library.newBestText.setPosition(G.SCREEN_WIDTH / 2 - library.newBestText.getWidthScaled()/2.0f, G.GAME_OVER_Y - library.newBestText.getHeightScaled()/2.0f);
			library.wellDoneText.setPosition(G.SCREEN_WIDTH / 2 - library.wellDoneText.getWidthScaled()/2.0f, G.GAME_OVER_Y - library.wellDoneText.getHeightScaled()/2.0f);
			
			// Attach
			mBottomLayer.attachChild(mBackground);
			mTopLayer.attachChild(library.gameOverFieldsText);
			mTopLayer.attachChild(library.gameOverValuesText);
			mTopLayer.attachChild(library.gameOverOkButton);
			mTopLayer.attachChild(library.gameOverOkText);
			mTopLayer.attachChild(library.newBestText);
			mTopLayer.attachChild(library.wellDoneText);

			registerTouchArea(library.gameOverOkButton);

			attachChild(mBottomLayer);
			attachChild(mTopLayer);
		}
	}
	
	/** Pause overlay with resume and quit buttons. */
	private class PauseScene extends ShareScene implements Constants
	{
		// Definitions
		private Entity mBottomLayer;
		private Entity mTopLayer;
		private Rectangle mBackground;

		/** Main constructor. Simply define and initialize things. */
		public PauseScene()
		{
			mBottomLayer = new Entity();
			mTopLayer    = new Entity();

			setTouchAreaBindingEnabled(true);

			// Catch extraneous touches
			setBackgroundEnabled(false);
			setOnSceneTouchListener(new Scene.IOnSceneTouchListener()
			{
				@Override
				public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
				{
					return true;
				}
			});

			mBackground = new Rectangle(GameScene.this.getX(), G.PAUSE_Y, G.SCREEN_WIDTH, G.PAUSE_HEIGHT);
			mBackground.setColor(0.0f, 0.0f, 0.0f);

			rebuildScene();
		}

		/** Reconstruct the scene from new data. */
		public void rebuildScene()
		{
			// Same rebuild pattern as the game-over overlay, with two buttons side by side under
			// the pause texts.
			ObjectFactory.detachEntityTree(this);      // Clean up old
			clearTouchAreas();

			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

			library.pauseTitleText.setPosition(G.SCREEN_WIDTH / 2 - library.pauseTitleText.getWidthScaled()/2.0f, G.PAUSE_Y - library.pauseTitleText.getHeightScaled()/2.0f);

			final float fieldsDistance = G.COLUMN_WIDTH;
			final float fieldY = G.PAUSE_Y + 60;
			final float quitButtonWidth = library.quitButton.getWidthScaled();
			final float quitButtonY = G.PAUSE_Y + G.PAUSE_HEIGHT - library.quitButton.getHeightScaled() - 10;

			library.pauseFieldsText.setPosition(fieldsDistance, fieldY);
			library.pauseValuesText.setPosition(G.SCREEN_WIDTH - fieldsDistance*2.0f, fieldY);
			
			// The resume button's right edge lines up with the screen centre and the quit button
			// starts at the centre.
			library.pauseOkButton.setPosition(G.SCREEN_WIDTH / 2 - quitButtonWidth, quitButtonY);
			library.pauseOkButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					GameScene.this.resumeGame();
				}
			});

			library.quitButton.setPosition(G.SCREEN_WIDTH / 2, quitButtonY);
			library.quitButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Quitting from pause also goes through finish, so a game that was left early
					// is still recorded.
					GameScene.this.finish();
				}
			});

			// Attach
			mBottomLayer.attachChild(mBackground);
			mTopLayer.attachChild(library.pauseTitleText);
			mTopLayer.attachChild(library.pauseFieldsText);
			mTopLayer.attachChild(library.pauseValuesText);
			mTopLayer.attachChild(library.pauseOkButton);
			mTopLayer.attachChild(library.quitButton);
			mTopLayer.attachChild(library.pauseOkText);
			mTopLayer.attachChild(library.quitText);

			registerTouchArea(library.pauseOkButton);
			registerTouchArea(library.quitButton);

			attachChild(mBottomLayer);
			attachChild(mTopLayer);
		}

		/** Populate data fields for display. */
		public void update()
		{
			final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			StringBuilder sb = new StringBuilder();
			final Game180.Stats180 STATS = mGame.getStats();

			// Four values in the order of the pause fields text: clears, best combo, best chain
			// and elapsed time.
			sb.append(STATS.clears).append("\n");
			sb.append(STATS.max_combo).append("\n");
			sb.append(STATS.max_chain).append("\n");
			sb.append(ObjectFactory.msToMinutesSeconds(STATS.time_elapsed_ms));
			library.pauseValuesText.setText(sb.toString());
		}
	}
	
	private class ScoreAttackHandler implements IUpdateHandler
	{
		// Definitions
		private int mMillisRemaining;
		private boolean mWarningTriggered;
		
		public ScoreAttackHandler()
		{
			// Counts down from SCORE_ATTACK_LENGTH milliseconds; the countdown starts only once
			// the game has started and 4 rows have been created.
			mMillisRemaining = SCORE_ATTACK_LENGTH;
			mWarningTriggered = false;
		}
		
		@Override public void onUpdate(float pSecondsElapsed)
		{
			if(mGame.getState() == Game180.GameState.GAME_OVER) unregisterUpdateHandler(this);
			else
			{
				final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
				
				if(mGame.getState() != Game180.GameState.UNSTARTED && mGame.getStack().getTotalHistoricalRowCount() >= 4)
				{
					// Truncated to an int each frame, e.g. 90000 with a 0.0167 s frame gives
					// 89983.
					mMillisRemaining = (int) (mMillisRemaining - pSecondsElapsed * 1000);
					
					if(mMillisRemaining <= 0)
					{
						library.timerText.setText("0'00''000");
						library.timer.setRotation(0);
						
						// At zero the game ends on the first update that is not clearing matches,
						// so a clear already running is allowed to finish.
						if(mGame.getState() != Game180.GameState.CLEARING_MATCHES)
						{
							endGame();
							unregisterUpdateHandler(this);
						}
					}
					else
					{
						// Check if time is running out
						if(!mWarningTriggered && mMillisRemaining < 10000)
						{
							library.background[mActiveCharacter].registerEntityModifier(RED_PULSE_MODIFIER);
							library.timerText.registerEntityModifier(TIME_PULSE_MODIFIER);
							mWarningTriggered = true;
						}
						
						// The hand turns once per second: 12345 ms leaves 345, which gives 360 -
						// 124.2 = 235.8 degrees.
						float angle = 360.0f - (mMillisRemaining % 1000) / 1000.0f * 360.0f;
						library.timer.setRotation(angle);
						
						// Set timer
						library.timerText.setText(ObjectFactory.msToTimerString(mMillisRemaining));
					}
				}
		    }
		}
		
		@Override public void reset() {}
	}

	private class TimeAttackHandler implements IUpdateHandler
	{
		// Constants
		public static final int TOTAL_COIN_TARGET = 250;

		// Definitions
		private boolean mEnded;

		public TimeAttackHandler()
		{
			mEnded = false;
		}

		@Override
		public void onUpdate(float pSecondsElapsed)
		{
			if(mGame.getState() == Game180.GameState.GAME_OVER) unregisterUpdateHandler(this);
			else
			{
				final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

				// Nothing to update before the game starts or after the target was reached
				if(mGame.getState() == Game180.GameState.UNSTARTED || mEnded) return;
				
				int clears = mGame.getStats().clears;
				int extra  = 0;
				
				// End game once the coin target is reached while the board is running
				if(clears >= TOTAL_COIN_TARGET && mGame.getState() == Game180.GameState.RUNNING)
				{
					extra = clears - TOTAL_COIN_TARGET;
					mEnded = true;
				}
				
				int time = mGame.getStats().time_elapsed_ms;
				
				if(extra > 0) time -= extra * 1000;
				
				// Set timer
				library.timerText.setText(ObjectFactory.msToTimerString(time));
				// The hand turns once per elapsed second, e.g. 2250 ms gives 0.25 * 360 = 90
				// degrees.
				library.timer.setRotation((time % 1000) / 1000.0f * 360.0f);

				// Show coin progress
				library.scoreText.setText(clears + " / " + TOTAL_COIN_TARGET);
				library.scoreText.setPosition(G.HUD_SCORE_X - library.scoreText.getWidthScaled()/2.0f, G.HUD_SCORE_Y - library.scoreText.getHeightScaled()/2.0f);
		    	
				// Set values
				if(mEnded)
				{
					// The adjusted time is written to the stats before endGame, so finish and
					// loadValues use it.
					mGame.getStats().time_elapsed_ms = time;
		    		endGame();
				}
		    }
		}

		@Override public void reset() {}
	}
}
