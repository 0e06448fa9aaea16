package com.google.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the legacy AdMob SDK's ad request: it keeps the test devices it is given. It
 * leaves out targeting and the network.
 */
public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	private final List<String> mTestDevices = new ArrayList<String>();

	public void addTestDevice(final String pDevice) {
		mTestDevices.add(pDevice);
	}
}
