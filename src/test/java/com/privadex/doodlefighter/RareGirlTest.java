/*
 * Plays the rare-girl viewer, which shows the girl chosen by ConfigGame.selectedScrapStage and
 * reads the saved unlock flags. Unlocking costs coins through a confirm dialog. The step target
 * advances the step and changes the boss image. Once the helper arrives, a hint costs 10 coins.
 * The fourth girl also reacts at step 3 to two fingers spread wide apart.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;

import org.junit.Test;

public class RareGirlTest extends GameTest {
	/** A two-finger event at game points (x0, y) and (x1, y). */
	private void fingers(int action, float x0, float x1, float y) {
		fingers(action, new int[] { 0, 1 }, x0, y, x1, y);
	}

	@Test
	public void girlIsUnlockedWithCoinsThenStepsHintNextPrevAndBack() {
		data().SetCoinNum(5200);
		ConfigGame.scrapNum = 0;
		// With 5200 coins the unlock tap is refused, and the negative button dismisses the dialog.
		ConfigGame.selectedScrapStage = 1; // costs 5500
		open(RareGirl.scene());
		tap(160, 230); // unlock button
		assertEquals("You do not have enough coins", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		tap(28, 260); // back to the first girl
		pass(0.4f);
		assertEquals(0, ConfigGame.selectedScrapStage);
		tap(160, 280); // lock
		assertEquals("Do you want to unlock this Girl for 5000 Coins?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		pass(0.7f);
		RareGirl girl = layer();
		// An unlocked girl is drawn with full red, 255. 5200 less 5000 leaves 200 in the save, and
		// girl 0's unlock flag is saved.
		assertEquals(255, girl.rareGirl.getColor().r);
		assertFalse(images().contains("rare/lockedScrap.png"));
		assertEquals(200, activity.getSharedPreferences("PrefName", 0).getInt("m_coinNum", 0));
		assertTrue(activity.getSharedPreferences("PrefName", 0).getBoolean("m_isRareArray0", false));

		tap(200, 45); // step target
		assertEquals("STEP 2", girl.stepLabel.getString());
		assertTrue(images().contains("boss/boss11_1.png"));
		pass(4.5f); // the uncle brings the hint
		tap(100, 140); // hint, 10 coins
		// The hint is charged: 200 less 10 gives 190, both shown and saved.
		assertEquals("190", girl.coinLabel.getString());
		assertTrue(images().contains("rare/balloonAnswer0_en.png"));
		assertEquals(190, activity.getSharedPreferences("PrefName", 0).getInt("m_coinNum", 0));
		pass(4); // the answer fades
		tap(100, 80); // where it faded
		// Once the answer has faded, its spot no longer charges, so the coins stay at 190.
		assertEquals("190", girl.coinLabel.getString());

		tap(290, 260); // next girl
		pass(0.4f);
		assertEquals(1, ConfigGame.selectedScrapStage);
		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(ScrapListScene.class, layer().getClass());
	}

	@Test
	public void aHintIsRefusedWithFewerThanTenCoins() {
		// Girl 0 is already unlocked, so only the hint price matters. With 5 coins the hint tap
		// changes neither the coins nor the screen.
		data().SetIsRareArray(0);
		data().SetCoinNum(5);
		ConfigGame.selectedScrapStage = 0;
		RareGirl girl = open(RareGirl.scene());
		tap(200, 45); // step target
		pass(4.5f); // the uncle brings the hint
		tap(100, 140);
		assertEquals("5", girl.coinLabel.getString());
		assertEquals(5, data().GetCoinNum());
		assertFalse(images().contains("rare/balloonAnswer0_en.png"));
	}

	@Test
	public void fourthGirlSpreadsOnlyWhenTwoFingersMoveWideApartAtStepThreeAndClosesWhenTheyLift() {
		data().SetIsRareArray(3);
		ConfigGame.selectedScrapStage = 3;
		open(RareGirl.scene());
		tap(200, 45);
		tap(200, 45); // step 3
		assertTrue(images().contains("boss/boss14_2.png"));
		touch(MotionEvent.ACTION_DOWN, 120, 300);
		// Pointer down with index 1 shifted in adds the second finger to the gesture.
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 120, 160, 300);
		fingers(MotionEvent.ACTION_MOVE, 80, 240, 300); // 160 apart
		assertTrue(images().contains("boss/boss14_2.png"));
		fingers(MotionEvent.ACTION_MOVE, 40, 280, 300); // 240 apart
		// Fingers 160 apart leave the image unchanged, while 240 apart switches it, so the spread
		// needed is more than 160 and at most 240.
		assertTrue(images().contains("boss/boss14_3.png"));
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 280, 300);
		touch(MotionEvent.ACTION_UP, 40, 300); // the fingers lift: she closes
		assertTrue(images().contains("boss/boss14_2.png"));
	}
}
