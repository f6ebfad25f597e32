/*
 * Checks the game-over screen. Each test puts a run's results into the static ConfigGame fields
 * and opens the scene, then either reads its labels or taps a button and checks which layer runs
 * after the transition. The high score is kept in the shared save, so a later, lower run leaves it
 * unchanged.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class GameOverTest extends GameTest {
	/** Shows the run's high score, score, kills, coins won and coins held, after a run of the given score. */
	private static void gameOver(int score) {
		ConfigGame.score = score;
		ConfigGame.thisKillingNum = 3;
		ConfigGame.thisGetCoin = 40;
		ConfigGame.e_isHeroAlive = false;
		open(GameOverScene.scene());
	}

	@Test
	public void aBetterScoreIsKeptAsHighScoreALowerOneIsNot() {
		data().SetHighScore(100);
		gameOver(120);
		// The labels read high score, score, kills, coins won and coins held. The score of 120
		// beats the stored 100, so it shows in both of the first two places.
		assertEquals(Arrays.asList("120", "120", "3", "40", "50"), labels());
		gameOver(80);
		assertEquals(Arrays.asList("120", "80", "3", "40", "50"), labels());
		assertEquals(120, activity.getSharedPreferences("PrefName", 0).getInt("m_highScore", 0));
	}

	@Test
	public void buttonsLeadToMainItemShopRetryAndCoinShop() {
		float[][] buttons = { { 70, 381 }, { 160, 381 }, { 252, 381 }, { 294, 481 } };
		Class<?>[] screens = { MenuScene.class, ItemShopScene.class, PrePlayScene.class, CoinScene.class };
		for (int i = 0; i < buttons.length; i++) {
			// Each button gets a newly opened game-over screen, because the previous tap left it.
			gameOver(10);
			tap(buttons[i][0], buttons[i][1]);
			pass(0.7f);
			assertEquals(screens[i], layer().getClass());
		}
	}
}
