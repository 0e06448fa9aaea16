package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's (GLES1) SequenceEntityModifier, written from this project's callers
 * only: runs its modifiers one after another, passing time left over by a finished one on to the
 * next within the same update; its listener is told when the whole sequence starts and ends.
 * Leaves out the sub-sequence listener and the real engine's generic sequence class.
 */
public class SequenceEntityModifier extends BaseEntityModifier {

	private IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
		super(0, pListener, null);
		this.mModifiers = pModifiers;
		for(final IEntityModifier modifier : pModifiers) {
			this.mDuration += modifier.getDuration();
		}
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float remaining = pSecondsElapsed;
		while(this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier modifier = this.mModifiers[this.mCurrentIndex];
			remaining -= modifier.onUpdate(remaining, pItem);
			if(!modifier.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		}
		this.mFinished = this.mCurrentIndex == this.mModifiers.length;
		return pSecondsElapsed - remaining;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for(final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	protected void onCloned() {
		final IEntityModifier[] copies = new IEntityModifier[this.mModifiers.length];
		for(int i = 0; i < copies.length; i++) {
			copies[i] = this.mModifiers[i].clone();
		}
		this.mModifiers = copies;
	}
}
