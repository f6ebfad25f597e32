// Stand-in for the cocos2d-android engine, which no registry serves: a texture, its image file and
// size only.
package org.cocos2d.opengl;

import org.cocos2d.types.CGSize;

public class CCTexture2D {
	private final String path;
	private final int width, height;

	public CCTexture2D(String path, int width, int height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public CGSize getContentSize() {
		return CGSize.make(width, height);
	}

	@Override
	public String toString() {
		return path;
	}
}
