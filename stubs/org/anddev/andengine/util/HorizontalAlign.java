package org.anddev.andengine.util;

/**
 * Stand-in for AndEngine's (GLES1) horizontal text alignment.
 */
public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
