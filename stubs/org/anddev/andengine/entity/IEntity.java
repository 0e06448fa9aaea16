package org.anddev.andengine.entity;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

/**
 * Stand-in for AndEngine's (GLES1) entity interface: a node of the scene tree with a transform,
 * a colour, an update pass and a draw pass. Only what the project and the modifiers use through
 * this type is declared; the rest lives in Entity.
 */
public interface IEntity {

	IEntity getParent();

	void setParent(IEntity pEntity);

	void onAttached();

	void onDetached();

	int getChildCount();

	IEntity getChild(int pIndex);

	void detachChildren();

	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getScaleX();

	float getScaleY();

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	float getRotation();

	void setRotation(float pRotation);

	float getRed();

	float getGreen();

	float getBlue();

	void setColor(float pRed, float pGreen, float pBlue);

	float getAlpha();

	void setAlpha(float pAlpha);

	void onUpdate(float pSecondsElapsed);

	void onDraw(GL10 pGL, Camera pCamera);

	/**
	 * @return the point given in scene coordinates, in this entity's own (untransformed)
	 *         coordinates, going through every parent from the root down.
	 */
	float[] convertSceneToLocalCoordinates(float pSceneX, float pSceneY);
}
