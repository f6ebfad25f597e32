// Stand-in for the cocos2d-android engine, which no registry serves: a scene-graph node. It draws
// nothing; it keeps its children, its placement and its running actions.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Holds its children in a list sorted by z, where a child added at an equal z goes after the ones
 * already there, and finds them by tag in that order. It starts its actions at once and leaves
 * stepping them to the director through stepActions. Removal with cleanup clears the actions of
 * the whole subtree. Every placement and colour getter and setter copies its value, so a caller's
 * point or size is never shared with the node.
 */
public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final List<CCAction> actions = new ArrayList<CCAction>();
	private CCNode parent;
	private int zOrder;
	private int tag = -1;
	protected CGPoint position = CGPoint.ccp(0, 0);
	protected CGPoint anchorPoint = CGPoint.ccp(0, 0);
	protected CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1, rotation, skewX, skewY;
	private boolean visible = true;
	private int opacity = 255;
	private ccColor3B color = ccColor3B.ccc3(255, 255, 255);

	public CCNode addChild(CCNode child) {
		return addChild(child, child.zOrder);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/**
	 * The engine asserts that the child has no parent yet; this stub does no check and just
	 * re-parents it, so a child added twice can sit in two children lists at once.
	 */
	public CCNode addChild(CCNode child, int z, int aTag) {
		child.parent = this;
		child.tag = aTag;
		insert(child, z);
		return this;
	}

	private void insert(CCNode child, int z) {
		child.zOrder = z;
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z) {
			i++;
		}
		children.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		children.remove(child);
		insert(child, z);
	}

	public CCNode getChildByTag(int aTag) {
		for (CCNode child : children) {
			if (child.tag == aTag) {
				return child;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child != null && children.remove(child)) {
			child.parent = null;
			if (cleanup) {
				child.cleanup();
			}
		}
	}

	public void removeChildByTag(int aTag, boolean cleanup) {
		removeChild(getChildByTag(aTag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			removeChild(child, cleanup);
		}
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null) {
			parent.removeChild(this, cleanup);
		}
	}

	/** Stops the actions of this node and of all below it. */
	private void cleanup() {
		stopAllActions();
		for (CCNode child : children) {
			child.cleanup();
		}
	}

	public CCAction runAction(CCAction action) {
		actions.add(action);
		action.start(this);
		return action;
	}

	public void stopAllActions() {
		actions.clear();
	}

	public void stopAction(int aTag) {
		for (CCAction action : actions) {
			if (action.getTag() == aTag) {
				actions.remove(action);
				return;
			}
		}
	}

	/** Advances this node's actions by dt seconds; the director calls it each frame. */
	void stepActions(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (actions.contains(action)) {
				action.step(dt);
				if (action.isDone()) {
					actions.remove(action);
				}
			}
		}
	}

	public int getTag() {
		return tag;
	}

	public void setPosition(CGPoint p) {
		position = CGPoint.ccp(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint = CGPoint.ccp(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.ccp(x, y);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
	}

	public void setContentSize(CGSize size) {
		contentSize = CGSize.make(size.width, size.height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize.width, contentSize.height);
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public void setSkewX(float s) {
		skewX = s;
	}

	public float getSkewX() {
		return skewX;
	}

	public void setSkewY(float s) {
		skewY = s;
	}

	public float getSkewY() {
		return skewY;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}
}
