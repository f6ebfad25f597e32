/*
 * Checks that losing and regaining window focus pauses and resumes the menu music.
 */
package com.privadex.doodlefighter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2d.sound.SoundEngine;
import org.junit.Test;

public class FocusSoundTest extends GameTest {
	@Test
	public void theMenuMusicPausesWhenTheWindowLosesFocusAndResumesWhenItRegainsIt() {
		// A tap followed by 0.7 s of transition brings up the menu, whose music must then be
		// playing.
		tap(10, 10);
		pass(0.7f);
		assertTrue(SoundEngine.sharedEngine().isPlaying(R.raw.menu_bgm));
		activity.onWindowFocusChanged(false);
		assertFalse(SoundEngine.sharedEngine().isPlaying(R.raw.menu_bgm));
		activity.onWindowFocusChanged(true);
		assertTrue(SoundEngine.sharedEngine().isPlaying(R.raw.menu_bgm));
	}
}
