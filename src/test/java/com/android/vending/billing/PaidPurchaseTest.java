package com.android.vending.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privadex.doodlefighter.CoinScene;
import com.privadex.doodlefighter.GameTest;

import org.junit.After;
import org.junit.Test;

/** In the store stand-in's package, the only place a purchase can be answered paid. */
public class PaidPurchaseTest extends GameTest {
	@After
	public void unpaid() {
		MarketBillingService.paid = false;
	}

	@Test
	public void paidPackCreditsItsCoinsAndSavesThem() {
		MarketBillingService.paid = true;
		open(CoinScene.scene());
		tap(160, 340); // fifth pack: 15,000 coins
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(15050, data().GetCoinNum());
		assertEquals(15050, activity.getSharedPreferences("PrefName", 0).getInt("m_coinNum", 0));
		assertTrue(labels().contains("15050"));
	}
}
