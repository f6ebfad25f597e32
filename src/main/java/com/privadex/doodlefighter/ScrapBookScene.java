/*
 * Shows the scrapbook menu: a background, a hand that loops a small slide, a back button and three
 * invisible hit areas. A touch is tested against each area. A hit on one of the three sets
 * ConfigGame.scrapNum to 0, 1 or 2 before building ScrapListScene, and a hit on the back button
 * returns to MenuScene.
 */
package com.privadex.doodlefighter;

import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ScrapBookScene extends CCLayer
{
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new ScrapBookScene();
		scene.addChild(layer);
		return scene;
	}

	public ScrapBookScene()
	{
		setIsTouchEnabled(true);
		firstCreate();
	}

	CCSprite bg;
	CCSprite handReal;
	public void rippleGirl()
	{
	}

	/**
	 * Each loop waits 1 s, eases right from x=-20 to 0, calls rippleGirl, then eases back to -20.
	 * That is 2 s per cycle, ending where the next one starts.
	 */
	private void actionHand()
	{
		CCDelayTime delay0 = CCDelayTime.action(1);
		CCMoveTo move1 = CCMoveTo.action(0.5f, CGPoint.ccp(0, 308));
		CCEaseIn ease1 = CCEaseIn.action(move1, 1.5f);

		CCMoveTo move2 = CCMoveTo.action(0.5f, CGPoint.ccp(-20, 308));
		CCEaseOut ease2 = CCEaseOut.action(move2, 1.5f);

		CCSequence seq = CCSequence.actions(delay0, ease1, CCCallFunc.action(this, "rippleGirl"), ease2);
		
		CCRepeatForever repeat = CCRepeatForever.action(seq);
		handReal.runAction(repeat);
	}
	
	CCSprite btRareGirl;
	CCSprite btSexyGirl;
	CCSprite btEnermy;
	CCSprite backBtn;
	private void firstCreate()
	{
		bg = CCSprite.sprite("scrap/scrapBookBg.png");
		bg.setAnchorPoint(0,1);
		bg.setPosition(0,ConfigGame.deviceSize.height);
		addChild(bg);

		handReal = CCSprite.sprite("scrap/handReal.png");
		handReal.setAnchorPoint(0,0.5f);
		handReal.setPosition(-20,308);
		addChild(handReal);
		
		actionHand();
				
		
		// All three buttons are cut from this one texture and set to opacity 0, so they act only
		// as touch regions over the background art.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");
		
		btRareGirl = CCSprite.sprite(texture, CGRect.make(0, 0, 208, 160));
		btRareGirl.setPosition(162,354);
		btRareGirl.setOpacity(0);
		addChild(btRareGirl);

		btSexyGirl = CCSprite.sprite(texture, CGRect.make(0, 0, 105, 135));
		btSexyGirl.setPosition(92,135);
		btSexyGirl.setOpacity(0);
		addChild(btSexyGirl);

		btEnermy = CCSprite.sprite(texture, CGRect.make(0, 0, 105, 135));
		btEnermy.setPosition(231,135);
		btEnermy.setOpacity(0);
		addChild(btEnermy);
		
		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0,1);
		backBtn.setPosition(0,ConfigGame.deviceSize.height);
		addChild(backBtn);
	}
	/**
	 * Compares the touch with the sprite's unscaled content box around its anchor. The edges count
	 * as inside.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent event)
	{
		if(sprite == null) return false;
		
		// Touch coordinates have their origin at the top-left, so they are converted to GL
		// coordinates with the origin at the bottom-left before comparing.
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Splits width and height by the anchor. With the default centre anchor, btSexyGirl
		// (105x135 at 92,135) spans x 39.5..144.5 and y 67.5..202.5.
		float tempL = (sprite.getContentSize().width * sprite.getAnchorPoint().x);
		float tempR = (sprite.getContentSize().width * (1-sprite.getAnchorPoint().x));
		float tempD = (sprite.getContentSize().height * sprite.getAnchorPoint().y);
		float tempU = (sprite.getContentSize().height * (1-sprite.getAnchorPoint().y));
		
		if ( (point.x > (sprite.getPosition().x + tempR))
				|| (point.x < (sprite.getPosition().x - tempL))
				|| (point.y < (sprite.getPosition().y - tempD))
				|| (point.y > (sprite.getPosition().y + tempU)) )
		{
			return false;
		}
		else
		{
			return true; 
		}		
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Each check is a separate if rather than an else-if, so a touch inside several regions
		// would trigger several scene replacements. The handler returns true whether or not
		// anything was hit.
		if(isTouchInside(backBtn, event))
		{
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, MenuScene.scene()));
		}
		if(isTouchInside(btRareGirl, event))
		{
			// scrapNum must be set before ScrapListScene.scene() is called.
			ConfigGame.scrapNum = 0;
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, ScrapListScene.scene()));
		}
		if(isTouchInside(btSexyGirl, event))
		{
			ConfigGame.scrapNum = 1;
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, ScrapListScene.scene()));
		}
		if(isTouchInside(btEnermy, event))
		{
			ConfigGame.scrapNum = 2;
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(0.5f, ScrapListScene.scene()));
		}
		return true;
	}
}
