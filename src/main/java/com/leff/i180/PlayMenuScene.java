/*
 * Runs the play menu as a single shared scene where the player picks a character, easy or hard
 * difficulty, a hint toggle and one of four game modes. Picking a mode opens a popup child scene
 * that shows that mode's title, description and a start button. Settings are loaded from ConfFile
 * when the scene is built, and each change is written back through ConfFile and saved through
 * EngineActivity. rebuildScene places and wires the shared ResourceLibrary entities and fills the
 * popup scene, so the touch handlers depend on it having run. refresh then reapplies stored
 * settings and, when the ads preference is set, reveals modes and characters whose play-time
 * thresholds have been passed.
 */
package com.leff.i180;

import android.util.Log;
import android.view.View;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

/**
 * Class to allow user to set up a new game. Select character, game type, 
 * difficulty and demonstration on off. Also shows the brief description for the
 * gamemode that was selected from the game type selection.
 *
 */
public class PlayMenuScene extends ShareScene implements Constants {
	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static PlayMenuScene instance = null;
	
	/**
	 * Index into mCharacterUnlockTimes and tile index of the character profile; cycling keeps it
	 * in 0..NUM_CHARACTERS-1, and it is persisted as "character".
	 */
	private int mActiveCharacter;
	/**
	 * Stays -1 until a mode button opens the popup; getSelectedGameType exposes it.
	 */
	private int mGameType;
	private boolean mShowHints;
	private boolean mHard;
	/**
	 * Play time seen at the last refresh; refresh unlocks a character only when its threshold lies
	 * above this value and at or below the current time, so each unlock fires once.
	 */
	private int mPreviousPlayTime;
	
	/**
	 * Holds every main-menu entity; rebuildScene attaches it to the scene as its last step.
	 */
	private Entity mTopLayer;
	
	/**
	 * Popup shown as a child scene by showStartupScreen and closed by doBackAction; rebuildScene
	 * or setSceneScale creates it when it is missing.
	 */
	private ShareScene mStartupScene;
	
	// Playing times that are required for each of the characters.
	private int[] mCharacterUnlockTimes;
	
	/** 
	 * Constructor for setting the parameters of the class.
	 */
	private PlayMenuScene() {
		// The member variables have to be initialized before they're used.
		initState();
		// Touch areas are tested front to back, and binding keeps sending a touch's later events
		// to the area where it started.
		setOnAreaTouchTraversalFrontToBack();
		setTouchAreaBindingEnabled(true);
	}
	
	/**
	 * Runs only in ads mode and moves the selection down, wrapping, until a character whose
	 * threshold has been reached is found; the loop ends only if some character's threshold is
	 * met.
	 */
	private void checkSelectedCharacter() {
		if (ConfFile.getPreference("pref show ads")) {
			int timePlayed = ConfFile.getValue("time played");
	
			// Fall back to a character that is already unlocked.
			while (timePlayed < mCharacterUnlockTimes[mActiveCharacter]) {
				// From index 2 the next try is 1; from index 0 it jumps to 3.
				mActiveCharacter = (mActiveCharacter > 0) ? (mActiveCharacter - 1) : 3;
			}
			
			// Written and saved even when the index did not change.
			ConfFile.setValue("character", mActiveCharacter);
			EngineActivity.getInstance().saveConfFile();
		}
	}
	
	/**
	 * Runs on each ACTION_DOWN on the invisible rectangle over the profile; a locked character can
	 * still be picked, but it is drawn at half brightness with the lock icon shown.
	 */
	private void cycleActiveCharacter() {
		// With four characters the index goes 3 to 0.
		mActiveCharacter = (mActiveCharacter + 1) % NUM_CHARACTERS;
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		rl.characterProfile.setCurrentTileIndex(mActiveCharacter);
		
		if (ConfFile.getPreference("pref show ads")) {
			// Hides the unlock marker that unlockCharacter or refresh may have left on screen.
			if (rl.unlock.isVisible()) {
				rl.unlock.setVisible(false);
			}

			if (ConfFile.getValue("time played") < mCharacterUnlockTimes[mActiveCharacter]) {
				rl.characterProfile.setColor(0.5f, 
						0.5f,
						0.5f);
				rl.charLock.setVisible(true);
			} else {
				rl.characterProfile.setColor(1.0f, 
						1.0f, 
						1.0f);
				rl.charLock.setVisible(false);
			}
		}

		// Saved even when the character is locked; the start button's checkSelectedCharacter later
		// replaces a locked choice.
		ConfFile.setValue("character", mActiveCharacter);
		EngineActivity.getInstance().saveConfFile();
	}
	
