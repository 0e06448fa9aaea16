package org.anddev.andengine.engine.handler;

/**
 * Stand-in for AndEngine's (GLES1) update handler: called on every engine tick with the seconds
 * since the last one.
 */
public interface IUpdateHandler {

	void onUpdate(float pSecondsElapsed);

	void reset();
}
