// Stand-in for the cocos2d-android engine, which no registry serves: moves a progress timer's
// percentage to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCProgressTo extends CCAction {
	private final float to;
	private float from;

	protected CCProgressTo(float duration, float percentage) {
		super(duration);
		to = percentage;
	}

	public static CCProgressTo action(float duration, float percentage) {
		return new CCProgressTo(duration, percentage);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = ((CCProgressTimer) aTarget).getPercentage();
	}

	@Override
	public void update(float t) {
		((CCProgressTimer) target).setPercentage(from + (to - from) * t);
	}
}
