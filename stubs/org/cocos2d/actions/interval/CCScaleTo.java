// Stand-in for the cocos2d-android engine, which no registry serves: scales its target to a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCAction {
	protected final float endX, endY;
	protected float fromX, fromY, toX, toY;

	protected CCScaleTo(float duration, float sx, float sy) {
		super(duration);
		endX = sx;
		endY = sy;
	}

	public static CCScaleTo action(float duration, float s) {
		return new CCScaleTo(duration, s, s);
	}

	public static CCScaleTo action(float duration, float sx, float sy) {
		return new CCScaleTo(duration, sx, sy);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		fromX = aTarget.getScaleX();
		fromY = aTarget.getScaleY();
		toX = endX;
		toY = endY;
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX + (toX - fromX) * t);
		target.setScaleY(fromY + (toY - fromY) * t);
	}
}
