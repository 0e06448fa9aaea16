package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's (GLES1) entity modifier interface: a modifier whose item is an entity.
 */
public interface IEntityModifier extends IModifier<IEntity> {

	IEntityModifier clone();

	public interface IEntityModifierListener extends IModifier.IModifierListener<IEntity> {
	}
}
