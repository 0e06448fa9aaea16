/*
 * Builds the main menu as one lazily created scene, then refreshes it in place. rebuildScene
 * clears the scene's tree, touch areas, child scene and update handlers, then attaches shared
 * sprites from ResourceLibrary to a top layer, with a splash layer above it, and wires their click
 * handlers. Stats and credits popups are separate ShareScenes, rebuilt at the end of each rebuild
 * and shown as child scenes; their OK buttons clear the child scene. The first update after a
 * rebuild starts the splash fade. Every click handler set here first reports to egg(), a step
 * matcher over the EGG sequence.
 */
package com.leff.i180;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.openfeint.api.ui.Dashboard;

import java.text.NumberFormat;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MainMenuScene extends ShareScene implements Constants {

	/**
	 * Set by the first getInstance call and reused afterwards; rebuildScene refreshes this same
	 * object rather than replacing it.
	 */
	private static MainMenuScene instance;

	//  These are the sequential actions required to activate an Easter egg.
	//  Easter egg value 0 = activate stats
	//  Easter egg value 1 = deactivate stats
	//  Easter egg value 2 = activate credits
	//  Easter egg value 3 = deactivate credits
	//  Easter egg value -1 = any other menu button (sound, Facebook, OpenFeint, tips, play, achievements, more apps, no ads)
	//
	private static final int[] EGG = {
		0, 1, 0, 1, 2, 3, 0, 1
	};
	/**
	 * Index into EGG of the next expected step. It is reset to 0 when it reaches EGG.length, so
	 * between calls it stays within 0 to EGG.length - 1.
	 */
	private int mEggIndex = 0;
	
	/**
	 * Holds all menu content. It is attached before mSplashLayer, so the splash draws on top of
	 * it.
	 */
	private Entity mTopLayer = new Entity();
	private Entity mSplashLayer = new Entity();
	
	/**
	 * Worked example: with a screen width of 680, the margin is 80 and POPUP_WIDTH is 520.
	 * CREDITS_HEIGHT also uses this width-based margin, subtracting it from the height.
	 */
	private static final float POPUP_MARGIN = G.SCREEN_WIDTH/8.5f;
	private static final float POPUP_WIDTH = G.SCREEN_WIDTH - POPUP_MARGIN*2;
	private static final float STATS_HEIGHT = G.SCREEN_HEIGHT*0.65f;
	private static final float CREDITS_HEIGHT = G.SCREEN_HEIGHT - POPUP_MARGIN*2;
	
	/**
	 * Both popups are created here, so the null branches in the two loaders only run if a field is
	 * later set to null.
	 */
	private ShareScene mCreditsScene = new ShareScene();
	private ShareScene mStatsScene = new ShareScene();
	
	/**
	 * Set back to false by rebuildScene so the next update restarts the splash.
	 */
	private boolean mSplashStarted = false;
	
	/**
	 * Binding keeps later events of a touch on the area that received the down event.
	 * Front-to-back traversal tests areas registered later, such as the splash, before earlier
	 * ones.
	 */
	private MainMenuScene() {
		setTouchAreaBindingEnabled(true);
		setOnAreaTouchTraversalFrontToBack();
		
		rebuildScene();
	}

	/**
	 * Only shows a long toast; nothing else changes.
	 */
	private void activateEgg() {
		Toast.makeText(EngineActivity.getInstance(), "You've activated an Easter egg!" + " Except it doesn't do anything cool." + " It used to be a debug toggle. Sorry!", Toast.LENGTH_LONG).show();
	}
	/**
	 * EGG contains no -1, so this overload always resets the sequence.
	 */
	private void egg() {
		egg(-1);
	}
	/**
	 * Advances only when step matches the next expected step of EGG; any mismatch, including every -1
	 * press, resets to the start without counting that press as a new first step. The full run is
	 * open stats, close, open stats, close, open credits, close, open stats, close.
	 */
	private void egg(int step) {
		if(EGG[mEggIndex] == step) {
			mEggIndex++;
			// Worked example: the eighth matching step (step 1 at index 7) raises the index to 8,
			// which equals EGG.length, so the toast shows and matching starts over.
			if(mEggIndex == EGG.length) {
				activateEgg();
				mEggIndex = 0;
			}
		}
		else {
			mEggIndex = 0;
		}
	}
	
	public static MainMenuScene getInstance() {
		if(instance == null) {
			instance = new MainMenuScene();
		}
		return instance;
	}
	
	/**
	 * Refills the credits popup from the shared library sprites. The existing scene's tree is
	 * detached first, so the same library entities can be attached again on every rebuild.
	 */
	private void loadCreditsScene() {
		//  The panel layer is behind the text layer.
		final Entity textLayer = new Entity();
        final Entity panelLayer = new Entity();
        
		if(mCreditsScene == null) {
			mCreditsScene = new ShareScene();
			// Scale is copied only when the scene is created here; setSceneScale updates the
			// existing popups.
			mCreditsScene.setScale(this.getScaleX(), this.getScaleY());
		}
		else {
			ObjectFactory.detachEntityTree(mCreditsScene);
		}
		
		mCreditsScene.setTouchAreaBindingEnabled(true);
		mCreditsScene.setOnAreaTouchTraversalFrontToBack();
		mCreditsScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				//  Eat all touch events that don't hit the buttons.
				return true;
			}
		});

		// Top edge is H/2 - (H - 2m)/2, which is m, so the panel sits exactly one margin from the
		// top and bottom. Returning true consumes taps that land on the panel but not on a button.
		final Rectangle rectangle = new Rectangle(POPUP_MARGIN, G.SCREEN_HEIGHT/2 - CREDITS_HEIGHT/2, POPUP_WIDTH, CREDITS_HEIGHT) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return true;
			}
		};
		
		rectangle.setColor(0.2f, 0.4f, 0.6039216f);
		panelLayer.attachChild(rectangle);
		mCreditsScene.registerTouchArea(rectangle);
		
		mCreditsScene.setBackgroundEnabled(false);
		
		final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
		
		// Centred horizontally, with its vertical middle on the panel's top edge, so half the
		// title sticks out above the panel.
		library.creditsTitleText.setPosition(G.SCREEN_WIDTH/2 - library.creditsTitleText.getWidthScaled()/2, rectangle.getY() - library.creditsTitleText.getHeightScaled()/2);
		textLayer.attachChild(library.creditsTitleText);
		
		library.creditsSceneText.setPosition(G.SCREEN_WIDTH/2 - library.creditsSceneText.getWidthScaled()/2, POPUP_MARGIN + 35);
		textLayer.attachChild(library.creditsSceneText);
		
		// Panel bottom is H - POPUP_MARGIN; the button ends 10 units above it.
		float okButtonY = G.SCREEN_HEIGHT - POPUP_MARGIN - library.creditsOkButton.getHeightScaled() - 10;
		
		library.creditsOkButton.setPosition(G.SCREEN_WIDTH/2 - library.creditsOkButton.getWidthScaled()/2, okButtonY);
		library.creditsOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing credits counts as step 3 before the popup is removed.
				egg(3);
				MainMenuScene.this.clearChildScene();
			}
		});
		
		// The OK text is attached after the button so it draws over it.
		textLayer.attachChild(library.creditsOkButton);
		textLayer.attachChild(library.creditsOkText);
		
		// Only the panel and the OK button are touch areas in this popup.
		mCreditsScene.registerTouchArea(library.creditsOkButton);
		
		// Panel layer first, so the panel draws behind the text.
		mCreditsScene.attachChild(panelLayer);
		mCreditsScene.attachChild(textLayer);
	}
	
	private void loadStatsScene() {
		final Entity textLayer = new Entity();
        final Entity panelLayer = new Entity();
        
		if(mStatsScene == null) {
			mStatsScene = new ShareScene();
			mStatsScene.setScale(this.getScaleX(), this.getScaleY());
		}
		else {
			ObjectFactory.detachEntityTree(mStatsScene);
		}
		
		mStatsScene.setTouchAreaBindingEnabled(true);
		mStatsScene.setOnAreaTouchTraversalFrontToBack();
		mStatsScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				//  Eat all touch events that don't hit the buttons.
				return true;
			}
		});

		// Centred vertically, so the top edge is H/2 - 0.325H, that is 0.175H.
		final Rectangle rectangle = new Rectangle(POPUP_MARGIN, G.SCREEN_HEIGHT/2 - STATS_HEIGHT/2, POPUP_WIDTH, STATS_HEIGHT) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				return true;
			}
		};
		
		rectangle.setColor(0.2f, 0.4f, 0.6039216f);
		panelLayer.attachChild(rectangle);
		mStatsScene.registerTouchArea(rectangle);

		mStatsScene.setBackgroundEnabled(false);
		
		final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
		
		library.statsTitleText.setPosition(G.SCREEN_WIDTH/2 - library.statsTitleText.getWidthScaled()/2, rectangle.getY() - library.statsTitleText.getHeightScaled()/2);
		textLayer.attachChild(library.statsTitleText);
		
		// The x of 0 is a placeholder; reloadStats right-aligns the values once their text, and so
		// their width, is known. The labels sit 25 units inside the panel's left edge.
		library.statsValuesText.setPosition(0, rectangle.getY() + 35);
		library.statsFieldsText.setPosition(POPUP_MARGIN + 25, rectangle.getY() + 35);
		
		textLayer.attachChild(library.statsFieldsText);
		textLayer.attachChild(library.statsValuesText);
		
		// The panel bottom is H/2 + STATS_HEIGHT/2; the button ends 10 units above it.
		float okButtonY = G.SCREEN_HEIGHT/2 + STATS_HEIGHT/2 - library.statsOkButton.getHeightScaled() - 10;
		
		library.statsOkButton.setPosition(G.SCREEN_WIDTH/2 - library.statsOkButton.getWidthScaled()/2, okButtonY);
		library.statsOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing stats counts as step 1.
				egg(1);
				MainMenuScene.this.clearChildScene();
			}
		});
		
		textLayer.attachChild(library.statsOkButton);
		textLayer.attachChild(library.statsOkText);
		
		mStatsScene.registerTouchArea(library.statsOkButton);
		
		mStatsScene.attachChild(panelLayer);
		mStatsScene.attachChild(textLayer);
	}
	/**
	 * Reads the stored counters from ConfFile, writes one value per line, then right-aligns the
	 * block. The stats button calls this before showing the popup, so the values are fresh each
	 * time it opens.
	 */
	private void reloadStats() {
		StringBuilder sb = new StringBuilder();
		
		// The integer formatter adds locale grouping, so in a US locale 12345 prints as "12,345".
		// Level, combo and chain are appended unformatted.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		int timePlayed = ConfFile.getValue("time played");
		String timeStr = ObjectFactory.msToHoursMinutes(timePlayed);
		String timeAttackStr = ObjectFactory.msToMinutesSeconds(ConfFile.getValue("time attack"));
		
		// Each line must stay in the same order as the labels of statsFieldsText, including the
		// optional "Next Unlock" row added under the same preference.
		sb.append(ConfFile.getValue("level") + "\n");
		sb.append(nf.format(ConfFile.getValue("endless")) + "\n");
		sb.append(nf.format(ConfFile.getValue("score attack")) + "\n");
		sb.append(timeAttackStr + "\n");
		sb.append(ObjectFactory.depthToString(ConfFile.getValue("depth")) + "\n");
		sb.append(nf.format(ConfFile.getValue("coins")) + "\n");
		sb.append(ConfFile.getValue("combo") + "\n");
		sb.append(ConfFile.getValue("chain") + "\n");
		sb.append(nf.format(ConfFile.getValue("speed ups")) + "\n");
		sb.append(nf.format(ConfFile.getValue("saves")) + "\n");
		sb.append(nf.format(ConfFile.getValue("full clears")) + "\n");
		sb.append(timeStr);
		
		if (ConfFile.getPreference("pref show ads")) {
			// The loop picks the first entry of ALL_UNLOCKS, in array order, that is greater than
			// timePlayed. If no entry is greater, "0h 0m" stays. Example: with entries 3600000 and
			// 7200000 and 5000000 ms played, the first entry is skipped and the second is shown.
			String nextUnlockStr = "0h 0m";
			for (int i=0; i < ALL_UNLOCKS.length; i++) {
				if (timePlayed < ALL_UNLOCKS[i]) {
					nextUnlockStr = ObjectFactory.msToHoursMinutes(ALL_UNLOCKS[i]);
					break;
				}
			}
			sb.append("\n" + nextUnlockStr);
		}
		
		final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
		library.statsValuesText.setText(sb.toString());
		// This must run after setText because the width comes from the new text. Worked example: x
		// = W - margin - 25 - width, which places the right edge 25 units inside the panel; y is
		// kept from loadStatsScene.
		library.statsValuesText.setPosition(G.SCREEN_WIDTH - POPUP_MARGIN - 25 - library.statsValuesText.getWidthScaled(), library.statsValuesText.getY());
	}
	
	/**
	 * The splash stays opaque for SPLASH_DURATION_SECONDS, then fades from alpha 1 to 0 over one
	 * second. The timer fires at the moment the fade starts and drops the splash touch area, so
	 * the menu accepts taps while the splash is still fading. The faded splash stays attached.
	 */
	private void startSplashTimer() {
		final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
		
		library.splash.registerEntityModifier(
		new SequenceEntityModifier(
			new DelayModifier(SPLASH_DURATION_SECONDS),
			new AlphaModifier(1f, 1f, 0f)
		)
		);

		//  Register a timer callback to stop the splash screen taking touches once it starts fading.
		this.registerUpdateHandler(new TimerHandler(SPLASH_DURATION_SECONDS, new ITimerCallback() {                                                                                                          
		    @Override
		    public void onTimePassed(final TimerHandler pTimerHandler) {
				MainMenuScene.this.unregisterTouchArea(library.splash);
		    }
		}));
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		if(!mSplashStarted) {
			//  Start animations the FIRST time update gets called.
			startSplashTimer();
			mSplashStarted = true;
		}
	}
	
	/**
	 * clearUpdateHandlers removes any pending splash timer from an earlier build. clearChildScene
	 * closes an open popup before the popups are rebuilt.
	 */
	public void rebuildScene() {
		ObjectFactory.detachEntityTree(this);
		
		clearTouchAreas();
		clearChildScene();
		clearUpdateHandlers();
		
		final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
		
		mTopLayer.attachChild(library.background);
		
		// Placed one full width to the left of x = 0, so the image lies just off the left edge.
		library.leftSide.setPosition(-library.leftSide.getWidth(), 0);
		mTopLayer.attachChild(library.leftSide);
		
		library.rightSide.setPosition(639, 0);
		mTopLayer.attachChild(library.rightSide);
		
		mTopLayer.attachChild(library.top);
		mTopLayer.attachChild(library.bottom);
		
		//  Invisible touch area in the top right corner that opens the "more apps" page.
		final Rectangle moreApps = new Rectangle(0, 0, 0, 0) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					egg();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Application180.Config.moreApps));
					EngineActivity.getInstance().startActivity(i);
				}
				return true;
			}
		};

		// Integer division: a width of 680 gives w = 136, a square placed at x = 544 in the top
		// right corner.
		int w = G.SCREEN_WIDTH/5;
		moreApps.setSize(w, w);
		moreApps.setPosition(G.SCREEN_WIDTH - w, 0);
		moreApps.setVisible(false);
		mTopLayer.attachChild(moreApps);
		registerTouchArea(moreApps);
		
		library.speaker.setToggled(ConfFile.getPreference("pref use sound"));
		library.speaker.setPosition(20, 20);
		library.speaker.setSize(80, 80);
		library.speaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				ConfFile.setPreference("pref use sound", !ConfFile.getPreference("pref use sound"));
				EngineActivity.getInstance().saveConfFile();
			}
		});
		
		// Icons are 80 units with 20-unit gaps, so the speaker is at y 20, Facebook at 120,
		// OpenFeint at 220 and tips at 320. The OpenFeint slot is kept even when that icon is not
		// attached.
		float y = 20;
		
		library.facebook.setPosition(20, y + (80 + 20));
		library.facebook.setSize(80, 80);
		library.facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/180_game"));
				EngineActivity.getInstance().startActivity(facebookIntent);
			}
		});
		
		y += (80 + 20);
		
		library.openFeint.setPosition(20, y + (80 + 20));
		library.openFeint.setSize(80, 80);
		library.openFeint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				Dashboard.open();
			}
		});
		
		y += (80 + 20);
		
		library.tips.setPosition(20, y + (80 + 20));
		library.tips.setSize(80, 80);
		library.tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				Intent tipsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/180tips"));
				EngineActivity.getInstance().startActivity(tipsIntent);
			}
		});
		
		// The order of registration sets the hit-test order under front-to-back traversal.
		registerTouchArea(library.speaker);
		mTopLayer.attachChild(library.speaker);

		if (!Application180.Config.disableOpenFeint) {
			registerTouchArea(library.openFeint);
		    mTopLayer.attachChild(library.openFeint);
		}

		registerTouchArea(library.facebook);
		mTopLayer.attachChild(library.facebook);

		registerTouchArea(library.tips);
		mTopLayer.attachChild(library.tips);
		
		// The background is centred at y 325. The bar starts 185 units left of centre and 38 units
		// below the background's top.
		library.progressBackground.setPosition(G.SCREEN_WIDTH/2 - library.progressBackground.getWidthScaled()/2, 325);
		library.progress.setPosition(G.SCREEN_WIDTH/2 - 185, library.progressBackground.getY() + 38);
		
		//  Set properties of the no ads button.		
		library.noAds.setSize(82.0f, 87.0f);
		
		// Sits just right of the progress background and is centred on it vertically.
		library.noAds.setPosition(library.progressBackground.getX() + library.progressBackground.getWidthScaled(),
							library.progressBackground.getY() + library.progressBackground.getHeightScaled()/2 - library.noAds.getHeightScaled()/2);
		
		// Scaling about the middle of the 82 by 87 sprite makes the pulse grow evenly. Each cycle
		// scales up to 1.15 over 0.5 s, back down over 0.5 s, and repeats.
		library.noAds.setScaleCenter(82.0f/2, 87.0f/2);
		library.noAds.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.5f, 1.0f, 1.15f), new ScaleModifier(0.5f, 1.15f, 1.0f))));

		if (ConfFile.getPreference("pref show ads")) {
			// An invisible rectangle copies the sprite's position and scaled size and handles the
			// tap that opens the no-ads page.
			Rectangle noAds = new Rectangle(0, 0, 0, 0) {
				@Override
				public boolean onAreaTouched(final TouchEvent aSceneTouchEvent,
											 final float pTouchAreaLocalX,
											 final float pTouchAreaLocalY) {
					//  Open the no ads page.

					if (aSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						egg();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(Application180.Config.noAdsURL));
						EngineActivity.getInstance().startActivity(intent);
					}

					return true;
				}
			};

			noAds.setPosition(library.noAds);
			noAds.setSize(library.noAds.getWidthScaled(), library.noAds.getHeightScaled());
			
			noAds.setVisible(false);
			mTopLayer.attachChild(noAds);

			registerTouchArea(noAds);
		}
		
		// The promo overlaps the bottom of the progress background by 10 units; ultra sits 10
		// units below its top. Only one of them is attached, depending on the ads preference.
		library.promo.setPosition(G.SCREEN_WIDTH/2 - library.promo.getWidthScaled()/2, library.progressBackground.getY() + library.progressBackground.getHeightScaled() - 10);
		library.ultra.setPosition(G.SCREEN_WIDTH/2 - library.ultra.getWidthScaled()/2, library.progressBackground.getY() + 10);
		
		if (ConfFile.getPreference("pref show ads")) {
			mTopLayer.attachChild(library.progressBackground);
			mTopLayer.attachChild(library.progress);	
			mTopLayer.attachChild(library.noAds);
			
			mTopLayer.attachChild(library.promo);
			
			registerTouchArea(library.noAds);
		}
		else {
			mTopLayer.attachChild(library.ultra);
		}
		
		mTopLayer.attachChild(library.playButton);
		if (!Application180.Config.disableOpenFeint) 
			mTopLayer.attachChild(library.achieveButton);
		mTopLayer.attachChild(library.statsButton);
		mTopLayer.attachChild(library.creditsButton);
		
		registerTouchArea(library.playButton);
		if (!Application180.Config.disableOpenFeint) 		
			registerTouchArea(library.achieveButton);
		registerTouchArea(library.statsButton);
		registerTouchArea(library.creditsButton);
		
		// Buttons stack from 10 units below the promo, one play-button height apart. The promo
		// position is used even when the promo is not attached. The achievements button is always
		// positioned, so stats and credits keep the same slots when it is hidden.
		float current = library.promo.getY() + library.promo.getHeightScaled() + 10;
		float buttonLeft = G.SCREEN_WIDTH/2 - library.playButton.getWidthScaled()/2;
		float buttonStep = library.playButton.getHeightScaled();
		
		library.playButton.setPosition(buttonLeft, current);
		library.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				EngineActivity.getInstance().changeScene(PLAY_MENU_SCENE);
			}
		});
		
		current += buttonStep;
		
		library.achieveButton.setPosition(buttonLeft, current);
		library.achieveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg();
				Dashboard.open();
			}
		});
		
		current += buttonStep;
		
		library.statsButton.setPosition(buttonLeft, current);
		library.statsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening stats counts as step 0. The values are reloaded before the popup is
				// shown.
				egg(0);
				reloadStats();
				MainMenuScene.this.setChildScene(mStatsScene);
			}
		});
		
		current += buttonStep;
		
		library.creditsButton.setPosition(buttonLeft, current);
		library.creditsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				egg(2);
				MainMenuScene.this.setChildScene(mCreditsScene);
			}
		});

		// Labels are attached after the buttons so they draw over them.
		mTopLayer.attachChild(library.playText);
		if (!Application180.Config.disableOpenFeint) 			
			mTopLayer.attachChild(library.achieveText);
		mTopLayer.attachChild(library.statsButtonText);
		mTopLayer.attachChild(library.creditsText);
		
		// The popups are rebuilt on every rebuild, so they pick up the current library entities.
		loadCreditsScene();
		loadStatsScene();
		
		// Standard alpha blending lets the fade reveal the menu underneath.
		library.splash.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mSplashLayer.attachChild(library.splash);
		// Registered last, so the splash is tested first and absorbs taps until the timer
		// unregisters it.
		registerTouchArea(library.splash);
		
		mSplashStarted = false;	
		
		attachChild(mTopLayer);
		attachChild(mSplashLayer);		
	}
	
	/**
	 * Only acts when the ads preference is on, the only case in which the bar is attached.
	 * Re-attaching puts the bar last among the top layer's children, so it draws over the other
	 * entries there.
	 */
	public void refreshProgressBar() {
		if(ConfFile.getPreference("pref show ads")) {
			final ResourceLibrary.MainMenuLibrary library = ResourceLibrary.getInstance().MainMenu;
			mTopLayer.detachChild(library.progress);
			ResourceLibrary.getInstance().MainMenu.refreshProgressBar();
			mTopLayer.attachChild(library.progress);
		}
	}

	/**
	 * The top layer and both popups move together; the splash layer is not moved.
	 */
	public void setScenePosition(float x, float y) {
		mTopLayer.setPosition(x, y);
		mCreditsScene.setPosition(x, y);
		mStatsScene.setPosition(x, y);
	}
	
	/**
	 * Scales the same three targets as setScenePosition; the splash layer keeps its scale.
	 */
	public void setSceneScale(float x, float y) {
		mTopLayer.setScale(x, y);
		mCreditsScene.setScale(x, y);
		mStatsScene.setScale(x, y);
	}
}
