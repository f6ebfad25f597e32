/*
 * Plays the defence lesson. A tap before the wind-up ends does nothing. A touch held after the
 * wind-up brings the left arm in to x 0 and clears the stay text. Releasing sends the arm back out
 * to -339, shows the button text and then leads to the pre-play screen.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class HowToDefendTest extends GameTest {
	@Test
	public void defencePressedDuringTheWindUpGuardsAndTheReleaseLeadsToThePrePlay() {
		HowToDefend lesson = open(HowToDefend.scene());
		// Before the wind-up ends there is no defence button yet.
		tap(30, 30);
		pass(2.2f);
		assertTrue(images().contains("text/textStay.png"));
		touch(MotionEvent.ACTION_DOWN, 30, 30);
		pass(0.2f);
		assertEquals(0, lesson.defenceArmL.getPosition().x, 0.01);
		assertFalse(images().contains("text/textStay.png"));
		touch(MotionEvent.ACTION_UP, 30, 30);
		pass(1f);
		assertEquals(-339, lesson.defenceArmL.getPosition().x, 0.01);
		assertTrue(images().contains("howTo/textButtons.png"));
		pass(3.2f);
		assertEquals(PrePlayScene.class, layer().getClass());
	}
}
