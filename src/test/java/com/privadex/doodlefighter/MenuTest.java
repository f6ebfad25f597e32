/*
 * Taps the menu's hit areas, opening a new menu each time, and checks which layer runs after the
 * given wait. Play first runs a ninja animation, during which the other areas are locked. Where
 * play leads afterwards depends on the defence-lesson flag and the current level.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTest {
	/** Opens the menu, taps (x, y) and lets the given time pass; gives the screen that runs then. */
	private Class<?> fromMenu(float x, float y, float seconds) {
		open(MenuScene.scene());
		tap(x, y);
		pass(seconds);
		return layer().getClass();
	}

	@Test
	public void hitAreasLeadToSettingsDungeonsScrapbookStagesCoinShopAndItemShop() {
		assertEquals(HotCoffeeScene.class, fromMenu(270, ConfigGame.deviceSize.height - 28, 0.7f));
		assertEquals(DungeonSelectScene.class, fromMenu(84, 157, 0.7f));
		assertEquals(ScrapBookScene.class, fromMenu(236, 157, 0.7f));
		assertEquals(SelectScene.class, fromMenu(57, 34, 0.7f));
		assertEquals(CoinScene.class, fromMenu(158, 34, 0.7f));
		assertEquals(ItemShopScene.class, fromMenu(262, 34, 0.7f));
		// A tap outside every hit area leaves the menu running.
		assertEquals(MenuScene.class, fromMenu(315, 300, 0.7f));
	}

	@Test
	public void playRunsTheNinjaFirstAndTheFirstPlayGoesToTheDefenceTutorial() {
		// Play has been tapped, but after 0.1 seconds the menu still runs with the ninja on
		// screen.
		assertEquals(MenuScene.class, fromMenu(124, 343, 0.1f));
		assertTrue(images().contains("menu/ninja.png"));
		// While the ninja runs every other area is locked.
		tap(158, 34);
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
		pass(1.3f);
		assertEquals(HowToDefend.class, layer().getClass());
		// Going to the lesson also saves the flag, so later plays skip it.
		assertTrue(activity.getSharedPreferences("PrefName", 0).getBoolean("m_isHowDefence", false));
	}

	@Test
	public void laterPlaysGoToTheStageDungeonOrSexyIntroByTheCurrentLevel() {
		data().SetIsHowDefence(true);
		data().SetCurrentLevel(9);
		// Level 9 leads to the stage intro, level 10 to the dungeon intro and level 11 to the girl
		// intro. The 2-second wait covers the ninja run.
		assertEquals(PrePlayScene.class, fromMenu(124, 343, 2));
		data().SetCurrentLevel(10);
		assertEquals(PrePlayDungeonScene.class, fromMenu(124, 343, 2));
		data().SetCurrentLevel(11);
		assertEquals(PrePlaySexyScene.class, fromMenu(124, 343, 2));
	}
}
