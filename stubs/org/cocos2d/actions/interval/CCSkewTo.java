// Stand-in for the cocos2d-android engine, which no registry serves: skews its target to angles.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSkewTo extends CCAction {
	private final float toX, toY;
	private float fromX, fromY;

	protected CCSkewTo(float duration, float sx, float sy) {
		super(duration);
		toX = sx;
		toY = sy;
	}

	public static CCSkewTo action(float duration, float sx, float sy) {
		return new CCSkewTo(duration, sx, sy);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getSkewX();
		fromY = aTarget.getSkewY();
	}

	@Override
	public void update(float t) {
		target.setSkewX(fromX + (toX - fromX) * t);
		target.setSkewY(fromY + (toY - fromY) * t);
	}
}
