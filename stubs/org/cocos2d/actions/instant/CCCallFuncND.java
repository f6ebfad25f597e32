// Stand-in for the cocos2d-android engine, which no registry serves: calls a public method of the
// target object by name with the action's node and a piece of data.
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFunc {
	private final Object data;

	protected CCCallFuncND(Object callee, String selector, Object data) {
		super(callee, selector, Object.class, Object.class);
		this.data = data;
	}

	public static CCCallFuncND action(Object callee, String selector, Object data) {
		return new CCCallFuncND(callee, selector, data);
	}

	@Override
	public void update(float t) {
		call(target, data);
	}
}
