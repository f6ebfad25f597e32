// Stand-in for the cocos2d-android engine, which no registry serves: a transition that shows its
// scene once its duration has passed, drawing nothing in between.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCMoveInLTransition extends CCScene {
	protected CCMoveInLTransition(float duration, CCScene scene) {
		super(duration, scene);
	}

	public static CCMoveInLTransition transition(float duration, CCScene scene) {
		return new CCMoveInLTransition(duration, scene);
	}
}
