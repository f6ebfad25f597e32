/*
 * Shows one collectible character page per stage chosen in ConfigGame.selectedScrapStage, out of
 * ten pages, and turns touch gestures on that page into sprite animations, texture swaps and
 * sounds. The constructor reads the unlock flag and the coin count from GameGlobalData and
 * preloads sounds, and firstCreate builds every sprite. ccTouchesBegan handles the buttons and the
 * step target, and records which gesture a touch may be starting in clickCategory, keyed by action
 * index. ccTouchesMoved and ccTouchesEnded read that map to fire the stage's animation. A helper
 * figure with a hint balloon slides in on pages 0 to 4 and is sent away once the stage's gesture
 * has been found.
 */
package com.privadex.doodlefighter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;

import java.util.Date;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewTo;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCMoveInLTransition;
import org.cocos2d.transitions.CCMoveInRTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Each page change or unlock builds a fresh layer through scene(), so none of these fields carry
 * over between pages.
 */
@SuppressLint("UseSparseArrays")
public class RareGirl extends CCLayer {
	/**
	 * The director's activity, passed to SoundEngine for every preload and playback.
	 */
	public Context context = CCDirector.sharedDirector()
			.getActivity();
	
	/**
	 * Vertical offset added to most y positions, so the girl's resting y is plusY + 45 = 65.
	 */
	int plusY=20;
	CGPoint touchedPoint;
	float beginPointY;
	CCSprite btUnlockCoin;
	CCSprite lockSp;
	/**
	 * Maps a touch's action index to a gesture tag ("ninja", "turnRareGirl", "mickey1", "mickey2",
	 * "pickRareGirl", "angie"). ccTouchesBegan puts an entry, ccTouchesMoved and ccTouchesEnded
	 * act only when one exists, and an entry is removed once its gesture fires.
	 */
	HashMap<Integer, String> clickCategory = new HashMap<Integer, String>();
	/**
	 * isSpread is true while the two-finger spread texture is shown on stage 3. isFindHow turns
	 * true the first time a gesture succeeds, so the helper is dismissed only once and moveUncle
	 * no longer brings it in.
	 */
	boolean isSpread=false, isFindHow=false;

	// Swipe Fall Girl
	boolean isSwipeFall = false;
	
	// Girl who turn jelly
	float initialDistance;
	/**
	 * Step button. Tapping it cycles stepNum and the girl's texture through three states.
	 */
	CCSprite target0;
	CCLabel stepLabel;

	// Girl who dance
	CCSprite btTouchPoint;
	/**
	 * Invisible 40x40 hotspots (opacity 0) that stage 0 uses as tap targets.
	 */
	CCSprite btTouchPoint1;

	// Attack Girl by tapping
	int touchTimeCount;

	/**
	 * Parity picks which stage 2 texture flipTexture shows next.
	 */
	int flipCount=0;

	
	// All stage number
	int totalPageNum;
	
	CGPoint firstPoint;
	/**
	 * Milliseconds truncated to int, taken at touch down on stage 1. ccTouchesMoved subtracts it
	 * to time a swipe.
	 */
	int touchTime;

	int mActivePointerId;

	int touchBeganID1;
	int touchBeganID2;
	int stepNum=1;// The number of target and actions is number/3 residuals
	/**
	 * The main character sprite. Its texture is swapped in place, so setTextureRect must follow
	 * every setTexture to match the new image's size.
	 */
	CCSprite rareGirl;
	CCSprite backBtn;
	CCSprite btNext;
	CCSprite btPrev;
	CCSprite uncle;
	CCSprite uncleHead;
	CCSprite hint;

