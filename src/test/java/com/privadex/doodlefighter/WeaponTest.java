/*
 * Checks the weapon screen. A weapon whose unlock stage is above the current level gives an alert
 * naming that stage and leaves the weapon number unchanged. A reached weapon is saved under
 * m_weaponNum at once, moves the selection marker onto it and shows its hero image, and back leads
 * to ItemShopScene.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeaponTest extends GameTest {
	@Test
	public void reachedWeaponIsPickedAndSavedLockedOnesAlertAndBackLeadsToTheItemShop() {
		open(WeaponScene.scene());
		tap(160, 50); // weapon 1, locked before stage 4
		assertEquals("Stage4 more levels are needed.", alert());
		assertEquals(0, data().GetWeaponNum());

		data().SetCurrentLevel(4);
		WeaponScene screen = open(WeaponScene.scene());
		tap(160, 50);
		assertEquals(1, activity.getSharedPreferences("PrefName", 0).getInt("m_weaponNum", 0));
		assertEquals(160, screen.selected.getPosition().x, 0.1f);
		assertTrue(images().contains("specialAttack/SAHero1.png"));
		tap(270, 50); // weapon 2, locked before stage 10
		assertEquals("Stage10 more levels are needed.", alert());
		assertEquals(1, data().GetWeaponNum());

		tap(20, ConfigGame.deviceSize.height - 5); // back
		pass(0.7f);
		assertEquals(ItemShopScene.class, layer().getClass());
	}
}
