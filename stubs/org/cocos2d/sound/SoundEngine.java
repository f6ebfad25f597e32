// Stand-in for the cocos2d-android engine, which no registry serves: the sound engine. It plays
// no audio; it keeps which raw sounds are loaded and playing. Each id is looked up in the app's
// resources, so a bad one fails as on a phone.
package org.cocos2d.sound;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;

public class SoundEngine {
	private static final SoundEngine shared = new SoundEngine();
	private final Set<Integer> loaded = new HashSet<Integer>();
	private final Set<Integer> effects = new HashSet<Integer>();
	private int sound = -1;
	private boolean paused;
	private float volume = 1;

	public static SoundEngine sharedEngine() {
		return shared;
	}

	private void load(Context context, int resId) {
		context.getResources().getResourceName(resId);
		loaded.add(resId);
	}

	/** The background sound; it takes the place of the one before. */
	public void playSound(Context context, int resId, boolean loop) {
		load(context, resId);
		sound = resId;
		paused = false;
	}

	public void pauseSound() {
		paused = true;
	}

	public void resumeSound() {
		paused = false;
	}

	public void setSoundVolume(float v) {
		volume = v;
	}

	public void preloadEffect(Context context, int resId) {
		load(context, resId);
	}

	public void playEffect(Context context, int resId) {
		load(context, resId);
		effects.add(resId);
	}

	public void stopEffect(Context context, int resId) {
		effects.remove(resId);
	}

	public void realesAllSounds() {
		loaded.clear();
		effects.clear();
		sound = -1;
	}

	public boolean isPlaying(int resId) {
		return resId == sound ? !paused : effects.contains(resId);
	}
}
