// Stand-in for the cocos2d-android engine, which no registry serves: calls a public method of the
// target object by name, taking no time. An exception thrown there propagates.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCAction;

public class CCCallFunc extends CCAction {
	protected final Object callee;
	protected final Method method;

	protected CCCallFunc(Object callee, String selector, Class<?>... parameterTypes) {
		super(0);
		this.callee = callee;
		try {
			method = callee.getClass().getMethod(selector, parameterTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static CCCallFunc action(Object callee, String selector) {
		return new CCCallFunc(callee, selector);
	}

	@Override
	public void update(float t) {
		call();
	}

	protected void call(Object... args) {
		try {
			method.invoke(callee, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
