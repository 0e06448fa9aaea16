package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

/**
 * Stand-in for AndEngine's (GLES1) repeating sprite background: loads its image as a texture of
 * the image's size into the texture manager. The tiling over the given area is drawing, which is
 * left out, so the area is not kept.
 */
public class RepeatingSpriteBackground {

	public RepeatingSpriteBackground(final float pCameraWidth, final float pCameraHeight, final TextureManager pTextureManager, final AssetBitmapTextureAtlasSource pAtlasSource) {
		final BitmapTextureAtlas atlas = new BitmapTextureAtlas(pAtlasSource.getWidth(), pAtlasSource.getHeight(), TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		atlas.addTextureAtlasSource(pAtlasSource, 0, 0);
		pTextureManager.loadTextures(atlas);
	}
}
