// Stand-in for the cocos2d-android engine, which no registry serves: a sprite. It draws nothing;
// its content size is its texture's size or, once set, its texture rect's.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;

public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private ccBlendFunc blendFunc;

	protected CCSprite(CCTexture2D aTexture) {
		anchorPoint = CGPoint.ccp(0.5f, 0.5f);
		texture = aTexture;
		if (aTexture != null) {
			contentSize = aTexture.getContentSize();
		}
	}

	public static CCSprite sprite(String path) {
		return new CCSprite(CCTextureCache.sharedTextureCache().addImage(path));
	}

	public static CCSprite sprite(CCTexture2D aTexture) {
		return new CCSprite(aTexture);
	}

	public static CCSprite sprite(CCTexture2D aTexture, CGRect rect) {
		CCSprite sprite = new CCSprite(aTexture);
		sprite.setTextureRect(rect);
		return sprite;
	}

	/** As in the engine, the rect (and so the content size) stays as it was. */
	public void setTexture(CCTexture2D aTexture) {
		texture = aTexture;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTextureRect(CGRect rect) {
		setContentSize(rect.size);
	}

	public void setBlendFunc(ccBlendFunc aBlendFunc) {
		blendFunc = aBlendFunc;
	}
}
