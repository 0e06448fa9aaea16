package org.anddev.andengine.opengl.font;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for AndEngine's (GLES1) font manager: keeps the fonts it is asked to load. Nothing is
 * uploaded.
 */
public class FontManager {

	private final ArrayList<Font> mFonts = new ArrayList<Font>();

	public void loadFonts(final Font... pFonts) {
		Collections.addAll(mFonts, pFonts);
	}
}
