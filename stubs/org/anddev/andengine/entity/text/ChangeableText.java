package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Stand-in for AndEngine's (GLES1) changeable text: a text whose string can be replaced. The
 * maximum length only sized a vertex buffer, so it is not enforced; a longer string is simply
 * measured.
 */
public class ChangeableText extends Text {

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign, final int pCharactersMaximum) {
		super(pX, pY, pFont, pText, pHorizontalAlign);
	}

	public void setText(final String pText) {
		updateText(pText);
	}
}
