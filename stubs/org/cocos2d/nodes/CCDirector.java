// Stand-in for the cocos2d-android engine, which no registry serves: the director. It renders
// nothing. A frame loop on the main looper switches scenes, ends transitions and advances the
// actions of the running scene; it hands the view's touches and keys to the running layers.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector shared = new CCDirector();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<CCScene> sceneStack = new ArrayList<CCScene>();
	private View view;
	private CGSize screenSize = CGSize.make(320, 480);
	private long frameMillis = 16;
	private long lastFrame;
	private CCScene runningScene;
	private CCScene nextScene;
	private boolean pushNext;
	private float transitionTime;
	private boolean paused;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			handler.postDelayed(this, frameMillis);
			drawScene(dt);
		}
	};

	public static CCDirector sharedDirector() {
		return shared;
	}

	public void attachInView(View aView) {
		view = aView;
		handler.removeCallbacks(frame);
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(frame, frameMillis);
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	public void setDisplayFPS(boolean display) {
	}

	public void setDeviceOrientation(int orientation) {
	}

	public void setAnimationInterval(double interval) {
		frameMillis = Math.max(1, Math.round(interval * 1000));
	}

	public void setScreenSize(float width, float height) {
		screenSize = CGSize.make(width, height);
	}

	public CGSize winSize() {
		return CGSize.make(screenSize.width, screenSize.height);
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		nextScene = scene;
		pushNext = false;
	}

	/** Keeps the running scene on the stack beneath the new one. */
	public void pushScene(CCScene scene) {
		nextScene = scene;
		pushNext = true;
	}

	/** Holds the running scene still: its actions and transitions stop advancing until resume. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** View pixels, origin top-left, to game points, origin bottom-left. */
	public CGPoint convertToGL(CGPoint p) {
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : screenSize.width;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : screenSize.height;
		return CGPoint.ccp(p.x * screenSize.width / w, screenSize.height - p.y * screenSize.height / h);
	}

	private void drawScene(float dt) {
		if (nextScene != null) {
			if (pushNext || sceneStack.isEmpty()) {
				sceneStack.add(nextScene);
			} else {
				sceneStack.set(sceneStack.size() - 1, nextScene);
			}
			runningScene = nextScene;
			nextScene = null;
			transitionTime = 0;
			return;
		}
		if (runningScene == null || paused) {
			return;
		}
		CCScene inScene = runningScene.getInScene();
		if (inScene != null) {
			transitionTime += dt;
			if (transitionTime >= runningScene.getTransitionDuration()) {
				sceneStack.set(sceneStack.size() - 1, inScene);
				runningScene = inScene;
			}
			return;
		}
		List<CCNode> nodes = new ArrayList<CCNode>();
		collect(runningScene, nodes);
		for (CCNode node : nodes) {
			if (isInRunningScene(node)) {
				node.stepActions(dt);
			}
		}
	}

	private static void collect(CCNode node, List<CCNode> nodes) {
		nodes.add(node);
		for (CCNode child : node.getChildren()) {
			collect(child, nodes);
		}
	}

	private boolean isInRunningScene(CCNode node) {
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node == runningScene;
	}

	/** The touch-enabled (or key-enabled) layers of the running scene, front first. */
	private List<CCLayer> layers(boolean keys) {
		List<CCNode> nodes = new ArrayList<CCNode>();
		List<CCLayer> layers = new ArrayList<CCLayer>();
		if (runningScene != null && runningScene.getInScene() == null) {
			collect(runningScene, nodes);
		}
		for (CCNode node : nodes) {
			if (node instanceof CCLayer && (keys ? ((CCLayer) node).isKeyEnabled() : ((CCLayer) node).isTouchEnabled())) {
				layers.add(0, (CCLayer) node);
			}
		}
		return layers;
	}

	/** Called by the view; a layer that returns true keeps the touch from the layers behind it. */
	public boolean onTouchEvent(MotionEvent event) {
		for (CCLayer layer : layers(false)) {
			boolean handled = false;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				handled = layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				handled = layer.ccTouchesEnded(event);
				break;
			}
			if (handled) {
				break;
			}
		}
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (CCLayer layer : layers(true)) {
			if (layer.ccKeyDown(keyCode, event)) {
				return true;
			}
		}
		return false;
	}
}
