/*
 * Plays a scripted tutorial of the coin game that runs without player input. rebuildScene builds
 * the layers and HUD and loads demo.script one line per command. setupGame deals the stack and
 * launch queue from the fixed STACK and QUEUE tables. The first update after a reset or rebuild
 * spawns the hand and registers a CommandFeeder, which stays idle while the game is UNSTARTED. It
 * then runs the script a command at a time, animating the hand, flips, launches and hints. The end
 * command, the skip button and the back action all call finish, which tears the scene down on the
 * update thread and switches to the gameplay scene.
 */
package com.leff.i180;

import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseExponentialIn;

/**
 * Reached through getInstance, which creates the one instance on its first call and returns that
 * same object afterward.
 */
public class DemoScene extends GameScene implements Constants {
	private static final String COMMAND_FILE = "demo.script";
	
	/**
	 * Each row holds 12 numbers, read as pairs: column i takes elements i*2 and i*2+1 as the two
	 * arguments to ObjectFactory.getCoin. Rows are used from last to first, so row 7 becomes the
	 * base row.
	 */
	private static final int[][] STACK = new int[][]{
		{3,4, 0,3, 1,4, 3,0, 1,3, 3,0} ,
		{3,4, 0,3, 1,4, 3,0, 1,3, 3,0} ,
		{3,4, 0,3, 1,4, 3,0, 1,3, 3,0} ,
		{1,0, 1,2, 3,0, 2,3, 4,0, 0,4} ,
		{3,1, 2,0, 1,0, 4,0, 4,0, 2,0} ,
		{3,0, 0,1, 3,2, 2,0, 1,4, 3,0} ,
		{2,4, 4,0, 1,4, 3,2, 2,0, 1,2} ,
		{2,0, 1,0, 4,3, 3,1, 1,2, 2,4}
	};
	/**
	 * Index of the next STACK row to deal. It counts down from STACK.length - 1.
	 */
	private int mCurrentStackRow;
	
	/**
	 * Nine pairs of getCoin arguments for the launch queue. Coin n uses QUEUE[n*2] and
	 * QUEUE[n*2+1].
	 */
	private static final int[] QUEUE = new int[]{4,1, 0,3, 3,4, 0,2, 1,4, 3,0, 0,1, 0,1, 0,1};
	/**
	 * Counts queue pairs, not array elements; the array index is twice this value.
	 */
	private int mCurrentQueueCoin;
	
	private static DemoScene instance;
	
	/**
	 * Script lines in file order, blank and unknown lines included; parseCommand skips those.
	 */
	private ArrayList<String> mCommands;
	private int mCurrentCommand;
	/**
	 * Guards begin so that each run spawns one hand and registers one feeder. reset and
	 * rebuildScene clear it.
	 */
	private boolean mCommandsStarted;
	
	/**
	 * Index into library.character of the only character that is shown and updated, read from the
	 * config file.
	 */
	private int mActiveCharacter;
	
	public static DemoScene getInstance() {
		if (instance == null) {
			instance = new DemoScene();
		}
		return instance;
	}
	
	/**
	 * Paces the script. Elapsed milliseconds are added up until they reach mDelay, which is set by
	 * the command just run. For example, "wait 500" makes the following line run 500 ms later.
	 */
	private class CommandFeeder implements IUpdateHandler {
		/**
		 * Starts at 0, so the first command runs on the first update once the game has started.
		 */
		private int mDelay;
		private int mProgress;
		
		public CommandFeeder() {
			mDelay = 0;
			mProgress = 0;
		}
		
