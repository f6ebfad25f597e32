/*
 * A settings screen with two toggles, one for the hot coffee mode and one for vibration, plus a
 * back button to the menu. The constructor loads both flags from GameGlobalData and firstCreate
 * picks the matching images. A tap on a toggle swaps its image, stores the new flag and exports
 * the saved data at once. Local fields and the stored value are flipped together so later taps
 * stay in step.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class HotCoffeeScene extends CCLayer {

	CCSprite  bgSprite, btBack, btOnOff, btVibration;
	String BGString0, BGString1;
	
	boolean isHot, isVibration;
	public Context context = CCDirector.sharedDirector().getActivity();	

	
	public HotCoffeeScene(){

		setIsTouchEnabled(true);	
		isHot = GameGlobalData.getInstance().GetIsHotCoffee();
		isVibration = GameGlobalData.getInstance().GetIsVibration();
		
		firstCreate();

	}


	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		HotCoffeeScene layer = new HotCoffeeScene();
		scene.addChild(layer);

		return scene;
	}

	private void firstCreate(){

		// Both paths are kept because hotOnOff swaps between them later.
		BGString0 = "hotCoffee/hotCoffeeMode0.png";
		BGString1 = "hotCoffee/hotCoffeeMode1.png";
		if (isHot){	
			bgSprite = CCSprite.sprite(BGString1);
				}
		else{	
			bgSprite = CCSprite.sprite(BGString0);
		}
		
		bgSprite.setPosition(ConfigGame.deviceSize.width/2, ConfigGame.deviceSize.height/2);
		addChild(bgSprite);
		
		
		if (isVibration){			
			btVibration = CCSprite.sprite("hotCoffee/vibrationOn.png");
		}
		else{		
			btVibration = CCSprite.sprite("hotCoffee/vibrationOff.png");			
		}
		
		// Anchored at the bottom-left corner of the screen, so its tap area is its own image size
		// starting at the origin.
		btVibration.setAnchorPoint(0, 0);
		btVibration.setPosition(0, 0);
		addChild(btVibration);


		btBack = CCSprite.sprite("common/btBack.png");		
		// Anchor (0, 1) at the full screen height pins the back button's top-left corner to the
		// top-left of the screen.
		btBack.setAnchorPoint(0, 1);
		btBack.setPosition(0, ConfigGame.deviceSize.height);
		addChild(btBack);

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");
		// An invisible 125 by 65 tap area over the mode switch drawn in the background; at anchor
		// (0, 0.5) and y 390 it spans x 0 to 125 and y 357.5 to 422.5.
		btOnOff = CCSprite.sprite(texture, CGRect.make(0, 0, 125, 65));
		btOnOff.setAnchorPoint(0, 0.5f);
		btOnOff.setPosition(0, 390);
		btOnOff.setOpacity(0);
		addChild(btOnOff);
		
		
	}

	private void hotOnOff() {
		
		if (isHot){
			bgSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(BGString0));
			GameGlobalData.getInstance().SetIsHotCoffee(false);
			isHot = false;
		}
		else{
			bgSprite.setTexture(CCTextureCache.sharedTextureCache().addImage(BGString1));
			GameGlobalData.getInstance().SetIsHotCoffee(true);
			isHot = true;
		}
		
		// Runs after either branch, so every toggle is persisted immediately.
		GameGlobalData.getInstance().export();
		
	}

	public void vibrationOnOff() {
		
		if (isVibration){
						
			btVibration.setTexture(CCTextureCache.sharedTextureCache().addImage("hotCoffee/vibrationOff.png"));
			GameGlobalData.getInstance().SetIsVibration(false);
			isVibration = false;
		}
		else{
						
			// The phone vibrates for 400 ms only when vibration is being switched on, to confirm
			// the choice.
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(400);
			btVibration.setTexture(CCTextureCache.sharedTextureCache().addImage("hotCoffee/vibrationOn.png"));
			GameGlobalData.getInstance().SetIsVibration(true);
			isVibration = true;
		}
		
		GameGlobalData.getInstance().export();
		
	}
	
	
	//make inside
	private boolean  isTouchInside(CCSprite sprite,MotionEvent event){

		// Converts from the touch's top-left origin to the GL bottom-left origin; the edge tests
		// below treat boundary points as inside.
		CGPoint loc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		float anchorX0 = sprite.getContentSize().width*sprite.getAnchorPoint().x;
		float anchorX1 = sprite.getContentSize().width*( 1 - sprite.getAnchorPoint().x);

		float anchorY0 = sprite.getContentSize().height*sprite.getAnchorPoint().y;
		float anchorY1 = sprite.getContentSize().height*( 1 - sprite.getAnchorPoint().y)  ;

		boolean returnValue = false;

		if (loc.x > sprite.getPosition().x + anchorX1);
		else if (loc.x < sprite.getPosition().x - anchorX0);	
		else{	

			if (loc.y < sprite.getPosition().y -anchorY0);
			else if (loc.y > sprite.getPosition().y + anchorY1);
			else
				returnValue = true;
		}

		return returnValue;
	}



	@Override
	public boolean ccTouchesBegan(MotionEvent event){


		
		// The checks are not chained, so one touch can trigger more than one action if the tap
		// areas overlap.
		if (isTouchInside(btBack, event)){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));			
		}
		
		if (isTouchInside(btOnOff, event)){			
			hotOnOff();		
		}
		
		if (isTouchInside(btVibration, event)){			
			vibrationOnOff();
		}
		
		
		
		
		return true;
	}





}
