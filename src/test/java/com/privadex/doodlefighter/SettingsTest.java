/*
 * Drives the hot-coffee settings screen by taps and checks, after each tap, both the image shown
 * and the value in the PrefName shared preferences, so each switch must be saved the moment it
 * flips, not on leaving. The vibration switch is also checked against Robolectric's vibrator
 * shadow, and the back button must lead to MenuScene, which then shows hot coffee as on.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.junit.Test;

public class SettingsTest extends GameTest {
	@Test
	public void hotCoffeeAndVibrationSwitchAreSavedAtOnceAndBackLeadsToTheMenu() {
		SharedPreferences saved = activity.getSharedPreferences("PrefName", 0);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		open(HotCoffeeScene.scene());
		assertTrue(images().contains("hotCoffee/hotCoffeeMode1.png"));

		tap(60, 390);
		assertTrue(images().contains("hotCoffee/hotCoffeeMode0.png"));
		// The default passed is the opposite of the expected value, so the assertion fails if the
		// key was never written.
		assertFalse(saved.getBoolean("m_isHotCoffee", true));
		tap(60, 390);
		assertTrue(images().contains("hotCoffee/hotCoffeeMode1.png"));
		assertTrue(saved.getBoolean("m_isHotCoffee", false));

		tap(60, 30);
		assertTrue(images().contains("hotCoffee/vibrationOn.png"));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(400, shadowOf(vibrator).getMilliseconds());
		assertTrue(saved.getBoolean("m_isVibration", false));
		pass(0.5f);
		tap(60, 30);
		assertTrue(images().contains("hotCoffee/vibrationOff.png"));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertFalse(saved.getBoolean("m_isVibration", true));

		tap(35, ConfigGame.deviceSize.height - 20);
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
		assertTrue(images().contains("menu/hotCoffeeOn.png"));
	}
}
