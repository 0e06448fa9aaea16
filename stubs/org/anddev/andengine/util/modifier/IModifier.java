package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's (GLES1) modifier interface: a change applied to an item over a
 * duration. Written from this project's callers only; no pooling and no modifier listeners list.
 */
public interface IModifier<T> {

	void reset();

	boolean isFinished();

	boolean isRemoveWhenFinished();

	void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	float getDuration();

	/**
	 * Advances the modifier by up to pSecondsElapsed and applies its value to pItem.
	 * @return the seconds used, less than pSecondsElapsed when the modifier finished on the way.
	 */
	float onUpdate(float pSecondsElapsed, T pItem);

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
