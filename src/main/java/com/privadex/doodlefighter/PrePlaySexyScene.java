/*
 * Plays a short pre-fight intro and leaves it for GameScene on any touch. The constructor shuffles
 * two ten-slot orders, resets the gauges, preloads the ready text and four sounds, then builds the
 * background and an empty tray sprite that holds ten minions. Timed action chains then drive
 * everything. Each minion flies in one by one, the row spreads sideways at 3.5 s, and the ready
 * text and a background shake follow 2.5 s later. Meanwhile the background zooms out and the tray
 * shrinks toward a corner.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.ease.CCEaseElasticOut;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

public class PrePlaySexyScene extends CCLayer
{
	/**
	 * Field initializers run before the constructor body, so context, randomOrder, delayArray and
	 * posY already exist when the constructor uses them.
	 */
	public Context context = CCDirector.sharedDirector().getActivity();
	int currentLevel;
	int sooukSound;

	CCSprite bgSprite;
	CCSprite enermyTray;

	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new PrePlaySexyScene();
		scene.addChild(layer);
		return scene;
	}
	
	public PrePlaySexyScene()
	{
		setIsTouchEnabled(true);
		randomOrder();//적들 N마리를 랜덤으로
		randomOrder1();//공격 순서
		ConfigGame.e_iOrder = 0;
		currentLevel = GameGlobalData.getInstance().GetCurrentLevel();

		ConfigGame.e_heroGage = 0;
		ConfigGame.e_specialGage =100;
		posY = 0;
		
		CCTextureCache.sharedTextureCache().addImage("text/text_RUReady.png");
		
		//sounds
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.soouk);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.kung);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.whik1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.whik);

		firstCreate();
	}

	int randomOrder[] = new int[10];
	
	/**
	 * Same Fisher–Yates shuffle as randomOrder(), but it fills the shared
	 * ConfigGame.e_randomOrder, which the constructor pairs with resetting ConfigGame.e_iOrder to
	 * 0.
	 */
	private void randomOrder1()
	{
		int ranTotalNum =  10;
		int j=0;
		for(int i=0; i<ranTotalNum; i++)
		{
			ConfigGame.e_randomOrder[i] = i;
		}
		for(int p=0; p<ranTotalNum; p++)
		{
			// j is drawn from p..9, so each slot swaps only with itself or a later one; for
			// example p=7 and random 0.5 give j = 7 + (int)(0.5*3) = 8.
			j = p + (int)(Math.random() * (ranTotalNum-p));
			
			int temp = ConfigGame.e_randomOrder[p];
			ConfigGame.e_randomOrder[p] = ConfigGame.e_randomOrder[j];
			ConfigGame.e_randomOrder[j] = temp;
		}
	}
	/**
	 * Shuffles 0..9 into randomOrder, which enterMinions uses to pick which numbered enemy image
	 * goes in each slot.
	 */
	private void randomOrder()
	{
		int ranTotalNum =  10;
		int j=0;
		for(int i=0; i<ranTotalNum; i++)
		{
			randomOrder[i] = i;
		}
		for(int p=0; p<ranTotalNum; p++)
		{
			j = p + (int)(Math.random() * (ranTotalNum-p));
			
			int temp = randomOrder[p];
			randomOrder[p] = randomOrder[j];
			randomOrder[j] = temp;
		}
		Log.d("randomOrder[9]", "randomOrder[9]"+randomOrder[9]);
	}
	
	/**
	 * Start delay in seconds of each minion's entry, indexed by slot. The gaps shrink from 0.6 s
	 * to 0.1 s, so arrivals speed up; the last starts at 3.3 s and lands at 4.3 s.
	 */
	float[] delayArray = {1.0f, 1.6f, 2.1f, 2.5f, 2.7f, 2.9f, 3.0f, 3.1f, 3.2f, 3.3f};
	int posY;
	
	public void soundWhik()
	{ 
		//**** 여기 소리 효과~~
		SoundEngine.sharedEngine().playEffect(context, R.raw.whik);
	}
	
	public void textReady()
	{
		CCSprite textComing = CCSprite.sprite("text/text_RUReady.png");
		textComing.setPosition(160, 422);
		addChild(textComing, 6);

		textComing.setScale(0.3f);
		CCScaleTo scale = CCScaleTo.action(0.5f, 1f);
		CCEaseBounceOut ease = CCEaseBounceOut.action(scale);

		CCSequence seq = CCSequence.actions(ease);
		textComing.runAction(seq);
	}

	/**
	 * Drops the sprite 5 points, then springs it back up 5 over 1 s, so its final position matches
	 * the start.
	 */
	public void shakeSprite(CCSprite sprite)
	{
		sprite.setPosition(sprite.getPosition().x, sprite.getPosition().y-5);

		CCEaseElasticInOut elastic = CCEaseElasticInOut.action(CCMoveBy.action(1,CGPoint.ccp(0,5)),0.1f);
		sprite.runAction(elastic);

	}
	public void shakyThing()
	{
		SoundEngine.sharedEngine().playEffect(context, R.raw.kung);

		shakeSprite(bgSprite);
	}

	/**
	 * Builds one minion's entry: an instant jump to a start point, then a 1 s elastic move to
	 * x=160. Each call lowers posY by 40, so successive targets land at y=100, 60, 20 … down to
	 * -260 for the tenth slot.
	 */
	private CCSequence enterAction(int num)
	{
		CCSequence enterAction;
		CGPoint point = CGPoint.ccp(160, posY+100);
		posY -= 40;
		
		// A value from 0 to 4, each equally likely, picks the entry style.
		int ranEnterNum = (int) (Math.random()*5);
		if(ranEnterNum == 2) //유성
		{
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(160, ConfigGame.deviceSize.height));
			CCMoveTo move = CCMoveTo.action(1.0f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			
			enterAction = CCSequence.actions(move0, elasticMove);
		}
		else if(ranEnterNum == 0) //왼쪽
		{
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(-160, point.y));
			CCMoveTo move = CCMoveTo.action(1.0f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			
			enterAction = CCSequence.actions(move0, elasticMove);
		}
		else if(ranEnterNum == 1) //오른쪽
		{
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(480, point.y));
			CCMoveTo move = CCMoveTo.action(1.0f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			
			enterAction = CCSequence.actions(move0, elasticMove);
		}
		else if(ranEnterNum == 3) //위에서 끌어당기는 듯
		{
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(160, 400.0f));
			CCMoveTo move = CCMoveTo.action(1.0f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			
			enterAction = CCSequence.actions(move0, elasticMove);
		}
		else //센터에서 늘어나면서 이동
		{
			CCMoveTo move0 = CCMoveTo.action(0, CGPoint.ccp(ConfigGame.deviceSize.width/2,ConfigGame.deviceSize.height/2));
			// Shrinks to a tenth first, so the later ScaleBy of 10 returns the sprite to the scale
			// it had before entry.
			CCScaleBy scale0 = CCScaleBy.action(0, 0.1f);
			CCSpawn spawn0 = CCSpawn.actions(move0, scale0);
			
			CCMoveTo move = CCMoveTo.action(1.0f, point); //목표 위치
			CCScaleBy scale = CCScaleBy.action(1.0f, 10f); //10배 늘어났다 제자리로
			CCSpawn spawn = CCSpawn.actions(move, scale);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(spawn);
			
			enterAction = CCSequence.actions(spawn0, elasticMove);			
		}
		return enterAction;
	}
	
	/**
	 * Runs at 3.5 s. Each minion waits 1.0 s (slot 9) to 1.9 s (slot 0), so no spread starts
	 * before 4.5 s, after the last entry ends at 4.3 s.
	 */
	public void arrayGirl()
	{
		SoundEngine.sharedEngine().playEffect(context, R.raw.soouk);
		for(int idx=0; idx<10; idx++)
		{
			CCSprite minion = (CCSprite) enermyTray.getChildByTag(idx);			
			CCDelayTime delay = CCDelayTime.action(1 + 0.1f*(9-idx));
			
			CCMoveBy move;
			// Even slots move left and odd slots move right, by idx*60 plus half the sprite's
			// width. For example, slot 3 with width 40 moves right 180+20=200. MoveBy starts from
			// wherever the entry left the sprite.
			if(idx%2==0) 
			{
				move = CCMoveBy.action(0.4f, CGPoint.ccp(-(idx+0)*60-minion.getContentSize().width/2, 0.0f)); //펼쳐짐
				
			}
			else 
			{
				move = CCMoveBy.action(0.4f, CGPoint.ccp(idx*60+minion.getContentSize().width/2+0, 0.0f)); //펼쳐짐
			}
			
			CCSequence seq = CCSequence.actions(delay, move);
			minion.runAction(seq);
		}
		
		// textReady runs before shakyThing, so the text appears together with the bang sound and
		// the shake.
		CCDelayTime delay21 = CCDelayTime.action(5-2.5f);
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "textReady"), CCCallFunc.action(this, "shakyThing"));
		runAction(seq21);
	}
	
	private void enterMinions()
	{
		CCDelayTime delay21 = CCDelayTime.action(10-6.5f);
		CCSequence seq21 = CCSequence.actions(delay21, CCCallFunc.action(this, "arrayGirl"));
		runAction(seq21);
		
		for(int idx=0; idx<10; idx++)
		{
			// The file name combines the current level and the shuffled number for this slot.
			CCSprite minion = CCSprite.sprite("enemy/man" + currentLevel+"_"+randomOrder[idx]+".png");
			
			if(idx%2==0) 
			{
				minion.setAnchorPoint(0.5f, 0);
			}
			else 
			{
				minion.setAnchorPoint(0.5f, 0);
			}
			
			// Parked far off-screen so it stays out of view until its delayed entry jumps it to
			// the start point.
			minion.setPosition(10000, 1000);//일단은 화면 밖
			// Later slots are drawn larger: slot 0 at 1.0, slot 5 at 3.0, slot 9 at 4.6.
			minion.setScale(1+idx/2.5f);
			
			// The tag is the slot index, which arrayGirl uses to find this sprite again.
			enermyTray.addChild(minion, 1, idx);

			CCDelayTime delay = CCDelayTime.action(delayArray[idx]);
			CCSequence move = enterAction(idx);
			
			CCSequence seq = CCSequence.actions(delay,
									CCCallFunc.action(this, "soundWhik"),
									move);
			minion.runAction(seq);
		}
	}

	private void moveBack()
	{
		//도입 애니메이션
		CCDelayTime delayBg1 = CCDelayTime.action(0.5f);
		// The background was created at 1.2, so this zooms it out to 1.
		CCScaleTo scaleBg2 = CCScaleTo.action(3, 1);
		CCSequence seqBg = CCSequence.actions(delayBg1, scaleBg2);
		bgSprite.runAction(seqBg);
		
		CCDelayTime delayTray1 = CCDelayTime.action(0.5f);
		CCScaleTo scaleTray2 = CCScaleTo.action(3, 0.2f);
		// The tray holds every minion, so this 3 s shrink to 0.2 and move by (120,80) carries the
		// whole group with it.
		CCEaseIn ease = CCEaseIn.action(CCMoveBy.action(3, CGPoint.ccp(120, 80)), 2);
		CCSpawn spawnTray2 = CCSpawn.actions(scaleTray2, ease);
		CCDelayTime delayTray3 = CCDelayTime.action(0.5f);
		CCDelayTime delayTary4 = CCDelayTime.action(0.5f);
		CCSequence seqTray = CCSequence.actions(delayTray1, spawnTray2, delayTray3, delayTary4);
		enermyTray.runAction(seqTray);
	}
	private void firstCreate()
	{
		bgSprite = CCSprite.sprite("bg/gameBg" + currentLevel +".png");
		bgSprite.setScale(1.2f);
		// With this anchor, the zoom pivots on a point left of the image center.
		bgSprite.setAnchorPoint(0.25f, 0.5f);
		bgSprite.setPosition(160, 240);
		addChild(bgSprite, 0);
		
		enermyTray = CCSprite.sprite("empty.png");
		enermyTray.setPosition(0, 0);
		addChild(enermyTray, 1);
		
		// The minion chains and the zoom both start now and run in parallel; their delays are
		// measured from this moment.
		enterMinions();
		
		moveBack();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CCDirector.sharedDirector().replaceScene(
				CCFadeTransition.transition(0.5f, GameScene.scene()));
		return true;
	}
}
