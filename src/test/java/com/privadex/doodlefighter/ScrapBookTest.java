/*
 * Walks the scrap books. The enemies and rare-girls lists show thumbnails on pages 320 points
 * wide, greyed for levels not yet reached, and open an enemy page or the rare-girl viewer.
 * ConfigGame fields choose the page and stage each screen opens on. Enemy pages step with next and
 * prev and stop at both ends.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class ScrapBookTest extends GameTest {
	/**
	 * Taps the top-left back spot and checks which layer runs after the transition.
	 */
	private void back(Class<?> to) {
		tap(20, ConfigGame.deviceSize.height - 5);
		pass(0.7f);
		assertEquals(to, layer().getClass());
	}

	@Test
	public void booksLeadToPagedThumbnailsEnemyPagesAndTheRareGirlViewerAndBackAtEachLevel() {
		data().SetReachedLevel(7);
		ConfigGame.e_stagePage = 0;
		open(ScrapBookScene.scene());
		tap(231, 135); // enemies book
		pass(0.7f);
		ScrapListScene list = layer();
		assertTrue(labels().contains("ENEMIES SCRAP BOOK"));
		// With reached level 7, thumbnail index 6 is full colour and index 7 is greyed to 125.
		assertEquals(255, list.picSprite[6].getColor().r); // reached
		assertEquals(125, list.picSprite[7].getColor().r); // locked: grey
		// A leftward drag of 200 points snaps the thumbnails one page left, to x -320.
		touch(MotionEvent.ACTION_DOWN, 250, 470); // swipe to the second page
		touch(MotionEvent.ACTION_MOVE, 150, 470);
		touch(MotionEvent.ACTION_MOVE, 50, 470);
		touch(MotionEvent.ACTION_UP, 50, 470);
		pass(0.3f);
		assertEquals(-320, list.thumbGroup.getPosition().x, 0.1f);
		tap(95, 365); // first thumbnail of the second page: level 7
		pass(0.7f);
		assertTrue(labels().contains("ENEMIES OF LEVEL 7"));
		// The level 7 page shows enemy images numbered 6, so level n uses images numbered n less
		// 1.
		assertTrue(images().contains("enemy/man6_0.png"));
		tap(260, 70); // next
		pass(0.4f);
		assertTrue(images().contains("enemy/man6_1.png"));
		tap(58, 70); // prev
		pass(0.4f);
		assertTrue(images().contains("enemy/man6_0.png"));
		back(ScrapListScene.class);
		back(ScrapBookScene.class);

		tap(162, 354); // rare girls book
		pass(0.7f);
		assertTrue(labels().contains("RARE GIRLS SCRAP BOOK"));
		tap(95, 365); // first girl
		pass(0.7f);
		assertEquals(RareGirl.class, layer().getClass());
		back(ScrapListScene.class);
		back(ScrapBookScene.class);
		back(MenuScene.class);
	}

	@Test
	public void lockedThumbnailsOnLaterPagesStayShutAndEnemyPagesStopAtBothEnds() {
		data().SetReachedLevel(7);
		ConfigGame.scrapNum = 2;
		ConfigGame.e_stagePage = 1;
		ScrapListScene list = open(ScrapListScene.scene());
		assertEquals(-320, list.thumbGroup.getPosition().x, 0.1f); // reopens on the page last seen
		tap(95, 245); // level 9, locked
		pass(0.7f);
		assertSame(list, layer());

		ConfigGame.selectedScrapStage = 6;
		// selectedScrapStage 6 picks level 7's enemies; tapping prev on the first page keeps the
		// same layer.
		ScrapEnermyScene page = open(ScrapEnermyScene.scene()); // first page
		tap(58, 70); // prev
		pass(0.4f);
		assertSame(page, layer());
		// Page 11 is set so that one next reaches the last page. A further next is refused, the
		// page stays at 12, and next is dimmed to opacity 125.
		ConfigGame.scrapPageNumber = 11;
		open(ScrapEnermyScene.scene());
		tap(260, 70); // next: the last page, a boss
		pass(0.4f);
		page = layer();
		assertTrue(images().contains("boss/boss6_2.png"));
		assertEquals(125, page.btNext.getOpacity());
		tap(260, 70);
		pass(0.4f);
		assertSame(page, layer());
		assertEquals(12, ConfigGame.scrapPageNumber);
	}
}
