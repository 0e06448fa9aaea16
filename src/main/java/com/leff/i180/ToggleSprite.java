/*
 * Shows a two-tile sprite that flips an on/off flag on each touch-down, calls an optional listener
 * and displays tile 0 or 1 to match. Touches reach toggle through onAreaTouched, while setToggled
 * sets the state directly; setAnimate and switchFrames change how the state maps to a tile.
 */
package com.leff.i180;

import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ToggleSprite extends AnimatedSprite implements Constants {

	private boolean mOn;
	private boolean mAnimate;
	private boolean mSwitch;

	private View.OnClickListener mClickListener;

	public ToggleSprite(final float x, final float y,
	        final TiledTextureRegion region) {
		this(x, y, region, null);
	}

	public ToggleSprite(final float x, final float y,
	        final TiledTextureRegion region,
	        final View.OnClickListener clickListener) {
		super(x, y, region);

		mOn = false;
		mAnimate = true;
		mSwitch = false;

		mClickListener = clickListener;
	}

	private void toggle() {
		mOn = !mOn;

		if (mClickListener != null) {
			// Runs after mOn has flipped and passes null as the View.
			mClickListener.onClick(null);
		}

		if (mAnimate) {
			// Normally on shows tile 1 and off shows tile 0; with mSwitch set the mapping is
			// reversed.
			if (mSwitch == false) {
				setCurrentTileIndex(mOn ? 1 : 0);
			} else {
				setCurrentTileIndex(mOn ? 0 : 1);
			}
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent touchEvent,
	        final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Only ACTION_DOWN toggles, so one press and release flips once, yet every touch event is
		// consumed.
		if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			toggle();
		}

		return true;
	}

	public void setAnimate(boolean animate) {
		mAnimate = animate;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	public void setToggled(boolean toggled) {
		// Unlike toggle, this never calls the click listener.
		mOn = toggled;

		if (mAnimate) {
			if (mSwitch == false) {
				setCurrentTileIndex(mOn ? 1 : 0);
			} else {
				setCurrentTileIndex(mOn ? 0 : 1);
			}
		}
	}

	public void switchFrames() {
		// The current tile is not redrawn; the reversed mapping applies from the next toggle or
		// setToggled.
		mSwitch = !mSwitch;
	}
}
