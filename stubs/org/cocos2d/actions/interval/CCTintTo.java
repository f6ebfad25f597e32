// Stand-in for the cocos2d-android engine, which no registry serves: tints its target to a colour.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCAction {
	private final ccColor3B to;
	private ccColor3B from;

	protected CCTintTo(float duration, ccColor3B color) {
		super(duration);
		to = color;
	}

	public static CCTintTo action(float duration, ccColor3B color) {
		return new CCTintTo(duration, color);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getColor();
	}

	@Override
	public void update(float t) {
		target.setColor(ccColor3B.ccc3(Math.round(from.r + (to.r - from.r) * t),
				Math.round(from.g + (to.g - from.g) * t), Math.round(from.b + (to.b - from.b) * t)));
	}
}
