// Stand-in for the cocos2d-android engine, which no registry serves: the GL view. It renders
// nothing; it hands its touches and keys to the director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends View {
	public CCGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return CCDirector.sharedDirector().onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return CCDirector.sharedDirector().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
