package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's (GLES1) EaseBackInOut, written from the formula only: pulls back a
 * little below 0 in the first half, overshoots a little past 1 in the second half, and is 0 at
 * the start and 1 at the end (overshoot factor 1.70158 * 1.525).
 */
public class EaseBackInOut implements IEaseFunction {

	private static final float OVERSHOOT = 1.70158f * 1.525f;

	private static EaseBackInOut INSTANCE;

	private EaseBackInOut() {
	}

	public static EaseBackInOut getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new EaseBackInOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		float t = 2 * pSecondsElapsed / pDuration;
		if(t < 1) {
			return 0.5f * t * t * ((OVERSHOOT + 1) * t - OVERSHOOT);
		}
		t -= 2;
		return 0.5f * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 2);
	}
}
