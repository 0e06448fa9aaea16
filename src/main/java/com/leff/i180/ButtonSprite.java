package com.leff.i180;

import android.view.MotionEvent;
import android.view.View;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Two-frame push button: tile 0 up and tile 1 while pressed. The release clicks. An optional
 * label is kept centred on the button wherever the button is put.
 */
public class ButtonSprite extends AnimatedSprite implements Constants {

	private boolean mEnabled;
	private Text mTextTarget;

	private View.OnClickListener mClickListener;

	public ButtonSprite(final float x, final float y,
	        final TiledTextureRegion region) {
		this(x, y, region, null);
	}

	public ButtonSprite(final float x, final float y,
	        final TiledTextureRegion region, final Text text) {
		super(x, y, region);

		mEnabled = true;

		setTextTarget(text);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent touchEvent,
	        final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// A disabled button leaves the touch to whatever lies behind it.
		if (!mEnabled) {
			return false;
		}

		if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
			setCurrentTileIndex(1);
		} else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
			setCurrentTileIndex(0);

			if (mClickListener != null) {
				// The listener gets a null view, as with ToggleSprite.
				mClickListener.onClick(null);
			}
		}

		return true;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public void setPosition(final float x, final float y) {
		super.setPosition(x, y);

		centreText();
	}

	public void setTextTarget(Text text) {
		mTextTarget = text;

		centreText();
	}

	private void centreText() {
		if (mTextTarget != null) {
			mTextTarget.setPosition(getX() + getWidthScaled() / 2 - mTextTarget.getWidthScaled() / 2,
			        getY() + getHeightScaled() / 2 - mTextTarget.getHeightScaled() / 2);
		}
	}
}
