package com.leff.i180;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as Android does (the manifest's Application180, then the launcher
 * activity), runs the engine for some seconds of the looper's clock and prints what it shows.
 * Not part of the test run; start it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() {
		EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		System.out.println("Active scene: " + activity.getActiveScene() + " ("
				+ activity.getEngine().getScene().getClass().getSimpleName() + ")");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Licence dialog: " + (dialog != null && dialog.isShowing()
				? shadowOf(dialog).getMessage() : "none"));
	}
}
