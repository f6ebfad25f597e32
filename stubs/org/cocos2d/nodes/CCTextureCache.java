// Stand-in for the cocos2d-android engine, which no registry serves: the texture cache. Each
// image is read once from the app's assets and sized from its PNG header; a missing one fails.
package org.cocos2d.nodes;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return shared;
	}

	public CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(path)) {
				DataInputStream data = new DataInputStream(in);
				data.skipBytes(16);
				texture = new CCTexture2D(path, data.readInt(), data.readInt());
			} catch (IOException e) {
				throw new IllegalStateException("missing image asset " + path, e);
			}
			textures.put(path, texture);
		}
		return texture;
	}
}
