package com.leff.i180;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.openfeint.api.R;

import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user does: starts it as a new process would, lets the looper's clock run
 * the engine, and touches the render view at points of the 640x960 layout.
 */
class Driver {

	final ActivityController<EngineActivity> controller;
	final EngineActivity activity;

	Driver() {
		// scaleScenes runs after 500 ms; the splash has faded out after 4.5 s.
		this(5000);
	}

	/** Starts the app and runs the looper's clock for the given time. */
	Driver(long millis) {
		// A new process has none of the scene singletons of an earlier start.
		for (Class<?> c : new Class<?>[] { MainMenuScene.class, PlayMenuScene.class, GameScene.class, DemoScene.class }) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		Game180.playTimeAchieved = false;
		controller = Robolectric.buildActivity(EngineActivity.class).setup();
		activity = controller.get();
		run(millis);
	}

	static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	Scene scene() {
		return activity.getEngine().getScene();
	}

	/** One touch at (x, y) of the layout, placed through the letterbox of scaleScenes. */
	void touch(int action, float x, float y) {
		View view = activity.findViewById(R.id.renderview);
		float cx = (G.SCREEN_WIDTH - G.SCREEN_WIDTH * EngineActivity.SCENE_SCALE_X) / 2 + x * EngineActivity.SCENE_SCALE_X;
		float cy = (G.SCREEN_HEIGHT - G.SCREEN_HEIGHT * EngineActivity.SCENE_SCALE_Y) / 2 + y * EngineActivity.SCENE_SCALE_Y;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				cx * view.getWidth() / G.SCREEN_WIDTH, cy * view.getHeight() / G.SCREEN_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(100);
	}

	/**
	 * From the main menu: play, the mode's button and start, with "pref show hint" turned off on
	 * the play menu so that no demo comes first.
	 */
	void startGame(int mode) {
		tap(ResourceLibrary.getInstance().MainMenu.playButton);
		ResourceLibrary.PlayMenuLibrary p = ResourceLibrary.getInstance().PlayMenu;
		if (ConfFile.getPreference(ConfFile.PREF_SHOW_HINTS)) {
			tap(p.demoCheck);
		}
		startMode(mode);
	}

	/** On the play menu: the mode's button, then start in its popup. */
	void startMode(int mode) {
		ResourceLibrary.PlayMenuLibrary p = ResourceLibrary.getInstance().PlayMenu;
		tap(new Shape[] { p.endlessButton, p.scoreAttackButton, p.timeAttackButton, p.dropAttackButton }[mode]);
		tap(p.startButton);
	}

	/** Taps the middle of a shape placed in layout coordinates (scaled from its top left). */
	void tap(Shape shape) {
		tap(shape.getX() + shape.getWidthScaled() / 2, shape.getY() + shape.getHeightScaled() / 2);
	}
}
