// Stand-in for the cocos2d-android engine, which no registry serves: an ease that keeps its inner
// action's (linear) timing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCSequence;

public class CCEaseElasticOut extends CCSequence {
	protected CCEaseElasticOut(CCAction action) {
		super(new CCAction[] { action });
	}

	public static CCEaseElasticOut action(CCAction action) {
		return new CCEaseElasticOut(action);
	}

	public static CCEaseElasticOut action(CCAction action, float period) {
		return new CCEaseElasticOut(action);
	}
}