		private void parseCommand() {
			ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
			
			String cmd = mCommands.get(mCurrentCommand);
			// Arguments must be separated by single spaces, because doubled spaces yield empty
			// tokens. A missing or non-numeric argument throws from the array access or parseInt,
			// and nothing in this method catches it.
			String[] data = cmd.split(" ");
			
			// Commands that leave the delay at 0 (shoot, flip, swipe in/end, message, end,
			// unknown) let the next line run on the very next update, one line per frame.
			mDelay = 0; // Reset delay
			
			if (data[0].equals("wait")) {
				/*
				 * Command to delay other commands
				 */
				mDelay = Integer.parseInt(data[1]);
			} else if (data[0].equals("shoot")) {
				/*
				 * Issue a launch command
				 */
				mLaunchColumn = Integer.parseInt(data[1]);
				// launchCoin reads mLaunchColumn, so it must be set first. The script does not
				// wait for the flight, so a following "wait" is needed to space out launches.
				launchCoin();
			} else if (data[0].equals("flip")) {
				/*
				 * Flip a coin
				 */
				Coin coin = null;
				
				// "flip next" flips the coin in the HUD next slot. Otherwise the arguments are row
				// then column, while the stack lookup takes column first.
				if (data[1].equals("next")) {
					/*
					 * Flip the queued up coin
					 */
					coin = library.firstCoin;
				} else {
					/*
					 * Flip a stack coin
					 */
					int row = Integer.parseInt(data[1]);
					int column = Integer.parseInt(data[2]);
					
					// Any exception from the lookup, such as an empty spot, is swallowed so that
					// the flip is skipped and the script keeps running.
					try {
						coin = mGame.getStack().get(column, row);
					} catch (Exception e) {
						coin = null;
					}
				}
				
				if (coin != null) {
					coin.animateFlip();
				}
			} else if (data[0].equals("hand")) {
				/*
				 * Move the hand somewhere
				 */
				float x;
				float y;
				int duration;
				
				if (data[1].equals("next")) {
					/*
					 * Move over the next queued up coin
					 */
					x = library.firstCoin.getX();
					y = library.firstCoin.getY();
					// For "next" the duration is the second token; for a cell it is the fourth.
					duration = Integer.parseInt(data[2]);
				} else {
					/*
					 * Move to (row, column)
					 */
					int row = Integer.parseInt(data[1]);
					int column = Integer.parseInt(data[2]);
					duration = Integer.parseInt(data[3]);
					
					// The side margin matches the x offset used for previewLane in launchCoin, so the
					// hand lines up with a lane.
					x = column*G.COLUMN_WIDTH + SIDE_MARGIN;
					// Row 0 is the top of the screen with no offset. For example, "hand 2 3 400"
					// targets x = 3*COLUMN_WIDTH + SIDE_MARGIN, y = 2*ROW_HEIGHT.
					y = row*G.ROW_HEIGHT;
				}
				
				// Waiting for the move's own duration makes the next command start only once the
				// hand arrives.
				mDelay = duration;
				moveHandTo(duration, x, y);
			} else if (data[0].equals("click")) {
				// Leaves a 50 ms gap after a click before the next line runs.
				mDelay = 50;
				clickHand();
			} else if (data[0].equals("swipe")) {
				// A swipe is scripted as "swipe in", then one or more "swipe row column duration"
				// lines, then "swipe end".
				if (data[1].equals("end")) {
					/*
					 * Release the swipe
					 */
					endSwipe();
				} else if (data[1].equals("in")) {
					/*
					 * Press down to begin a swipe
					 */
					startSwipe();
				} else {
					/*
					 * Swipe to (row, column)
					 */
					int row = Integer.parseInt(data[1]);
					int column = Integer.parseInt(data[2]);
					int duration = Integer.parseInt(data[3]);
					
					float x = column*G.COLUMN_WIDTH + SIDE_MARGIN;
					float y = row*G.ROW_HEIGHT;
					
					mDelay = duration;
					swipeHandTo(duration, x, y);
				}
			} else if (data[0].equals("message")) {
				/*
				 * Fade in an informational message
				 */
				int msg = Integer.parseInt(data[1]);
				// Only 0 to 3 do anything in showMessage; other numbers are ignored.
				showMessage(msg);
			} else if (data[0].equals("end")) {
				// The tear-down is only queued here, so the index still advances below. If "end"
				// is the last line, the handler also unregisters itself.
				finish();
			} else {
				/*
				 * This is an unknown command, or a comment
				 * Either way, skip it and move ahead
				 */
				mDelay = 0;
			}
		}
		
