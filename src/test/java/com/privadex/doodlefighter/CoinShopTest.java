/*
 * Drives CoinScene. A pack tap asks for a purchase through BillingHelper and, when the answer is
 * unpaid, leaves the 50 starting coins. The review button opens the store page and pays 200 coins
 * once, about twenty seconds later. The back button returns to MenuScene.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

public class CoinShopTest extends GameTest {
	@Test
	public void unpaidPackCreditsNothingAndTheReviewPaysTwoHundredOnceTwentySecondsLater() {
		// Cleared so that the check below sees the answer to this tap and not one left over from
		// another test.
		BillingHelper.latestPurchase = null;
		open(CoinScene.scene());
		tap(56, 418); // 500 coins pack
		assertEquals("doodle.coin.tier1", BillingHelper.latestPurchase.productId);
		assertFalse(BillingHelper.latestPurchase.isPurchased());
		assertEquals(50, data().GetCoinNum());
		assertTrue(labels().contains("50"));

		tap(56, 251); // review
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.privadex.doodlefighter", store.getDataString());
		assertEquals(50, data().GetCoinNum());
		// A second press finds the review flag already set, so no second store page opens.
		tap(56, 251); // pressed again at once: the review flag stops a second reward
		assertNull(shadowOf(activity).getNextStartedActivity());
		SharedPreferences save = activity.getSharedPreferences("PrefName", 0);
		// The reward is not stored at 19.8 s but is stored by 20.1 s, so the delay falls between
		// them.
		pass(19.8f);
		assertEquals(50, save.getInt("m_coinNum", 0));
		pass(0.3f);
		assertEquals(250, save.getInt("m_coinNum", 0));
		assertTrue(labels().contains("250"));

		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
	}
}
