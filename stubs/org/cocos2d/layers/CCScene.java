// Stand-in for the cocos2d-android engine, which no registry serves: a scene, the root of a
// screen's nodes. A transition is a scene that shows its in-scene once its duration has passed.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
	private CCScene inScene;
	private float transitionDuration;

	protected CCScene() {
		contentSize = CCDirector.sharedDirector().winSize();
	}

	protected CCScene(float duration, CCScene scene) {
		this();
		transitionDuration = duration;
		inScene = scene;
	}

	public static CCScene node() {
		return new CCScene();
	}

	public CCScene getInScene() {
		return inScene;
	}

	public float getTransitionDuration() {
		return transitionDuration;
	}
}
