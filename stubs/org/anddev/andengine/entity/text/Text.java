package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * Stand-in for AndEngine's (GLES1) text: a shape holding a string, sized from its font: as wide
 * as the widest line and as high as the number of lines times the line height. The alignment only
 * places lines within the text when drawing, so it is not kept.
 */
public class Text extends Shape {

	private final Font mFont;
	private String mText;

	public Text(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, HorizontalAlign.LEFT);
	}

	public Text(final float pX, final float pY, final Font pFont, final String pText, final HorizontalAlign pHorizontalAlign) {
		super(pX, pY, measureWidth(pFont, pText), measureHeight(pFont, pText));
		mFont = pFont;
		mText = pText;
	}

	public String getText() {
		return mText;
	}

	/**
	 * Replaces the string and re-measures; the scale and rotation centres stay where they are.
	 */
	protected void updateText(final String pText) {
		mText = pText;
		setSize(measureWidth(mFont, pText), measureHeight(mFont, pText));
	}

	private static float measureWidth(final Font pFont, final String pText) {
		float width = 0;
		for(final String line : pText.split("\n", -1)) {
			width = Math.max(width, pFont.getStringWidth(line));
		}
		return width;
	}

	private static float measureHeight(final Font pFont, final String pText) {
		return pText.split("\n", -1).length * pFont.getLineHeight();
	}
}
