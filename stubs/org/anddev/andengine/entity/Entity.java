package org.anddev.andengine.entity;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.util.SmartList;

/**
 * Stand-in for AndEngine's (GLES1) entity: children, parent, position, scale and rotation about
 * their centres, colour and alpha, visibility, update handlers and entity modifiers. Drawing
 * only walks the tree (nothing is rendered). Left out: z-index sorting, culling, user data, tags
 * and the transformation matrices (coordinates are converted directly). The handler, modifier and
 * child lists may be changed from inside their own callbacks: each pass runs over a copy and skips
 * items removed meanwhile.
 */
public class Entity implements IEntity {

	protected SmartList<IEntity> mChildren;
	private IEntity mParent;

	protected float mX;
	protected float mY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;

	private float mRed = 1;
	private float mGreen = 1;
	private float mBlue = 1;
	private float mAlpha = 1;

	private boolean mVisible = true;
	private boolean mIgnoreUpdate;

	private final SmartList<IUpdateHandler> mUpdateHandlers = new SmartList<IUpdateHandler>();
	private final SmartList<IEntityModifier> mEntityModifiers = new SmartList<IEntityModifier>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	// Tree

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		mParent = pEntity;
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		if(pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		if(mChildren == null) {
			mChildren = new SmartList<IEntity>();
		}
		mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	/**
	 * @return false when the index is out of range (nothing is attached then).
	 */
	public boolean attachChild(final IEntity pEntity, final int pIndex) throws IllegalStateException {
		if(pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		if(mChildren == null) {
			mChildren = new SmartList<IEntity>();
		}
		if(pIndex < 0 || pIndex > mChildren.size()) {
			return false;
		}
		mChildren.add(pIndex, pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
		return true;
	}

	/**
	 * An entity shared by several layers keeps its parent when it is detached from a layer that
	 * is not its parent.
	 * @return whether pEntity was a child.
	 */
	public boolean detachChild(final IEntity pEntity) {
		if(mChildren == null || !mChildren.remove(pEntity)) {
			return false;
		}
		detached(pEntity);
		return true;
	}

	@Override
	public void detachChildren() {
		if(mChildren != null) {
			final ArrayList<IEntity> children = new ArrayList<IEntity>(mChildren);
			mChildren.clear();
			for(final IEntity child : children) {
				detached(child);
			}
		}
	}

	private void detached(final IEntity pEntity) {
		if(pEntity.getParent() == this) {
			pEntity.setParent(null);
		}
		pEntity.onDetached();
	}

	@Override
	public IEntity getChild(final int pIndex) {
		return mChildren.get(pIndex);
	}

	@Override
	public int getChildCount() {
		return mChildren == null ? 0 : mChildren.size();
	}

	// Transform

	@Override
	public float getX() {
		return mX;
	}

	@Override
	public float getY() {
		return mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	@Override
	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public float getScaleY() {
		return mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		mScaleX = pScaleX;
		mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	@Override
	public float getRotation() {
		return mRotation;
	}

	/**
	 * @param pRotation degrees, clockwise on screen (y grows downwards).
	 */
	@Override
	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	/**
	 * The forward transform (local to parent) scales about the scale centre, rotates about the
	 * rotation centre, then translates by (x, y). This undoes it, parents first.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pSceneX, final float pSceneY) {
		final float[] coordinates = (mParent == null) ? new float[] {pSceneX, pSceneY} : mParent.convertSceneToLocalCoordinates(pSceneX, pSceneY);
		float x = coordinates[0] - mX;
		float y = coordinates[1] - mY;
		if(mRotation != 0) {
			final double angle = Math.toRadians(-mRotation);
			final float cos = (float) Math.cos(angle);
			final float sin = (float) Math.sin(angle);
			final float dx = x - mRotationCenterX;
			final float dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		coordinates[0] = mScaleCenterX + (x - mScaleCenterX) / mScaleX;
		coordinates[1] = mScaleCenterY + (y - mScaleCenterY) / mScaleY;
		return coordinates;
	}

	// Colour and visibility

	@Override
	public float getRed() {
		return mRed;
	}

	@Override
	public float getGreen() {
		return mGreen;
	}

	@Override
	public float getBlue() {
		return mBlue;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	@Override
	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	/**
	 * While set, neither this entity nor its children are updated.
	 */
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	/**
	 * Nothing to restore in this stand-in; subclasses that need a reset override it.
	 */
	public void reset() {
	}

	// Update handlers and modifiers

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		mUpdateHandlers.clear();
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	// Passes

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Runs the update handlers, then the entity modifiers (a finished one is dropped when it asks
	 * to be), then the children.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			if(mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		for(final IEntityModifier entityModifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if(mEntityModifiers.contains(entityModifier)) {
				entityModifier.onUpdate(pSecondsElapsed, this);
				if(entityModifier.isFinished() && entityModifier.isRemoveWhenFinished()) {
					mEntityModifiers.remove(entityModifier);
				}
			}
		}
		if(mChildren != null) {
			for(final IEntity child : new ArrayList<IEntity>(mChildren)) {
				if(mChildren.contains(child)) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	@Override
	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if(mVisible) {
			onManagedDraw(pGL, pCamera);
		}
	}

	/**
	 * Draws nothing itself; passes the draw on to the children.
	 */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		if(mChildren != null) {
			for(final IEntity child : new ArrayList<IEntity>(mChildren)) {
				child.onDraw(pGL, pCamera);
			}
		}
	}
}
