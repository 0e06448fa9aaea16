package org.anddev.andengine.engine.camera;

/**
 * Stand-in for AndEngine's (GLES1) camera: the size of the scene area shown on the surface.
 * The origin is not kept (the project always uses 0, 0); zoom, bounds and HUD are left out.
 */
public class Camera {

	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}
}
