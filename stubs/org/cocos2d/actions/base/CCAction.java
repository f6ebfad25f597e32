// Stand-in for the cocos2d-android engine, which no registry serves: an action that moves a
// property of its target from start to end over its duration (linearly), one frame at a time.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCAction {
	protected CCNode target;
	protected float duration;
	protected float elapsed;
	private int tag = -1;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	/** Begins (or begins again) on the target, taking the target's current state as the start. */
	public void start(CCNode aTarget) {
		target = aTarget;
		elapsed = 0;
	}

	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	/** Sets the target's property to its value at t, from 0 (start) to 1 (end). */
	public void update(float t) {
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	/** How far the last step ran past the end, which the next action of a sequence receives. */
	public float overshoot() {
		return elapsed - duration;
	}

	public float getDuration() {
		return duration;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int aTag) {
		tag = aTag;
	}
}
