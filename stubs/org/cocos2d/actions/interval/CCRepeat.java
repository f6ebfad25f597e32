// Stand-in for the cocos2d-android engine, which no registry serves: repeats an action a number
// of times; an action that takes no time runs once a frame.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCAction {
	private final CCAction inner;
	private final int times;
	private int count;

	protected CCRepeat(CCAction action, int times) {
		super(action.getDuration() * times);
		inner = action;
		this.times = times;
	}

	public static CCRepeat action(CCAction action, int times) {
		return new CCRepeat(action, times);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		count = 0;
		inner.start(aTarget);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float left = dt;
		while (count < times) {
			inner.step(left);
			if (!inner.isDone()) {
				return;
			}
			count++;
			left = inner.overshoot();
			if (count < times) {
				inner.start(target);
				if (inner.getDuration() <= 0) {
					return;
				}
			}
		}
	}

	@Override
	public boolean isDone() {
		return count >= times;
	}
}