	CCLabel coinLabel;
	int coinNum;
	int girlNum;
	int costRareGirl;
	/**
	 * False when the stage is still locked. While false, ccTouchesBegan skips every gesture and
	 * the step button.
	 */
	boolean isUnlock=true;
	/**
	 * Reads the stage's unlock state and coins before firstCreate, which needs isUnlock, coinNum
	 * and costRareGirl already set.
	 */
	public RareGirl() {
		setIsTouchEnabled(true);

		boolean isRareUnlock = GameGlobalData
				.getInstance().GetIsRareArray(ConfigGame.selectedScrapStage);
		if (!isRareUnlock) {
			isUnlock=false;
			Log.d("locked","locked");
		}

		totalPageNum = 10;

		// All coin number
		coinNum = GameGlobalData.getInstance().GetCoinNum();

		// cost for rare girl
		int costRareGirlArray[] = { 5000, 5500, 6000, 6500, 7000, 5000, 5500,
				6000, 6500, 7000 };
		// Indexed by the stage number, so it holds one price per page: stage 0 costs 5000 and
		// stage 4 costs 7000.
		costRareGirl = costRareGirlArray[ConfigGame.selectedScrapStage];

		SoundEngine.sharedEngine().preloadEffect(context, R.raw.sexy_voice01);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.sexy_voice02);
		SoundEngine.sharedEngine().preloadEffect(context,
				R.raw.slip_down_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit0);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.whik);

		firstCreate();
	}

	/**
	 * Used both to open this screen and to rebuild it after a page change or an unlock, so the
	 * constructor reads the global state again each time.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new RareGirl();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Endless squash and stretch: 0.4 s to a scale of (0.97, 1.03), then 0.2 s to (1.03, 0.97),
	 * both eased.
	 */
	private void idleAction(final CCSprite sp) {
		CCScaleTo scale1 = CCScaleTo.action(0.4f, 0.97f, 1.03f);
		CCEaseInOut easy1 = CCEaseInOut.action(scale1, 2.0f);
		CCScaleTo scale2 = CCScaleTo.action(0.2f, 1.03f, 0.97f);
		CCEaseInOut easy2 = CCEaseInOut.action(scale2, 2.0f);
		CCSequence seq = CCSequence.actions(easy1, easy2);
		CCRepeatForever idleAction = CCRepeatForever.action(seq);
		sp.runAction(idleAction);
	}

	/**
	 * Endless sway: skews to 3 degrees and back to -3 degrees on x, 1.2 s each way.
	 */
	private void idleAction2(final CCSprite sp) {
		CCSkewTo skew1 = CCSkewTo.action(1.2f, 3.f, 0.f);
		CCEaseInOut easy1 = CCEaseInOut.action(skew1, 2.0f);
		CCSkewTo skew2 = CCSkewTo.action(1.2f, -3.f, 0.f);
		CCEaseInOut easy2 = CCEaseInOut.action(skew2, 2.0f);
		CCSequence seq = CCSequence.actions(easy1, easy2);
		CCRepeatForever idleAction = CCRepeatForever.action(seq);
		sp.runAction(idleAction);
	}

	/**
	 * Creates the hint balloon transparent at (5, 40), then raises it to (5, 100) while fading it
	 * in over 0.5 s. hint stays null until this runs, which is why later code checks it.
	 */
	private void makeHintBalloon() {
		hint = CCSprite
				.sprite("rare/balloonHint.png");
		hint.setAnchorPoint(0, 0);
		hint.setPosition(5, 40);
		hint.setOpacity(0);
		addChild(hint, 0);
		CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(5, 100));
		CCFadeIn fadeIn = CCFadeIn.action(0.5f);
		CCEaseOut easeOut = CCEaseOut.action(CCSpawn.actions(move, fadeIn),
				2.0f);
		hint.runAction(easeOut);
	}

	/**
	 * Run by name through CCCallFunc at the end of moveUncle, so it must stay public with this
	 * name.
	 */
	public void doIdle() {
		idleAction2(uncle);
		idleAction(uncleHead);
		makeHintBalloon();
	}

	/**
	 * Fires 3 s after the page opens on unlocked pages 0 to 4. If the player has already found the
	 * gesture, the helper stays off screen and no hint is made.
	 */
	public void moveUncle() {
		if (!isFindHow) {
		CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(50, -50));
		final CCSequence seq = CCSequence.actions(move,
				CCCallFunc.action(this, "doIdle"));
		uncle.runAction(seq);
		}
	}

	/**
	 * Slides the helper off to x = -90 and parks the hint far off screen so its hit box can no
	 * longer be tapped.
	 */
	private void removeUncle() {
		if (uncle != null) {
			CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(-90, -50));
			uncle.runAction(move);
		}

		if (hint != null) {
			hint.stopAllActions();
			hint.setPosition(1000, 1000);

		}

	}

	/**
	 * Builds the page in draw order: background, girl, lock overlay, step button, helper or
	 * "coming soon" text, page arrows, hotspots, back button and coin display.
	 */
	private void firstCreate() {
		
		CCSprite bg = CCSprite.sprite("scrap/bookBg.png");
		bg.setPosition(160, ConfigGame.deviceSize.height / 2);
		addChild(bg);

		girlNum = GameGlobalData.getInstance().GetRareGirlNum();

		// Stage s uses the image set boss(s+11)_n, so stage 0 starts on boss11_0.png.
		rareGirl = CCSprite.sprite("boss/boss"
				+ (ConfigGame.selectedScrapStage+11) + "_0.png");
		// Stage 2's art sits off center, so its anchor is shifted to 0.42. The step and flip code
		// restores this same anchor.
		if (ConfigGame.selectedScrapStage == 2) {
			rareGirl.setAnchorPoint(0.42f, 0);
			rareGirl.setPosition(160, plusY + 45);
		} else {
			rareGirl.setAnchorPoint(0.5f, 0);
			rareGirl.setPosition(160, plusY + 45);
		}
		addChild(rareGirl);

		boolean isUnlocked = GameGlobalData.getInstance().GetIsRareArray(ConfigGame.selectedScrapStage) ;
		// Only pages 0 to 4 get the lock badge and the coin unlock button. Their hit boxes are
		// what start the purchase in ccTouchesBegan.
		if (isUnlocked == false && ConfigGame.selectedScrapStage < 5) {
			rareGirl.setColor(ccColor3B.ccc3(0, 0, 0));
			
			lockSp = CCSprite.sprite("rare/lockedScrap.png");
			lockSp.setPosition(160, plusY + 260);
			addChild(lockSp);

			btUnlockCoin = CCSprite.sprite("rare/coinButton.png");
			btUnlockCoin.setPosition(160, plusY + 210);
			addChild(btUnlockCoin);
			
			CCLabel costLabel = CCLabel.makeLabel(
					"" + costRareGirl,
					"fonts/DISTRES2.TTF", 15);
			costLabel.setPosition(54, 18);
			btUnlockCoin.addChild(costLabel);
		}
		
		// Every locked page, including 5 to 9, shows the girl as a black silhouette.
		if(isUnlocked == false) {
			rareGirl.setColor(ccColor3B.ccc3(0, 0, 0));
		}
		
		target0 = CCSprite.sprite(
				"rare/targetStep.png");
		target0.setPosition(200, plusY + 25);
		addChild(target0, 1);

		stepLabel = CCLabel.makeLabel("STEP 1",
				"fonts/DISTRES2.TTF", 15);
		stepLabel.setAnchorPoint(0, 0.5f);
		stepLabel.setPosition(225, plusY +27);
		stepLabel.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(stepLabel, 2);

		
		// Pages 5 to 9 get no helper, so uncle and uncleHead stay null there. removeUncle,
		// outUncle and the pickRareGirl branch check for null.
		if (ConfigGame.selectedScrapStage < 5) {
			uncle = CCSprite.sprite("coin/uncleBody.png");
			uncle.setAnchorPoint(0.5f, 0);
			uncle.setPosition(-80, -50);
			addChild(uncle, 1);

			uncleHead = CCSprite.sprite("coin/uncleHead.png");
			uncleHead.setAnchorPoint(0.3f, 0.7f);
			uncleHead.setPosition(24, 122);
			uncle.addChild(uncleHead, 1);

			// On an unlocked page the helper waits off screen for 3 s and then walks in. On a
			// locked page it is shown at once with the unlock balloon, and the step button is
			// hidden.
			if (isUnlock) {
				CCDelayTime delay = CCDelayTime.action(3.0f);
				CCSequence seq = CCSequence.actions(delay,
						CCCallFunc.action(this, "moveUncle"));
				uncle.runAction(seq);
			} else {
				target0.setOpacity(0);
				stepLabel.setOpacity(0);
				uncle.setPosition(50, -50);
				idleAction2(uncle);
				idleAction(uncleHead);
				CCSprite balloon= CCSprite.sprite(
						"rare/balloonUnlockRare_en.png");
				balloon.setAnchorPoint(0, 0);
				balloon.setPosition(0, 80);
				addChild(balloon);
			}
		} else {
			CCSprite comingSoon = CCSprite
					.sprite("text/txt_comingSoon.png");
			comingSoon.setPosition(160, 240);
			addChild(comingSoon, 4);
		}

		btPrev = CCSprite.sprite("rare/btPrevNext.png");
		btPrev.setPosition(28, plusY + 240);
		btPrev.setRotation(180);
		addChild(btPrev);

		btNext = CCSprite.sprite("rare/btPrevNext.png");
		btNext.setPosition(290, plusY + 240);
		addChild(btNext);

		// Dims the arrow that would go past the first or last page. With ten pages, stage 9 dims
		// Next and stage 0 dims Prev.
		if (ConfigGame.selectedScrapStage >= totalPageNum - 1) {
			btNext.setOpacity(125);
		} else if (ConfigGame.selectedScrapStage == 0) {
			btPrev.setOpacity(125);
		}

		// One cached texture cut to 40x40 serves both invisible hotspots.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"common/redRectangle.png");

		btTouchPoint = CCSprite.sprite(texture, CGRect.make(0, 0, 40, 40));
		btTouchPoint.setPosition(177, plusY + 287);
		btTouchPoint.setOpacity(0);
		addChild(btTouchPoint);

		btTouchPoint1 = CCSprite.sprite(texture, CGRect.make(0, 0, 40, 40));
		btTouchPoint1.setPosition(134, plusY + 283);
		btTouchPoint1.setOpacity(0);
		addChild(btTouchPoint1);

		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn);

		CCSprite coinBg = CCSprite.sprite("common/currentCoinBg.png");
		coinBg.setAnchorPoint(1, 1);
		coinBg.setPosition(320, ConfigGame.deviceSize.height);
		addChild(coinBg);

		// Shows coinNum. showHint updates it after spending coins.
		coinLabel = CCLabel.makeLabel(
				"" + coinNum,
				"fonts/DISTRES2.TTF", 15);
		coinLabel.setPosition(282, ConfigGame.deviceSize.height - 10);
		addChild(coinLabel);
	}

	/**
	 * Stage 0 reaction face with a voice clip. changeFace later restores the step 2 texture.
	 */
	private void changeFace0() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.sexy_voice02);

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss11_3.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
	}

	/**
	 * Called by name from the ripple sequences to put back boss11_1, the texture stage 0 shows at
	 * step 2.
	 */
	public void changeFace() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss11_1.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
	}

	/**
	 * Swaps the face, squashes the girl to 95% height over 0.3 s, springs back over 0.5 s, then
	 * restores the face.
	 */
	private void rippleGirl() {
		changeFace0();
		CCScaleTo scale1 = CCScaleTo.action(0.3f, 1.0f, 0.95f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 1.0f, 1.0f);
		CCSequence seq = CCSequence.actions(scale1, scale2,
				CCCallFunc.action(this, "changeFace"));
		rareGirl.runAction(seq);
	}

	/**
	 * The left hotspot runs the same reaction as the right one.
	 */
	private void rippleGirlLeft() {
		changeFace0();
		CCScaleTo scale1 = CCScaleTo.action(0.3f, 1.0f, 0.95f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 1.0f, 1.0f);
		CCSequence seq = CCSequence.actions(scale1, scale2,
				CCCallFunc.action(this, "changeFace"));
		rareGirl.runAction(seq);
	}

	/**
	 * Charges 10 coins and saves them at once, then turns the balloon into the answer for this
	 * stage. After 3 s it fades and drops back to (5, 40), and outUncle dismisses the helper.
	 */
	private void showHint() {

		coinNum -= 10;
		GameGlobalData.getInstance().SetCoinNum(coinNum);
		GameGlobalData.getInstance().export();
		coinLabel.setString("" + coinNum);
		CCTexture2D texture = CCTextureCache.sharedTextureCache()
				.addImage("rare/balloonAnswer"+ConfigGame.selectedScrapStage+"_en.png");
		hint.setTexture(texture);
		hint.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));

		CCDelayTime delayHint = CCDelayTime.action(3.0f);
		CCMoveTo moveHint = CCMoveTo.action(0.5f, CGPoint.ccp(5, 40));
		CCFadeOut fadeOutHint = CCFadeOut.action(0.5f);
		CCSpawn spawnHint = CCSpawn.actions(moveHint, fadeOutHint);
		CCSequence seqHint = CCSequence.actions(delayHint, spawnHint,
				CCCallFunc.action(this, "outUncle"));
		hint.runAction(seqHint);
	}

	public void rippleGirl1() {
	}

	/**
	 * Public because CCCallFunc calls it by name at the end of the hint sequences. It moves the
	 * helper to x = -100.
	 */
	public void outUncle() {
		if (uncle != null) {
			CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(-100, -50));
			uncle.runAction(move);
		}
		if (hint != null) {
			// As in removeUncle, the faded hint is parked off screen so it takes no more taps.
			hint.setPosition(1000, 1000);
		}
	}
	
	/**
	 * Fades and lowers the balloon, then calls outUncle. If hint was never made, only the direct
	 * outUncle calls elsewhere move the helper away.
	 */
	private void gotIt() {
		CCMoveTo moveHint = CCMoveTo.action(0.5f, CGPoint.ccp(5, 40));
		CCFadeOut fadeOutHint = CCFadeOut.action(0.5f);
		CCSpawn spawnHint = CCSpawn.actions(moveHint, fadeOutHint);
		CCSequence seqHint = CCSequence.actions(spawnHint,
				CCCallFunc.action(this, "outUncle"));
		if (hint != null) {
			hint.runAction(seqHint);
		}
	}

	/**
	 * Endless bounce for stage 6. It drops to the rest height of 65, squashes, waits 1.5 s,
	 * crouches, stretches and rises to plusY + 70 = 90, then loops. The x it uses is read once,
	 * when the actions are built.
	 */
	private void jumpJump() {
		CCEaseIn easeIn = CCEaseIn.action(
				CCMoveTo.action(0.1f, CGPoint.ccp(rareGirl.getPosition().x,
						plusY + 45)), 1.5f);
		CCScaleTo scale10 = CCScaleTo.action(0.05f, 1.0f, 0.95f);
		CCScaleTo scale11 = CCScaleTo.action(0.03f, 1.0f, 1.0f);
		CCDelayTime delay = CCDelayTime.action(1.5f);
		CCScaleTo scale00 = CCScaleTo.action(0.2f, 1.0f, 0.95f);
		CCScaleTo scale01 = CCScaleTo.action(0.1f, 1.0f, 1.05f);
		CCEaseOut easeOut = CCEaseOut.action(
				CCMoveTo.action(0.1f, CGPoint.ccp(rareGirl.getPosition().x,
						plusY + 70)), 1.5f);
		CCSequence seq = CCSequence.actions(easeIn, scale10, scale11,
				CCCallFunc.action(this, "rippleGirl1"), delay, scale00,
				scale01, easeOut);
		CCRepeatForever repeat = CCRepeatForever.action(seq);
		rareGirl.runAction(repeat);
	}

	/**
	 * Called halfway through turnGirl while the sprite is squeezed thin, so the texture change is
	 * hidden. Even counts show boss13_3 at anchor 0.55 and y 50, odd counts show boss13_0 at
	 * anchor 0.42 and y 65.
	 */
	public void flipTexture() {
		CCTexture2D texture;
		if (flipCount % 2 == 0) {
			rareGirl.setAnchorPoint(0.55f, 0);
			rareGirl.setPosition(160, plusY + 30);
			texture = CCTextureCache.sharedTextureCache().addImage(
					"boss/boss13_3.png");
		} else {
			rareGirl.setAnchorPoint(0.42f, 0);
			rareGirl.setPosition(160, plusY + 45);
			texture = CCTextureCache.sharedTextureCache().addImage(
					"boss/boss13_0.png");
		}
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
		flipCount++;
	}

	/**
	 * Squeezes the width to 10% while tinting to black over 0.2 s, flips the texture, then widens
	 * and tints back to white. Together these look like the girl turning around.
	 */
	private void turnGirl() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.whik);
		CCScaleTo scaleX1 = CCScaleTo.action(0.2f, 0.1f, 1.0f);
		CCTintTo tint1 = CCTintTo.action(0.2f, ccColor3B.ccc3(0, 0, 0));
		CCEaseIn ease1 = CCEaseIn.action(CCSpawn.actions(scaleX1, tint1),
				2.5f);
		CCScaleTo scaleX2 = CCScaleTo.action(0.2f, 1.0f, 1.0f);
		CCTintTo tint2 = CCTintTo.action(0.2f,
				ccColor3B.ccc3(255, 255, 255));
		CCEaseOut ease2 = CCEaseOut.action(CCSpawn.actions(scaleX2, tint2),
				2.5f);
		CCSequence seq = CCSequence.actions(ease1,
				CCCallFunc.action(this, "flipTexture"), ease2);
		rareGirl.runAction(seq);
	}

	/**
	 * Static so the dialog Runnable, which runs later on the UI thread, can read the text built
	 * here.
	 */
	static String msg;

	/**
	 * Android dialogs must be built on the UI thread, so the dialog is posted there from the game
	 * thread.
	 */
	private void alertUnlock() {
		msg = "Do you want to unlock this Girl for " + costRareGirl
				+ " Coins?";

		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder;

				builder = new AlertDialog.Builder(CCDirector.sharedDirector()
						.getActivity());

				builder.setTitle("Unlock").setMessage(msg)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// On OK the price is deducted, the stage is marked unlocked and
								// saved, and the page is rebuilt so the constructor sees the new
								// unlock flag.
								coinNum -= costRareGirl;
								GameGlobalData.getInstance().SetCoinNum(coinNum);
								GameGlobalData.getInstance().SetIsRareArray(ConfigGame.selectedScrapStage);
								GameGlobalData.getInstance().export();
								CCDirector.sharedDirector()
										.replaceScene(
												CCFadeTransition.transition(
														0.5f, RareGirl.scene()));
							}
						})
						.setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Shown when coinNum is below the price. Its positive button leaves for CoinScene.
	 */
	private void alertLessCoin() {

		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder;

				builder = new AlertDialog.Builder(CCDirector.sharedDirector()
						.getActivity());

				builder.setTitle("You do not have enough coins")
						.setMessage("You can buy coins at the Coin Exchange")
						.setCancelable(false)
						.setPositiveButton("Coin Exchange", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								CCDirector.sharedDirector()
										.replaceScene(
												CCFadeTransition.transition(
														0.5f, CoinScene.scene()));
							}
						})
						.setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Stage 3: isSpread true shows the spread pose boss14_3, false puts back boss14_2, the step 3
	 * texture.
	 */
	private void outSpread() {
		CCTexture2D texture;
		if (isSpread) {
			texture = CCTextureCache.sharedTextureCache().addImage(
					"boss/boss14_3.png");

		} else
			texture = CCTextureCache.sharedTextureCache().addImage(
					"boss/boss14_2.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
	}

	/**
	 * Called by name 2 s after assAing to put back boss15_1, the step 2 texture for stage 4.
	 */
	public void returnAing() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.sexy_voice01);
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss15_1.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
	}

	/**
	 * Stops any running actions first so a pending returnAing from an earlier trigger cannot cut
	 * the new 2 s reaction short.
	 */
	private void assAing() {
		rareGirl.stopAllActions();
		SoundEngine.sharedEngine().playEffect(context, R.raw.sexy_voice02);
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss15_3.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));

		CCDelayTime delay = CCDelayTime.action(2.0f);
		rareGirl.runAction(CCSequence.actions(delay,
				CCCallFunc.action(this, "returnAing")));
	}

	/**
	 * Called by name when the fall ends. It clears isSwipeFall so the swipe can fire again, then
	 * resets the texture and the rest position.
	 */
	public void endSwipeFall() {
		isSwipeFall = false;
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss12_0.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));
		rareGirl.setPosition(160, plusY + 45);
	}

	/**
	 * Stage 1 fall: three jumps in place at the rest spot with heights of 100, 20 and 5 over 0.5,
	 * 0.3 and 0.15 s read as bounces. After a 1 s pause endSwipeFall runs.
	 */
	private void swipeFall() {
		SoundEngine.sharedEngine().playEffect(context,
				R.raw.slip_down_w);
		SoundEngine.sharedEngine().playEffect(context, R.raw.whik);

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"boss/boss12_3.png");
		rareGirl.setTexture(texture);
		rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
				texture.getContentSize().height));

		CCJumpTo jump1 = CCJumpTo.action(0.5f, CGPoint.ccp(160, plusY+45),
				100.0f, 1);
		CCJumpTo jump2 = CCJumpTo.action(0.3f, CGPoint.ccp(160, plusY+45),
				20.0f, 1);
		CCJumpTo jump3 = CCJumpTo.action(0.15f, CGPoint.ccp(160, plusY+45),
				5.0f, 1);
		CCDelayTime delay = CCDelayTime.action(1.0f);
		CCSequence seq = CCSequence.actions(jump1, jump2, jump3, delay,
				CCCallFunc.action(this, "endSwipeFall"));
		rareGirl.runAction(seq);

	}

	/**
	 * Returns false for a null sprite, so optional sprites such as hint, lockSp and btUnlockCoin
	 * can be tested freely. The box comes from content size, anchor and position only, with no
	 * account of scale, rotation or a parent's transform.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent touch) {

		boolean isTouched = false;
		if (sprite != null) {
			CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(touch.getX(), touch.getY()));

			// Example: a 40x40 hotspot with anchor 0.5 at (177, 307) spans x 157 to 197 and y 287
			// to 327.
			float left = sprite.getContentSize().width
					* sprite.getAnchorPoint().x;
			float right = sprite.getContentSize().width
					* (1.0f - sprite.getAnchorPoint().x);
			float bottom = sprite.getContentSize().height
					* sprite.getAnchorPoint().y;
			float top = sprite.getContentSize().height
					* (1.0f - sprite.getAnchorPoint().y);

			if (touchPoint.x > sprite.getPosition().x + right
					|| touchPoint.x < sprite.getPosition().x - left
					|| touchPoint.y < sprite.getPosition().y - bottom
					|| touchPoint.y > sprite.getPosition().y + top)
				isTouched = false;
			else
				isTouched = true;
		}
		return isTouched;
	}
	
	

	/**
	 * Handles the back button, page arrows, unlock and step button, then records a gesture start
	 * for the current stage. A break leaves the switch at once, so nothing after it runs for that
	 * touch.
	 */
	@SuppressLint("FloatMath")
	@Override
	public boolean ccTouchesBegan(MotionEvent touch) {

		final CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(touch.getX(), touch.getY()));
		touchedPoint = touchPoint;
		// The girl's y at touch down. Stage 6 drags relative to it.
		beginPointY = rareGirl.getPosition().y;
		final int actionMasked = (touch.getAction() & MotionEvent.ACTION_MASK);
		switch (actionMasked) {
		case (MotionEvent.ACTION_DOWN):
		case (MotionEvent.ACTION_POINTER_DOWN): {
			mActivePointerId = touch.getPointerId(0);

			
			if (isTouchInside( backBtn,touch)) {
				
				CCDirector.sharedDirector().replaceScene(
						CCFadeTransition.transition(0.5f,
								ScrapListScene.scene()));
			}
			
			// btNext sits on the right and moves forward a stage; btPrev, drawn rotated on the
			// left, moves back.
			if (isTouchInside( btNext,touch)) {
				// On the last page the tap only dims the arrow. Otherwise the stage index moves
				// forward and a new page slides in from the right.
				if (ConfigGame.selectedScrapStage >= totalPageNum - 1) {
					btNext.setOpacity(125);
					break;
				} else {

					ConfigGame.selectedScrapStage++;
					GameGlobalData.getInstance().SetRareGirlNum(girlNum);
					GameGlobalData.getInstance().export();
					CCDirector.sharedDirector().replaceScene(
							CCMoveInRTransition.transition(0.2f, RareGirl
									.scene()));
					btPrev.setOpacity(255);

				}
			}
			
			if (isTouchInside( btPrev,touch)) {
				if (ConfigGame.selectedScrapStage <= 0) {
					btPrev.setOpacity(125);
					break;
				} else {
					ConfigGame.selectedScrapStage--;
					GameGlobalData.getInstance().SetRareGirlNum(girlNum);
					GameGlobalData.getInstance().export();
					CCDirector.sharedDirector()
							.replaceScene(
									CCMoveInLTransition.transition(0.2f,
											RareGirl.scene()));
					btNext.setOpacity(255);
				}

			}
			
			// The lock badge or the coin button opens either the unlock dialog or the
			// not-enough-coins dialog, depending on the balance.
			if (isTouchInside( btUnlockCoin,touch) || isTouchInside( lockSp,touch)) {
				if (coinNum < costRareGirl) {
					// alert go to the coin exchange
					alertLessCoin();
					break;
				} else {
					// alert for unlock
					alertUnlock();// Do unlock
				}
			}
			
			if (isUnlock)  {
				
				if (isTouchInside( target0,touch)) {
					// The label uses the count before the increment, so the display cycles STEP 1,
					// 2, 3, 1. From stepNum 3, 3 % 3 + 1 gives "STEP 1" and stepNum becomes 4.
					stepLabel.setString("STEP " + (stepNum %3+1));
					stepNum++;
					
					if (stepNum%3 == 0) {
						CCTexture2D texture = CCTextureCache
								.sharedTextureCache().addImage(
										"rare/targetBack.png");
						target0.setTexture(texture);
					} else if (stepNum%3 == 1) {
						CCTexture2D texture = CCTextureCache
								.sharedTextureCache().addImage(
										"rare/targetStep.png");
						target0.setTexture(texture);
					}

					if (stepNum%3 == 1) {
						SoundEngine.sharedEngine().playEffect(context,
								R.raw.whik);
					} else
						SoundEngine.sharedEngine().playEffect(context,
								R.raw.hit0);
					
					// Texture index is (stepNum - 1) % 3. stepNum 2, 3 and 4 load _1, _2 and _0,
					// matching STEP 2, STEP 3 and STEP 1.
					CCTexture2D texture = CCTextureCache
							.sharedTextureCache().addImage(
									"boss/boss" + (ConfigGame.selectedScrapStage+11) + "_"+ (((stepNum-1)%3))+".png");
					rareGirl.setTexture(texture);
					rareGirl.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width,
							texture.getContentSize().height));
					// Going back to STEP 1 on stage 2 restores the 0.42 anchor and resets
					// flipCount so the next turn starts on boss13_3. The other steps use a
					// centered anchor.
					if (ConfigGame.selectedScrapStage==2) {
						if (stepNum%3 == 1) {
							flipCount=0;
							
							rareGirl.setAnchorPoint(0.42f, 0);
							rareGirl.setPosition(160, plusY + 45);
						} else {
							rareGirl.setAnchorPoint(0.5f, 0);
							rareGirl.setPosition(160, plusY + 45);
						}
					}
				}

				// The checks below run after the step update above, so stepNum here already
				// reflects a step change made by this same tap. Stage 0 reacts to the hotspots
				// only at STEP 2.
				if (ConfigGame.selectedScrapStage == 0 && stepNum%3 == 2) {
					if (isTouchInside( btTouchPoint,touch)) {
						rippleGirl();
						if (!isFindHow) {
							isFindHow = true;
							removeUncle();
						}
					} else if (isTouchInside( btTouchPoint1,touch)) {
						rippleGirlLeft();
						if (!isFindHow) {
							isFindHow = true;
							removeUncle();
						}
					}
				}

				else if (ConfigGame.selectedScrapStage == 1 && stepNum %3 == 1) {
					// A stage 1 swipe must start in the band 85 < y < 225 at STEP 1. The time and
					// point are recorded for the speed check in ccTouchesMoved.
					if (touchPoint.y > plusY+65 && touchPoint.y < plusY+65 + 140) {

						Date today = new Date();
						touchTime = (int) today.getTime();
						firstPoint = touchPoint;
						clickCategory.put(touch.getActionIndex(), "ninja");
					}
				}

				else if (ConfigGame.selectedScrapStage == 2) {
					// On stage 2 every touch is tagged. The horizontal-swipe test and the STEP 1
					// check are made while moving.
					clickCategory.put(touch.getActionIndex(), "turnRareGirl");
				}

				else if (ConfigGame.selectedScrapStage == 3 && stepNum %3 == 0) {
					// Stage 3 at STEP 3 tags the touch for the two-finger spread that
					// ccTouchesMoved measures.
					CGPoint firstTouch = CGPoint.ccp(0, 0);
					if (touch.getPointerCount() == 0) {
						clickCategory.put(touch.getActionIndex(), "mickey1");
					} else if (touch.getPointerCount() == 1) {
						clickCategory.put(touch.getActionIndex(), "mickey2");
						initialDistance = (float) Math.sqrt(Math.pow(firstTouch.x
								- touchPoint.x, 2));
					}
				}

				else if (ConfigGame.selectedScrapStage == 6) {
					
					// Stage 6 drag starts only on the girl herself.
					if (isTouchInside( rareGirl,touch)) {
						clickCategory.put(touch.getActionIndex(), "pickRareGirl");
					}
				}

				else if (ConfigGame.selectedScrapStage == 4) {
					
					if (isTouchInside( rareGirl,touch)) {
						clickCategory.put(touch.getActionIndex(), "angie");
					}
				}

				// Coins are spent only with at least 10 in hand.
				if (isTouchInside( hint,touch) && coinNum >= 10) {
					showHint();
				}
			}
			break;
		}

		}
		return true;
	}

	/**
	 * Gathers both fingers' x positions, then applies the move to the tagged gesture of the
	 * current stage.
	 */
	@SuppressLint("FloatMath")
	@Override
	public boolean ccTouchesMoved(MotionEvent touch) {

		final CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(touch.getX(), touch.getY()));

		int touchDuration;

		final int actionMasked = (touch.getAction() & MotionEvent.ACTION_MASK);
		float x0 = 0, x1 = 0;
		switch (actionMasked) {
		case (MotionEvent.ACTION_MOVE): {

			// Looks up fingers by pointer id, not index, so x0 and x1 follow fingers 0 and 1
			// wherever they sit in the event. A finger that is absent leaves its value at 0.
			for (int size = touch.getPointerCount(), i = 0; i < size; i++) {
				int pointerIndex = i;
				int pointerId = touch.getPointerId(pointerIndex);

				if (pointerId == 0) {
					x0 = touch.getX(pointerIndex);
				}
				if (pointerId == 1) {
					x1 = touch.getX(pointerIndex);
				}
			}
			
			// Milliseconds since the stage 1 touch down. touchTime is set only on stage 1.
			Date today = new Date();
			touchDuration = (int) today.getTime();
			touchDuration = touchDuration - touchTime;

			if (clickCategory.containsKey(touch.getActionIndex())) {

				if (clickCategory.get(touch.getActionIndex()).equals(
						"turnRareGirl")) {
					int absX = (int) Math.abs(touchedPoint.x - touchPoint.x);
					int absY = (int) Math.abs(touchedPoint.y - touchPoint.y);

					// Turns the girl once the finger has moved more than 50 px, mostly sideways,
					// at STEP 1. The tag is removed so one swipe turns her only once.
					if (absX > 50 && absX > absY && stepNum%3 == 1) {

						turnGirl();
						if (!isFindHow) {
							isFindHow = true;
							uncle.stopAllActions();
							gotIt();
							outUncle();
						}
						clickCategory.remove(touch.getActionIndex());
					}
				}

				// Needs only some tag for this index, not "ninja" itself. Example: 120 px of
				// travel within 150 ms inside the band fires the fall, while the same travel after
				// 250 ms does not.
				if (ConfigGame.selectedScrapStage == 1 && stepNum%3 == 1) {

					if (touchPoint.y > plusY+65 && touchPoint.y < plusY+65 + 140 && touchDuration < 200 && isSwipeFall == false) {
						float secondDistance = CGPoint.ccpDistance(firstPoint,
								touchPoint);
						if (secondDistance > 110) {
							isSwipeFall = true;
							if (!isFindHow) {
								isFindHow = true;
								removeUncle();
							}
							swipeFall();
							clickCategory.remove(touch.getActionIndex());
						}
					}

				} // ninja jump
				else if (ConfigGame.selectedScrapStage == 3) {
					if (stepNum%3 == 0) {
						// Horizontal gap between the two fingers. More than 180 px with both down
						// shows the spread pose once, until ccTouchesEnded clears isSpread.
						float length = (float)Math.sqrt(Math.pow(x0 - x1, 2));
						if (length > 180 && !isSpread && touch.getPointerCount() == 2) {
							isSpread = true;
							if (!isFindHow) {
								isFindHow = true;
								removeUncle();
							}
							SoundEngine.sharedEngine().playEffect(context,
									R.raw.sexy_voice02);
							outSpread();
						}
					}
				} // spread
				else if (ConfigGame.selectedScrapStage == 4  && stepNum%3 == 2) {
					// Counts move events while the finger stays in the box 98 < x < 207, 158 < y <
					// 263. Thirty of them fire the reaction, and lifting the finger resets the
					// count.
					if (touchPoint.x > 207 -109 && touchPoint.x < 207 && touchPoint.y > plusY+138 && touchPoint.y < plusY + 243) {
						touchTimeCount++;
						if (touchTimeCount >= 30) {
							if (!isFindHow) {
								isFindHow = true;
								removeUncle();
							}
							touchTimeCount=0;
							assAing();
							clickCategory.remove(touch.getActionIndex());
						}

					}
				} // assAing
				
				else if (ConfigGame.selectedScrapStage == 6) {
					// Follows the finger vertically from the girl's start height, then clamps her
					// at the rest height of 65 so she cannot be dragged below the floor.
					if( rareGirl.getPosition().y >= plusY + 45) {
						rareGirl.setPosition(rareGirl.getPosition().x,touchPoint.y-touchedPoint.y+beginPointY);
					}
					if( rareGirl.getPosition().y < plusY + 45) {
						rareGirl.setPosition(rareGirl.getPosition().x,plusY + 45);
					}
				}
			}

		}
			break;
		}
		return true;
	}

	/**
	 * Only touches with a recorded tag are handled. That is where stage 6's drag release, stage
	 * 3's spread reset and stage 4's counter reset happen.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {

		final CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(touch.getX(), touch.getY()));
		if (clickCategory.containsKey(touch.getActionIndex())) {
			if (clickCategory.get(touch.getActionIndex()).equals(
					"pickRareGirl")) {
				// A release more than 40 px above where the drag began starts the endless bounce
				// and sends the helper away. A shorter drag just clears the tag and leaves the
				// girl where she was dropped.
				if (touchPoint.y > touchedPoint.y + 20 + plusY) {
					jumpJump();
					if (uncle != null) {
						uncle.stopAllActions();
					}
					gotIt();
					outUncle();
				}
				clickCategory.remove(touch.getActionIndex());
			}
			// Ending any tagged stage 3 touch undoes the spread and plays the other voice clip.
			if (ConfigGame.selectedScrapStage == 3) {
				if (isSpread) {
					isSpread = false;
					SoundEngine.sharedEngine().playEffect(context,
							R.raw.sexy_voice01);
					outSpread();
				}
			} else 	if (ConfigGame.selectedScrapStage == 4) {
				touchTimeCount=0;
			}
		}

		return true;
	}

}
