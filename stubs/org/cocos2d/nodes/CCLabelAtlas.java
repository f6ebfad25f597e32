// Stand-in for the cocos2d-android engine, which no registry serves: a label drawn from a
// character atlas image. It loads the atlas (a missing one fails) and keeps its string.
package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

public class CCLabelAtlas extends CCNode {
	private final int itemWidth, itemHeight;
	private String string;

	protected CCLabelAtlas(String text, String charMapFile, int width, int height) {
		CCTextureCache.sharedTextureCache().addImage(charMapFile);
		itemWidth = width;
		itemHeight = height;
		setString(text);
	}

	public static CCLabelAtlas label(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
		return new CCLabelAtlas(text, charMapFile, itemWidth, itemHeight);
	}

	public void setString(String text) {
		string = text;
		contentSize = CGSize.make(text.length() * itemWidth, itemHeight);
	}

	public String getString() {
		return string;
	}
}
