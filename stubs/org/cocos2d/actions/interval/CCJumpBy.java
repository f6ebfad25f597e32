// Stand-in for the cocos2d-android engine, which no registry serves: moves its target by an offset
// in a number of parabolic jumps of the given height.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCAction {
	private final CGPoint by;
	private final float height;
	private final int jumps;
	protected CGPoint from, delta;

	protected CCJumpBy(float duration, CGPoint by, float height, int jumps) {
		super(duration);
		this.by = by;
		this.height = height;
		this.jumps = jumps;
	}

	public static CCJumpBy action(float duration, CGPoint by, float height, int jumps) {
		return new CCJumpBy(duration, by, height, jumps);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		from = aTarget.getPosition();
		delta = CGPoint.ccp(by.x, by.y);
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps) % 1;
		float y = t >= 1 ? 0 : height * 4 * frac * (1 - frac);
		target.setPosition(from.x + delta.x * t, from.y + delta.y * t + y);
	}
}
