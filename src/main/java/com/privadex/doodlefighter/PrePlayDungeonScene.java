/*
 * Plays a scripted intro before a dungeon fight and then hands over to GameScene. The constructor
 * resets shared game gauges and shuffles two shared order arrays and a local one. It then builds
 * the background and an empty tray sprite that parents every enemy sprite, and schedules moveLeft.
 * Each step after that schedules the next through delayed CCCallFunc actions: moveLeft,
 * enterMinions, fallDownEnermy, breathing, makeOthers, then textReady and shakyThing. A touch at
 * any moment replaces the scene.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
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
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class PrePlayDungeonScene extends CCLayer
{
	public Context context = CCDirector.sharedDirector().getActivity();

	CCSprite spatter; 
	CCSprite enermyTray; 
	CCSprite bgSprite;
	/**
	 * Holds shuffled values 0..99, and each value v picks sprite enemy/man{v/10}_{v%10}.png, so 47
	 * gives enemy/man4_7.png. iOrder is the next unused slot: TextureCache takes slots 0..9 and
	 * breathing takes 10..19.
	 */
	int[] randomOrder = new int[100];
	int iOrder;
	/**
	 * On level 3 the tenth minion is left out of the death animation.
	 */
	int currentLevel; 
	
	int bgmSound;
	int sooukSound;
	
	public PrePlayDungeonScene()
	{
		setIsTouchEnabled(true);

		currentLevel = GameGlobalData.getInstance().GetCurrentLevel(); 
		
		// Resets shared static gauges and order counters each time this layer is built.
		ConfigGame.e_heroGage = 0;
		ConfigGame.e_specialGage = 100;
		iOrder = 0;
		ConfigGame.e_iOrder = 0;
		ConfigGame.e_jOrder = 0;
		// randomOrder must run before firstCreate, because TextureCache reads it for sprite names.
		randomOrder1();
		randomBossOrder();
		randomOrder();
		CCTextureCache.sharedTextureCache().addImage("text/text_RUReady.png");
		
		firstCreate();
	}

	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new PrePlayDungeonScene();
		scene.addChild(layer);
		return scene;
	}
	/**
	 * Fisher-Yates shuffle: step i swaps slot i with a d drawn uniformly from [i, 99], and
	 * Math.random below 1 keeps d at most 99. The array is refilled with 0..99 first, so earlier
	 * contents are discarded.
	 */
	private void randomOrder1()
	{
		int i;
		int d;
		int temp;
		int ranTotalNum = 100;

		for(i = 0 ; i < ranTotalNum; i++)
		{
			ConfigGame.e_randomOrder[i] = i;
		}

		for(i = 0 ; i < ranTotalNum; i++)
		{

			d = i + (int)((Math.random() * (ranTotalNum - i)));

			temp = ConfigGame.e_randomOrder[i];
			ConfigGame.e_randomOrder[i] = ConfigGame.e_randomOrder[d];
			ConfigGame.e_randomOrder[d] = temp;

		}
	}

	/**
	 * Same shuffle over the 10 shared boss slots.
	 */
	private void randomBossOrder()
	{
		int i;
		int d;
		int temp;
		int ranTotalNum = 10;

		for(i = 0 ; i < ranTotalNum; i++)
		{
			ConfigGame.e_randomBossOrder[i] = i;
		}

		for(i = 0 ; i < ranTotalNum; i++)
		{

			d = i + (int)((Math.random() * (ranTotalNum - i)));

			temp = ConfigGame.e_randomBossOrder[i];
			ConfigGame.e_randomBossOrder[i] = ConfigGame.e_randomBossOrder[d];
			ConfigGame.e_randomBossOrder[d] = temp;

		}
	}
	
	private void randomOrder()
	{
		int i;
		int d;
		int temp;
		int ranTotalNum = 100;

		for(i = 0 ; i < ranTotalNum; i++)
		{
			randomOrder[i] = i;
		}

		for(i = 0 ; i < ranTotalNum; i++)
		{

			d = i + (int)((Math.random() * (ranTotalNum - i)));
			
			// The five listed slots are never used as swap targets, so each keeps its start value
			// until the loop reaches it as i. Slot 99 can only be drawn with d = 99, so
			// randomOrder[99] always stays 99.
			if(!(d == 39 || d == 62 || d == 78 || d == 83 || d == 99))
			{
				temp = randomOrder[i];
				randomOrder[i] = randomOrder[d];
				randomOrder[d] = temp;
			}

		}
	}
	
	public void textReady()
	{
		// The image is preloaded in the constructor. It bounces from 0.3 to full scale over 0.5 s
		// above every other layer (z 6).
		CCSprite textComing = CCSprite.sprite("text/text_RUReady.png");
		textComing.setPosition(160, 420 + 2);
		addChild(textComing, 6);
		
		textComing.setScale(0.3f);
		CCScaleTo scale = CCScaleTo.action(0.5f, 1.0f);
		CCEaseBounceOut ease = CCEaseBounceOut.action(scale);
		CCSequence seq = CCSequence.actions(ease);
		textComing.runAction(seq);
	}
	

	public void shakyThing()
	{
		SoundEngine.sharedEngine().playEffect(context, R.raw.kung);
	}

	public void soundWhik()
	{}
	
	public void soundPuk()
	{
		Resources res = context.getResources();
		// (int)(Math.random() * 5) is 0..4, so the effect is resolved by name at runtime from raw
		// resources hit0..hit4.
		int sound = res.getIdentifier("hit" + (int)(Math.random() * 5) , "raw", "com.privadex.doodlefighter"); 
		SoundEngine.sharedEngine().playEffect(context, sound);
	}

	/**
	 * The single sprite built in TextureCache is added here with its bottom-left anchor at x in
	 * -703..0 and y in -293..22.
	 */
	public void spatter()
	{
		spatter.setAnchorPoint(0,0);
		int x = (int)(Math.random() * 704) * -1;
		int y = (int)(Math.random() * 316) * -1  + 22 ;
		spatter.setPosition(x, y);
		addChild(spatter, 4);
	}

	/**
	 * Works on the second batch, which breathing tagged 10..19. After 2 s each minion slides in to
	 * a staggered spot, e.g. idx 0 to (180,100) and idx 1 to (150,90). The background pans 60 left
	 * at the same time.
	 */
	public void makeOthers()
	{
		Log.d("makeOther", "makeOther : 0");
		
		for(int idx = 0; idx < 10; idx++)
		{		
			Log.d("makeOther", "makeOther : 1");
			//Monster Tray
			CCSprite minion = (CCSprite)enermyTray.getChildByTag(idx + 10);
			Log.d("makeOther", "makeOther : 2");
			minion.setOpacity(255);
			Log.d("makeOther", "makeOther : 3");
			CCDelayTime delay = CCDelayTime.action(2.0f);
			Log.d("makeOther", "makeOther : 4");
			CCMoveTo move;

			if(idx % 2 == 0)
				move =	CCMoveTo.action(1.0f, CGPoint.ccp(180 - idx * 10, 100- idx * 10));
			else
				move =	CCMoveTo.action(1.0f, CGPoint.ccp(140 + idx * 10, 100- idx * 10));
			Log.d("makeOther", "makeOther : 5");
			CCDelayTime delay3 = CCDelayTime.action(0.5f);
			Log.d("makeOther", "makeOther : 6");
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "soundWhik"), move, delay3);
			Log.d("makeOther", "makeOther : 7");
			minion.runAction(seq);
			Log.d("makeOther", "makeOther : 8");
		}
		
		CCDelayTime delayBg = CCDelayTime.action(2.0f);
		CCMoveBy bgMove = CCMoveBy.action(1.0f, CGPoint.ccp(-60, 0));
		CCSequence seqBg = CCSequence.actions(delayBg, bgMove);
		bgSprite.runAction(seqBg);		
		
		CCDelayTime delay21 = CCDelayTime.action(3.0f);
		// CCCallFunc finds its target by method name, so these callback methods must stay public
		// and keep their exact names.
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "textReady"), CCCallFunc.action(this, "shakyThing"));
		runAction(seq21);
		
		Log.d("makeOther", "makeOther : 99");
	}

	public void breathing()
	{			
		for(int idx = 0; idx < 10; idx++)
		{
			// iOrder is 10..19 here, so this batch uses randomOrder[10..19]. Each sprite starts
			// invisible far to the right, scaled from 0.55 for idx 0 up to 1.0 for idx 9.
			CCSprite minion = CCSprite.sprite("enemy/man" + randomOrder[iOrder] / 10 + "_" + randomOrder[iOrder] % 10 + ".png");

			if(idx % 2 == 0)
			{
				minion.setAnchorPoint(0.9f,0);			
				minion.setPosition(480 + (idx * 120), 100 - idx * 10);
			}
			else
			{
				minion.setAnchorPoint(0.1f,0);			
				minion.setPosition(480 + (idx * 120), 100 - idx * 10);
			}

			minion.setScale(0.5f + (idx+1)*0.05f );

			minion.setOpacity(0);
			Log.d("iOrder", "iOrder : " + iOrder);
			// The tag is iOrder rather than idx, which gives tags 10..19 when this runs once after
			// TextureCache. makeOthers looks the sprites up by idx + 10, so both must agree.
			enermyTray.addChild(minion, 1, iOrder);
			iOrder++;
		}
		
		
		CCDelayTime delay21 = CCDelayTime.action(0.2f);
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "makeOthers"));
		runAction(seq21);
		SoundEngine.sharedEngine().playEffect(context, R.raw.breathing); 

		
		CCEaseIn ease1 = CCEaseIn.action(CCMoveBy.action(0.4f, CGPoint.ccp(0, -5)), 2.0f); //time, point
		CCMoveBy move2 = CCMoveBy.action(0.3f, CGPoint.ccp(0, 5));//time, point
		// The background dips 5 down (eased) and back up 5, three times, ending where it started.
		CCRepeat repeat = CCRepeat.action(CCSequence.actions(ease1, move2), 3); 
		bgSprite.runAction(repeat);
	}
	
	public void fallDownEnermy()
	{
		int bloodNum = 0;
		
		for(int idx = 0; idx < 10; idx++)
		{

			if(currentLevel == 3 && idx == 9)
				continue;
			//Monster Tray
			CCSprite minion = (CCSprite)enermyTray.getChildByTag(idx);	

			// Rolls 0..10, and values above 7 shift by 4, so names use 0..7 or 12..14; a roll of 9
			// gives bloodSmall_13.png. Only the shifted ones get a left-middle anchor and a random
			// tilt: -22.5 to 21.5 degrees for odd idx and 159 to 180 for even idx.
			bloodNum = (int)(Math.random() * 11);
			if(bloodNum > 7)
			{
				bloodNum += 4;
			}
			CCSprite blood = CCSprite.sprite("blood/bloodSmall_" + bloodNum + ".png");

			if(bloodNum > 7)
			{
				blood.setAnchorPoint(0, 0.5f);
				
				if(idx%2 == 1)
				{
					blood.setRotation(-22.5f + (int)(Math.random() * 45.0));
				}
				else
				{
					blood.setRotation(180 - (int)(Math.random() * 22.0));
				}
			}

			blood.setPosition(minion.getContentSize().width / 2.0f, minion.getContentSize().height * 0.8f);
			blood.setOpacity(0);
			minion.addChild(blood);

			// Order runs from idx 9 down. Blood and the hit sound come at 0.2·(9−idx) s and the
			// jump 0.1 s later, so idx 9 fires at 0/0.1 s and idx 0 at 1.8/1.9 s.
			CCDelayTime delayBlood = CCDelayTime.action(0.2f * (9-idx));
			CCFadeIn fillInBlood = CCFadeIn.action(0.01f);
			CCScaleTo scaleBlood = CCScaleTo.action(1.0f, 3.0f);
			CCFadeOut fillOutBlood = CCFadeOut.action(1.0f);
			CCSpawn spawnBlood = CCSpawn.actions(scaleBlood, fillOutBlood);
			
			CCEaseOut easeBlood = CCEaseOut.action(spawnBlood, 1.5f);
			
			CCSequence seqBlood = CCSequence.actions(delayBlood, CCCallFunc.action(this, "soundPuk"), fillInBlood, easeBlood);
			blood.runAction(seqBlood);

			CCDelayTime delay = CCDelayTime.action(0.1f + (9-idx) * 0.2f);//time 

			CCJumpTo move;
			// Even minions land left and odd ones right: idx 0 at (-40,40), idx 2 at (-240,-80),
			// idx 1 at (420,-20). Peak height is 200·(1+0.2·idx), e.g. 560 for idx 9, while the
			// sprite squashes to 0.3 height and tints dark red.
			if(idx % 2 == 0)
				move  = CCJumpTo.action(0.5f, CGPoint.ccp(160 - (((idx + 2) * 50)*2), 40- idx * 60), 200 * (1.0f + (idx * 0.2f)), 1); //time, point, jumpHeight, jumpCount
			else
			{
				int adjust = 40; //좌우 흔들림 강도
				move  = CCJumpTo.action(0.5f, CGPoint.ccp(160 + (((idx + 2) * 50)*2) - adjust, 40- idx * 60), 200 * (1.0f + (idx * 0.2f)), 1); //time, point, jumpHeight, jumpCount
			}

			CCScaleBy scale =	CCScaleBy.action(0.5f, 1.0f, 0.3f); //time, scaleX, scaleY
			CCTintTo tint = CCTintTo.action(0.5f, ccColor3B.ccc3(100, 0, 0));
			CCSpawn spawn =	CCSpawn.actions(move, scale, tint);
			
			CCEaseIn ease =	CCEaseIn.action(spawn, 2.0f);
			CCFadeOut fadeOut = CCFadeOut.action(0.5f);
			
			CCSequence seq = CCSequence.actions(delay, ease, fadeOut);
			minion.runAction(seq);
		}

		// Restores the 1.2 background scale that moveLeft shrank to 1.0. breathing fires only
		// after the spatter and the 2 s zoom.
		CCDelayTime delayBg = CCDelayTime.action(0.4f);
		CCMoveTo moveBg = CCMoveTo.action(2.0f, CGPoint.ccp(0, 240));//time, point
		CCScaleTo scaleBg =	CCScaleTo.action(2.0f, 1.2f); //time, scaleRatio
		CCSpawn spawnBg =	CCSpawn.actions(moveBg, scaleBg);
		CCSequence seqBg = CCSequence.actions(delayBg, CCCallFunc.action(this, "spatter"), spawnBg, CCCallFunc.action(this, "breathing"));
		bgSprite.runAction(seqBg);		
		

		CCDelayTime delayTray = CCDelayTime.action(0.4f);
		// Brings the tray back to the origin at full scale, reversing moveLeft's zoom-out.
		CCMoveTo moveTray = CCMoveTo.action(2.0f, CGPoint.ccp(0,  0));//time, point
		CCEaseIn easeTray =	CCEaseIn.action(moveTray, 1.0f);
		CCScaleTo scaleTray =	CCScaleTo.action(2.0f, 1.0f); //time, scaleRatio
		CCSpawn spawnTray =	CCSpawn.actions(easeTray, scaleTray);
		CCSequence seqTray = CCSequence.actions(delayTray, spawnTray);
		enermyTray.runAction(seqTray);	
		
		CCSprite bloodNear = CCSprite.sprite("gameScene/bloodNearToDie.png");
		// Centered vertically using ConfigGame.deviceSize; fades to 80 of 255 over 3 s.
		bloodNear.setPosition(160, ConfigGame.deviceSize.height/2);
		addChild(bloodNear,5);
		bloodNear.setOpacity(0);
		
		CCDelayTime delayBloodNear = CCDelayTime.action(0.4f);
		CCFadeTo opacityBloodNear = CCFadeTo.action(3.0f, 80);
		CCSequence seqBloodNear = CCSequence.actions(delayBloodNear, opacityBloodNear);
		bloodNear.runAction(seqBloodNear);
		
	}
	
	/**
	 * Shows the first batch (tags 0..9) with 0.1 s staggers, landing e.g. idx 0 at (120,40) and
	 * idx 1 at (200,-20). fallDownEnermy follows 1.5 s after this starts.
	 */
	public void enterMinions()
	{
		for(int idx = 0; idx < 10; idx++)
		{
			//Monster Tray
			CCSprite minion = (CCSprite)enermyTray.getChildByTag(idx);
			minion.setOpacity(255); 	

			CCDelayTime delay = CCDelayTime.action(0.1f * idx);//time 
			CCMoveTo move;
			if(idx % 2 == 0)
				move =	CCMoveTo.action(0.3f, CGPoint.ccp(160 - (((idx + 1) * 40)), 40- idx * 60));
			else
				move =	CCMoveTo.action(0.3f, CGPoint.ccp(160 + (((idx + 1) * 40)) - 40, 40-idx * 60));
			CCSequence seq = CCSequence.actions(delay,  CCCallFunc.action(this, "soundWhik"), move);
			minion.runAction(seq);
		}
		CCDelayTime delay21 = CCDelayTime.action(1.5f);
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "fallDownEnermy"));
		runAction(seq21);

	}
	
	/**
	 * After 0.5 s the tray calls enterMinions, then zooms to 0.2 and moves by (120,120) over 1.3 s
	 * while the minions walk in. The background scales from 1.2 to 1.0 in parallel. The two
	 * trailing delays only lengthen the tray's sequence by 1 s.
	 */
	public void moveLeft()
	{

		SoundEngine.sharedEngine().playEffect(context, R.raw.soouk); 
		
		CCDelayTime delayBg1 = CCDelayTime.action(0.5f);
		CCScaleTo scaleBg2 =	CCScaleTo.action(1.3f, 1.0f); 				
		CCSequence seqBg = CCSequence.actions(delayBg1, scaleBg2);
		bgSprite.runAction(seqBg);	
		
		CCDelayTime delayTray1 = CCDelayTime.action(0.5f); 
		CCEaseOut scaleTray2 =	CCEaseOut.action(CCScaleTo.action(1.3f, 0.2f), 2.0f);//time, scaleRatio
		CCMoveBy moveTray2 =	CCMoveBy.action(1.3f, CGPoint.ccp(120, 120)); //time, point
		CCSpawn spawnTray2 =	CCSpawn.actions(scaleTray2, moveTray2);
		CCDelayTime delayTray3 = CCDelayTime.action(0.5f); 
		CCDelayTime delayTary4 = CCDelayTime.action(0.5f); 
		
		
		CCSequence seqTray = CCSequence.actions(delayTray1, CCCallFunc.action(this, "enterMinions"), spawnTray2, delayTray3, delayTary4);
		enermyTray.runAction(seqTray);	
	}

	
	/**
	 * Preloads three effects and parks the spatter sprite off-screen. It builds the first batch
	 * tagged by idx, consuming randomOrder[0..9] and leaving iOrder at 10.
	 */
	private void TextureCache()
	{
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.kung);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.soouk);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.breathing);
	
		
		
		spatter = CCSprite.sprite("blood/spatter1.png");
		spatter.setPosition(-2000, -2000);//start outside of screen
		for(int idx = 0; idx < 10; idx++)
		{
			CCSprite minion = CCSprite.sprite("enemy/man" + randomOrder[iOrder] / 10 + "_" + randomOrder[iOrder] % 10 + ".png");
			iOrder++; 

			if(idx % 2 == 0)
			{
				minion.setAnchorPoint(0.5f,0);			
				// Even minions start off the left edge and odd ones off the right. Deeper ones sit
				// lower and larger, with scale 1 + idx/2.5, so idx 5 is 3.0.
				minion.setPosition(0 - (idx * 150), 40 - idx * 60);
			}
			else
			{
				minion.setAnchorPoint(0.5f,0);			
				minion.setPosition(320 + (idx * 150), 40 - idx * 60);
			}

			minion.setScale(1.0f + (idx/2.5f));

			minion.setOpacity(0); 
			enermyTray.addChild(minion, 1, idx);

		}
	}
	
	/**
	 * The background sits at z 0 and the tray at z 1 as parent of all minions. The tray's children
	 * must exist before moveLeft fires 1 s later.
	 */
	private void firstCreate()
	{
		bgSprite = CCSprite.sprite("bg/gameBg10.png");
		bgSprite.setScale(1.2f);
		bgSprite.setPosition(0, 240);
		addChild(bgSprite, 0);

		enermyTray = CCSprite.sprite("empty.png");//create empty this case..
		enermyTray.setPosition(0,0);
		addChild(enermyTray, 1);

		CCDelayTime delay21 = CCDelayTime.action(1.0f);
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "moveLeft"));
		runAction(seq21);

		CCTextureCache.sharedTextureCache().addImage("blood/spatter1.png");

		TextureCache();

	}
	
	public void showHowTo(int num)
	{
		CCSprite sp = CCSprite.sprite("howTo/howTo0.png");
		sp.setPosition(160, 240);
		addChild(sp, 4); 
	}
	
	/**
	 * Any touch at any stage cuts the remaining animations and fades to GameScene over 0.5 s.
	 * Returning true consumes the event.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
		return true;
	}
}