	/** 
	 * Return our private instance, always.
	 * @return The PlayMenuScene singleton instance.
	 */
	public static PlayMenuScene getInstance() {
		if (instance == null) {
			instance = new PlayMenuScene();
		}
		
		return instance;
	}
	
	/**
	 * Set the Variables for our Singleton Scene
	 */
	private void initState() {
		mActiveCharacter = ConfFile.getValue("character");
		// The array is indexed by the character constants, so it is sized NUM_CHARACTERS.
		mCharacterUnlockTimes = new int[NUM_CHARACTERS];
		// Times are in milliseconds. They are compared with the "time played" value.
		mCharacterUnlockTimes[STAR] = STAR_UNLOCK_TIME;    // 1 hours
		mCharacterUnlockTimes[REX] = REX_UNLOCK_TIME;      // 4 hours
		mCharacterUnlockTimes[OZZIE] = OZZIE_UNLOCK_TIME;  // 8 hours
		mCharacterUnlockTimes[KANE] = KANE_UNLOCK_TIME;    // always unlocked
		// -1 means no mode has been chosen yet.
		mGameType = -1;
		mHard = ConfFile.getPreference("pref hard mode");
		mShowHints = ConfFile.getPreference("pref show hint");
		// Baseline for refresh, so only thresholds crossed after the scene was built trigger an
		// unlock.
		mPreviousPlayTime = ConfFile.getValue("time played");
		
		mTopLayer = new Entity();
	}
	
	/**
	 * Sets Difficulty for when a new game begins. Config is added as well so
	 * that menu still saves selection after shutdown.
	 * @param hard True=Hard False=Easy
	 */
	private void setHardMode(boolean hard) {
		// Writes the preference, sets the easy and hard checks to opposite states, and saves;
		// rebuildScene calls it with the stored mHard to sync the checks.
		ConfFile.setPreference("pref hard mode", hard);
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		rl.easyCheck.setToggled(!hard);
		rl.hardCheck.setToggled(hard);
		mHard = hard;
		EngineActivity.getInstance().saveConfFile();
	}

	/**
	 * When a game mode selection button is pressed on this menu screen, show 
	 * the popup screen that has a description of the current game mode.
	 */
	private void showStartupScreen(int choice) {
		// Hides all four titles and descriptions, then shows only the pair that matches the
		// choice; a value outside the four cases leaves all of them hidden.
		mGameType = choice;
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		
		rl.endlessDescription.setVisible(false);
		rl.scoreAttackDescription.setVisible(false);
		rl.timeAttackDescription.setVisible(false);
		rl.dropAttackDescription.setVisible(false);
		
		rl.endlessTitle.setVisible(false);
		rl.scoreAttackTitle.setVisible(false);
		rl.timeAttackTitle.setVisible(false);
		rl.dropAttackTitle.setVisible(false);
		
		switch (mGameType) {
		case GAME_TYPE_ENDLESS: // Endless
			rl.endlessDescription.setVisible(true);
			rl.endlessTitle.setVisible(true);
			break;
			
		case GAME_TYPE_SCORE_ATTACK: // Score attack
			rl.scoreAttackDescription.setVisible(true);
			rl.scoreAttackTitle.setVisible(true);
			break;
		
		case GAME_TYPE_TIME_ATTACK: // Time attack
			rl.timeAttackDescription.setVisible(true);
			rl.timeAttackTitle.setVisible(true);
			break;
			
		case GAME_TYPE_DROP_ATTACK: // Drop attack
			rl.dropAttackDescription.setVisible(true);
			rl.dropAttackTitle.setVisible(true);
			break;
		}
		
		// The game type value is used directly as the popup frame's tile index.
		rl.startupScreen.setCurrentTileIndex(mGameType);
		
		// Shows the popup on top of the menu until doBackAction clears it.
		setChildScene(mStartupScene);
	}
	
