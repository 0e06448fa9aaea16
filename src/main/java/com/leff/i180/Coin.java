/*
 * Implements a two-sided coin sprite whose value depends on which face is up, flipped by touch
 * with a short tile animation. A physics handler moves the coin by whatever velocity callers set.
 * While inactive, the coin stays shaded on its rest tile until it reaches y >= 0, then reactivates
 * itself. pulse runs a frame-counted blink that ends on a highlight tile and reports to a
 * listener, while squish, whiteOut, shade and unShade layer entity modifiers on top. reset
 * restores the look and motion for reuse but keeps the face and the active flag.
 */
package com.leff.i180;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Coin extends AnimatedSprite implements Constants {

	/**
	 * Tints from full colour down to SHADER_VALUE over 0.1 s, and UNSHADER reverses it. Both are
	 * templates that are cloned on each use.
	 */
	private final ColorModifier SHADER = new ColorModifier(0.1f, 1, SHADER_VALUE, 1, SHADER_VALUE, 1, SHADER_VALUE);
	private final ColorModifier UNSHADER = new ColorModifier(0.1f, SHADER_VALUE, 1, SHADER_VALUE, 1, SHADER_VALUE, 1);
	/**
	 * One shared instance that is reset before each squish. When the squash ends, it moves the
	 * scale centre back to (54, 58).
	 */
	private final IEntityModifier SQUISH_MODIFIER = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				setScaleCenter(54, 58);
		}
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
	}, new ScaleModifier(SQUISH_TIME, SQUISH_X, 1, SQUISH_Y, 1));

	/**
	 * Seven 50 ms frames play tiles 0 to 6 for a flip, and six play tiles 6 to 11 for the way
	 * back.
	 */
	private static final long[] FLIP_ANIM_TIMES = {50, 50, 50, 50, 50, 50, 50};
	private static final long[] UNFLIP_ANIM_TIMES = {50, 50, 50, 50, 50, 50};

	private static final float SQUISH_TIME = 0.125f;

	private PhysicsHandler mPhysicsHandler;

	private IAnimationListener mPulseListener;

	private int mInitialValue, mAlternateValue;
	private int mPulseProgress;
	private int mPulseCount;

	/**
	 * Counts every flip across all coins, including flip(true) calls; this class only ever
	 * increments it.
	 */
	public static int sFlipsInARow = 0;

	private boolean mFlipped;
	private boolean mIsPulsing;
	private boolean mActive;
	private boolean mDead;

	public Coin(int value1, int value2, TiledTextureRegion coinTextureRegion) {
		this(value1, value2, coinTextureRegion, false);
	}

	/**
	 * Tile 0 is the unflipped rest frame and tile 6 the flipped one, so a coin created flipped
	 * shows tile 6 at once. Registering the physics handler here makes setVelocity move the coin
	 * on each update.
	 */
	public Coin(int value1, int value2, TiledTextureRegion coinTextureRegion, boolean flipped) {
		super(0, 0, coinTextureRegion);

		mInitialValue = value1;
		mAlternateValue = value2;
		mFlipped = flipped;

		mIsPulsing = false;
		mActive = true;
		mDead = false;

		if(mFlipped) {
			setCurrentTileIndex(6);
		}

		mPhysicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(mPhysicsHandler);
	}

	/**
	 * values needs at least two entries, and the first is the unflipped value.
	 */
	public Coin(int[] values, TiledTextureRegion coinTextureRegion) {
		this(values[0], values[1], coinTextureRegion);
	}

	public void activate() {
		mActive = true;
		unShade();
	}

	/**
	 * Passes a null event, so the flip animates and plays its sound but GameScene.onCoinFlip is
	 * not called.
	 */
	public void animateFlip() {
		onAreaTouched(null, 0, 0);
	}

	public void deactivate() {
		mActive = false;
		shade();
	}

	public void flip() {
		flip(false);
	}

	/**
	 * Toggles the flag that selects the value. The tile is set directly only when alreadyFlipped
	 * is true; otherwise it is left for the touch animation to change.
	 */
	public void flip(boolean alreadyFlipped) {
		++sFlipsInARow;
		mFlipped = !mFlipped;
		if(alreadyFlipped) {
			setCurrentTileIndex(mFlipped ? 6 : 0);
		}
	}

	/**
	 * Value of the face currently down.
	 */
	public int getAlternateValue() {
		return !mFlipped ? mAlternateValue : mInitialValue;
	}

	public int getValue() {
		return mFlipped ? mAlternateValue : mInitialValue;
	}

	public String getVelocity() {
		return "" + mPhysicsHandler.getVelocityX() + ", " + mPhysicsHandler.getVelocityY();
	}

	public boolean isActive() {
		return mActive;
	}


	public boolean isDead() {
		return mDead;
	}

	public boolean isFlipped() {
		return mFlipped;
	}

	public void kill() {
		mDead = true;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Reported on every touch, including touches the checks below ignore, and the method
		// always returns true.
		GameScene.getInstance().registerTouchOutsideShootArea();
		// A touch is ignored while an animation or pulse runs, after kill, or while inactive.
		if(!this.isAnimationRunning() && !mDead && !mIsPulsing && mActive) {
			if(!mFlipped) {
				animate(FLIP_ANIM_TIMES, 0, 6, 0, new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						stopAnimation(6);
					}
				});
			} else {
				animate(UNFLIP_ANIM_TIMES, 6, 11, 0, new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						stopAnimation(0);
					}
				});
			}
			// The flag flips as the animation starts, so getValue already reports the new face
			// while the tiles are still turning.
			flip();
			if(pSceneTouchEvent != null) {
				GameScene.getInstance().onCoinFlip();
			}
			if(EngineActivity.getInstance().getActiveScene() == GAMEPLAY_SCENE) {
				GameScene.getInstance().playSound(SOUND_FLIP);
			}
		}
		return true;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Inactive coins are pinned to their rest tile. They reactivate, which also unshades them,
		// once getY() reaches 0 or more.
		if(!mActive) {
			if(getCurrentTileIndex() != (mFlipped ? 6 : 0)) {
				setCurrentTileIndex(mFlipped ? 6 : 0);
			}
			if(getY() >= 0) {
				activate();
			}
		}

		if(mIsPulsing) {
			// Counts whole PULSE_RATE_MS periods and keeps the remainder. Example: 2.5 periods of
			// elapsed time add 2 to the count and leave half a period.
			mPulseProgress += (int)(pSecondsElapsed*1000);
			if(mPulseProgress >= PULSE_RATE_MS) {
				mPulseCount += mPulseProgress/PULSE_RATE_MS;
				mPulseProgress %= PULSE_RATE_MS;
				// After eight periods the blink stops on the highlight tile (14 if flipped, 12 if
				// not) and returns before the alternating tile below can overwrite it.
				if(mPulseCount >= 8) {
					mIsPulsing = false;
					setCurrentTileIndex(mFlipped ? 14 : 12);
					if(mPulseListener != null) {
						mPulseListener.onAnimationEnd(this);
					}
					return;
				}
			}
			// Even counts show the highlight tile, and odd counts the plain rest tile of the
			// current face.
			setCurrentTileIndex(!mFlipped ? (mPulseCount%2 == 0 ? 12 : 0) : (mPulseCount%2 == 0 ? 14 : 6));
		}
	}

	/**
	 * Restarts the count even if a pulse is already running, and replaces its listener.
	 */
	public void pulse(IAnimationListener listener) {
		mPulseProgress = 0;
		mPulseCount = 0;
		mIsPulsing = true;
		mPulseListener = listener;
	}

	@Override
	public void reset() {
		// Leaves mFlipped and mActive unchanged. Clearing modifiers also cancels any squish, shade
		// or whiteOut in progress.
		mDead = false;
		setCurrentTileIndex(mFlipped ? 6 : 0);
		setScale(1f);
		setVelocity(0, 0);
		setColor(1, 1, 1);
		setVisible(true);
		mIsPulsing = false;
		mPulseProgress = 0;
		mPulseCount = 0;
		clearEntityModifiers();
	}

	public void setVelocity(float velX, float velY) {
		mPhysicsHandler.setVelocity(velX, velY);
	}

	public void shade() {
		// Existing modifiers are cleared first so a pending unshade cannot undo the tint. The
		// template is cloned because it is registered more than once.
		this.clearEntityModifiers();
		this.registerEntityModifier(SHADER.clone());
	}

	public void squish() {
		// Scaling about y 0 keeps the top edge fixed while the squash eases back from SQUISH_X,
		// SQUISH_Y to full size.
		setScaleCenter(54, 0);
		SQUISH_MODIFIER.reset();
		this.registerEntityModifier(SQUISH_MODIFIER);
	}

	public void unShade() {
		this.clearEntityModifiers();
		this.registerEntityModifier(UNSHADER.clone());
	}

	public void whiteOut() {
		// Shows the white tile for the current face (15 if flipped, 13 if not) and grows it to 1.1
		// times over SQUISH_TIME without clearing other modifiers.
		this.setCurrentTileIndex(mFlipped ? 15 : 13);
		this.registerEntityModifier(new ScaleModifier(SQUISH_TIME, 1, 1.1f));
	}
}
