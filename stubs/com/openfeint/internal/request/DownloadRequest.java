package com.openfeint.internal.request;

import android.util.Log;

/**
 * Stand-in for the OpenFeint SDK's download request, the base that CompressedBlobDownloadRequest
 * extends: it takes the downloaded bytes in onSuccess and a message in onFailure. The HTTP
 * transfer and the server are left out, so nothing calls onSuccess but the code that owns the
 * request.
 */
public abstract class DownloadRequest {

	protected abstract void onSuccess(byte[] data);

	protected void onFailure(final String exceptionMessage) {
		Log.w("OpenFeint", "Download failed: " + exceptionMessage);
	}
}
