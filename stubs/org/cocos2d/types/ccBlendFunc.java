// Stand-in for the cocos2d-android engine, which no registry serves: a GL blend pair, kept only.
package org.cocos2d.types;

public class ccBlendFunc {
	public int src, dst;

	public ccBlendFunc(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}
}
