package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) ColorModifier, written from this project's callers only: moves
 * the entity's red, green and blue from one set of values to another, linearly, over the
 * duration. Leaves out the listener and ease constructors the project does not use.
 */
public class ColorModifier extends BaseEntityModifier {

	private final float mFromRed;
	private final float mToRed;
	private final float mFromGreen;
	private final float mToGreen;
	private final float mFromBlue;
	private final float mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pDuration, null, null);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		final float percentage = this.getPercentage(pSecondsElapsed, this.mDuration);
		pItem.setColor(interpolate(this.mFromRed, this.mToRed, percentage), interpolate(this.mFromGreen, this.mToGreen, percentage), interpolate(this.mFromBlue, this.mToBlue, percentage));
	}
}
