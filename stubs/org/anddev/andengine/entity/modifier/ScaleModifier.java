package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) ScaleModifier, written from this project's callers only: moves
 * the entity's x and y scale from one value to another, linearly, over the duration. Leaves out
 * the listener and ease constructors the project does not use.
 */
public class ScaleModifier extends BaseEntityModifier {

	private final float mFromScaleX;
	private final float mToScaleX;
	private final float mFromScaleY;
	private final float mToScaleY;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale);
	}

	public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY) {
		super(pDuration, null, null);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		final float percentage = this.getPercentage(pSecondsElapsed, this.mDuration);
		pItem.setScale(interpolate(this.mFromScaleX, this.mToScaleX, percentage), interpolate(this.mFromScaleY, this.mToScaleY, percentage));
	}
}
