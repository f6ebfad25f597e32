/*
 * Checks the intros before a fight. The stage intro shows level 0's boss, boss name and ten
 * minions, then the ready text; the first touch shows a how-to page and the second starts the
 * fight. The dungeon and girl intros show their level's background, and a single touch starts the
 * fight.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrePlayTest extends GameTest {
	@Test
	public void stageZeroShowsBossAndMinionsThenTheHowToPageThenTheFight() {
		open(PrePlayScene.scene());
		assertTrue(images().contains("boss/boss0_0.png"));
		assertTrue(images().contains("bossName/bossName0.png"));
		for (int minion = 0; minion < 10; minion++) {
			assertTrue(images().contains("enemy/man0_" + minion + ".png"));
		}
		pass(6.5f);
		assertTrue(images().contains("text/text_RUReady.png"));
		tap(160, 267);
		assertTrue(images().contains("howTo/howTo0.png"));
		assertEquals(PrePlayScene.class, layer().getClass());
		// Showing the how-to page is counted in the save, which then reads 1.
		assertEquals(1, activity.getSharedPreferences("PrefName", 0).getInt("m_howToNum", 0));
		tap(160, 267);
		pass(0.1f);
		assertEquals(GameScene.class, layer().getClass());
	}

	@Test
	public void dungeonIntroAtLevelThreeStillRunsToTheEnd() {
		data().SetCurrentLevel(3);
		open(PrePlayDungeonScene.scene());
		// 9.5 seconds covers the whole dungeon intro at level 3, up to the ready text.
		pass(9.5f);
		assertTrue(images().contains("text/text_RUReady.png"));
	}

	@Test
	public void dungeonAndGirlStagesHaveTheirOwnIntrosAndATouchStartsTheFight() {
		data().SetCurrentLevel(10);
		assertEquals(PrePlayDungeonScene.class, open(PrePlayDungeonScene.scene()).getClass());
		assertTrue(images().contains("bg/gameBg10.png"));
		tap(160, 267);
		pass(0.7f);
		assertEquals(GameScene.class, layer().getClass());
		data().SetCurrentLevel(11);
		open(PrePlaySexyScene.scene());
		assertTrue(images().contains("bg/gameBg11.png"));
		tap(160, 267);
		pass(0.7f);
		assertEquals(GameScene.class, layer().getClass());
		// The fight uses the current level's enemies, here level 11's.
		assertTrue(images().stream().anyMatch(image -> image.startsWith("enemy/man11_")));
	}
}
