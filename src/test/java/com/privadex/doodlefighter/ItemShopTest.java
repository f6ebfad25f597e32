/*
 * Drives the item shop by tapping its fixed button spots, then checks both the labels on screen
 * and the values written to the shared save under PrefName. A purchase takes coins away and raises
 * a count or a stat. Potions and stats stop at their caps, and the stat cap depends on the reached
 * level. When coins are short, a dialog appears and answering it leads to the coin shop.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;

public class ItemShopTest extends GameTest {
	@Test
	public void buysPotionsAndHealthThenLeadsToWeaponsPlayAndBack() {
		data().SetCoinNum(100);
		ItemShopScene shop = open(ItemShopScene.scene());
		tap(85, 339); // small potion, 10 coins
		tap(237, 339); // large potion, 25 coins
		tap(85, 211); // health +10, 10 coins
		// 100 less 10, 25 and 10 leaves 55. Potion counts of 6 and 1 after one purchase each mean
		// the new save starts at 5 small and 0 large, and health at 50.
		assertEquals("55", shop.nowCoinLabel.getString());
		assertEquals("6", shop.potionSmallLabel.getString());
		assertEquals("1", shop.potionLargeLabel.getString());
		assertEquals("60", shop.heroHealthLabel.getString());
		// After the first health upgrade, the next health upgrade is priced at 20.
		assertEquals("20", shop.coinHealthLabel.getString());
		SharedPreferences save = activity.getSharedPreferences("PrefName", 0);
		assertEquals(55, save.getInt("m_coinNum", 0));
		assertEquals(6, save.getInt("m_potionSmall", 0));
		assertEquals(1, save.getInt("m_potionLarge", 0));
		assertEquals(60, save.getInt("m_heroHealth", 0));
		assertEquals(1, save.getInt("m_itemHealth", 0));

		tap(117, 168); // weapon screen
		pass(0.7f);
		assertEquals(WeaponScene.class, layer().getClass());
		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(ItemShopScene.class, layer().getClass());
		// With a new save, play leads to the defence lesson rather than straight to the pre-play
		// screen.
		tap(236, 467); // play, the first time
		pass(0.7f);
		assertEquals(HowToDefend.class, layer().getClass());

		// Opened on its own, the shop's back spot leads to the menu.
		open(ItemShopScene.scene());
		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
	}

	@Test
	public void potionsAndStatsStopAtTheirCapsAndTheLevelRaisesTheStatCap() {
		data().SetCoinNum(1000);
		data().SetPotionSmall(10);
		data().SetPotionLarge(5);
		data().SetHeroAttack(70);
		data().SetHeroSpAttack(60);
		ItemShopScene shop = open(ItemShopScene.scene());
		// At reached level 0 the attack cap shows 70. After SetReachedLevel(1) it shows 90, so the
		// same tap then raises attack to 80.
		assertEquals("70", shop.attackMax.getString());
		tap(85, 339);
		assertEquals("You reached maximum number", alert());
		tap(237, 339);
		assertEquals("You reached maximum number", alert());
		tap(237, 211); // attack 70 is the cap at level 1
		assertEquals("You reached maximum in this level", alert());
		// Special attack rises by 10 for 10 coins, so 60 becomes 70 and 1000 coins become 990. The
		// second tap is refused at the cap.
		tap(85, 83); // special 60 -> 70 is allowed
		tap(85, 83);
		assertEquals("You reached maximum in this level", alert());
		assertEquals(990, data().GetCoinNum());
		assertEquals(10, data().GetPotionSmall());
		assertEquals(5, data().GetPotionLarge());
		assertEquals(70, data().GetHeroAttack());
		assertEquals(70, data().GetHeroSpAttack());

		data().SetReachedLevel(1);
		shop = open(ItemShopScene.scene());
		assertEquals("90", shop.attackMax.getString());
		tap(237, 211);
		assertEquals("80", shop.heroAttackLabel.getString());
	}

	@Test
	public void upgradesCostThePriceTableDownToZeroCoinsAndShortCoinsAreRefused() {
		data().SetCoinNum(110);
		data().SetItemDefence(4);
		ItemShopScene shop = open(ItemShopScene.scene());
		assertEquals("50", shop.coinDefenceLabel.getString());
		// The defence price follows the upgrade count: 50 with 4 upgrades, then 60, then 70. 110
		// coins pay for exactly two upgrades, ending at 0 coins with 6 upgrades and defence at 70.
		tap(237, 83); // defence, 50 coins
		assertEquals("60", shop.nowCoinLabel.getString());
		assertEquals("60", shop.coinDefenceLabel.getString());
		tap(237, 83); // defence, 60 coins
		assertEquals("0", shop.nowCoinLabel.getString());
		assertEquals("70", shop.heroDefenceLabel.getString());
		assertEquals("70", shop.coinDefenceLabel.getString());

		// With 0 coins, even the 10-coin potion is refused. The count stays at 5 and the save is
		// unchanged.
		tap(85, 339); // small potion, 10 coins: refused
		assertEquals("You do not have enough coins", shadowOf(dialog()).getTitle().toString());
		assertEquals("You can buy coins at the Coin Exchange", alert());
		assertEquals("5", shop.potionSmallLabel.getString());
		SharedPreferences save = activity.getSharedPreferences("PrefName", 0);
		assertEquals(0, save.getInt("m_coinNum", -1));
		assertEquals(70, save.getInt("m_heroDefence", 0));
		assertEquals(6, save.getInt("m_itemDefence", 0));
		assertEquals(5, save.getInt("m_potionSmall", 0));
		pass(0.7f);
		assertEquals(CoinScene.class, layer().getClass());
	}
}
