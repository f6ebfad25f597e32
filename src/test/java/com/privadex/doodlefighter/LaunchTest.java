/*
 * Checks the splash screen: the logo and blood spatter show at once, the tap-screen prompt shows
 * after 1.5 seconds, and then any touch leads to the menu.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends GameTest {
	@Test
	public void splashShowsLogoBloodAndTapScreenThenAnyTouchLeadsToTheMenu() {
		assertTrue(layer() instanceof FirstScene);
		assertTrue(images().contains("firstScene/company.png"));
		assertTrue(images().contains("blood/spatter1.png"));
		pass(1.5f);
		assertTrue(images().contains("firstScene/tapScreen.png"));
		tap(10, 10);
		pass(0.7f);
		assertEquals(MenuScene.class, layer().getClass());
	}
}
