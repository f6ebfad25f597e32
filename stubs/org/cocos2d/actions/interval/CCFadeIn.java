// Stand-in for the cocos2d-android engine, which no registry serves: fades its target in from 0.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCFadeIn extends CCFadeTo {
	protected CCFadeIn(float duration) {
		super(duration, 255);
	}

	public static CCFadeIn action(float duration) {
		return new CCFadeIn(duration);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = 0;
	}
}
