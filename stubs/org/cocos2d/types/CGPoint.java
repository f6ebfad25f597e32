// Stand-in for the cocos2d-android engine, which no registry serves: a point in game points.
package org.cocos2d.types;

public class CGPoint {
	public float x, y;

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint ccp(float x, float y) {
		return new CGPoint(x, y);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
