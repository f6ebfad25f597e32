// Stand-in for the cocos2d-android engine, which no registry serves: hides and shows its target a
// number of times, then leaves it as it found it.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCBlink extends CCAction {
	private final int times;
	private boolean wasVisible;

	protected CCBlink(float duration, int times) {
		super(duration);
		this.times = times;
	}

	public static CCBlink action(float duration, int times) {
		return new CCBlink(duration, times);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		wasVisible = aTarget.getVisible();
	}

	@Override
	public void update(float t) {
		target.setVisible(t >= 1 ? wasVisible : (t * times) % 1 > 0.5f);
	}
}
