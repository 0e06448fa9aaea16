/*
 * Tests the app's start-up under Robolectric through a Driver. The first scene is the main menu,
 * with the splash faded and the three menu buttons stacked on screen. A freshly initialised
 * ConfFile holds the first-run values. Taps are ignored while the splash is still up, and the
 * licence dialog's only button finishes the activity.
 */
package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheMainMenuWithTheFirstRunDefaults() throws Exception {
		Driver app = new Driver();
		MainMenuScene menu = MainMenuScene.getInstance();
		assertSame(menu, app.scene());
		assertEquals(0, app.activity.getActiveScene());
		assertTrue(menu.isVisible());

		// Updating: the splash has faded out.
		ResourceLibrary.MainMenuLibrary d = ResourceLibrary.getInstance().MainMenu;
		assertEquals(0f, d.splash.getAlpha(), 0.001f);
		for (Shape button : new Shape[] { d.playButton, d.statsButton, d.creditsButton }) {
			// Scaled sizes are used, so any scale set on a button counts towards its fitting
			// inside the G.SCREEN_WIDTH by G.SCREEN_HEIGHT area.
			assertTrue(button.getX() >= 0 && button.getX() + button.getWidthScaled() <= G.SCREEN_WIDTH);
			assertTrue(button.getY() >= 0 && button.getY() + button.getHeightScaled() <= G.SCREEN_HEIGHT);
		}
		// Each bottom edge is at or above the next button's top, so the buttons run play, stats,
		// credits from top to bottom without overlapping.
		assertTrue(d.playButton.getY() + d.playButton.getHeightScaled() <= d.statsButton.getY());
		assertTrue(d.statsButton.getY() + d.statsButton.getHeightScaled() <= d.creditsButton.getY());

		// ConfFile is initialised with the activity before any value or preference is read.
		ConfFile.init(app.activity);
		assertEquals(1, ConfFile.getValue(ConfFile.HIGHEST_LEVEL));
		assertEquals(Constants.KANE, ConfFile.getValue(ConfFile.SELECTED_CHARACTER));
		assertEquals(0, ConfFile.getValue(ConfFile.TOTAL_TIME_PLAYED));
		assertTrue(ConfFile.getPreference(ConfFile.PREF_USE_SOUND));
		assertTrue(ConfFile.getPreference(ConfFile.PREF_SHOW_HINTS));
		assertTrue(ConfFile.getPreference(ConfFile.PREF_SHOW_ADS));
		assertFalse(ConfFile.getPreference(ConfFile.PREF_HARD_MODE));
		assertFalse(ConfFile.getPreference(ConfFile.PREF_FORCE_RESOLUTION));
	}

	@Test
	public void theSplashTakesTapsUntilItStartsFading() {
		Driver app = new Driver(1000);
		ResourceLibrary.MainMenuLibrary d = ResourceLibrary.getInstance().MainMenu;
		// A tap on the stats button at this point opens no child scene.
		app.tap(d.statsButton);
		assertNull(app.scene().getChildScene());

		Driver.run(2500);
		// Alpha below 1 means the fade has begun, which is when taps start to count.
		assertTrue(d.splash.getAlpha() < 1);
		app.tap(d.statsButton);
		// The scene holding the stats dialog is the grandparent of its OK button, so this checks
		// that the tap opened that dialog.
		assertSame(d.statsOkButton.getParent().getParent(), app.scene().getChildScene());
	}

	@Test
	public void licenceDialogRefusesAndItsButtonFinishes() {
		Driver app = new Driver();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message must contain "not licensed".
		assertTrue(shadowOf(dialog).getMessage().toString().contains("not licensed"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Driver.run(10);
		assertTrue(app.activity.isFinishing());
	}
}
