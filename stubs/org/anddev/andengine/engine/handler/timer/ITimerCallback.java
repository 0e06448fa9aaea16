package org.anddev.andengine.engine.handler.timer;

/**
 * Stand-in for AndEngine's (GLES1) timer callback.
 */
public interface ITimerCallback {

	void onTimePassed(TimerHandler pTimerHandler);
}
