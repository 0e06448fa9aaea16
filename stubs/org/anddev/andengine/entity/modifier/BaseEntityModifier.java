package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for the shared part of AndEngine's (GLES1) entity modifiers, written from this
 * project's callers only: it keeps the duration, the time passed, the listener and the
 * started/finished state, and applies the value through onSetValue. Leaves out modifier pooling,
 * listener lists and the real engine's class hierarchy.
 */
public abstract class BaseEntityModifier implements IEntityModifier, Cloneable {

	protected float mDuration;
	protected float mSecondsElapsed;
	protected boolean mStarted;
	protected boolean mFinished;
	protected boolean mRemoveWhenFinished = true;
	protected final IEntityModifierListener mListener;
	protected final IEaseFunction mEaseFunction;

	protected BaseEntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		this.mDuration = pDuration;
		this.mListener = pListener;
		this.mEaseFunction = pEaseFunction;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isRemoveWhenFinished() {
		return this.mRemoveWhenFinished;
	}

	@Override
	public void setRemoveWhenFinished(final boolean pRemoveWhenFinished) {
		this.mRemoveWhenFinished = pRemoveWhenFinished;
	}

	@Override
	public void reset() {
		this.mSecondsElapsed = 0;
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		if(!this.mStarted) {
			this.mStarted = true;
			if(this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
			this.onStarted(pItem);
		}
		final float used = this.onManagedUpdate(pSecondsElapsed, pItem);
		if(this.mFinished && this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
		return used;
	}

	/** Advances the time, applies the value and sets mFinished at the end. @return the seconds used. */
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float used = pSecondsElapsed;
		if(this.mSecondsElapsed + pSecondsElapsed >= this.mDuration) {
			used = this.mDuration - this.mSecondsElapsed;
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
		} else {
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onSetValue(pItem, this.mSecondsElapsed);
		return used;
	}

	protected void onStarted(final IEntity pItem) {
	}

	/** Applies the value reached after pSecondsElapsed of the duration to pItem. */
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
	}

	/** @return the eased share of the change after pSecondsElapsed of pDuration, exactly 1 at the end. */
	protected float getPercentage(final float pSecondsElapsed, final float pDuration) {
		if(pSecondsElapsed >= pDuration) {
			return 1;
		}
		return this.mEaseFunction == null ? pSecondsElapsed / pDuration : this.mEaseFunction.getPercentage(pSecondsElapsed, pDuration);
	}

	/** @return pFrom at 0, exactly pTo at 1. */
	protected static float interpolate(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom * (1 - pPercentage) + pTo * pPercentage;
	}

	/** @return a copy with the same values and listener, not yet started. */
	@Override
	public BaseEntityModifier clone() {
		try {
			final BaseEntityModifier copy = (BaseEntityModifier) super.clone();
			copy.onCloned();
			copy.reset();
			return copy;
		} catch(final CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Replaces the inner modifiers a copy would otherwise share with the original. */
	protected void onCloned() {
	}
}
