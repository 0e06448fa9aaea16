package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK's banner view, an ad service: a plain View that shows no ad.
 * loadAd keeps the request it was given; nothing is fetched or drawn.
 */
public class AdView extends View {

	private AdRequest mAdRequest;

	public AdView(final Activity pActivity, final AdSize pAdSize, final String pPublisherId) {
		super(pActivity);
	}

	public void loadAd(final AdRequest pAdRequest) {
		mAdRequest = pAdRequest;
	}

	public AdRequest getAdRequest() {
		return mAdRequest;
	}
}
