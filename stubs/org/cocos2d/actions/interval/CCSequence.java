// Stand-in for the cocos2d-android engine, which no registry serves: runs actions one after the
// other, handing each the time the one before it ran over.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
	private final CCAction[] actions;
	private int current;

	protected CCSequence(CCAction[] actions) {
		super(0);
		for (CCAction action : actions) {
			duration += action.getDuration();
		}
		this.actions = actions;
	}

	public static CCSequence actions(CCAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		current = 0;
		actions[0].start(aTarget);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float left = dt;
		while (current < actions.length) {
			actions[current].step(left);
			if (!actions[current].isDone()) {
				return;
			}
			left = actions[current].overshoot();
			current++;
			if (current < actions.length) {
				actions[current].start(target);
			}
		}
	}

	@Override
	public boolean isDone() {
		return current >= actions.length;
	}
}
