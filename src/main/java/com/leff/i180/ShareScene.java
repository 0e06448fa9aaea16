package com.leff.i180;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.util.SmartList;

/** 
 * Scene that attaches children without checking whether they already have
 * a parent, so entities can be shared between scenes.
 */
public class ShareScene extends Scene {
	/** The default capacity of the list that holds the children entities. */
	private static final int CHILDREN_CAPACITY_DEFAULT = 4;	
	
	/** 
	 * Add a subnode to the current scene
	 * @param pEntity Node to add to the Scene
	 */	
	@Override
	public void attachChild(final IEntity pEntity) throws IllegalStateException {
		// The children list is created on the first attach, with room for four entries to start.
		if(this.mChildren == null) {
			this.mChildren = new SmartList<IEntity>(CHILDREN_CAPACITY_DEFAULT);
		}

		// The parent check is skipped, so one entity can be shared by several scenes. Its parent
		// becomes the scene it was attached to last.
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	/**
	 * Add a subnode to the current scene in a specific position
	 * @param pEntity Node to add to the Scene
	 * @param pIndex Position to insert the node at
	 * @return False if the index is out of range
	 */	
	@Override
	public boolean attachChild(final IEntity pEntity, final int pIndex) throws IllegalStateException {
		if(this.mChildren == null) {
			this.mChildren = new SmartList<IEntity>(CHILDREN_CAPACITY_DEFAULT);
		}
		try {
			// When the index is out of range, add throws before setParent, so false means nothing
			// changed.
			this.mChildren.add(pIndex, pEntity);
			pEntity.setParent(this);
			pEntity.onAttached();
			return true;
		} catch(final IndexOutOfBoundsException e) {
			return false;
		}
	}
}
