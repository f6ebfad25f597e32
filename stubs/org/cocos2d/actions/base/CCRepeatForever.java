// Stand-in for the cocos2d-android engine, which no registry serves: repeats an action forever.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCRepeat;

public class CCRepeatForever extends CCRepeat {
	protected CCRepeatForever(CCAction action) {
		super(action, Integer.MAX_VALUE);
	}

	public static CCRepeatForever action(CCAction action) {
		return new CCRepeatForever(action);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
