/*
 * Checks DungeonSelectScene. A reached dungeon opens its pre-play at once, and an unreached one is
 * offered for sale by a dialog. The price is taken, the dungeon marked reached and the level set
 * only when the player confirms; dungeon n sets current level 10 + n. Too few coins bring a dialog
 * that leads to the coin shop instead.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;

public class DungeonSelectTest extends GameTest {
	@Test
	public void reachedDungeonLeadsToSexyPrePlayAndTheNextIsBoughtForItsPrice() {
		data().SetReachedDungeon(1);
		// Exactly the second dungeon's price, so buying it leaves zero coins.
		data().SetCoinNum(5000);
		open(DungeonSelectScene.scene());
		tap(150, 360); // 1st dungeon, reached
		pass(0.7f);
		assertEquals(PrePlaySexyScene.class, layer().getClass());
		assertEquals(11, data().GetCurrentLevel());

		open(DungeonSelectScene.scene());
		tap(150, 200); // 2nd dungeon, 5,000 coins
		assertEquals("Would you open the dungeon for 5,000 Coin", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		pass(0.7f);
		assertEquals(PrePlaySexyScene.class, layer().getClass());
		SharedPreferences save = activity.getSharedPreferences("PrefName", 0);
		// Defaults of -1 make a key that was never written fail here instead of passing as zero.
		assertEquals(0, save.getInt("m_coinNum", -1));
		assertEquals(2, save.getInt("m_reachedDungeon", -1));
		assertEquals(12, save.getInt("m_currentLevel", -1));

		open(DungeonSelectScene.scene());
		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
	}

	@Test
	public void tooFewCoinsOfferTheCoinShopAndACancelledBuyChangesNothing() {
		// 1,000 coins exactly afford the first dungeon, so the buy dialog shows; cancelling it
		// must keep the coins and leave no dungeon reached.
		data().SetCoinNum(1000);
		open(DungeonSelectScene.scene());
		tap(150, 360); // 1st dungeon, 1,000 coins
		assertEquals("Would you open the dungeon for 1,000 Coin", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		pass(0.7f);
		assertEquals(DungeonSelectScene.class, layer().getClass());
		assertEquals(1000, data().GetCoinNum());
		assertEquals(0, data().GetReachedDungeon());

		// One coin short: the not-enough dialog's positive button leads to the coin shop, and
		// nothing is spent, unlocked or set.
		data().SetCoinNum(999);
		open(DungeonSelectScene.scene());
		tap(150, 360);
		assertEquals("You do not have enough coins", shadowOf(dialog()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		pass(0.7f);
		assertEquals(CoinScene.class, layer().getClass());
		assertEquals(999, data().GetCoinNum());
		assertEquals(0, data().GetReachedDungeon());
		assertEquals(0, data().GetCurrentLevel());
	}
}