		@Override
		public void onUpdate(float secondsElapsed) {
			// No time accumulates while UNSTARTED, so script delays count from the moment the
			// board starts.
			if (mGame.getState() == Game180.GameState.UNSTARTED) {
				Log.v(TAG, "Not updating command script processing");
				return;
			}
			
			// The scene passes down time already scaled by 0.75 in onManagedUpdate, so script
			// delays run slower than real time: 300 ms takes 400 ms. The int cast truncates each
			// frame, e.g. 16.7 ms adds 16.
			mProgress += (int) (1000*secondsElapsed);
			
			if (mProgress >= mDelay) {
				/*
				 * Hit the end of our delay time, parse a command
				 * and start waiting for the next command delay
				 */
				mProgress = 0;
				parseCommand();
				// Advanced after parsing, so parseCommand always reads the line at the current
				// index.
				mCurrentCommand++;
				
				if (mCurrentCommand >= mCommands.size()) {
					unregisterUpdateHandler(this);
				}
			}
		}
		
		/**
		 * Left empty; begin makes a new feeder for each run instead.
		 */
		@Override
		public void reset() {
			
		}
	}
	
	@Override
	protected void launchCoin() {
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;

		// Stays true until the timer listener below finishes the hand-off.
		mLaunchAnimating = true;
		
		float startHeight = G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.ROW_HEIGHT;
		float endHeight = mGame.getStack().getTop(mLaunchColumn);
		// Flight time is distance over G.LAUNCH_VELOCITY, so a taller column (smaller endHeight)
		// gives a shorter flight. It is used as modifier seconds.
		float duration = (startHeight-endHeight) / G.LAUNCH_VELOCITY;
		
		/*
		 * Flicker the preview lane
		 */
		library.previewLane.setPosition(mLaunchColumn*G.COLUMN_WIDTH + SIDE_MARGIN, 0);
		// Clears any earlier fade so that a new launch restarts the lane flash at full alpha.
		library.previewLane.clearEntityModifiers();
		library.previewLane.registerEntityModifier(new AlphaModifier(
				duration, 1, 0));
		
		/*
		 * Setup the preview coin
		 */
		library.previewCoin.setAlpha(1);
		library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue() + 5);
		library.previewCoin.setScale(SQUISH_X, SQUISH_Y);
		library.previewCoin.setPosition(library.previewLane.getX(), 0);
		// Exponential-in easing makes the preview accelerate toward the stack top.
		library.previewCoin.registerEntityModifier(new MoveYModifier(duration,
				startHeight, endHeight, null, EaseExponentialIn.getInstance()));
		
