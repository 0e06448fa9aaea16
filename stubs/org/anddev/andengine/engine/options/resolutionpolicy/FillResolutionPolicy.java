package org.anddev.andengine.engine.options.resolutionpolicy;

/**
 * Stand-in for AndEngine's (GLES1) fill resolution policy: the camera is stretched over the whole
 * surface. The Engine applies that stretch when it converts touches; this class holds nothing.
 */
public class FillResolutionPolicy {
}
