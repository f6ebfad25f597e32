// Stand-in for the cocos2d-android engine, which no registry serves: moves its target by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	private final CGPoint by;

	protected CCMoveBy(float duration, CGPoint by) {
		super(duration, by);
		this.by = by;
	}

	public static CCMoveBy action(float duration, CGPoint by) {
		return new CCMoveBy(duration, by);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		delta = CGPoint.ccp(by.x, by.y);
	}
}
