/*
 * Hosts the game on an AndEngine layout activity. It picks SD or HD assets from saved preferences
 * and screen size, loads shared metrics and resources, builds four singleton scenes, and switches
 * among them by an integer id kept in mActiveScene. Start-up follows the engine's callback order:
 * onLoadEngine, then onLoadResources, then onLoadScene. Meanwhile a delayed handler task rescales
 * every scene and reveals the main menu once the render view has a size. Back keys, pause and the
 * options menu consult mActiveScene to route work to the current scene, and each lifecycle and
 * dialog callback is also forwarded to Kiwi.
 */
package com.leff.i180;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.amazon.android.Kiwi;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.openfeint.api.R;

import java.io.IOException;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class EngineActivity extends LayoutGameActivity implements Constants {

	/**
	 * Set in onCreateEngineActivity and cleared in finish, so getInstance returns null before
	 * creation and after finishing.
	 */
	private static EngineActivity instance = null;

	private static final int GRAPHICS_MENU_ID = Menu.FIRST + 10;
	/**
	 * Written by scaleScenes for whichever axis must shrink; both start at 1.
	 */
	public static float SCENE_SCALE_X = 1.0f;
	public static float SCENE_SCALE_Y = 1.0f;
	/**
	 * Decided in onLoadEngine before resources load, and read by onLoadResources to choose its
	 * toast text.
	 */
	public static boolean HD = false;

	/**
	 * Cached so repeated menu picks reuse one dialog. setGraphicsOptions drops it, so the next
	 * open rebuilds the message from the new preferences.
	 */
	private AlertDialog mGraphicsDialog;

	private int mActiveScene;
	private Handler mHandler;

	private MainMenuScene mMainMenu;
	private PlayMenuScene mPlayMenu;
	private GameScene mGameScene;
	private DemoScene mDemoScene;

	/**
	 * Returns true when a scene consumed back. On the main menu it only closes an open child
	 * scene. With none open, or for an id no case matches, it returns false so the caller lets the
	 * system handle back.
	 */
	private boolean doBackAction()
	{
		boolean handled = false;

		switch(mActiveScene) {
			case MAIN_MENU_SCENE:
				if(mMainMenu.getChildScene() != null) {
					mMainMenu.clearChildScene();
					handled = true;
				} else {
					handled = false;
				}
				break;
			case PLAY_MENU_SCENE:
				mPlayMenu.doBackAction();
				handled = true;
				break;
			case GAMEPLAY_SCENE:
				mGameScene.doBackAction();
				handled = true;
				break;
			case DEMO_SCENE:
				mDemoScene.doBackAction();
				handled = true;
				break;
		}

		return handled;
	}

	public static EngineActivity getInstance()
	{
		return instance;
	}

	/**
	 * True for screen layout size classes above normal, such as large and xlarge.
	 */
	private boolean isScreenSizeLarge()
	{
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	/**
	 * Fits the fixed camera layout to the view's real aspect ratio by shrinking one axis of every
	 * scene and centring it. Example with a 480x800 layout: a 480x854 view gives 800*480/480/854 ≈
	 * 0.937, so scenes shrink vertically and move down by (800-750)/2 ≈ 25. A 600x800 view gives
	 * 1000/800 = 1.25, so SCENE_SCALE_X = 480/600 = 0.8 and scenes shift right by (480-384)/2 =
	 * 48.
	 */
	final void scaleScenes()
	{
		int screenWidth = mRenderSurfaceView.getWidth();
		int screenHeight = mRenderSurfaceView.getHeight();

		// Reposts itself every 500 ms until onLoadResources has created the scenes and the render
		// view has been laid out; scaling earlier would divide by a zero size.
		if(mMainMenu == null || screenWidth == 0 || screenHeight == 0) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run()
				{
					scaleScenes();
				}
			}, 500);
			return;
		}

		// The layout height the view would need at its current width, divided by the view's real
		// height. The product and division inside the parentheses are integer arithmetic before
		// the cast.
		float relativeAspectRatio = (float)(G.SCREEN_HEIGHT * screenWidth / G.SCREEN_WIDTH) / screenHeight;

		if(relativeAspectRatio < 1.0f) {
			SCENE_SCALE_Y = relativeAspectRatio;
			float sceneY = (G.SCREEN_HEIGHT - G.SCREEN_HEIGHT * SCENE_SCALE_Y) / 2.0f;
			mMainMenu.setSceneScale(1.0f, SCENE_SCALE_Y);
			mMainMenu.setScenePosition(0.0f, sceneY);
			mPlayMenu.setSceneScale(1.0f, SCENE_SCALE_Y);
			mPlayMenu.setScenePosition(0.0f, sceneY);
			mGameScene.setSceneScale(1.0f, SCENE_SCALE_Y);
			mGameScene.setScenePosition(0.0f, sceneY);
			mDemoScene.setScale(1.0f, SCENE_SCALE_Y);
			mDemoScene.setPosition(0.0f, sceneY);
		} else {
			SCENE_SCALE_X = (float)(G.SCREEN_WIDTH * screenHeight / G.SCREEN_HEIGHT) / screenWidth;
			float sceneX = (G.SCREEN_WIDTH - G.SCREEN_WIDTH * SCENE_SCALE_X) / 2.0f;
			mMainMenu.setSceneScale(SCENE_SCALE_X, 1.0f);
			mMainMenu.setScenePosition(sceneX, 0.0f);
			mPlayMenu.setSceneScale(SCENE_SCALE_X, 1.0f);
			mPlayMenu.setScenePosition(sceneX, 0.0f);
			mGameScene.setSceneScale(SCENE_SCALE_X, 1.0f);
			mGameScene.setScenePosition(sceneX, 0.0f);
			mDemoScene.setScale(SCENE_SCALE_X, 1.0f);
			mDemoScene.setPosition(sceneX, 0.0f);
		}

		// Undoes the hiding done in onLoadResources, so the main menu first appears already
		// scaled.
		mMainMenu.setIgnoreUpdate(false);
		mMainMenu.setVisible(true);
	}

	/**
	 * The two flags encode three choices: force off means the default by screen size, force on
	 * with sd on means SD, and force on with sd off means HD, matching onLoadEngine. They are only
	 * read at the next onLoadEngine, hence the restart toast.
	 */
	private void setGraphicsOptions(boolean forceGraphics, boolean forceSD)
	{
		ConfFile.setPreference("pref force hd", forceGraphics);
		ConfFile.setPreference("pref force sd", forceSD);
		saveConfFile();
		Toast.makeText(this, "You must KILL and restart the game before your changes take effect.", Toast.LENGTH_LONG).show();
		mGraphicsDialog = null;
	}

	private void showGraphicsDialog()
	{
		if(mGraphicsDialog != null) {
			mGraphicsDialog.show();
		} else {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle("Graphics Options");
			String message;

			if(isScreenSizeLarge()) {
				message = "Your screen is large. By default this game loads High Definition graphics.";
				message += " If you are experiencing performance or memory problems, you can improve performance by switching to standard defition graphics.";
			} else {
				message = "Your screen is normal. By default this game loads standard definition graphics.";
				message += " If you're confident in your device's performance, you can improve the game's appearance by switching to High Definition graphics.";
			}

			if(ConfFile.getPreference("pref force hd")) {
				if(ConfFile.getPreference("pref force sd")) {
					message = message + " You are current forcing standard definition.";
				} else {
					message = message + " You are currently forcing High Definition.";
				}
			} else {
				message = message + " You are currently using the default setting.";
			}

			alertBuilder.setMessage(message);

			alertBuilder.setPositiveButton("Force SD", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setGraphicsOptions(true, true);
					dialog.dismiss();
				}
			});

			alertBuilder.setNeutralButton("Force HD", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setGraphicsOptions(true, false);
					dialog.dismiss();
				}
			});

			alertBuilder.setNegativeButton("Use Default", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setGraphicsOptions(false, false);
					dialog.dismiss();
				}
			});

			mGraphicsDialog = alertBuilder.create();
			mGraphicsDialog.show();
		}
	}

	/**
	 * Prepares the target scene before handing it to the engine. GAMEPLAY_SCENE reads the play
	 * menu's selected game type. mActiveScene is updated even for an id no case matches.
	 */
	public void changeScene(final int sceneToChange)
	{
		Runnable r;

		switch(sceneToChange) {
			case	MAIN_MENU_SCENE:
				r = new Runnable() {
					@Override
					public void run()
					{
						mMainMenu.refreshProgressBar();
					}
				};

				// The progress bar refresh is queued on the engine's update thread rather than run
				// on the calling thread.
				mEngine.runOnUpdateThread(r);
				mEngine.setScene(mMainMenu);
				break;
			case	PLAY_MENU_SCENE:
				mPlayMenu.clearChildScene();
				mPlayMenu.refresh();
				mEngine.setScene(mPlayMenu);
				break;
			case	GAMEPLAY_SCENE:
				mGameScene.reset(mPlayMenu.getSelectedGameType());
				mGameScene.setupGame();
				mEngine.setScene(mGameScene);
				break;
			case	DEMO_SCENE:
				mDemoScene.reset();
				mDemoScene.setupGame();
				mEngine.setScene(mDemoScene);
				break;
		}

		mActiveScene = sceneToChange;
	}

	@Override
	public void finish()
	{
		super.finish();
		EngineActivity.instance = null;
	}

	public int getActiveScene()
	{
		return mActiveScene;
	}

	@Override
	protected int getLayoutID()
	{
		// When the chosen layout has no ad_container, onCreateEngineActivity finds null and
		// creates no ad view.
		return ConfFile.getPreference("pref show ads") ? R.layout.main_ad : R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID()
	{
		return R.id.renderview;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		/* Make sure to pass any activity results transparently to Kiwi. */
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		if(!doBackAction()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Engine setup, including super.onCreate, completes before Kiwi.onCreate runs.
		onCreateEngineActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Kiwi gets the first chance; a null result means the id is not Kiwi's, so the base
		// activity builds it.
		dialog = Kiwi.onCreateDialog(this, id);

		if(dialog == null) {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	protected void onCreateEngineActivity(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/* Create and add the ad view. */
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
		FrameLayout adContainer = (FrameLayout)findViewById(R.id.ad_container);

		if(adContainer != null) {
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			adContainer.addView(adView);
			adView.loadAd(adRequest);
		}

		EngineActivity.instance = this;
		mHandler = new Handler();

		// First attempt at scaleScenes, which keeps reposting itself until the scenes and the view
		// are ready.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				scaleScenes();
			}
		}, 500);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, GRAPHICS_MENU_ID, Menu.NONE, "Graphics Options");
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Kiwi.onDestroy(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch(keyCode) {
			case	KeyEvent.KEYCODE_BACK:
				/* Consume the key when a scene handled the back action. */
				if(doBackAction()) {
					return true;
				}
				break;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLoadComplete()
	{
	}

	@Override
	public Engine onLoadEngine()
	{
		// Same flag reading as the graphics dialog: forced SD wins, forced HD comes next, and
		// otherwise large screens get HD.
		if(ConfFile.getPreference("pref force hd")) {
			if(ConfFile.getPreference("pref force sd")) {
				EngineActivity.HD = false;
			} else {
				EngineActivity.HD = true;
			}
		} else {
			if(isScreenSizeLarge()) {
				EngineActivity.HD = true;
			} else {
				EngineActivity.HD = false;
			}
		}

		// Must run before the Camera is built, since it supplies SCREEN_WIDTH and SCREEN_HEIGHT.
		G.init(getResources());
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new FillResolutionPolicy(), new Camera(0, 0, G.SCREEN_WIDTH, G.SCREEN_HEIGHT))
				.setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources()
	{
		ResourceLibrary resources = ResourceLibrary.getInstance();
		String msg;
		
		if(EngineActivity.HD) {
			msg = "Loading High Definition graphic assets...";
		} else {
			msg = "Loading graphic assets...";
		}

		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		resources.initialize(mEngine, this);
		Toast.makeText(this, "Setting up game...", Toast.LENGTH_LONG).show();

		mMainMenu = MainMenuScene.getInstance();
		// Hidden and frozen until scaleScenes has fitted it to the view.
		mMainMenu.setIgnoreUpdate(true);
		mMainMenu.setVisible(false);
		mMainMenu.rebuildScene();

		mPlayMenu = PlayMenuScene.getInstance();
		mPlayMenu.rebuildScene();
		mGameScene = GameScene.getInstance();
		mGameScene.rebuildScene(mEngine);
		mDemoScene = DemoScene.getInstance();
		mDemoScene.rebuildScene(mEngine);
	}

	@Override
	public Scene onLoadScene()
	{
		// Keeps mActiveScene consistent with the scene the engine starts on.
		mActiveScene = MAIN_MENU_SCENE;
		return mMainMenu;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		int id = item.getItemId();

		switch(id) {
			case	GRAPHICS_MENU_ID:
				showGraphicsDialog();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	public void onPause()
	{
		onPauseEngineActivity();
		Kiwi.onPause(this);
	}

	protected void onPauseEngineActivity()
	{
		super.onPause();

		// Only gameplay needs pausing when the activity pauses; the menus take no action.
		if(mActiveScene == GAMEPLAY_SCENE) {
			mGameScene.pauseGame();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false suppresses the options menu on every scene except the main menu.
		return mActiveScene == MAIN_MENU_SCENE;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Kiwi.onStop(this);
	}

	public void saveConfFile()
	{
		// IO failures are logged and swallowed; callers get no signal that saving failed.
		try {
			ConfFile.save(EngineActivity.getInstance());
		} catch(IOException e) {
			Log.e(TAG, "Exception saving ConfFile: " + e);
		}
	}
}
