/*
 * Checks the main menu through Driver taps on its sprites. Covered are the sound toggle and
 * graphics choice that ConfFile keeps for the next start, the links and dashboard it opens, the
 * stats and credits popups with the Easter egg they hide, back handling, the ad bar and the
 * play-time progress bar. restart re-reads the conf file before making a new Driver, so a test
 * sees what a fresh process would load. shown walks an entity's parents to tell whether the menu
 * really displays it.
 */
package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import com.google.ads.AdView;
import com.openfeint.api.R;
import com.openfeint.api.ui.Dashboard;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static ResourceLibrary.MainMenuLibrary lib() {
		return ResourceLibrary.getInstance().MainMenu;
	}

	private static boolean shown(IEntity e) {
		// An entity counts as shown only if it and each parent up to MainMenuScene are visible.
		// One that never reaches the scene gives false.
		for (; e != null; e = e.getParent()) {
			if (!((Entity) e).isVisible()) {
				return false;
			}
			if (e == MainMenuScene.getInstance()) {
				return true;
			}
		}
		return false;
	}

	private static Scene popupOf(IEntity okButton) {
		// The popup scene is the OK button's grandparent, the scene that getChildScene should
		// return while the popup is open.
		return (Scene) okButton.getParent().getParent();
	}

	private static boolean musicPlayed() {
		return ShadowLog.getLogsForTag("AndEngine").stream().anyMatch(l -> l.msg.startsWith("Music play"));
	}

	private static void assertOpens(String url, Driver app) {
		// The next started activity must be a view intent carrying exactly this URL.
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	/** A new process: the conf file read again, then the app launched. */
	private static Driver restart(Driver app) throws Exception {
		// ConfFile holds static state, so it is re-read from what the activity saved before the
		// new Driver loads.
		ConfFile.init(app.activity);
		return new Driver();
	}

	@Test
	public void speakerTurnsSoundOffAndOnForTheNextGame() throws Exception {
		Driver app = new Driver();
		assertEquals(0, lib().speaker.getCurrentTileIndex());
		// The tap turns the speaker tile from 0 to 1 and saves PREF_USE_SOUND off at once, so a
		// re-read file already has it. The next game then logs no music play.
		app.tap(lib().speaker);
		assertEquals(1, lib().speaker.getCurrentTileIndex());
		ConfFile.init(app.activity);
		assertFalse(ConfFile.getPreference(ConfFile.PREF_USE_SOUND));
		app.startGame(0);
		Driver.run(2000);
		assertFalse(musicPlayed());

		// A new Driver keeps the saved setting, so the speaker shows tile 1 until it is tapped
		// back on.
		app = new Driver();
		assertEquals(1, lib().speaker.getCurrentTileIndex());
		app.tap(lib().speaker);
		assertTrue(ConfFile.getPreference(ConfFile.PREF_USE_SOUND));
		app.startGame(0);
		Driver.run(2000);
		assertTrue(musicPlayed());
	}

	@Test
	public void linksOpenTheirPages() {
		Driver app = new Driver();
		app.tap(lib().facebook);
		assertOpens("http://bit.ly/180_game", app);
		app.tap(lib().tips);
		assertOpens("http://bit.ly/180tips", app);
		// The spot 20 px in from the top-right corner opens the more-apps URL from the config.
		app.tap(G.SCREEN_WIDTH - 20, 20);
		assertOpens(Application180.Config.moreApps, app);
		app.tap(lib().noAds);
		assertOpens(Application180.Config.noAdsURL, app);
	}

	@Test
	public void openFeintButtonsOpenTheDashboardUnlessDisabled() {
		// The open count is static, so the test compares against its value before these taps.
		int opened = Dashboard.sOpenCount;
		Driver app = new Driver();
		app.tap(lib().openFeint);
		app.tap(lib().achieveButton);
		assertEquals(opened + 2, Dashboard.sOpenCount);

		// With disableOpenFeint set, both buttons and the achievements text are hidden and taps on
		// them open nothing. The finally block restores the default for other tests.
		Application180.Config.disableOpenFeint = true;
		try {
			app = new Driver();
			assertFalse(shown(lib().openFeint));
			assertFalse(shown(lib().achieveButton));
			assertFalse(shown(lib().achieveText));
			app.tap(lib().openFeint);
			app.tap(lib().achieveButton);
			assertEquals(opened + 2, Dashboard.sOpenCount);
		} finally {
			Application180.Config.disableOpenFeint = false;
		}
	}

	@Test
	public void statsPopupShowsTheSavedStatisticsAndTakesEveryTouch() throws Exception {
		Driver app = new Driver();
		String[] keys = { "level", "endless", "score attack", "time attack", "depth", "coins", "combo", "chain", "speed ups", "saves", "full clears", "time played" };
		// Times are in milliseconds: time attack 125000 shows as "2m 5s" and time played 5400000
		// as "1h 30m". The thirteenth line is the next unlock.
		int[] values = { 7, 1234567, 2500, 125000, 2500, 98765, 9, 4, 1001, 12, 3, 5400000 };
		for (int i = 0; i < keys.length; i++) {
			ConfFile.setValue(keys[i], values[i]);
		}
		// The values are saved and re-read, so the popup shows what the file holds.
		app.activity.saveConfFile();
		app = restart(app);

		app.tap(lib().statsButton);
		Scene stats = app.scene().getChildScene();
		assertSame(popupOf(lib().statsOkButton), stats);
		assertEquals("7\n1,234,567\n2,500\n2m 5s\n2.5m\n98,765\n9\n4\n1,001\n12\n3\n1h 30m\n3h 0m", lib().statsValuesText.getText());
		assertTrue(lib().statsFieldsText.getText().endsWith("Time Played:\nNext Unlock: "));

		// While the popup is open, taps on the speaker and play buttons change nothing: sound
		// stays on, and the menu stays the active scene 0 with the same popup.
		app.tap(lib().speaker);
		app.tap(lib().playButton);
		assertTrue(ConfFile.getPreference(ConfFile.PREF_USE_SOUND));
		assertEquals(0, app.activity.getActiveScene());
		assertSame(stats, app.scene().getChildScene());

		app.tap(lib().statsOkButton);
		assertNull(app.scene().getChildScene());
		// Reopening the popup recomputes the values: 36000000 ms shows as "10h 0m", and the next
		// unlock as "0h 0m".
		ConfFile.setValue("time played", 36000000);
		app.tap(lib().statsButton);
		assertTrue(lib().statsValuesText.getText().endsWith("\n10h 0m\n0h 0m"));
	}

	@Test
	public void creditsPopupOpensAndItsOkCloses() {
		Driver app = new Driver();
		app.tap(lib().creditsButton);
		assertSame(popupOf(lib().creditsOkButton), app.scene().getChildScene());
		app.tap(lib().creditsOkButton);
		assertNull(app.scene().getChildScene());
	}

	private static boolean eggAfter(Driver app, Shape... taps) {
		// The toast record is cleared first, so only a toast raised by these taps counts.
		ShadowToast.reset();
		for (Shape shape : taps) {
			app.tap(shape);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		return toast != null && toast.contains("Easter egg");
	}

	@Test
	public void easterEggNeedsTheWholeRunOfPopups() {
		Driver app = new Driver();
		ResourceLibrary.MainMenuLibrary d = lib();
		// Stats twice, credits, then stats again gives the egg. A speaker tap inside that run
		// breaks it.
		assertTrue(eggAfter(app, d.statsButton, d.statsOkButton, d.statsButton, d.statsOkButton,
				d.creditsButton, d.creditsOkButton, d.statsButton, d.statsOkButton));
		assertFalse(eggAfter(app, d.statsButton, d.statsOkButton, d.speaker, d.statsButton, d.statsOkButton,
				d.creditsButton, d.creditsOkButton, d.statsButton, d.statsOkButton));
	}

	@Test
	public void backClosesThePopupThenLeaves() {
		Driver app = new Driver();
		app.tap(lib().creditsButton);
		// The first back only closes the popup; the second finishes the activity.
		app.back();
		assertNull(app.scene().getChildScene());
		assertFalse(app.activity.isFinishing());
		app.back();
		assertTrue(app.activity.isFinishing());
	}

	/** The options menu as the system builds it: whether it may be shown. */
	private static boolean optionsMenu(Driver app) {
		Menu menu = new RoboMenu(app.activity);
		app.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Item Menu.FIRST + 10 is the graphics item. onPreparePanel's answer tells whether the
		// menu may be shown.
		assertEquals("Graphics Options", menu.findItem(Menu.FIRST + 10).getTitle().toString());
		return app.activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
	}

	private static String chooseGraphics(Driver app, int button) {
		shadowOf(app.activity).clickMenuItem(Menu.FIRST + 10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		Driver.run(10);
		// The toast says a choice only takes effect after a restart.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You must KILL and restart"));
		return message;
	}

	private static boolean hd() {
		// HD images are drawn at full screen width, so equal widths tell HD from SD.
		return lib().background.getWidth() == G.SCREEN_WIDTH;
	}

	@Test
	public void graphicsOptionsChooseTheImagesOfTheNextStart() throws Exception {
		Driver app = new Driver();
		assertFalse(hd());
		assertTrue(optionsMenu(app));
		// On a normal screen the neutral button saves force hd, and after a restart HD is loaded.
		// The negative button then clears it again.
		String message = chooseGraphics(app, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(message.startsWith("Your screen is normal."));
		assertTrue(message.endsWith("using the default setting."));
		app = restart(app);
		assertTrue(ConfFile.getPreference("pref force hd"));
		assertFalse(ConfFile.getPreference("pref force sd"));
		assertTrue(hd());

		assertTrue(chooseGraphics(app, DialogInterface.BUTTON_NEGATIVE).endsWith("forcing High Definition."));
		app = restart(app);
		assertFalse(ConfFile.getPreference("pref force hd"));
		assertFalse(hd());

		app.tap(lib().playButton);
		// While the play menu is active the options menu is refused.
		assertFalse(optionsMenu(app));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenLoadsHdUnlessSdIsForced() throws Exception {
		// On a large screen HD loads by default. The first positive click shows the large-screen
		// message and the second forces SD, after which both flags are set and SD is loaded.
		Driver app = new Driver();
		assertTrue(hd());
		assertTrue(chooseGraphics(app, DialogInterface.BUTTON_POSITIVE).startsWith("Your screen is large."));
		assertTrue(chooseGraphics(app, DialogInterface.BUTTON_POSITIVE).endsWith("forcing standard definition."));
		app = restart(app);
		assertTrue(ConfFile.getPreference("pref force hd") && ConfFile.getPreference("pref force sd"));
		assertFalse(hd());
	}

	@Test
	public void adsShowTheBarUntilTheyAreTurnedOff() throws Exception {
		Driver app = new Driver();
		ViewGroup container = app.activity.findViewById(R.id.ad_container);
		// With ads on, the container holds an AdView with a request, the progress bar, no-ads
		// button and promo are shown, and the no-ads button grows in scale within 250 ms.
		assertNotNull(((AdView) container.getChildAt(0)).getAdRequest());
		ResourceLibrary.MainMenuLibrary d = lib();
		assertTrue(shown(d.progress) && shown(d.progressBackground) && shown(d.noAds) && shown(d.promo));
		assertFalse(shown(d.ultra));
		Driver.run(250);
		assertTrue(d.noAds.getScaleX() > 1.05f);

		// Turning ads off only applies after a restart. Then the container is gone, ultra is shown
		// instead of the ad sprites, and tapping no-ads opens nothing. The stats also lose the
		// next-unlock line, leaving 12 values.
		ConfFile.setPreference("pref show ads", false);
		app.activity.saveConfFile();
		app = restart(app);
		d = lib();
		assertNull(app.activity.findViewById(R.id.ad_container));
		assertTrue(shown(d.ultra));
		assertFalse(shown(d.progress) || shown(d.noAds) || shown(d.promo));
		app.tap(d.noAds);
		assertNull(shadowOf(app.activity).getNextStartedActivity());
		app.tap(d.statsButton);
		assertTrue(d.statsFieldsText.getText().endsWith("Time Played:"));
		assertTrue(d.statsValuesText.getText().endsWith("\n0h 0m") && d.statsValuesText.getText().split("\n").length == 12);
	}

	@Test
	public void progressBarGrowsWithTimePlayedOnReturnToTheMenu() {
		Driver app = new Driver();
		// progress_full.png is 185 px wide in SD, drawn at scale 2: 9% is 16 px, 5 hours add 92.
		assertEquals(32, lib().progress.getWidthScaled(), 0.01f);
		ConfFile.setValue("time played", 5 * 3600 * 1000);
		// The bar is updated on return from the play menu.
		app.tap(lib().playButton);
		app.back();
		assertEquals(0, app.activity.getActiveScene());
		assertEquals(2 * (16 + 92), lib().progress.getWidthScaled(), 0.01f);
		assertTrue(shown(lib().progress));
		// Past about 9.1 hours the bar is the whole image.
		ConfFile.setValue("time played", 35000000);
		app.tap(lib().playButton);
		app.back();
		// The full image is 185 px, drawn at scale 2.
		assertEquals(2 * 185, lib().progress.getWidthScaled(), 0.01f);
	}
}
