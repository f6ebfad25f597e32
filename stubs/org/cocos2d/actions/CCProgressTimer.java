// Stand-in for the cocos2d-android engine, which no registry serves: a progress bar over an image.
// It draws nothing; it keeps its type and percentage.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class CCProgressTimer extends CCSprite {
	private int type;
	private float percentage;

	protected CCProgressTimer(String file) {
		super(CCTextureCache.sharedTextureCache().addImage(file));
	}

	public static CCProgressTimer progress(String file) {
		return new CCProgressTimer(file);
	}

	public void setType(int aType) {
		type = aType;
	}

	public void setPercentage(float p) {
		percentage = p;
	}

	public float getPercentage() {
		return percentage;
	}
}
