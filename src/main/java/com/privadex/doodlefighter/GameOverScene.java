/*
 * Shows the end-of-round screen: it reads saved coin and level data, draws the background, score
 * board, hero and light layers, prints the round's numbers and lays invisible tap areas over the
 * buttons drawn in the art. When ConfigGame.e_isHeroAlive is false, a timed sequence knocks the
 * hero down twice. Touches are hit-tested against those tap areas and each one replaces the scene
 * with a fade. The constructor must read GameGlobalData before firstCreate, because createLabel
 * displays coinNum and then clears the shared per-round counters in ConfigGame.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4B;

public class GameOverScene extends CCLayer {
	CCSprite hero,light1,bg;
	CCSprite btGoMain,btItemShop,btRetry,btCoinShop;

	
	ccColor4B shadowColor, fillColor;

	/**
	 * plusY shifts most of the layout upward; with 53 the four score rows land at y 462, 441, 420
	 * and 399.
	 */
	int plusY = 53,  currentLevel;
	
	public Context context = CCDirector.sharedDirector().getActivity();	
	int coinNum;
	
	public GameOverScene(){

		setIsTouchEnabled(true);
		shadowColor = ccColor4B.ccc4(255, 0,0,255);
		fillColor = ccColor4B.ccc4(0,0,255,255);

		// Read here so the coin label in createLabel shows the saved total, and so Retry can
		// choose its scene from currentLevel.
		coinNum = GameGlobalData.getInstance().GetCoinNum();
		currentLevel = GameGlobalData.getInstance().GetCurrentLevel();
		
		firstCreate();

	}


	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		GameOverScene layer = new GameOverScene();
		scene.addChild(layer);

		return scene;
	}

	private void createLabel(){

		int highScore = GameGlobalData.getInstance().GetHighScore();
		// Strict comparison, so a tied score neither rewrites nor exports the saved high score.
		if (ConfigGame.score > highScore){
			GameGlobalData.getInstance().SetHighScore(ConfigGame.score);
			GameGlobalData.getInstance().export();
		}//if


		CCLabel highScoreLabel = CCLabel.makeLabel(""+GameGlobalData.getInstance().GetHighScore(), "fonts/DISTRES2.TTF", 15);		
		highScoreLabel.setAnchorPoint(0, 0);
		highScoreLabel.setPosition(167, plusY+409);
		addChild(highScoreLabel,3);

		CCLabel scoreLabel = CCLabel.makeLabel(""+ConfigGame.score, "fonts/DISTRES2.TTF", 15);		
		scoreLabel.setAnchorPoint(0, 0);
		scoreLabel.setPosition(167, plusY+388);
		addChild(scoreLabel,3);

		CCLabel killLabel = CCLabel.makeLabel(""+ConfigGame.thisKillingNum, "fonts/DISTRES2.TTF", 15);		
		killLabel.setAnchorPoint(0, 0);
		killLabel.setPosition(167, plusY+367);
		addChild(killLabel,3);
		
		CCLabel getCoinLabel = CCLabel.makeLabel(""+ConfigGame.thisGetCoin, "fonts/DISTRES2.TTF", 15);		
		getCoinLabel.setAnchorPoint(0, 0);
		getCoinLabel.setPosition(167, plusY+346);
		addChild(getCoinLabel,3);		

		// Keeps the default centre anchor, unlike the left-anchored rows above, so the number is
		// centred on (282, 523).
		CCLabel coinLabel = CCLabel.makeLabel(""+coinNum, "fonts/DISTRES2.TTF", 15);		
		coinLabel.setPosition(282, plusY+470);
		addChild(coinLabel,3);		
		
		// The counters are cleared after they are shown, so building this scene a second time
		// would show zeros for the round.
		ConfigGame.score = 0;
		ConfigGame.thisKillingNum = 0;
		ConfigGame.thisGetCoin = 0;
	}

	private void makeButton(){

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");

		btGoMain = CCSprite.sprite(texture, CGRect.make(0, 0, 85, 41));
		btGoMain.setPosition(70, plusY+328);
		// Fully transparent: the visible button art is part of the background, and these sprites
		// only give isTouchInside a size and position. With the default centre anchor, btGoMain
		// covers x 27.5 to 112.5 and y 360.5 to 401.5, and the four areas don't overlap.
		btGoMain.setOpacity(0);
		addChild(btGoMain);		
		
		btItemShop = CCSprite.sprite(texture, CGRect.make(0, 0, 85, 41));
		btItemShop.setPosition(160, plusY+328);
		btItemShop.setOpacity(0);
		addChild(btItemShop);		
		
		btRetry = CCSprite.sprite(texture, CGRect.make(0, 0, 85, 41));
		btRetry.setPosition(252, plusY+328);
		btRetry.setOpacity(0);
		addChild(btRetry);		
		
		btCoinShop = CCSprite.sprite(texture, CGRect.make(0, 0, 44, 41));
		btCoinShop.setPosition(294, plusY+428);
		btCoinShop.setOpacity(0);
		addChild(btCoinShop);		
		
	}

	public void shakeSprite(CCSprite sprite){

		// Dropping the sprite 3 points and then easing it back up by 3 over one second leaves it
		// where it started, with an elastic wobble.
		sprite.setPosition(sprite.getPosition().x, sprite.getPosition().y - 3);

		CCMoveBy moveBy = CCMoveBy.action(1, CGPoint.ccp(0, 3));
		CCEaseElasticInOut elasticea = CCEaseElasticInOut.action(moveBy, 0.2f);
		sprite.runAction(elasticea);


	}

	public void shaky(){

		shakeSprite(bg);
		shakeSprite(hero);
		shakeSprite(light1);

	}

	/**
	 * Public because actionLoser calls it through CCCallFunc by method name; renaming it breaks
	 * the sequence.
	 */
	public void changeTexture1(){

		SoundEngine.sharedEngine().playEffect(context, R.raw.kung);	
		SoundEngine.sharedEngine().playEffect(context, R.raw.hero_die);	


		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("gameOver/loser1.png");		
		hero.setTexture(texture);
		// The rect is reset to the new image's full size so the sprite doesn't keep the previous
		// image's rect.
		hero.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height));

	}


	public void changeTexture2(){

		SoundEngine.sharedEngine().playEffect(context, R.raw.kung);	

		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("gameOver/loser2.png");		
		hero.setTexture(texture);
		hero.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height));

	}

	private void actionLoser(){

		CCDelayTime delay = CCDelayTime.action(0.5f);
		CCScaleTo scaledwn = CCScaleTo.action(0.1f, 1, 0.9f);
		CCScaleTo scaleup = CCScaleTo.action(0.1f, 1, 1.0f);
		CCDelayTime delay2= CCDelayTime.action(1.0f);
		CCScaleTo scaledwn2 = CCScaleTo.action(0.1f, 1, 0.9f);
		CCScaleTo scaleup2 = CCScaleTo.action(0.1f, 1, 1.0f);

		// The timeline runs 0.5 s wait, shake and first hit image, 0.2 s vertical squash to 0.9
		// and back, 1.0 s wait, then the same with the second hit image: about 1.9 s in all.
		// "shaky" and the texture methods are found by name.
		CCSequence seqlist = CCSequence.actions(delay, CCCallFunc.action(this, "shaky"), CCCallFunc.action(this, "changeTexture1"), scaledwn, scaleup,
				delay2, CCCallFunc.action(this, "shaky"), CCCallFunc.action(this, "changeTexture2"), scaledwn2, scaleup2);
		
		hero.runAction(seqlist);		
		
	}


	private void firstCreate(){

		bg = CCSprite.sprite("gameOver/gameOverBg.png");		
		bg.setPosition(ConfigGame.deviceSize.width/2, ConfigGame.deviceSize.height/2);
		addChild(bg);

		CCSprite scoreBoard = CCSprite.sprite("gameOver/scoreBoard.png");		
		scoreBoard.setAnchorPoint(1, 1);
		scoreBoard.setPosition(320, ConfigGame.deviceSize.height);
		addChild(scoreBoard,3);

		// The loser sprite is anchored at its bottom-left, so texture swaps in actionLoser grow
		// from the same corner; the winner is centred instead.
		if (ConfigGame.e_isHeroAlive == false){

			hero = CCSprite.sprite("gameOver/loser0.png");			
			hero.setAnchorPoint(0, 0);
			hero.setPosition(68, 52);
			addChild(hero,1);
		}//if
		else{

			hero = CCSprite.sprite("gameOver/punchingHero.png");			
			hero.setPosition(160, 162);
			addChild(hero,1);

		}


		light1 = CCSprite.sprite("gameOver/light1.png");
		light1.setAnchorPoint(0, 0);
		light1.setPosition(0,  plusY+0);
		addChild(light1,2);


		createLabel();
		makeButton();
		
		// Runs after hero, bg and light1 exist, because shaky moves all three.
		if (ConfigGame.e_isHeroAlive == false)
		actionLoser();
	}

	//make inside
	public boolean  isTouchInside(CCSprite sprite,MotionEvent event){

		boolean returnValue = false;


		if(sprite != null)	
		{
			// Touch coordinates have a top-left origin, so they are converted to the GL
			// bottom-left origin before being compared with sprite positions.
			CGPoint loc = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

			float anchorX0 = sprite.getContentSize().width*sprite.getAnchorPoint().x;
			float anchorX1 = sprite.getContentSize().width*( 1 - sprite.getAnchorPoint().x);

			float anchorY0 = sprite.getContentSize().height*sprite.getAnchorPoint().y;
			float anchorY1 = sprite.getContentSize().height*( 1 - sprite.getAnchorPoint().y)  ;


			// The bounds are widened by anchor times size on each side, so any anchor works; empty
			// branches mean outside, and points exactly on an edge count as inside.
			if (loc.x > sprite.getPosition().x + anchorX1);
			else if (loc.x < sprite.getPosition().x - anchorX0);	
			else{	

				if (loc.y < sprite.getPosition().y -anchorY0);
				else if (loc.y > sprite.getPosition().y + anchorY1);
				else
					returnValue = true;
			}


		}//if

		return returnValue;
	}



	@Override
	public boolean ccTouchesBegan(MotionEvent event){

		if (isTouchInside(btGoMain, event)){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));			
		}
		
		if (isTouchInside(btItemShop, event)){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ItemShopScene.scene()));			
		}
		
		// Levels below 10 go to PrePlayScene, level 10 to PrePlayDungeonScene, and any level above
		// 10 to PrePlaySexyScene.
		if (isTouchInside(btRetry, event)){
			
			if (currentLevel == 10)
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayDungeonScene.scene()));			
			else if (currentLevel > 10)
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene()));
			else
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayScene.scene()));
							
		}		
		
		
		if (isTouchInside(btCoinShop, event)){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, CoinScene.scene()));			
		}
		

		// Every check runs without an early return; because the tap areas don't overlap, at most
		// one scene change happens per touch.
		return true;
	}  


}
