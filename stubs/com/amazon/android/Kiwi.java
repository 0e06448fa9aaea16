package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for Amazon Appstore's Kiwi licence check. It stands for a licence server that always
 * refuses: with the check on, the activity shows a dialog saying that the app is not licensed,
 * whose one button finishes the activity. It leaves out the store, DRM and the real server.
 */
public class Kiwi {

	private static final int LICENSE_DIALOG_ID = 0x4B495749;

	public static void onCreate(final Activity activity, final boolean checkLicense) {
		if (checkLicense) {
			activity.showDialog(LICENSE_DIALOG_ID);
		}
	}

	public static Dialog onCreateDialog(final Activity activity, final int id) {
		if (id != LICENSE_DIALOG_ID) {
			return null;
		}

		return new AlertDialog.Builder(activity)
				.setTitle("License check")
				.setMessage("This application is not licensed for this device.")
				.setCancelable(false)
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).create();
	}

	public static boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
		return false;
	}

	public static void onResume(final Activity activity) {
	}

	public static void onPause(final Activity activity) {
	}

	public static void onStart(final Activity activity) {
	}

	public static void onStop(final Activity activity) {
	}

	public static void onDestroy(final Activity activity) {
	}
}
