package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) AlphaModifier, written from this project's callers only: fades
 * the entity's alpha from one value to another, linearly, over the duration. Leaves out the
 * listener and ease constructors the project does not use.
 */
public class AlphaModifier extends BaseEntityModifier {

	private final float mFromAlpha;
	private final float mToAlpha;

	public AlphaModifier(final float pDuration, final float pFromAlpha, final float pToAlpha) {
		super(pDuration, null, null);
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		pItem.setAlpha(interpolate(this.mFromAlpha, this.mToAlpha, this.getPercentage(pSecondsElapsed, this.mDuration)));
	}
}
