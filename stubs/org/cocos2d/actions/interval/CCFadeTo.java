// Stand-in for the cocos2d-android engine, which no registry serves: fades its target to an opacity.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCFadeTo extends CCAction {
	protected int from, to;

	protected CCFadeTo(float duration, int opacity) {
		super(duration);
		to = opacity;
	}

	public static CCFadeTo action(float duration, int opacity) {
		return new CCFadeTo(duration, opacity);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getOpacity();
	}

	@Override
	public void update(float t) {
		target.setOpacity(Math.round(from + (to - from) * t));
	}
}
