// Stand-in for the cocos2d-android engine, which no registry serves: moves its target to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCAction {
	private final CGPoint end;
	protected CGPoint from, delta;

	protected CCMoveTo(float duration, CGPoint end) {
		super(duration);
		this.end = end;
	}

	public static CCMoveTo action(float duration, CGPoint end) {
		return new CCMoveTo(duration, end);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
		delta = CGPoint.ccp(end.x - from.x, end.y - from.y);
	}

	@Override
	public void update(float t) {
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t);
	}
}
