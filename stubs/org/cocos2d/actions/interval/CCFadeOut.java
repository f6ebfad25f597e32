// Stand-in for the cocos2d-android engine, which no registry serves: fades its target out from 255.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCFadeOut extends CCFadeTo {
	protected CCFadeOut(float duration) {
		super(duration, 0);
	}

	public static CCFadeOut action(float duration) {
		return new CCFadeOut(duration);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = 255;
	}
}
