/*
 * Checks the stage select list: its drag scrolling and snap-back, that an unlocked stage thumbnail
 * opens its pre-play scene and stores the current level, and that the dungeon button stays locked
 * until the reached level is 10. Each scenario sets the reached level through data() before
 * opening the scene, and pass lets the list's movement finish before its thumbGroup position is
 * read.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class StageSelectTest extends GameTest {
	/**
	 * A full down, move and up gesture at x 160, followed by 0.3 s so the list's settling movement
	 * ends before the caller reads the position.
	 */
	private void drag(float fromY, float toY) {
		touch(MotionEvent.ACTION_DOWN, 160, fromY);
		touch(MotionEvent.ACTION_MOVE, 160, toY);
		touch(MotionEvent.ACTION_UP, 160, toY);
		pass(0.3f);
	}

	/** Scrolls the list to its end, where the dungeon button lies at y 110 to 210. */
	private SelectScene openAtTheEnd(int reachedLevel) {
		data().SetReachedLevel(reachedLevel);
		SelectScene select = open(SelectScene.scene());
		drag(10, 530);
		drag(10, 530);
		// Checking the position here proves the list reached its end at y 1200 before any dungeon
		// tap, so a miss shows up as a scroll failure, not a lock failure.
		assertEquals(1200, select.thumbGroup.getPosition().y, 0.5f);
		return select;
	}

	@Test
	public void theListSnapsBackAnUnlockedStageOpensItsIntroAndBackLeadsToTheMenu() {
		data().SetReachedLevel(1);
		SelectScene select = open(SelectScene.scene());
		touch(MotionEvent.ACTION_DOWN, 160, 300);
		touch(MotionEvent.ACTION_MOVE, 160, 100);
		// Mid-drag the list follows the finger to 248; after release and 0.3 s it is back at 448.
		assertEquals(248, select.thumbGroup.getPosition().y, 0.5f);
		touch(MotionEvent.ACTION_UP, 160, 100);
		pass(0.3f);
		assertEquals(448, select.thumbGroup.getPosition().y, 0.5f);

		tap(233, 342);
		pass(0.7f);
		assertEquals(PrePlayScene.class, layer().getClass());
		assertEquals(1, activity.getSharedPreferences("PrefName", 0).getInt("m_currentLevel", -1));

		open(SelectScene.scene());
		tap(35, ConfigGame.deviceSize.height - 20);
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
	}

	@Test
	public void lockedStagesAndTheDungeonBeforeStageTenIsPassedDoNothing() {
		data().SetReachedLevel(1);
		open(SelectScene.scene());
		tap(84, 146);
		pass(0.7f);
		assertEquals(SelectScene.class, layer().getClass());
		// The current level stays 0, so tapping a locked stage stored nothing.
		assertEquals(0, data().GetCurrentLevel());

		openAtTheEnd(9);
		assertTrue(images().contains("select/dungeonLocked.png"));
		tap(160, 160);
		pass(0.7f);
		assertEquals(SelectScene.class, layer().getClass());

		openAtTheEnd(10);
		assertFalse(images().contains("select/dungeonLocked.png"));
		tap(160, 160);
		pass(0.7f);
		assertEquals(PrePlayDungeonScene.class, layer().getClass());
		assertEquals(10, activity.getSharedPreferences("PrefName", 0).getInt("m_currentLevel", -1));
	}
}
