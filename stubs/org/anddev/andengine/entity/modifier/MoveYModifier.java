package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

/**
 * Stand-in for AndEngine's (GLES1) MoveYModifier, written from this project's callers only: moves
 * the entity's y from one value to another over the duration, through an optional ease function,
 * keeping its current x. Leaves out the constructors the project does not use.
 */
public class MoveYModifier extends BaseEntityModifier {

	private final float mFromY;
	private final float mToY;

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY) {
		this(pDuration, pFromY, pToY, null, null);
	}

	public MoveYModifier(final float pDuration, final float pFromY, final float pToY, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pListener, pEaseFunction);
		this.mFromY = pFromY;
		this.mToY = pToY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pSecondsElapsed) {
		pItem.setPosition(pItem.getX(), interpolate(this.mFromY, this.mToY, this.getPercentage(pSecondsElapsed, this.mDuration)));
	}
}
