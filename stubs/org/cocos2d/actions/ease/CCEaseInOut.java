// Stand-in for the cocos2d-android engine, which no registry serves: an ease that keeps its inner
// action's (linear) timing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCSequence;

public class CCEaseInOut extends CCSequence {
	protected CCEaseInOut(CCAction action) {
		super(new CCAction[] { action });
	}

	public static CCEaseInOut action(CCAction action, float rate) {
		return new CCEaseInOut(action);
	}
}
