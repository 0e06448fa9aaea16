package com.leff.i180;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.NumberFormat;

import org.anddev.andengine.entity.shape.Shape;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	private ResourceLibrary.GameSceneLibrary g;

	/**
	 * Play, a mode, start: with "pref show hint" on (the first-run default) the demo comes. Without
	 * ads (180 ULTRA) every mode is open from the start.
	 */
	private Driver demo(int mode) {
		ConfFile.setPreference(ConfFile.PREF_SHOW_ADS, false);
		Driver app = new Driver();
		ResourceLibrary r = ResourceLibrary.getInstance();
		g = r.GameScene;
		app.tap(r.MainMenu.playButton);
		app.startMode(mode);
		assertEquals(3, app.activity.getActiveScene());
		assertSame(DemoScene.getInstance(), app.scene());
		return app;
	}

	private void assertGame(Driver app, int mode) {
		assertEquals(2, app.activity.getActiveScene());
		assertSame(GameScene.getInstance(), app.scene());
		assertEquals(mode, GameScene.getInstance().mGameType);
	}

	@Test
	public void demoPlaysToItsEndThenStartsTheChosenMode() {
		Driver app = demo(2);
		Shape[] hints = { g.howToPlay, g.shootHint, g.matchHint, g.flipHint };
		// Hint shown (h), and the next coin's face with the hand's x when that coin changes.
		StringBuilder log = new StringBuilder();
		int hint = 0, coin = -1;
		String score = null;
		for (int t = 0; t < 300 && app.activity.getActiveScene() == 3; t++) {
			for (int i = 0; i < hints.length; i++) {
				if (hints[i].getAlpha() == 1 && i != hint) {
					log.append(" h").append(hint = i);
				}
			}
			if (g.firstCoin.getValue() != coin) {
				log.append(' ').append(coin = g.firstCoin.getValue()).append('@').append((int) g.hand.getX());
			}
			score = g.scoreText.getText();
			Driver.run(100);
		}
		// Two shots (lanes 1 and 4) under the shoot hint, the yellow into lane 3 under the match
		// hint, then the flip of the next coin (0 to 2) and its shot into lane 0 under the flip hint.
		assertEquals(" 4@100 h1 0@120 3@420 h2 0@320 h3 2@236 1@20", log.toString());
		// Hard mode's 5000 and 100 for each of the two matches.
		assertEquals(NumberFormat.getIntegerInstance().format(5200), score);
		assertGame(app, 2);
		assertTrue(ConfFile.getPreference(ConfFile.PREF_SHOW_HINTS));
	}

	@Test
	public void skipTurnsTheDemoOffAndStartsTheGame() {
		Driver app = demo(1);
		Driver.run(2000);
		app.tap(g.skipButton);
		assertGame(app, 1);
		assertFalse(ConfFile.getPreference(ConfFile.PREF_SHOW_HINTS));
	}

	@Test
	public void backEndsTheDemoAndStartsTheGame() {
		Driver app = demo(3);
		Driver.run(2000);
		app.back();
		assertGame(app, 3);
	}

	@Test
	public void everyDemoInARunOpensOnTheHowToPlayPicture() {
		Driver app = demo(0);
		float y = g.howToPlay.getY();
		for (int run = 0; run < 2; run++) {
			for (int t = 0; t < 50 && g.shootHint.getAlpha() < 1; t++) Driver.run(100);
			assertEquals(0, g.howToPlay.getAlpha(), 0);
			app.back();
			app.back();
			app.tap(g.quitButton);
			app.startMode(0);
			assertSame(DemoScene.getInstance(), app.scene());
			assertEquals(1, g.howToPlay.getAlpha(), 0);
			assertEquals(y, g.howToPlay.getY(), 0);
		}
	}
}
