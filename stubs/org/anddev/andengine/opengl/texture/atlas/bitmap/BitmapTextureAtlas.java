package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

/**
 * Stand-in for AndEngine's (GLES1) bitmap texture atlas: a width and height that images are
 * placed on. Placing checks that the image fits; the pixels are not kept and the options are not
 * applied.
 */
public class BitmapTextureAtlas {

	private final int mWidth;
	private final int mHeight;

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * @throws IllegalArgumentException when the image placed at pX, pY does not fit on the atlas.
	 */
	public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pSource, final int pX, final int pY) {
		if(pX < 0 || pY < 0 || pX + pSource.getWidth() > mWidth || pY + pSource.getHeight() > mHeight) {
			throw new IllegalArgumentException("Supplied source " + pSource.getAssetPath() + " (" + pSource.getWidth() + "x" + pSource.getHeight()
					+ " at " + pX + "," + pY + ") exceeds the atlas " + mWidth + "x" + mHeight);
		}
	}
}
