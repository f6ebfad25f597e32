/*
 * Shows the screen after a boss is arrested: the constructor records progress before anything is
 * drawn, and the rest builds and animates the view. It advances the current level, raises the
 * reached level when needed, adds the level's coin reward to the stored total and saves each
 * change through GameGlobalData. The boss is then shown in a timed sequence that ends with hands
 * grabbing it, while an invisible sprite repeatedly calls plusReward to count the reward up on
 * screen. At most one first-time popup is built, and touches close it or leave for the item shop
 * or the next stage.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class ArrestedScene extends CCLayer {

public Context context = CCDirector.sharedDirector().getActivity();

	CCSprite bossTrain, boss,  steelDoor,btContinue,btGoMain,popUp,btOK ;

	CCLabel coinLabel;

	CCLabelAtlas rewardLabel;
	/**
	 * Invisible node that only hosts the repeating counter action, so plusReward can stop that one
	 * action with stopAllActions without touching any other node's animation.
	 */
	CCSprite plusRewardScheduler;

	/**
	 * Both arrays are indexed by levelNum, the level just cleared before the increment;
	 * cellRewardArray has ten entries, so levelNum must be 0 to 9 or the lookups throw.
	 */
	String bossNameArray[] = {"DRUNKA","TRAFFY","CHAIRMAN","X HAMMER","TRINITY","PATMAN","BAEDAL","J SON","ELFY","OTAKU","ERROR10","ERROR11"};
	String cellRewardArray[] = {"100","110","120","130","140","160","180","200","220","250"};

	int bgmSound;
	/**
	 * rewardNum is the on-screen count, rewardEnd the reward for this level, and coinNum the coin
	 * total read before the reward was added.
	 */
	int levelNum,rewardNum,coinNum,rewardEnd;
	

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		ArrestedScene layer = new ArrestedScene();
		scene.addChild(layer);
		return scene;
	}

	public ArrestedScene() {
		this.setIsTouchEnabled(true);
		// Both effects are preloaded here so that firstCreate and shakySteelDoor can play them
		// later without loading delays.
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.pre_play_bgm);	
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.wookasee1);	

		plusRewardScheduler=CCSprite.sprite("empty.png");
		addChild(plusRewardScheduler);


		levelNum = GameGlobalData.getInstance().GetCurrentLevel();
		int reachedNum = GameGlobalData.getInstance().GetReachedLevel();

		rewardNum = 0;

		//보스를 잡은 후 씬 전환시 잡음으로 체포시, 현재 레벨의 값을 도달값으로 변겅, 첨 겜 후에 잡음으로 잡았을때 일어나는 이벤트  

		if(levelNum >= reachedNum){

			GameGlobalData.getInstance().SetReachedLevel(levelNum +1);

		}

		//현재 단계를 +1로 바꿈. 

		GameGlobalData.getInstance().SetCurrentLevel(levelNum +1);
		GameGlobalData.getInstance().export();


		coinNum = GameGlobalData.getInstance().GetCoinNum();
		// The coins are stored at once, so leaving the scene early still keeps the reward.
		// Example: levelNum 2 gives 120, and 500 coins become 620.
		rewardEnd = Integer.parseInt(cellRewardArray[levelNum]);



		//레벨값에 따라 보상이 결정됨

		GameGlobalData.getInstance().SetCoinNum(coinNum+rewardEnd);
		GameGlobalData.getInstance().export();


		firstCreate();
	}

	private void firstCreate() {

		SoundEngine.sharedEngine().playEffect(context, R.raw.pre_play_bgm);	

		//classic background of ArrestedScene
		CCSprite bg = CCSprite.sprite("arrest/arrestedBg.png");
		bg.setPosition(160, 293);
		addChild(bg);

		//steel door of ArrestedScene
		steelDoor = CCSprite.sprite("arrest/steelDoor.png");
		steelDoor.setPosition(160, ConfigGame.deviceSize.height /2);
		addChild(steelDoor, 1);

		//bgRewardBoard of ArrestedScene
		CCSprite board = CCSprite.sprite("arrest/rewardBorad.png");
		board.setAnchorPoint(0.5f, 0);
		board.setPosition(160, 0);

		addChild(board, 1);



		//bgRewardBoard's left bottom Button
		CCSprite imgBtItem = CCSprite.sprite("arrest/btItem.png");
		imgBtItem.setPosition(71, 32);
		addChild(imgBtItem, 1);

		String btNameString;

		// Only level 9 leads to the dungeon in the touch handler, so any level from 9 up shows the
		// dungeon button image.
		if(levelNum>=9)
			btNameString="arrest/btFDungeon.png";
		else
			btNameString="arrest/btNextStage.png";


		//bgRewardBoard's right bottom Button
		CCSprite imgBtNext = CCSprite.sprite(btNameString);
		imgBtNext.setPosition(208, 32);
		addChild(imgBtNext, 1);




		//invisible holder that gives the boss its idle bobbing
		bossTrain= CCSprite.sprite("empty.png");
		bossTrain.setAnchorPoint(0.5f, 0.0f);
		bossTrain.setPosition(160, 20);
		addChild(bossTrain);
		idleAction(bossTrain);


		// Per-level offsets inside bossTrain: x comes from bossXPos, and y is 300 minus bossYPos.
		// Example: levelNum 0 puts the boss at (-50, 270).
		String bossXPos[] = {"-50","5","20","10","20","-40","43","0","15","0"};
		String bossYPos[] = {"30","40","40","75","-10","50","50","60","70","60"};

		//boss sprite of ArrestedScene
		if(levelNum==3||levelNum==5||levelNum==8){
			boss = CCSprite.sprite("boss/boss"+levelNum+"_1.png");	
		}else{
			if(levelNum==7)
				boss = CCSprite.sprite("boss/boss"+levelNum+"_0.png");	
			else
			boss = CCSprite.sprite("boss/boss"+levelNum+"_2.png");	
		}


		//boss is anchored near its top and offset per level inside bossTrain
		boss.setAnchorPoint(0.5f, 0.8f);
		boss.setPosition(Integer.parseInt(bossXPos[levelNum]), 300 - Integer.parseInt(bossYPos[levelNum])  );
		bossTrain.addChild(boss);
		

		
		

		String nameString = bossNameArray[levelNum];
		

		CCLabel nameShadowlabel = CCLabel.makeLabel(nameString , "fonts/DISTRES2.TTF", 40); 
		CCLabel namelabel = CCLabel.makeLabel(nameString , "fonts/DISTRES2.TTF", 40); 
		namelabel.setPosition(160, 407);
		namelabel.setColor(ccColor3B.ccc3(0, 0, 0));
		this.addChild(namelabel, 2);



		createLabel();
		makeButton();

		// Labels and buttons are created before the boss animation starts, because the animation
		// ends in grabAction and the counter updates rewardLabel and coinLabel.
		appearAction(boss);
		
		// popUp requires the first-scrap flag to be false and popUp1 requires it to be true, and
		// popUp does not change that flag. So at most one popup is built, and the two share the
		// popUp and btOK fields.
		popUp();
		popUp1();

	}





	/**
	 * Repeats a squash over 0.6s to (0.97, 1.01) and a stretch over 0.3s to (1.03, 0.99), both
	 * eased at rate 2. Running it on bossTrain makes the boss child bob with it.
	 */
	private void idleAction(CCSprite sprite2) {

		CCScaleTo scale_A2 = CCScaleTo.action(0.6f, 0.97f,1.01f);
		CCEaseInOut easy_A2 = CCEaseInOut.action(scale_A2,2.0f);

		CCScaleTo scale_B2 = CCScaleTo.action(0.3f, 1.03f, 0.99f);
		CCEaseInOut easy_B2 = CCEaseInOut.action(scale_B2,2.0f);

		CCSequence seq_Action2 = CCSequence.actions(easy_A2, easy_B2);

		CCRepeatForever idleAction = CCRepeatForever.action(seq_Action2);	


		sprite2.runAction(idleAction);	



	}



	
	public void shakySteelDoor() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.wookasee1);

		
	}



	/**
	 * Stops the bobbing so the boss stays still for the grab. The hands start transparent, pop in
	 * after one second, and then trigger the door sound.
	 */
	public void grabAction() {

		bossTrain.stopAllActions();

		CCSprite grabHands = CCSprite.sprite("arrest/grapHands.png");
		grabHands.setPosition(162, 256);
		addChild(grabHands, 1);		

		grabHands.setOpacity(0);

		CCDelayTime delay = CCDelayTime.action(1.0f);
		CCFadeIn	 fadeIn = CCFadeIn.action(0.01f);
		CCSequence seq = CCSequence.actions(delay, fadeIn, CCCallFunc.action(this, "shakySteelDoor"));

		grabHands.runAction(seq);





	}	
	
	public void coinLog() {
		
	
	}

	

	/**
	 * The sequence snaps the sprite to 0.7 scale, calls coinLog, tints it black over 0.1s and
	 * holds for 1.5s. It then spends 4s growing back to full size while the tint eases back to
	 * white, and finally calls grabAction, about 5.6s after the start.
	 */
	private void appearAction(CCSprite sprite2) {
		
		CCScaleTo scaleup_A2 = CCScaleTo.action(0.0f, 0.7f);
		CCTintTo tintB = CCTintTo.action(0.1f, ccColor3B.ccc3(0, 0, 0));
		
		CCDelayTime delay_A2 = CCDelayTime.action(1.5f);
		
		
		CCScaleTo scaleup_B2 = CCScaleTo.action(4.0f, 1.0f);
		CCTintTo tintA = CCTintTo.action(4.0f, ccColor3B.ccc3(255, 255, 255));
		CCEaseIn easyIn = CCEaseIn.action(tintA,3.0f);
		CCSpawn action1 =CCSpawn.actions(scaleup_B2,easyIn);


		CCSequence seq_Action2 = CCSequence.actions(scaleup_A2,CCCallFunc.action(this, "coinLog"), tintB,delay_A2,action1, CCCallFunc.action(this, "grabAction"));

		sprite2.runAction(seq_Action2);

	}
	
	/**
	 * Called every 0.01s by the repeating action. Example: at levelNum 0 the reward is 100, and
	 * the action stops on the call that brings rewardNum to 100. coinLabel adds rewardNum to the
	 * pre-reward coinNum, so it ends at the saved total.
	 */
	public void plusReward() {
		
		rewardNum ++;
		
		if(Integer.parseInt(cellRewardArray[levelNum]) <= rewardNum){
			
			plusRewardScheduler.stopAllActions();			
			}
			
		
		rewardLabel.setString(""+rewardNum);
		
		coinLabel.setString(""+(rewardNum+coinNum));
		
	}



	private void highScoreGM() {

	}	


	
	
	
	private void createLabel() {

		//최고 점수 갱신
		int highScore = GameGlobalData.getInstance().GetHighScore();

		// The stored high score is updated before the label below reads it, so that label shows
		// the new record.
		if (ConfigGame.score > highScore) {
			highScoreGM();
			GameGlobalData.getInstance().SetHighScore(ConfigGame.score);
			GameGlobalData.getInstance().export();
		}

		// highscore label
		CCLabelAtlas	scoreLabel = CCLabelAtlas.label(  ""+GameGlobalData.getInstance().GetHighScore(),"fonts/destressNum12.png",11,22, '!');
		scoreLabel.setAnchorPoint(0, 0);
		this.addChild(scoreLabel, 2);		
		scoreLabel.setPosition(167, 94);


		
		// current score label
		scoreLabel = CCLabelAtlas.label(  ""+ConfigGame.score,"fonts/destressNum12.png",11,22, '!');
		scoreLabel.setAnchorPoint(0, 0);
		this.addChild(scoreLabel, 2);		
		scoreLabel.setPosition(167, 73);
		

		rewardLabel = CCLabelAtlas.label(  "0","fonts/destressNum12.png",11,22, '!');
		rewardLabel.setAnchorPoint(0, 0);
		addChild(rewardLabel, 2);		
		rewardLabel.setPosition(167, 52);
		
		CCDelayTime delayT = CCDelayTime.action(0.01f);
		CCSequence seqT = CCSequence.actions(delayT, CCCallFunc.action(this, "plusReward"));    
		CCRepeatForever repeatT = CCRepeatForever.action(seqT);	
		plusRewardScheduler.runAction(repeatT);
		
		coinLabel = CCLabel.makeLabel(""+coinNum, "fonts/DISTRES2.TTF", 16);
		coinLabel.setPosition(282, ConfigGame.deviceSize.height - 10);

		addChild(coinLabel, 2);

	}


	private void makeButton() {
		CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");

		// Both rectangles are fully transparent hit areas laid over the board's button images at
		// (71, 32) and (208, 32). isTouchInside tests them by position and size only, so opacity 0
		// does not stop them from working.
		btGoMain=CCSprite.sprite(texture, CGRect.make(0, 0,94,39));	

		btGoMain.setPosition(69, 33);

		btGoMain.setOpacity(0);


		addChild(btGoMain, 2);

		btContinue=CCSprite.sprite(texture, CGRect.make(0, 0,175,39));	

		btContinue.setPosition(208, 33);

		btContinue.setOpacity(0);

		addChild(btContinue, 2);



	}





	private void popUp1() {


		if(GameGlobalData.getInstance().GetIsFirstScrap()){
			GameGlobalData.getInstance().SetIsFirstScrap(false);
			GameGlobalData.getInstance().export();



			popUp = CCSprite.sprite("common/blackRec.png");
			popUp.setPosition(160, ConfigGame.deviceSize.height/2);
			addChild(popUp, 3);


			CCSprite pophome = CCSprite.sprite("arrest/popSeeScrapBook.png");
			pophome.setAnchorPoint(0.5f, 0);
			pophome.setPosition(160, 0 );

			popUp.addChild(pophome);



			// btOK is an invisible hit area over the popup art's OK button, and it is placed
			// relative to popUp.
			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");

			btOK=CCSprite.sprite(texture, CGRect.make(0, 0,81,33));	

			btOK.setPosition(164, 35);
			btOK.setOpacity(0);
			popUp.addChild(btOK);


		}



	}
	private void popUp() { 


		//special weapon

		if(levelNum == 3&&GameGlobalData.getInstance().GetWeaponReach()<1&&!GameGlobalData.getInstance().GetIsFirstScrap()){

			// Setting the weapon level to 1 and saving right away keeps this popup from appearing
			// on later level 3 clears.
			GameGlobalData.getInstance().SetWeaponReach(1);
			GameGlobalData.getInstance().export();


			popUp = CCSprite.sprite("common/blackRec.png");
			popUp.setPosition(160, ConfigGame.deviceSize.height/2);
			addChild(popUp, 3);




			CCSprite pophome = CCSprite.sprite("arrest/popSeeSpecialItem.png");
			
			
			
			pophome.setAnchorPoint(0.5f, 0);
		
			
			
			pophome.setPosition(160, 0 );

			popUp.addChild(pophome);



			CCTexture2D texture=CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");

			btOK=CCSprite.sprite(texture, CGRect.make(0, 0,81,33));	

			btOK.setPosition(164, 35);
			btOK.setOpacity(0);

			popUp.addChild(btOK);



		}



	}

	/**
	 * Builds the sprite's box from its position, content size and anchor. It extends width times
	 * anchor.x to the left and width times (1 - anchor.x) to the right, and the same way
	 * vertically. A null sprite always gives false.
	 */
	public boolean isTouchInside(CCSprite sprite_, MotionEvent touch) 
	{
		boolean isContainPoint = false;
		if (sprite_ != null) {
			// MotionEvent coordinates have y pointing down, so they are converted to GL space,
			// where sprite positions live.
			CGPoint point = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(touch.getX(), touch.getY()));
			float width1, width2, height1, height2;
			width1 = sprite_.getContentSize().width * sprite_.getAnchorPoint().x;
			width2 = sprite_.getContentSize().width * (1-sprite_.getAnchorPoint().x);
			height1 = sprite_.getContentSize().height * sprite_.getAnchorPoint().y;
			height2 = sprite_.getContentSize().height * (1-sprite_.getAnchorPoint().y);

			if ((point.x > sprite_.getPosition().x + width2)
					|| (point.x < sprite_.getPosition().x - width1)
					|| (point.y < sprite_.getPosition().y - height1)
					|| (point.y > sprite_.getPosition().y + height2)) {
				isContainPoint = false;

			} else {
				isContainPoint = true;

			}
		}

		return isContainPoint;
	}


	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		
		
		// btOK is null until a popup is built and again once it is closed. While it exists, a touch
		// on its rectangle is handled here and neither bottom button is checked.
		if(isTouchInside(btOK,event)){
			// The popup is moved off-screen instead of removed. Clearing btOK makes later touches
			// skip this branch and reach the bottom buttons.
			popUp.setPosition(680, 480);
			btOK = null;
		}else{	
			// The bottom button checks are separate ifs, so each one is tested on the same touch.
			if(isTouchInside(btGoMain,event)){
				SoundEngine.sharedEngine().stopEffect(context, R.raw.pre_play_bgm);
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ItemShopScene.scene()));
			}
			
			if(isTouchInside(btContinue,event)){
				SoundEngine.sharedEngine().stopEffect(context, R.raw.pre_play_bgm);
				
				// Only levelNum 9 goes to the dungeon pre-play scene, and every other level goes
				// to the normal pre-play scene.
				if(levelNum==9)
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayDungeonScene.scene()));
				else
					CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayScene.scene()));
			}
		}
		
		return true; 
	}

}
