package org.anddev.andengine.opengl.texture;

/**
 * Stand-in for AndEngine's (GLES1) texture options. Filtering and wrapping only matter to a GPU,
 * so the one option the project uses carries no values.
 */
public class TextureOptions {

	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
