package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's (GLES1) easing function: maps the time passed to the share of the
 * change that is applied.
 */
public interface IEaseFunction {

	/**
	 * @return the share (0 at the start, 1 at the end, may overshoot in between) of the change
	 *         that is applied after pSecondsElapsed of pDuration.
	 */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
