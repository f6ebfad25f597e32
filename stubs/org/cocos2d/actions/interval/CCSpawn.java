// Stand-in for the cocos2d-android engine, which no registry serves: runs actions together; it
// lasts as long as the longest.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCAction {
	private final CCAction[] actions;
	private boolean first;

	protected CCSpawn(CCAction[] actions) {
		super(0);
		for (CCAction action : actions) {
			duration = Math.max(duration, action.getDuration());
		}
		this.actions = actions;
	}

	public static CCSpawn actions(CCAction... actions) {
		return new CCSpawn(actions);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		first = true;
		for (CCAction action : actions) {
			action.start(aTarget);
		}
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		for (CCAction action : actions) {
			if (first || !action.isDone()) {
				action.step(dt);
			}
		}
		first = false;
	}

	@Override
	public boolean isDone() {
		for (CCAction action : actions) {
			if (!action.isDone()) {
				return false;
			}
		}
		return true;
	}
}
