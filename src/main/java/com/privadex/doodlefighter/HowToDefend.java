/*
 * Runs a one-time tutorial scene that shows the player how to defend. The constructor lays out the
 * background, an enemy and two arm sprites parked off-screen, then starts the enemy's wind-up,
 * which ends by calling showHow1 to add an invisible touch area and a blinking prompt. Pressing
 * inside that area plays a counter-punch and slides the arms in. Releasing afterwards slides the
 * arms out, locks the tutorial with isFirstDefence, and chains delayed callbacks that show closing
 * text and finally call gogo to leave the scene. Methods named in CCCallFunc actions are looked up
 * by their string names, so renaming them breaks the chain.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class HowToDefend extends CCLayer{
	
	/**
	 * Stays null until showHow1 runs, so touches during the enemy's wind-up miss it and do
	 * nothing.
	 */
	CCSprite btDefence;
	CCSprite defenceArmL, defenceArmR;
	CCSprite enermy;
	/**
	 * Vertical offset added to every bottom-anchored position; it is set to 0 in the constructor.
	 */
	int plusY;
	/**
	 * Activity taken from the director when the layer is built; used as the Context for sound
	 * effects.
	 */
	public Context context = CCDirector.sharedDirector().getActivity();
	/**
	 * Set on the first completed press-and-release so the tutorial reacts only once.
	 */
	boolean isFirstDefence;
	/**
	 * Set by a press on the button so that ccTouchesEnded reacts only to a release that followed a
	 * press.
	 */
	boolean isAttack;
	public HowToDefend()
	{
		this.setIsTouchEnabled(true);
		plusY = 0;
		isFirstDefence = false;
		isAttack = false;
		firstCreate();
	}
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new HowToDefend();
		scene.addChild(layer);
		return scene;
	}	
	
	/**
	 * Frees loaded sounds before the transition, then picks the next scene by level: 10 goes to
	 * the dungeon scene, above 10 to PrePlaySexyScene, and anything below to PrePlayScene.
	 */
	public void gogo()
	{
		SoundEngine.sharedEngine().realesAllSounds();

		int currentNum = GameGlobalData.getInstance().GetCurrentLevel();
		if (currentNum == 10){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayDungeonScene.scene()));
		}else if (currentNum > 10){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene()));
		}else{
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayScene.scene()));
		}
	}
	/**
	 * Reached 0.5s after showNext1; it shows the closing text and waits 3s before gogo switches
	 * scenes.
	 */
	public void others()
	{
		CCSprite bgCover = CCSprite.sprite("howTo/textButtons.png");
		bgCover.setPosition(320/2, ConfigGame.deviceSize.height/2);
		addChild(bgCover, 2);
		
		CCSprite textButtonss = CCSprite.sprite("howTo/textButtonss.png");
		textButtonss.setPosition(320/2-10, plusY + 94);
		addChild(textButtonss, 5);
		
		CCDelayTime delay = CCDelayTime.action(3.0f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this,"gogo"));
		
		runAction(seq);
	}
	private void showNext1()
	{
		// Tag 22 is the heading added in firstCreate.
		CCSprite sp = (CCSprite)getChildByTag(22);
		removeChild(sp, true);
		CCDelayTime delay = CCDelayTime.action(0.5f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this,"others"));
		
		runAction(seq);
	}
	/**
	 * Called from the middle of punched's sequence, when the small punch reaches the centre. It
	 * adds a second punch (tag 97) that grows from 1.5 to 3 while fading over 0.4s.
	 */
	public void punchAfterImage()
	{
		SoundEngine.sharedEngine().playEffect(context, R.raw.defenced);
		
		CCSprite punch = CCSprite.sprite("gameScene/bigPunch.png");
		punch.setPosition(320/2,ConfigGame.deviceSize.height/2);
		addChild(punch, 99, 97);
		
		punch.setRotation(-30.0f);
		punch.setScale(1.5f);
		
		CCScaleTo scale = CCScaleTo.action(0.4f, 3.0f);
		CCEaseOut scaleEase = CCEaseOut.action(scale, 4.0f);
		
		CCFadeOut fadeOut = CCFadeOut.action(0.4f);
		CCEaseOut fadeOutEase = CCEaseOut.action(fadeOut, 4.0f);
		
		CCSpawn spawn = CCSpawn.actions(scaleEase, fadeOutEase);
		
		punch.runAction(spawn);
	}
	/**
	 * The punch (tag 98) starts at (112, 240), scaled 0.3 and transparent. Over 0.2s it grows to
	 * 1.5, moves to the centre and fades in. Then it triggers the after-image, and over a further
	 * 0.2s shrinks to 0.2 and drifts back while fading out.
	 */
	public void punched()
	{
		CCSprite punch = CCSprite.sprite("gameScene/bigPunch.png");
		punch.setPosition(160 - 48, 240);
		punch.setScale(0.3f);
		punch.setOpacity(0);
		punch.setRotation(-30.0f);
		addChild(punch, 99, 98);
		
		CCScaleTo scale1 = CCScaleTo.action(0.2f, 1.5f);
		CCEaseIn scaleEase1 = CCEaseIn.action(scale1, 4.0f);
		
		CCMoveTo move1 = CCMoveTo.action(0.2f, CGPoint.ccp(160, ConfigGame.deviceSize.height/2));
		CCEaseIn moveEase1 = CCEaseIn.action(move1, 4.0f);
		
		CCFadeIn fadeIn1 = CCFadeIn.action(0.2f);
				
		CCSpawn spawn = CCSpawn.actions(scaleEase1, moveEase1, fadeIn1);
		
		CCScaleTo scale2 = CCScaleTo.action(0.2f, 0.2f);
		CCEaseOut scaleEase2 = CCEaseOut.action(scale2, 4.0f);
		
		CCMoveTo move2 = CCMoveTo.action(0.2f, CGPoint.ccp(160 - 48, ConfigGame.deviceSize.height/2));
		CCEaseOut moveEase2 = CCEaseOut.action(move2, 4.0f);
		
		CCFadeOut fadeOut2 = CCFadeOut.action(0.2f);
		
		CCSpawn spawn2 = CCSpawn.actions(scaleEase2, moveEase2, fadeOut2);
		
		CCSequence seq = CCSequence.actions(spawn, CCCallFunc.action(this, "punchAfterImage"), spawn2);
		punch.runAction(seq);
	}
	private void actionDefence()
	{
		// (int)(Math.random()*2) is 0 or 1, so one of two arm images is chosen at random for both
		// arms.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("gameScene/defenceArm_"+(int)(Math.random()*2)+".png");
		defenceArmL.setTexture(texture);
		defenceArmR.setTexture(texture);
		
		// Stopping any running slide first keeps a release move and a press move from fighting
		// over the position.
		defenceArmL.stopAllActions();
		defenceArmR.stopAllActions();
		
		CCMoveTo moveLeft = CCMoveTo.action(0.1f, CGPoint.ccp(0, plusY + 0));
		CCEaseOut moveEaseLeft = CCEaseOut.action(moveLeft, 1.0f);
		
		CCMoveTo moveRight = CCMoveTo.action(0.1f, CGPoint.ccp(-19, plusY + 0));
		CCEaseOut moveEaseRight = CCEaseOut.action(moveRight, 1.0f);
		
		defenceArmL.runAction(moveEaseLeft);
		defenceArmR.runAction(moveEaseRight);
	}
	/**
	 * Moves both arms back to their firstCreate start positions, x = -339 and x = 320.
	 */
	private void actionDefenceRelease()
	{
		defenceArmL.stopAllActions();
		defenceArmR.stopAllActions();
		
		CCMoveTo moveLeft = CCMoveTo.action(0.3f, CGPoint.ccp(-339, plusY + 0));
		CCEaseOut moveEaseLeft = CCEaseOut.action(moveLeft, 1.0f);
		
		CCMoveTo moveRight = CCMoveTo.action(0.3f, CGPoint.ccp(320, plusY + 0));
		CCEaseOut moveEaseRight = CCEaseOut.action(moveRight, 1.0f);
		
		defenceArmL.runAction(moveEaseLeft);
		defenceArmR.runAction(moveEaseRight);
	}
	private void attackEnermy()
	{
		// Tag 33 is the blinking prompt from showHow1; the prompt disappears once the player
		// presses.
		CCSprite sp = (CCSprite)getChildByTag(33);
		removeChild(sp, true);
		
		// Restores full size and white tint, undoing the squash and red tint from moveEnermy1,
		// while punched plays.
		CCScaleTo scale = CCScaleTo.action(0.2f, 1.0f, 1.0f);
		
		CCTintTo tint = CCTintTo.action(0.2f, ccColor3B.ccc3(255, 255, 255));
		
		CCSpawn spawn = CCSpawn.actions(scale, tint);
		
		CCSequence seq = CCSequence.actions(CCCallFunc.action(this,"punched"), spawn);
		enermy.runAction(seq);
	}
	public void showHow1()
	{
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");
		// A 69x71 region of the texture serves as the hit area; opacity 0 keeps it invisible but
		// still testable by isTouchInside.
		btDefence = CCSprite.sprite(texture, CGRect.make(0, 0, 69, 71));
		btDefence.setAnchorPoint(0, 0);
		btDefence.setPosition(0, 2 + plusY);
		btDefence.setOpacity(0);
		addChild(btDefence, 2);
		
		CCSprite showHowDefence = CCSprite.sprite("text/textStay.png");
		showHowDefence.setPosition(76, plusY + 70);
		addChild(showHowDefence, 4, 33);
		
		CCBlink blink = CCBlink.action(0.5f, 3);
		showHowDefence.runAction(blink);
	}
	public void soundIyap()
	{
		SoundEngine.sharedEngine().playEffect(context, R.raw.shout_m);
	}
	private void moveEnermy1()
	{
		
		// After 1.5s the enemy shouts, then over 0.5s narrows to 0.7 of its width and turns red.
		// Only then does showHow1 enable the button.
		CCDelayTime delay0 = CCDelayTime.action(1.5f);
		CCScaleBy scale = CCScaleBy.action(0.5f, 0.7f, 1.0f);
		
		CCTintTo tint = CCTintTo.action(0.5f, ccColor3B.ccc3(220, 90, 90));
		
		CCSpawn spawn = CCSpawn.actions(scale, tint);
		
		CCSequence seq = CCSequence.actions(delay0,CCCallFunc.action(this,"soundIyap"), spawn, CCCallFunc.action(this, "showHow1"));
		enermy.runAction(seq);
	}
	private void firstCreate()
	{
		CCSprite bg = CCSprite.sprite("howTo/howToDefendBg.png");
		bg.setPosition(320/2, ConfigGame.deviceSize.height/2);
		addChild(bg);
		
		CCSprite buttons = CCSprite.sprite("howTo/howToBottom.png");
		buttons.setAnchorPoint(0, 0);
		buttons.setPosition(0, plusY + 0);
		addChild(buttons, 3);
		
		CCSprite textUp = CCSprite.sprite("text/textHowToDefend.png");
		textUp.setAnchorPoint(0, 1);
		textUp.setPosition(0, ConfigGame.deviceSize.height);
		addChild(textUp, 2, 22);
		
		
		enermy = CCSprite.sprite("enemy/man0_1.png");
		enermy.setAnchorPoint(0.5f, 0);
		enermy.setPosition(320/2, plusY + 55);
		addChild(enermy);
		
		moveEnermy1();
		
		defenceArmL = CCSprite.sprite("gameScene/defenceArm_0.png");
		defenceArmL.setAnchorPoint(0, 0);
		defenceArmL.setPosition(-339, plusY + 0);
		addChild(defenceArmL, 100);
		
		defenceArmR = CCSprite.sprite("gameScene/defenceArm_0.png");
		// Flipping with scaleX -1 together with anchor (1, 0) mirrors the left arm's image for the
		// right side.
		defenceArmR.setScaleX(-1.0f);
		defenceArmR.setAnchorPoint(1, 0);
		defenceArmR.setPosition(320, plusY + 0);
		addChild(defenceArmR, 100);
	}
	
	/**
	 * Tests the touch against the sprite's unscaled content box offset by its anchor. Example:
	 * btDefence has anchor (0,0), size 69x71 and position (0,2), so it covers x 0..69 and y 2..73,
	 * and a GL touch at (30,40) is inside. Edges count as inside.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent event)
	{
		if(sprite == null)
			return false;
		
		// Converts Android view coordinates, with y pointing down, to GL coordinates with y
		// pointing up, to match sprite positions.
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		float widthMinus = sprite.getContentSize().width * sprite.getAnchorPoint().x;
		float widthAdd = sprite.getContentSize().width * (1 - sprite.getAnchorPoint().x);
		float heightMinus = sprite.getContentSize().height * sprite.getAnchorPoint().y;
		float heightAdd = sprite.getContentSize().height * (1 - sprite.getAnchorPoint().y);
		

		if(touchPoint.x > sprite.getPosition().x + widthAdd || touchPoint.x < sprite.getPosition().x - widthMinus || touchPoint.y < sprite.getPosition().y - heightMinus || touchPoint.y > sprite.getPosition().y + heightAdd)
			return false;
		else
			return true;
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{	
		// A press does anything only after showHow1 has created btDefence and before the first
		// release has locked the tutorial.
		if(isTouchInside(btDefence, event))
		{
			if(!isFirstDefence)
			{
				isAttack = true;
				attackEnermy();
				actionDefence();
			}
		}
		return true;
	}
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		// A release with no preceding press on the button is ignored, so the player must press and
		// release to continue.
		if(!isFirstDefence)
		{
			if(isAttack)
			{
				isFirstDefence = true;
				actionDefenceRelease();
				showNext1();
			}
		}
		return true;
	}
}