	/**
	 * Toggles showing or hiding of the hints and saves the preference.
	 */
	private void toggleDemo() {
		// Flips the flag, stores and saves it, then updates the check mark so the screen matches
		// the stored value.
		mShowHints = !mShowHints;

		ConfFile.setPreference("pref show hint", mShowHints);
		EngineActivity.getInstance().saveConfFile();
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		rl.demoCheck.setToggled(mShowHints);
	}
	
	/**
	 * Unlock a character. Should be called when a character is about to become
	 * unlocked.
	 * 
	 * @param character The index of the character that is to be unlocked.
	 */
	private void unlockCharacter(int character) {
		// Selects the newly unlocked character, stores it, moves the unlock marker onto the
		// profile and hides the lock; refresh calls this.
		mActiveCharacter = character;
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		rl.characterProfile.setCurrentTileIndex(mActiveCharacter);
		ConfFile.setValue("character", mActiveCharacter);
		
		rl.unlock.setPosition(rl.characterProfile);

		rl.charLock.setVisible(false);
		rl.unlock.setVisible(true);
		EngineActivity.getInstance().saveConfFile();
	}
	
	/**
	 * Close the startup popup if it is shown, otherwise go to the main menu.
	 */
	public void doBackAction() {
		// With the popup open, back only closes it; a second back leaves for the main menu.
		if (getChildScene() != null) {
			clearChildScene();
		} else {
			EngineActivity.getInstance().changeScene(MAIN_MENU_SCENE);
		}
	}
	
	/**
	 * @return The game type that was last selected by the user, or -1 if none.
	 */
	public int getSelectedGameType() {
		return mGameType;
	}

