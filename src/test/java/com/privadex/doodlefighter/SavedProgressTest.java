/*
 * Changes the settings and the chosen stage, drops the cached global data, and launches a new
 * activity on the same shared save. It then checks through the splash, the menu and the settings
 * screen that everything was read back.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SavedProgressTest extends GameTest {
	@Test
	public void settingsAndTheChosenStageAreReadBackOnTheNextLaunch() {
		open(HotCoffeeScene.scene());
		tap(60, 390);
		tap(60, 30);
		data().SetReachedLevel(1);
		open(SelectScene.scene());
		tap(233, 342);
		pass(0.7f);

		GameGlobalData.INSTANCE = null;
		activity = Robolectric.buildActivity(DoodleFighter.class).setup().get();
		pass(1.5f);
		tap(10, 10);
		pass(0.7f);
		assertTrue(images().contains("menu/hotCoffeeOff.png"));
		assertEquals(1, data().GetCurrentLevel());
		assertEquals(1, data().GetReachedLevel());
		tap(270, ConfigGame.deviceSize.height - 28);
		pass(0.7f);
		assertTrue(images().contains("hotCoffee/hotCoffeeMode0.png"));
		assertTrue(images().contains("hotCoffee/vibrationOn.png"));
	}
}
