// Stand-in for the cocos2d-android engine, which no registry serves: jumps its target to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpTo extends CCJumpBy {
	private final CGPoint end;

	protected CCJumpTo(float duration, CGPoint end, float height, int jumps) {
		super(duration, end, height, jumps);
		this.end = end;
	}

	public static CCJumpTo action(float duration, CGPoint end, float height, int jumps) {
		return new CCJumpTo(duration, end, height, jumps);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		delta = CGPoint.ccp(end.x - from.x, end.y - from.y);
	}
}
