package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) MoveModifier, written from this project's callers only: moves
 * the entity's position from one point to another, linearly, over the duration. Leaves out the
 * listener and ease constructors the project does not use.
 */
public class MoveModifier extends BaseEntityModifier {

	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		super(pDuration, null, null);
		this.mFromX = pFromX;
		this.mToX = pToX;
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		final float percentage = this.getPercentage(pSecondsElapsed, this.mDuration);
		pItem.setPosition(interpolate(this.mFromX, this.mToX, percentage), interpolate(this.mFromY, this.mToY, percentage));
	}
}
