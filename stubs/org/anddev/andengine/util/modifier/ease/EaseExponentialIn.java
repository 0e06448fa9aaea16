package org.anddev.andengine.util.modifier.ease;

/**
 * Stand-in for AndEngine's (GLES1) EaseExponentialIn, written from the formula only: starts
 * slowly and speeds up, 2^(10(t - 1)) for the share t of the duration passed (0 at t = 0).
 */
public class EaseExponentialIn implements IEaseFunction {

	private static EaseExponentialIn INSTANCE;

	private EaseExponentialIn() {
	}

	public static EaseExponentialIn getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new EaseExponentialIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float t = pSecondsElapsed / pDuration;
		return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
	}
}
