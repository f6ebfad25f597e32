// Stand-in for the cocos2d-android engine, which no registry serves: multiplies its target's scale.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo {
	protected CCScaleBy(float duration, float sx, float sy) {
		super(duration, sx, sy);
	}

	public static CCScaleBy action(float duration, float s) {
		return new CCScaleBy(duration, s, s);
	}

	public static CCScaleBy action(float duration, float sx, float sy) {
		return new CCScaleBy(duration, sx, sy);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		toX = fromX * endX;
		toY = fromY * endY;
	}
}
