package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) LoopEntityModifier, written from this project's callers only:
 * repeats its modifier forever, resetting it each time it finishes and carrying the time left
 * over into the next round; it never finishes. Leaves out loop counts and loop listeners.
 */
public class LoopEntityModifier extends BaseEntityModifier {

	private IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		super(Float.POSITIVE_INFINITY, null, null);
		this.mModifier = pModifier;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float remaining = pSecondsElapsed;
		while(remaining > 0) {
			final float used = this.mModifier.onUpdate(remaining, pItem);
			remaining -= used;
			if(!this.mModifier.isFinished()) {
				break;
			}
			this.mModifier.reset();
			if(used <= 0) {
				break;
			}
		}
		return pSecondsElapsed;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}

	@Override
	protected void onCloned() {
		this.mModifier = this.mModifier.clone();
	}
}