		/*
		 * Move the first coin up and the second coin to the hud
		 */
		library.previewCoin.registerEntityModifier(new DelayModifier(duration,
				new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> modifier, IEntity entity) { }
			@Override
			public void onModifierFinished(IModifier<IEntity> modifier, IEntity entity) {
				Coin firstLaunchCoin = library.firstCoin;
				// Drops leftover modifiers, such as the PathModifier from its own promotion,
				// before the game takes the coin.
				firstLaunchCoin.clearEntityModifiers();
				mGame.addCoin(firstLaunchCoin, mLaunchColumn);
				
				/*
				 * Move second coin to first
				 */
				library.firstCoin = library.secondCoin;
				library.firstCoin.setScale(1, 1);
				PathModifier.Path path = new PathModifier.Path(2).to(library.firstCoin.getX(),
						library.firstCoin.getY());
				path.to(G.HUD_NEXT_X - library.firstCoin.getWidthScaled()/2,
						G.HUD_NEXT_Y - library.firstCoin.getHeightScaled()/2);
				// 50*2.5f/1000 gives a 0.125 s slide into the next slot.
				library.firstCoin.registerEntityModifier(new PathModifier(50*2.5f/1000, path));
				
				/*
				 * Grab a new second coin
				 */
				library.secondCoin = ObjectFactory.getCoin(QUEUE[mCurrentQueueCoin*2],
						QUEUE[mCurrentQueueCoin*2 + 1]);
				// Zero velocity keeps the HUD coin still, unlike stack rows, which get the game
				// velocity.
				library.secondCoin.setVelocity(0, 0);
				library.secondCoin.setPosition(G.HUD_SECOND_X
						- library.secondCoin.getWidthScaled()/2, G.HUD_SECOND_Y
						- library.secondCoin.getHeightScaled()/2);
				// A centered scale origin keeps the shrunken coin centered on its slot.
				library.secondCoin.setScaleCenter(G.COLUMN_WIDTH/2, G.ROW_HEIGHT/2);
				library.secondCoin.setScale(SECOND_COIN_SCALE, SECOND_COIN_SCALE);
				mCurrentQueueCoin++;
				
				// Readies the preview for the new first coin but hides it until the next launch
				// sets alpha 1.
				library.previewCoin.setCurrentTileIndex(library.firstCoin.getValue());
				library.previewCoin.setScale(1, 1);
				mLayers[LAYER_COINS].attachChild(library.secondCoin);
				library.previewCoin.setAlpha(0);
				
				mLaunchAnimating = false;
			}
		}));
	}

	/**
	 * Runs once per run, from the first onManagedUpdate after a reset or rebuild.
	 */
	private void begin() {
		spawnHand();
		
		registerUpdateHandler(new CommandFeeder());
		
		mCommandsStarted = true;
	}
	
	private void spawnHand() {
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		/*
		 * Drop hand into the display
		 */
		library.hand.setPosition(G.COLUMN_WIDTH, G.SCREEN_HEIGHT/2);
		library.hand.setSize(80, 106);
		// The scale center is the middle of the 80x106 size, so the hand shrinks around its
		// center.
		library.hand.setScaleCenter(40, 53);
		
		library.hand.registerEntityModifier(new ScaleModifier(0.5f, 3, 1));
		library.hand.registerEntityModifier(new AlphaModifier(0.25f, 0, 1));
	}
	
	private void moveHandTo(int duration, float x, float y) {
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Converts milliseconds to seconds and starts from wherever the hand is when the command
		// runs.
		library.hand.registerEntityModifier(new MoveModifier(duration / 1000f,
				library.hand.getX(), x, library.hand.getY(), y));
	}
	
	/*
	 * Button animations
	 */
	private void clickHand() {
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		/*
		 * First animate hand clicking
		 */
		library.hand.animate(33, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite animatedSprite) {
				/*
				 * When animation ends switch back to first sprite
				 */
				library.hand.setCurrentTileIndex(0);
			}
		});
		
		/*
		 * Setup touch event animation
		 */
		library.touchBurst.setPosition(library.hand.getX(), library.hand.getY());
		library.touchBurst.setAlpha(1);
		// Each step lasts 250/2000 = 0.125 s: grow to 1.5x, shrink back, then fade, 0.375 s in
		// all.
		library.touchBurst.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(250f/2000, 1, 1.5f),
				new ScaleModifier(250f/2000, 1.5f, 1),
				new AlphaModifier(250f/2000, 1, 0)));
	}
	
	private void startSwipe() {
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		/*
		 * Animate hand making a fist
		 */
		library.hand.animate(100, false);
		
		/*
		 * Setup touch event animation
		 */
		library.touchBurst.setPosition(library.hand.getX(), library.hand.getY());
		library.touchBurst.setAlpha(1);
	}
	
	private void swipeHandTo(int duration, float x, float y) {
		final ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		float durationSec = (float) duration / 1000;
		
		/*
		 * First move the hand
		 */
		MoveModifier moveHand = new MoveModifier(durationSec, library.hand.getX(),
				x, library.hand.getY(), y);
		library.hand.registerEntityModifier(moveHand);
		
		/*
		 * Move the hand burst too
		 */
		MoveModifier moveBurst = new MoveModifier(durationSec, library.hand.getX(),
				x, library.hand.getY(), y);
		library.touchBurst.registerEntityModifier(moveBurst);
	}
	
	private void endSwipe() {
		/*
		 * Switch to the hand closed sprite
		 */
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		library.hand.setCurrentTileIndex(0);
		
		/*
		 * Fade out touch burst
		 */
		library.touchBurst.registerEntityModifier(new AlphaModifier(250f/1000, 1, 0));
	}
	
	private void showMessage(int message) {
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Each case lifts the current text 75 px while fading it out over 0.25 s and fades in the
		// next hint: 0 how-to-play to shoot, 1 shoot to match, 2 match to flip, 3 flip out only.
		switch (message) {
		case 0:
			library.howToPlay.registerEntityModifier(new MoveYModifier(250f/1000,
					library.howToPlay.getY(), library.howToPlay.getY() - 75));
			library.howToPlay.registerEntityModifier(new AlphaModifier(250f/1000,
					1, 0));
			
			library.shootHint.registerEntityModifier(new AlphaModifier(250f/1000,
					0, 1));
			break;
		case 1:
			library.shootHint.registerEntityModifier(new MoveYModifier(250f/1000,
					library.shootHint.getY(), library.shootHint.getY() - 75));
			library.shootHint.registerEntityModifier(new AlphaModifier(250f/1000,
					1, 0));
			
			library.matchHint.registerEntityModifier(new AlphaModifier(250f/1000,
					0, 1));
			break;
		case 2:
			library.matchHint.registerEntityModifier(new MoveYModifier(250f/1000,
					library.matchHint.getY(), library.matchHint.getY() - 75));
			library.matchHint.registerEntityModifier(new AlphaModifier(250f/1000,
					1, 0));
			
			library.flipHint.registerEntityModifier(new AlphaModifier(250f/1000,
					0, 1));
			break;
		case 3:
			library.flipHint.registerEntityModifier(new MoveYModifier(250f/1000,
					library.flipHint.getY(), library.flipHint.getY() - 75));
			library.flipHint.registerEntityModifier(new AlphaModifier(250f/1000,
					1, 0));
			break;
		}
	}
	
	private void initState() {
		// The demo plays without sound.
		mUseSound = false;
		mActiveCharacter = ConfFile.getValue("character");
	}
	
	@Override
	public void reset() {
		initState();
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		// Only the configured character is visible, and the others skip updates.
		for (int i = 0; i < library.character.length; i++) {
			library.character[i].setVisible(i == mActiveCharacter);
			library.character[i].setIgnoreUpdate(i != mActiveCharacter);
		}
		
		mGame.reset(true);
		mCommandsStarted = false;
		mCurrentCommand = 0;
	}
	
	@Override
	protected void onManagedUpdate(float secondsElapsed) {
		// Everything the scene updates, including the game and the feeder, runs at 75% speed: 1 s
		// of real time is 0.75 s of game time.
		super.onManagedUpdate(0.75f*secondsElapsed);
		
		if (!mCommandsStarted) {
			begin();
		}
	}
	
	@Override
	protected void onManagedDraw(GL10 gl, Camera camera) {
		super.onManagedDraw(gl, camera);
		
		// The board starts only after a frame has been drawn; until then the feeder stays idle.
		if (mGame.getState() == Game180.GameState.UNSTARTED) {
			Log.v(TAG, "First draw complete: Starting board");
			mGame.startBoard();
		}
	}
	
	@Override
	public Coin[] getNewCoinRow() {
		Coin[] row = new Coin[NUM_COLUMNS];
		
		for (int i = 0; i < NUM_COLUMNS; i++) {
			// Each call deals the next STACK row upward. Every coin gets the game velocity so that
			// it moves with the stack.
			row[i] = ObjectFactory.getCoin(STACK[mCurrentStackRow][i*2], STACK[mCurrentStackRow][i*2 + 1]);
			row[i].setVelocity(0, mGame.getVelocity());
			mLayers[LAYER_COINS].attachChild(row[i]);
		}
		
		mCurrentStackRow--;
		
		return row;
	}
	
	@Override
	public void setupGame() {
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		Coin[] baseRow;
		
		// The last STACK row is the base row; later rows come from getNewCoinRow.
		mCurrentStackRow = STACK.length - 1;
		mCurrentQueueCoin = 0;
		
		/*
		 * Prepare base row
		 */
		baseRow = new Coin[NUM_COLUMNS];
		for (int i = 0; i < NUM_COLUMNS; i++) {
			baseRow[i] = ObjectFactory.getCoin(STACK[mCurrentStackRow][i*2],
					STACK[mCurrentStackRow][i*2 + 1]);
			mLayers[LAYER_COINS].attachChild(baseRow[i]);
		}
		mGame.getStack().insertBaseRow(baseRow);
		mCurrentStackRow--;
		
		/*
		 * Reset HUD information
		 */
		library.levelText.setText("5");
		
		/*
		 * Prepare first available launch coin
		 */
		library.firstCoin = ObjectFactory.getCoin(QUEUE[mCurrentQueueCoin*2], QUEUE[mCurrentQueueCoin*2 + 1]);
		library.firstCoin.setPosition(G.HUD_NEXT_X - library.firstCoin.getWidthScaled()/2,
				G.HUD_NEXT_Y - library.firstCoin.getHeightScaled()/2);
		mLayers[LAYER_COINS].attachChild(library.firstCoin);
		mCurrentQueueCoin++;
		
		/*
		 * Prepare second coin
		 */
		library.secondCoin = ObjectFactory.getCoin(QUEUE[mCurrentQueueCoin*2], QUEUE[mCurrentQueueCoin*2 + 1]);
		library.secondCoin.setPosition(G.HUD_SECOND_X - library.secondCoin.getWidthScaled()/2,
				G.HUD_SECOND_Y - library.secondCoin.getHeightScaled()/2);
		library.secondCoin.setScale(SECOND_COIN_SCALE, SECOND_COIN_SCALE);
		mLayers[LAYER_COINS].attachChild(library.secondCoin);
		mCurrentQueueCoin++;
		
		library.previewCoin.setCurrentTileIndex(
				library.firstCoin.getValue());
		
		library.previewCoin.setAlpha(0);
		
		registerUpdateHandler(mGame);
		registerUpdateHandler(new EndlessUpdateHandler());
		
		// The hand and burst stay hidden until spawnHand and the touch commands fade them in.
		library.hand.setAlpha(0);
		library.touchBurst.setAlpha(0);
		
		// Each run opens on the how-to-play picture where rebuildScene placed it, before message 0
		// lifts and fades it.
		library.howToPlay.setPosition(library.howToPlay.getX(), G.ROW_HEIGHT*5);
		library.howToPlay.setAlpha(1);
	}
	
	private void finish() {
		// Detaching entities and switching scenes is queued onto the engine's update thread,
		// whether the caller is the feeder, the back action or a skip click.
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				tearDownScene();
				EngineActivity.getInstance().changeScene(GAMEPLAY_SCENE);
			} });
	}
	
	private void tearDownScene() {
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		for (int i = 0; i < NUM_COLUMNS; i++) {
			LinkedList<Coin> column = mGame.getStack().getColumn(i);
			
			// Empties every stack column; a coin is recycled only if the coin layer actually
			// detached it.
			while (column.size() > 0) {
				Coin c = column.removeFirst();
				
				if (mLayers[LAYER_COINS].detachChild(c)) {
					unregisterTouchArea(c);
					ObjectFactory.recycleCoin(c);
				}
			}
		}
		
		// The two HUD coins are not in the stack, so they are recycled separately.
		mLayers[LAYER_COINS].detachChild(library.firstCoin);
		unregisterTouchArea(library.firstCoin);
		ObjectFactory.recycleCoin(library.firstCoin);
		
		mLayers[LAYER_COINS].detachChild(library.secondCoin);
		unregisterTouchArea(library.secondCoin);
		ObjectFactory.recycleCoin(library.secondCoin);
		
		library.endLine.clearEntityModifiers();
		library.endLine.setScale(1);
		library.previewLane.setAlpha(0);
		library.previewCoin.setAlpha(0);
		library.previewCoin.clearEntityModifiers();
		library.matchHint.clearEntityModifiers();
		library.flipHint.clearEntityModifiers();
		library.shootHint.clearEntityModifiers();
		
		clearChildScene();
		// Removing update handlers also stops the feeder and the game.
		clearUpdateHandlers();
	}
	
	@Override
	public void rebuildScene(Engine engine) {
		mEngine = engine;
		
		// Builds the whole scene graph again, so a rebuild starts from a blank scene with a new
		// Game180.
		ObjectFactory.detachEntityTree(this);
		
		ResourceLibrary.GameSceneLibrary library = ResourceLibrary.getInstance().GameScene;
		
		mGame = new Game180(true);
		mGame.setParentScene(this);
		
		for (int i = 0; i < mLayers.length; i++) {
			mLayers[i].detachChildren();
		}
		
		clearTouchAreas();
		clearChildScene();
		clearUpdateHandlers();
		
		/*
		 * Setup background
		 */
		Rectangle bg = new Rectangle(0, 0, G.SCREEN_WIDTH, G.SCREEN_HEIGHT);
		bg.setColor(0.3f, 0.3f, 0.3f);
		mLayers[LAYER_BACKGROUND].attachChild(bg);
		
		mLayers[LAYER_HUD].attachChild(library.endLine);
		mLayers[LAYER_HUD].attachChild(library.hud);
		
		for (int i = 0; i < library.character.length; i++) {
			library.character[i].setPosition(G.HUD_CHARACTER_X, G.HUD_CHARACTER_Y);
			mLayers[LAYER_PREVIEW].attachChild(library.character[i]);
		}
		
		/*
		 * Setup HUD
		 */
		Rectangle hudBg = new Rectangle(0, G.SCREEN_HEIGHT - G.HUD_HEIGHT, G.SCREEN_WIDTH, G.HUD_HEIGHT);
		hudBg.setColor(0.25f, 0.25f, 0.25f);
		mLayers[LAYER_BACKGROUND].attachChild(hudBg);
		
		/*
		 * Setup skip button
		 */
		library.skipButton.setPosition(G.SCREEN_WIDTH - library.skipButton.getWidthScaled() - 5,
				G.SCREEN_HEIGHT - G.HUD_HEIGHT - library.skipButton.getHeightScaled() - G.END_LINE_OFFSET);
		library.skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping stores "pref show hint" as false before leaving; the back action and
				// the end command leave it unchanged.
				ConfFile.setPreference("pref show hint", false);
				finish();
			} });
		mLayers[LAYER_TOP].attachChild(library.skipButton);
		registerTouchArea(library.skipButton);
		
		/*
		 * Setup HUD texts
		 */
		library.howToPlay.setPosition(
				G.SCREEN_WIDTH/2 - library.howToPlay.getWidthScaled()/2,
				G.ROW_HEIGHT*5);
		// Alpha blending lets these texts and sprites fade with their alpha modifiers.
		library.howToPlay.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLayers[LAYER_TOP].attachChild(library.howToPlay);
		
		mLayers[LAYER_TOP].attachChild(library.scoreText);
		library.scoreText.setPosition(
				G.HUD_SCORE_X - library.scoreText.getWidthScaled()/2,
				G.HUD_SCORE_Y - library.scoreText.getHeightScaled()/2);
		mLayers[LAYER_TOP].attachChild(library.levelText);
		library.levelText.setPosition(
				G.HUD_LEVEL_X - library.levelText.getWidthScaled()/2,
				G.HUD_LEVEL_Y - library.levelText.getHeightScaled()/2);
		library.pointsText.setAlpha(0);
		mLayers[LAYER_TOP].attachChild(library.pointsText);
		library.clearsText.setAlpha(0);
		mLayers[LAYER_TOP].attachChild(library.clearsText);
		
		library.demoText.setScale(1.35f);
		library.demoText.setPosition(G.SCREEN_WIDTH/2 - library.demoText.getWidthScaled()/2,
				0.5f*G.ROW_HEIGHT);
		mLayers[LAYER_TOP].attachChild(library.demoText);
		// Pulses the demo label between full and 0.75 brightness, 0.4 s each way, with no end.
		library.demoText.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new ColorModifier(0.4f, 1, 0.75f, 1, 0.75f, 1, 0.75f),
						new ColorModifier(0.4f, 0.75f, 1, 0.75f, 1, 0.75f, 1))));
		
		/*
		 * Setup white/yellow coin
		 */
		library.whiteCoin.setAlpha(0);
		library.whiteCoin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Kept registered after it finishes so that the same modifier object can run again.
		WHITE_FADE_MODIFIER.setRemoveWhenFinished(false);
		library.whiteCoin.registerEntityModifier(WHITE_FADE_MODIFIER);
		mLayers[LAYER_PREVIEW].attachChild(library.whiteCoin);
		
		/*
		 * Setup preview coin
		 */
		library.previewCoin.setAlpha(0);
		library.previewCoin.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLayers[LAYER_PREVIEW].attachChild(library.previewCoin);
		
		/*
		 * Setup preview lane
		 */
		library.previewLane.setSize(G.COLUMN_WIDTH, G.SCREEN_HEIGHT - G.HUD_HEIGHT);
		library.previewLane.setColor(1, 1, 1);
		library.previewLane.setAlpha(0);
		library.previewLane.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mLayers[LAYER_BACKGROUND].attachChild(library.previewLane);
		
		/*
		 * Setup hints
		 */
		library.shootHint.setPosition(G.SCREEN_WIDTH/2 - library.shootHint.getWidthScaled()/2,
				G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.shootHint.getHeightScaled());
		library.flipHint.setPosition(G.SCREEN_WIDTH/2 - library.flipHint.getWidthScaled()/2,
				G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.flipHint.getHeightScaled());
		library.matchHint.setPosition(G.SCREEN_WIDTH/2 - library.matchHint.getWidthScaled()/2,
				G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.matchHint.getHeightScaled());
		library.dropHint.setPosition(G.SCREEN_WIDTH/2 - library.dropHint.getWidthScaled()/2,
				G.SCREEN_HEIGHT - G.HUD_HEIGHT - G.END_LINE_OFFSET - library.dropHint.getHeightScaled());
		
		library.shootHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.flipHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.matchHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		library.dropHint.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		library.shootHint.setAlpha(0);
		library.flipHint.setAlpha(0);
		library.matchHint.setAlpha(0);
		library.dropHint.setAlpha(0);
		
		mLayers[LAYER_TOP].attachChild(library.shootHint);
		mLayers[LAYER_TOP].attachChild(library.flipHint);
		mLayers[LAYER_TOP].attachChild(library.matchHint);
		mLayers[LAYER_TOP].attachChild(library.dropHint);
		
		/*
		 * Setup walls
		 */
		mLayers[LAYER_TOP].attachChild(library.leftSide);
		mLayers[LAYER_TOP].attachChild(library.rightSide);
		// The top wall sits just above the visible screen.
		library.top.setPosition(0, -library.top.getHeightScaled());
		mLayers[LAYER_TOP].attachChild(library.top);
		mLayers[LAYER_TOP].attachChild(library.bottom);
		
		/*
		 * Setup hand
		 */
		library.touchBurst.setSize(61, 61);
		library.touchBurst.setScaleCenter(30.5f, 30.5f);
		library.touchBurst.setAlpha(0);
		mLayers[LAYER_TOP].attachChild(library.hand);
		mLayers[LAYER_HUD].attachChild(library.touchBurst);
		
		// The script is reloaded on every rebuild so that it starts from a fresh list.
		mCommands = new ArrayList<String>();
		readCommandFile();
		mCommandsStarted = false;
		
		// Layers are attached last, in array order, which sets their drawing order.
		for (int i = 0; i < mLayers.length; i++) {
			attachChild(mLayers[i]);
		}
	}
	
	private void readCommandFile() {
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new InputStreamReader(
					EngineActivity.getInstance().getAssets().open(COMMAND_FILE)));
			String command = "";
			
			// Every line, blank ones included, becomes a command.
			while ((command = in.readLine()) != null) {
				mCommands.add(command);
			}
		} catch (Exception e) {
			// A read failure is only logged; the lines read so far stay in the list.
			Log.e(TAG, "Error reading command file: " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) { }
			}
		}
	}
	
	@Override
	public void doBackAction() {
		// Back leaves the demo the same way as the script's end command.
		finish();
	}
}
