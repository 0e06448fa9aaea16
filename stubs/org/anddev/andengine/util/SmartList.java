package org.anddev.andengine.util;

import java.util.ArrayList;

/**
 * Stand-in for AndEngine's (GLES1) SmartList: a plain ArrayList. The callback-taking remove
 * helpers of the original are left out.
 */
public class SmartList<T> extends ArrayList<T> {

	public SmartList() {
	}

	public SmartList(final int pCapacity) {
		super(pCapacity);
	}
}
