package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.SmartList;

/**
 * Stand-in for AndEngine's (GLES1) scene: the root entity of what the engine shows, with an
 * optional child scene (updated, drawn and asked for touches with it, but not one of its child
 * entities), touch areas, touch binding and a scene touch listener. The background is only kept
 * (nothing is drawn). The child scene's link back to its parent and modal child scenes are left
 * out.
 */
public class Scene extends Entity {

	private final SmartList<ITouchArea> mTouchAreas = new SmartList<ITouchArea>();
	private boolean mOnAreaTouchTraversalFrontToBack;
	private boolean mTouchAreaBindingEnabled;
	private ITouchArea mBoundTouchArea;
	private IOnSceneTouchListener mOnSceneTouchListener;

	private Scene mChildScene;

	private RepeatingSpriteBackground mBackground;
	private boolean mBackgroundEnabled = true;

	// Background

	public void setBackground(final RepeatingSpriteBackground pBackground) {
		mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		mBackgroundEnabled = pEnabled;
	}

	// Child scene

	public Scene getChildScene() {
		return mChildScene;
	}

	public void setChildScene(final Scene pChildScene) {
		mChildScene = pChildScene;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	// Touch

	public void registerTouchArea(final ITouchArea pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		mTouchAreas.clear();
	}

	/**
	 * Areas registered last are asked first from now on.
	 */
	public void setOnAreaTouchTraversalFrontToBack() {
		mOnAreaTouchTraversalFrontToBack = true;
	}

	/**
	 * When enabled, the area that took a press gets the moves and the release that follow it, even
	 * outside itself.
	 */
	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/**
	 * Asks, in turn: the bound area, the child scene, the touch areas that contain the point (in
	 * traversal order, visible or not), then the scene touch listener.
	 * @return whether the event was taken.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();

		if(mTouchAreaBindingEnabled && mBoundTouchArea != null
				&& (action == TouchEvent.ACTION_MOVE || action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL)) {
			final ITouchArea boundTouchArea = mBoundTouchArea;
			if(action != TouchEvent.ACTION_MOVE) {
				mBoundTouchArea = null;
			}
			final float[] local = boundTouchArea.convertSceneToLocalCoordinates(x, y);
			boundTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
			return true;
		}

		if(mChildScene != null && mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
			return true;
		}

		final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>(mTouchAreas);
		if(mOnAreaTouchTraversalFrontToBack) {
			Collections.reverse(touchAreas);
		}
		for(final ITouchArea touchArea : touchAreas) {
			if(mTouchAreas.contains(touchArea) && touchArea.contains(x, y)) {
				final float[] local = touchArea.convertSceneToLocalCoordinates(x, y);
				if(touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
					if(mTouchAreaBindingEnabled && action == TouchEvent.ACTION_DOWN) {
						mBoundTouchArea = touchArea;
					}
					return true;
				}
			}
		}

		return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	// Passes

	/**
	 * Updates this scene (handlers, modifiers, children), then its child scene.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(mChildScene != null) {
			mChildScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Draws the children, then the child scene over them.
	 */
	@Override
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		super.onManagedDraw(pGL, pCamera);
		if(mChildScene != null) {
			mChildScene.onDraw(pGL, pCamera);
		}
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
	}
}
