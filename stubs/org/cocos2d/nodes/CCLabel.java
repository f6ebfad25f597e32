// Stand-in for the cocos2d-android engine, which no registry serves: a text label. It opens no
// font and draws nothing; it keeps its string, sized roughly from the font size.
package org.cocos2d.nodes;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCLabel extends CCNode {
	private final float fontSize;
	private String string;

	protected CCLabel(String text, float size) {
		anchorPoint = CGPoint.ccp(0.5f, 0.5f);
		fontSize = size;
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontName, float size) {
		return new CCLabel(text, size);
	}

	public void setString(CharSequence text) {
		string = text.toString();
		contentSize = CGSize.make(string.length() * fontSize * 0.6f, fontSize);
	}

	public String getString() {
		return string;
	}
}
