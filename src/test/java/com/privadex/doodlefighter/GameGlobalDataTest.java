/*
 * Round-trips every field of GameGlobalData through SharedPreferences. fill writes a distinct
 * pattern through each setter, export saves it, and dropping INSTANCE makes data() read the save
 * again. state turns all fields into one string, so a field saved or loaded under the wrong key,
 * or left out, shows as a mismatch in a single comparison. Stored keys without the version marker
 * are ignored and the starting values are read instead.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameGlobalDataTest extends GameTest {
	/** Every field: the flags as 0/1, then the numbers. */
	private static String state(GameGlobalData d) {
		// Nine flags, then ten rare-array flags, then twenty-one numbers, always in the same
		// order, so the position of a mismatch names the field.
		boolean[] flags = { d.GetDancing(), d.GetIsHotCoffee(), d.GetIsFacebook(), d.GetIsTwitter(), d.GetIsReview(),
				d.GetIsFirstScrap(), d.GetIsVibration(), d.GetIsHowDefence(), d.GetIsFirstCoin() };
		String s = "";
		for (boolean flag : flags) {
			s += flag ? 1 : 0;
		}
		for (int i = 0; i < 10; i++) {
			s += d.GetIsRareArray(i) ? 1 : 0;
		}
		int[] numbers = { d.GetCurrentLevel(), d.GetReachedLevel(), d.GetCoinNum(), d.GetPotionSmall(), d.GetPotionLarge(),
				d.GetHeroHealth(), d.GetHeroAttack(), d.GetHeroDefence(), d.GetHeroSpAttack(), d.GetItemHealth(),
				d.GetItemAttack(), d.GetItemSpecial(), d.GetItemDefence(), d.GetSpecialThing(), d.GetRareGirlPage(),
				d.GetRareGirlNum(), d.GetWeaponNum(), d.GetWeaponReach(), d.GetReachedDungeon(), d.GetHowToNum(),
				d.GetHighScore() };
		for (int n : numbers) {
			s += " " + n;
		}
		return s;
	}

	/** Sets flag i to (i % every == 0) and number i to base + i. */
	private static void fill(GameGlobalData d, int every, int base) {
		// i keeps running from the flags into the numbers, so the first number gets base + 19;
		// with every 2, flags 0, 2, 4 and so on are true.
		int i = 0;
		d.SetDancing(i++ % every == 0);
		d.SetIsHotCoffee(i++ % every == 0);
		d.SetIsFacebook(i++ % every == 0);
		d.SetIsTwitter(i++ % every == 0);
		d.SetIsReview(i++ % every == 0);
		d.SetIsFirstScrap(i++ % every == 0);
		d.SetIsVibration(i++ % every == 0);
		d.SetIsHowDefence(i++ % every == 0);
		d.SetIsFirstCoin(i++ % every == 0);
		d.SetIsRareArray0(i++ % every == 0);
		d.SetIsRareArray1(i++ % every == 0);
		d.SetIsRareArray2(i++ % every == 0);
		d.SetIsRareArray3(i++ % every == 0);
		d.SetIsRareArray4(i++ % every == 0);
		d.SetIsRareArray5(i++ % every == 0);
		d.SetIsRareArray6(i++ % every == 0);
		d.SetIsRareArray7(i++ % every == 0);
		d.SetIsRareArray8(i++ % every == 0);
		d.SetIsRareArray9(i++ % every == 0);
		d.SetCurrentLevel(base + i++);
		d.SetReachedLevel(base + i++);
		d.SetCoinNum(base + i++);
		d.SetPotionSmall(base + i++);
		d.SetPotionLarge(base + i++);
		d.SetHeroHealth(base + i++);
		d.SetHeroAttack(base + i++);
		d.SetHeroDefence(base + i++);
		d.SetHeroSpAttack(base + i++);
		d.SetItemHealth(base + i++);
		d.SetItemAttack(base + i++);
		d.SetItemSpecial(base + i++);
		d.SetItemDefence(base + i++);
		d.SetSpecialThing(base + i++);
		d.SetRareGirlPage(base + i++);
		d.SetRareGirlNum(base + i++);
		d.SetWeaponNum(base + i++);
		d.SetWeaponReach(base + i++);
		d.SetReachedDungeon(base + i++);
		d.SetHowToNum(base + i++);
		d.SetHighScore(base + i++);
	}

	@Test
	public void anExportedSaveReadsBackWholeOnTheNextRead() {
		// Three flag patterns with bases 100, 200 and 300, so the values left from one round
		// cannot pass for the next.
		for (int every : new int[] { 1, 2, 3 }) {
			fill(data(), every, every * 100);
			String saved = state(data());
			data().export();
			// Dropping the singleton makes data() load from the save instead of handing back the
			// object that was filled.
			GameGlobalData.INSTANCE = null;
			assertEquals(saved, state(data()));
		}
	}

	@Test
	public void withoutASavedVersionEveryFieldTakesItsStartingValue() {
		// Starting values: the hot coffee and first scrap flags and rare flag 6 set, 50 coins, 5
		// small potions, and 50 for each of the four hero stats.
		String defaults = "0100010000000001000 0 0 50 5 0 50 50 50 50 0 0 0 0 0 0 0 0 0 0 0 0";
		assertEquals(defaults, state(data()));
		// Values stored without the version marker are no save.
		activity.getSharedPreferences("PrefName", 0).edit().putInt("m_coinNum", 999).putBoolean("m_isVibration", true).commit();
		// Forcing a fresh read shows the stray keys are skipped and not loaded.
		GameGlobalData.INSTANCE = null;
		assertEquals(defaults, state(data()));
	}
}
