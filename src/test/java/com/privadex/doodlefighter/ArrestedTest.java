/*
 * Checks what ArrestedScene does once a stage is cleared. On opening it saves the next level as
 * both current and reached, adds the stage reward to the coins, stores the score as the high score
 * and counts the coin label up. It also shows a popup that is shown once (the scrapbook, or the
 * special weapon at level four), and OK slides that popup away. Its bottom buttons then lead to
 * the next pre-play, the item shop, or the dungeon's pre-play after stage nine.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

/** The stage is cleared as GameScene leaves it when the boss is beaten: level and score as played. */
public class ArrestedTest extends GameTest {
	@Test
	public void clearedStageUnlocksTheNextCountsTheRewardAndClosesTheScrapbookPopupForNextStage() {
		data().SetCurrentLevel(2);
		data().SetReachedLevel(2);
		ConfigGame.score = 300;
		ArrestedScene screen = open(ArrestedScene.scene());
		SharedPreferences save = activity.getSharedPreferences("PrefName", 0);
		// The save is already written when the scene opens, before any tap: cleared level 2
		// becomes 3 for both reached and current.
		assertEquals(3, save.getInt("m_reachedLevel", 0));
		assertEquals(3, save.getInt("m_currentLevel", 0));
		assertEquals(170, save.getInt("m_coinNum", 0)); // 50 + 120
		assertEquals(300, save.getInt("m_highScore", 0));
		// Right after opening, the label is still counting up towards the new total; the four
		// seconds passed below let it reach it.
		assertTrue(Integer.parseInt(screen.coinLabel.getString()) < 170);
		pass(4);
		assertEquals("170", screen.coinLabel.getString());
		assertEquals("120", screen.rewardLabel.getString());

		assertTrue(images().contains("arrest/popSeeScrapBook.png"));
		// The scrapbook flag is cleared as the popup is shown, so the popup will not come again.
		assertFalse(save.getBoolean("m_isFirstScrap", true));
		// OK moves the popup off screen to x 680, which uncovers the button that lay under it.
		tap(164, 35); // OK
		assertEquals(680, screen.popUp.getPosition().x, 0.1f);
		tap(140, 34); // next stage, where OK stood
		pass(0.7f);
		assertEquals(PrePlayScene.class, layer().getClass());
		assertEquals(3, data().GetCurrentLevel());
	}

	@Test
	public void specialWeaponPopupAtLevelFourItemShopAndNextStageToTheDungeon() {
		// With the scrapbook already seen, clearing stage 3 shows the special weapon popup
		// instead.
		data().SetIsFirstScrap(false);
		data().SetCurrentLevel(3);
		data().SetReachedLevel(3);
		ConfigGame.score = 0;
		ArrestedScene screen = open(ArrestedScene.scene());
		assertTrue(images().contains("arrest/popSeeSpecialItem.png"));
		// Clearing stage 3 also stores weapon reach 1.
		assertEquals(1, activity.getSharedPreferences("PrefName", 0).getInt("m_weaponReach", 0));
		tap(164, 35); // OK
		assertEquals(680, screen.popUp.getPosition().x, 0.1f);
		tap(69, 33); // item shop
		pass(0.7f);
		assertEquals(ItemShopScene.class, layer().getClass());

		// After stage 9 the next button takes the dungeon image and leads to PrePlayDungeonScene
		// with the current level set to 10.
		data().SetCurrentLevel(9);
		open(ArrestedScene.scene());
		assertTrue(images().contains("arrest/btFDungeon.png"));
		tap(250, 33);
		pass(0.7f);
		assertEquals(PrePlayDungeonScene.class, layer().getClass());
		assertEquals(10, data().GetCurrentLevel());
	}
}