	/** 
	 * Regenerate the scene and all its child entities.
	 */
	public void rebuildScene() {
		// Detaches all children, touch areas, the child scene and update handlers first, so
		// repeated rebuilds do not stack duplicate entities or handlers.
		ObjectFactory.detachEntityTree(this);
		clearTouchAreas();
		clearChildScene();
		clearUpdateHandlers();
		
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		EngineActivity ac = EngineActivity.getInstance();

		// Menu
		RepeatingSpriteBackground playBackground = new RepeatingSpriteBackground(
				G.SCREEN_WIDTH,
				G.SCREEN_HEIGHT,
				ac.getEngine().getTextureManager(),
				new AssetBitmapTextureAtlasSource(ac, "gfx/hd/play_background.png"));
		setBackground(playBackground);
		
		
		// All scaling and positioning for all objects comes here.
		
		// Character profile at top
		rl.characterProfile.setPosition(
				(G.SCREEN_WIDTH / 4) - (rl.characterProfile.getWidthScaled() / 2),
				20);
		// The profile sits with its center a quarter of the way across; on an 800-wide screen with
		// a 200-wide profile, x = 200 - 100 = 100.
		rl.characterProfile.setCurrentTileIndex(mActiveCharacter);
		mTopLayer.attachChild(rl.characterProfile);
		registerTouchArea(rl.characterProfile);
		
		// Character text below the profile
		rl.characterText.setPosition(
				rl.characterProfile.getX() + 
				(rl.characterProfile.getWidthScaled() / 2) -
				(rl.characterText.getWidthScaled() / 2),
				rl.characterProfile.getY() + 
				rl.characterProfile.getHeightScaled() + 
				10);
		// The label is centered under the profile with a 10-pixel gap.
		mTopLayer.attachChild(rl.characterText);
		
		// Demo Button
		final float demoX = G.SCREEN_WIDTH - rl.demoButton.getWidthScaled();
		final float demoY = 10;
		// The check sits left of the label button with a 10-pixel gap; screen 800, button 300 and
		// check 50 give demoX 500 and checkX 440.
		final float checkX = demoX - 10 - rl.demoCheck.getWidthScaled();
		rl.demoButton.setPosition(demoX, demoY);
		rl.demoCheck.setPosition(checkX, demoY);
		// Both the check and its label toggle hints, so either one responds to a tap.
		rl.demoCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDemo();
			}
		});
		rl.demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDemo();
			}
		});
		
		// Easy Button
		float yy = 10;
		final float easyX = demoX; 
		// The easy row starts right under the demo row: y = 10 + demo height.
		rl.easyButton.setPosition(easyX, yy + rl.demoButton.getHeightScaled());
		rl.easyCheck.setPosition(checkX, yy + rl.demoButton.getHeightScaled());
		rl.easyCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHardMode(false);
			}
		});
		rl.easyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				setHardMode(false);
			}
		});
		
		// Hard Button
		final float hardX = demoX;
		// The hard row stacks below the easy row by adding the easy height.
		rl.hardButton.setPosition(hardX, yy + rl.demoButton.getHeightScaled() + rl.easyButton.getHeightScaled());
		rl.hardCheck.setPosition(checkX, yy + rl.demoButton.getHeightScaled() + rl.easyButton.getHeightScaled());
		rl.hardCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHardMode(true);
			}
		});
		rl.hardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHardMode(true);
			}
		});
		

		// Endless Mode
		final float centerX = (G.SCREEN_WIDTH / 2) - (rl.endlessButton.getWidthScaled() / 2.0f);
		// Mode buttons start 10 pixels below the three option rows; rows 60 high each give 10 +
		// 180 + 10 = 200.
		final float startY = yy + rl.demoButton.getHeightScaled() + rl.easyButton.getHeightScaled()
				+ rl.hardButton.getHeightScaled() + yy;
		rl.endlessButton.setPosition(centerX, startY);
		rl.endlessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartupScreen(GAME_TYPE_ENDLESS);
			}
		});
		
		// Scoreattack mode button
		yy = 0.f;
		// yy is reset and reused as a running offset, so each mode button sits directly below the
		// one before it.
		yy += rl.endlessButton.getHeightScaled();
		rl.scoreAttackButton.setPosition(centerX, startY + yy);
		rl.scoreAttackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartupScreen(GAME_TYPE_SCORE_ATTACK);
			}
		});
		
		// TimeAttack mode button
		yy += rl.scoreAttackButton.getHeightScaled();
		rl.timeAttackButton.setPosition(centerX, startY + yy);
		rl.timeAttackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartupScreen(GAME_TYPE_TIME_ATTACK);
			}
		});
		
		// DropAttack mode button
		yy += rl.timeAttackButton.getHeightScaled();
		rl.dropAttackButton.setPosition(centerX, startY + yy);
		rl.dropAttackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStartupScreen(GAME_TYPE_DROP_ATTACK);
			}
		});

		// Casual mode button
		yy += rl.dropAttackButton.getHeightScaled();
		// The casual button is placed in the column but is hidden and disabled further down.
		rl.casualButton.setPosition(centerX, startY + yy);
		
		// Back Button
		rl.backButton.setPosition(0, G.SCREEN_HEIGHT - rl.backButton.getHeightScaled());
		rl.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBackAction();
			}
		});
		// The popup's back button takes the main back button's height, so both sit at the same
		// spot.
		rl.startupBackButton.setPosition(0, G.SCREEN_HEIGHT - rl.backButton.getHeightScaled());
		rl.startupBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBackAction();
			}
		});
					
		// Invisible rectangle covering the character that cycles the
		// character when touched
		Rectangle r = new Rectangle(0, 0, 0, 0) {
			// It starts at zero size and gets the profile's size below; it returns true for every
			// action, and only ACTION_DOWN cycles, so one tap advances the character once.
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					cycleActiveCharacter();
				}
				
				return true;
			}
		};
		
		// Copies the profile's position so the rectangle covers it exactly.
		r.setPosition(rl.characterProfile);
		r.setSize(rl.characterProfile.getWidthScaled(), 
				rl.characterProfile.getHeightScaled());
		r.setVisible(false);
		mTopLayer.attachChild(r);
		registerTouchArea(r);
		
		// Attach Main Menu Buttons
		mTopLayer.attachChild(rl.demoButton);
		mTopLayer.attachChild(rl.demoCheck);
		mTopLayer.attachChild(rl.easyButton);
		mTopLayer.attachChild(rl.easyCheck);
		mTopLayer.attachChild(rl.hardButton);
		mTopLayer.attachChild(rl.hardCheck);
		mTopLayer.attachChild(rl.endlessButton);
		mTopLayer.attachChild(rl.scoreAttackButton);
		mTopLayer.attachChild(rl.dropAttackButton);
		mTopLayer.attachChild(rl.timeAttackButton);
		mTopLayer.attachChild(rl.casualButton);
		// Back button and label are attached, and registered below, only when the config flag does
		// not disable back buttons.
		if (!Application180.Config.disableBackButtons) {
			mTopLayer.attachChild(rl.backButton);
			mTopLayer.attachChild(rl.backText);
		}
		mTopLayer.attachChild(rl.demoText);
		mTopLayer.attachChild(rl.easyText);
		mTopLayer.attachChild(rl.hardText);
		mTopLayer.attachChild(rl.endlessText);
		mTopLayer.attachChild(rl.scoreAttackText);
		mTopLayer.attachChild(rl.dropAttackText);
		mTopLayer.attachChild(rl.timeAttackText);
		mTopLayer.attachChild(rl.casualText);
	
		// Register Touch Areas
		registerTouchArea(rl.demoCheck);
		registerTouchArea(rl.easyCheck);
		registerTouchArea(rl.hardCheck);
		
		registerTouchArea(rl.demoButton);
		registerTouchArea(rl.easyButton);
		registerTouchArea(rl.hardButton);
		
		registerTouchArea(rl.endlessButton);
		registerTouchArea(rl.scoreAttackButton);
		registerTouchArea(rl.dropAttackButton);
		registerTouchArea(rl.timeAttackButton);
		registerTouchArea(rl.casualButton);
		if (!Application180.Config.disableBackButtons) {
			registerTouchArea(rl.backButton);
		}
		
		// Ads version
		if (ConfFile.getPreference("pref show ads")) {
			// Lock icons
			rl.charLock.setPosition(rl.characterProfile);
			// Lock icons take the positions of the buttons they cover.
			rl.scoreAttackLock.setPosition(rl.scoreAttackButton);
			rl.dropAttackLock.setPosition(rl.dropAttackButton);
			rl.timeAttackLock.setPosition(rl.timeAttackButton);
			rl.casualLock.setPosition(rl.casualButton);
		
			// Check if we need to unlock any gametypes here
			int timePlayed = ConfFile.getValue("time played");
			// A lock icon's visibility and its button's enabled state are always set as opposites;
			// refresh treats a disabled button as one that may need unlocking.
			rl.scoreAttackLock.setVisible(timePlayed < SCORE_ATTACK_UNLOCK_TIME);
			rl.scoreAttackButton.setEnabled(timePlayed >= SCORE_ATTACK_UNLOCK_TIME);
			
			rl.dropAttackLock.setVisible(timePlayed < DROP_ATTACK_UNLOCK_TIME);
			rl.dropAttackButton.setEnabled(timePlayed >= DROP_ATTACK_UNLOCK_TIME);
			
			rl.timeAttackLock.setVisible(timePlayed < TIME_ATTACK_UNLOCK_TIME);
			rl.timeAttackButton.setEnabled(timePlayed >= TIME_ATTACK_UNLOCK_TIME);
			
			// The lock over the profile follows the currently selected character's threshold.
			rl.charLock.setVisible(timePlayed < mCharacterUnlockTimes[mActiveCharacter]);
	
			mTopLayer.attachChild(rl.charLock);
			mTopLayer.attachChild(rl.scoreAttackLock);
			mTopLayer.attachChild(rl.dropAttackLock);
			mTopLayer.attachChild(rl.timeAttackLock);
			
			// The unlock marker stays hidden until refresh or unlockCharacter shows it.
			rl.unlock.setVisible(false);
			mTopLayer.attachChild(rl.unlock);
		}
	
		// Casual is disabled and hidden whether or not ads are on.
		rl.casualButton.setEnabled(false);
		rl.casualButton.setVisible(false);
		
		// Show proper check box
		rl.demoCheck.setToggled(mShowHints);
		
		// Syncs the easy and hard checks with the stored difficulty and saves it.
		setHardMode(mHard);

		
		// Startup
		if (mStartupScene == null) {
			mStartupScene = new ShareScene();
		} else {
			// When the popup is reused, it is emptied first so this rebuild does not add its
			// entities a second time.
			ObjectFactory.detachEntityTree(mStartupScene);
			mStartupScene.clearTouchAreas();
			mStartupScene.clearUpdateHandlers();
		}
		// The popup uses the same background object as the menu.
		mStartupScene.setBackground(playBackground);
		mStartupScene.setTouchAreaBindingEnabled(true);
		mStartupScene.setOnAreaTouchTraversalFrontToBack();
		mStartupScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene,
					TouchEvent pSceneTouchEvent) {
				// Don't pass this event on to the background
				return true;
			}
		});
		
		// All scaling and positioning for all objects comes here.
		rl.endlessTitle.setPosition(
				G.SCREEN_WIDTH / 2 - rl.endlessTitle.getWidthScaled() / 2, 30);
		rl.scoreAttackTitle.setPosition(
				G.SCREEN_WIDTH / 2 - rl.scoreAttackTitle.getWidthScaled() / 2, 30);
		rl.timeAttackTitle.setPosition(
				G.SCREEN_WIDTH / 2 - rl.timeAttackTitle.getWidthScaled() / 2, 30);
		rl.dropAttackTitle.setPosition(
				G.SCREEN_WIDTH / 2 - rl.dropAttackTitle.getWidthScaled() / 2, 30);
		
		rl.endlessTitle.setScale(2.0f);
		rl.scoreAttackTitle.setScale(2.0f);
		rl.timeAttackTitle.setScale(2.0f);
		rl.dropAttackTitle.setScale(2.0f);
		
		// The popup frame sits 5 pixels below the title's scaled bottom edge.
		rl.startupScreen.setPosition(
				G.SCREEN_WIDTH / 2 - rl.startupScreen.getWidthScaled() / 2,
				rl.endlessTitle.getY() + rl.endlessTitle.getHeightScaled() + 5);
		
		final float descY = rl.startupScreen.getY() + 
				462 + 4;
		
		rl.endlessDescription.setPosition(
				G.SCREEN_WIDTH / 2 - rl.endlessDescription.getWidthScaled() / 2, descY);
		rl.scoreAttackDescription.setPosition(
				G.SCREEN_WIDTH / 2 - rl.scoreAttackDescription.getWidthScaled() / 2, descY);
		rl.timeAttackDescription.setPosition(
				G.SCREEN_WIDTH / 2 - rl.timeAttackDescription.getWidthScaled() / 2, descY);
		rl.dropAttackDescription.setPosition(
				G.SCREEN_WIDTH / 2 - rl.dropAttackDescription.getWidthScaled() / 2, descY);
		
		rl.endlessDescription.setScale(1.15f);
		rl.scoreAttackDescription.setScale(1.15f);
		rl.timeAttackDescription.setScale(1.15f);
		rl.dropAttackDescription.setScale(1.15f);
		
		// The start button sits under the descriptions, using the time attack description's height
		// for every mode.
		rl.startButton.setPosition(
				G.SCREEN_WIDTH / 2 - rl.startButton.getWidthScaled() / 2, 
				descY + rl.timeAttackDescription.getHeightScaled()
				);
				
		// checkSelectedCharacter runs first so a locked pick is replaced before the next scene;
		// the chosen mode stays in mGameType for getSelectedGameType.
		rl.startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Make sure character is set.
				checkSelectedCharacter();
				
				// Reads the stored preference rather than mShowHints; toggleDemo and refresh keep
				// the two equal.
				if (ConfFile.getPreference("pref show hint")) {
					EngineActivity.getInstance().changeScene(DEMO_SCENE);
				} else {
					EngineActivity.getInstance().changeScene(GAMEPLAY_SCENE);
				}
			}
		});
		
		// mStartupScene is a ShareScene, whose attachChild adds these shared entities without a
		// parent check.
		mStartupScene.attachChild(rl.endlessTitle);
		mStartupScene.attachChild(rl.scoreAttackTitle);
		mStartupScene.attachChild(rl.timeAttackTitle);
		mStartupScene.attachChild(rl.dropAttackTitle);
		
		mStartupScene.attachChild(rl.startupScreen);
		
		mStartupScene.attachChild(rl.endlessDescription);
		mStartupScene.attachChild(rl.scoreAttackDescription);
		mStartupScene.attachChild(rl.timeAttackDescription);
		mStartupScene.attachChild(rl.dropAttackDescription);
		
		mStartupScene.attachChild(rl.startButton);
		mStartupScene.attachChild(rl.startText);
		if (!Application180.Config.disableBackButtons) {
			mStartupScene.attachChild(rl.startupBackButton);
			mStartupScene.attachChild(rl.startupBackText);
		}
		
		// Only the start button and the popup's back button take touches inside the popup.
		mStartupScene.registerTouchArea(rl.startButton);
		if (!Application180.Config.disableBackButtons) {
			mStartupScene.registerTouchArea(rl.startupBackButton);
		}
		
		// Attached last, after all its children are set up, since the detach at the top removed
		// it.
		attachChild(mTopLayer);
	}
	
	/**
	 * Refresh the hint toggle, the character and the unlock state.
	 */
	public void refresh() {
		ResourceLibrary.PlayMenuLibrary rl = ResourceLibrary.getInstance().PlayMenu;
		
		// Reloads the hint flag from storage so changes made elsewhere show here.
		mShowHints = ConfFile.getPreference("pref show hint");
		rl.demoCheck.setToggled(mShowHints);
		// The profile tile comes from the stored "character" value, not from mActiveCharacter.
		rl.characterProfile.setCurrentTileIndex(ConfFile.getValue("character"));
		
		if (ConfFile.getPreference("pref show ads")) {
			int timePlayed = ConfFile.getValue("time played");
			
			// Check if the user has unlocked any new stuff
			try {
				// Each refresh unlocks at most one mode, checked in the order score, drop, time,
				// and points the marker at it; any others are picked up by later refreshes, and
				// with none the marker is hidden.
				if (rl.scoreAttackButton.isEnabled() == false && 
						timePlayed >= SCORE_ATTACK_UNLOCK_TIME) {
					rl.scoreAttackLock.setVisible(false);
					rl.scoreAttackButton.setEnabled(true);
					rl.unlock.setPosition(rl.scoreAttackButton);
					rl.unlock.setVisible(true);
				} else if (rl.dropAttackButton.isEnabled() == false && 
						timePlayed >= DROP_ATTACK_UNLOCK_TIME) {
					rl.dropAttackLock.setVisible(false);
					rl.dropAttackButton.setEnabled(true);
					rl.unlock.setPosition(rl.dropAttackButton);
					rl.unlock.setVisible(true);
				} else if (rl.timeAttackButton.isEnabled() == false && 
						timePlayed >= TIME_ATTACK_UNLOCK_TIME) {
					rl.timeAttackLock.setVisible(false);
					rl.timeAttackButton.setEnabled(true);
					rl.unlock.setPosition(rl.timeAttackButton);
					rl.unlock.setVisible(true);
				} else {
					rl.unlock.setVisible(false);
				}
	
				
				// Scans only indices 0 to 2 and stops at the first threshold in (previous,
				// current]; previous 50, current 70 and threshold 60 unlock that character.
				for (int i = 0; i < 3; i++) {
					int unlocktime = mCharacterUnlockTimes[i];
					if (unlocktime > mPreviousPlayTime && 
							unlocktime <= timePlayed) {
						// Unlock this character
						unlockCharacter(i);
						break;
					}
				}

				// Greys out the selected character and shows the lock while its threshold is not
				// yet reached.
				if (timePlayed >= mCharacterUnlockTimes[mActiveCharacter]) {
					rl.charLock.setVisible(false);
					rl.characterProfile.setColor(1.0f, 1.0f, 1.0f);
				} else {
					rl.charLock.setVisible(true);
					rl.characterProfile.setColor(0.5f, 
							0.5f, 
							0.5f);
				}
			} catch (NullPointerException ex) {
				// A NullPointerException in the unlock checks is logged, and the play-time
				// baseline below is still updated.
				Log.e(TAG, 
						"NullPointerException caught in PlayMenuScene.refresh().", 
						ex);
			}
			
			// Advancing the baseline stops thresholds that were already crossed from unlocking
			// again.
			mPreviousPlayTime = timePlayed;
		}
	}
	
	/**
	 * Moves the menu and popup together; mStartupScene must already exist, since this method does
	 * not create it.
	 */
	public void setScenePosition(float x, float y) {
		setPosition(x, y);
		mStartupScene.setPosition(x, y);
	}
	
	/**
	 * Creates the popup if needed so it gets the same scale before rebuildScene runs, and
	 * rebuildScene then reuses it.
	 */
	public void setSceneScale(float scaleX, float scaleY) {
		setScale(scaleX, scaleY);
		if (mStartupScene == null) {
			mStartupScene = new ShareScene();
		}
		mStartupScene.setScale(scaleX, scaleY);
	}
}
