package org.anddev.andengine.entity.modifier;

/**
 * Stand-in for AndEngine's (GLES1) DelayModifier, written from this project's callers only: lets
 * its duration pass without changing the entity, then calls its listener (if any) when done.
 */
public class DelayModifier extends BaseEntityModifier {

	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener, null);
	}
}
