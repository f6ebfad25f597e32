/*
 * Builds the main menu layer: a background, a swaying baby sprite with its play label, a
 * hot-coffee image and six invisible hit areas laid over the background art. ccTouchesBegan tests
 * each touch against these areas. Every area except play releases all sounds and fades to another
 * scene. The play area instead runs a short dagger animation that chains redScreen and then
 * goPlayGame, and the isDagger flag makes every later touch be ignored. goPlayGame picks the next
 * scene from whether the defence tutorial was seen and from the level read at construction.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewTo;
import org.cocos2d.actions.interval.CCSpawn;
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

public class MenuScene extends CCLayer
{
	CCSprite btPlay, btLevel, btCoin, btItem,btHotCoffee;
	CCSprite girlDundeon;
	CCSprite scrapBook;
	CCSprite btAchievement;
	CCSprite btGameCenter;
	
	
	int currentNum;
	int bgmSoundNum;
	/**
	 * Taken from the director's activity when the layer is built, and passed to every SoundEngine
	 * call below.
	 */
	public Context context = CCDirector.sharedDirector().getActivity();
	
	public MenuScene(){
		this.setIsTouchEnabled(true);
		// Clears sounds left by the previous scene before this scene loads its own.
		SoundEngine.sharedEngine().realesAllSounds();
		isDagger = false;
		
		

		// ConfigGame.menuBGM is static, so the menu music starts only for the first MenuScene
		// built while the flag stays false; the false argument plays it without looping.
		if(!ConfigGame.menuBGM){
		SoundEngine.sharedEngine().playSound(context, R.raw.menu_bgm, false);
		ConfigGame.menuBGM = true;
		
		}
	
		CCSprite bg = CCSprite.sprite("menu/menuBg.png");
		bg.setPosition(ConfigGame.deviceSize.width/2, ConfigGame.deviceSize.height/2);
		this.addChild(bg);
		
		// Read once here, so goPlayGame routes on this snapshot even if the stored level changes
		// later.
		currentNum = GameGlobalData.getInstance().GetCurrentLevel();
		
		this.makeBaby();
		this.makeButtons();
		// Loaded ahead of time because redScreen plays it during the dagger sequence.
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hited);
	}
	
	
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new MenuScene();
		scene.addChild(layer);
		return scene;
	}
	

	boolean isDagger;
	/**
	 * 小孩呼吸~
	 */
	private void makeBaby(){		
		
		CCSprite baby = CCSprite.sprite("menu/baby.png");
		// Bottom-centre anchor: the position set below is the point between the feet, and the skew
		// sways the top while the base stays put.
		baby.setAnchorPoint(0.5f, 0);
		this.addChild(baby);
		idleAction(baby);
		
		CCSprite playTxt = CCSprite.sprite("menu/txtPlayGame.png");
		baby.setPosition(116, 268);
		playTxt.setPosition(163, 265);
		this.addChild(playTxt);
		
	}
	/**
	 * 小孩呼吸动作
	 */
	private void idleAction(CCSprite sp){
		

		// Skews x to 2 degrees and then to -2 degrees, one second each, with ease in-out rate 2,
		// so one full sway takes 2 s and repeats until the sprite is removed.
		CCSkewTo skew1 = CCSkewTo.action(1f, 2, 0);
		CCEaseInOut easy1 = CCEaseInOut.action(skew1, 2);
		CCSkewTo skew2 = CCSkewTo.action(1f, -2, 0);
		CCEaseInOut easy2 = CCEaseInOut.action(skew2, 2);
		
		CCSequence seq = CCSequence.actions(easy1, easy2);
		CCRepeatForever idleAction = CCRepeatForever.action(seq);
		sp.runAction(idleAction);
	}
	
	private void makeButtons(){

		//透明的按钮区域
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");


		// The stored hot-coffee setting picks the on or off image; anchor (1,1) at the device
		// width and height pins its top-right corner to the screen corner.
		if(GameGlobalData.getInstance().GetIsHotCoffee()){
			btHotCoffee = CCSprite.sprite("menu/hotCoffeeOn.png");
			
		}else{

			btHotCoffee = CCSprite.sprite("menu/hotCoffeeOff.png");
			
		}
		btHotCoffee.setAnchorPoint(1, 1);
		btHotCoffee.setPosition(ConfigGame.deviceSize.width, ConfigGame.deviceSize.height);
		this.addChild(btHotCoffee);
		
		// Each hit area is cut from the shared texture by setTextureRect, which also gives it that
		// content size; opacity 0 hides it, but isTouchInside still tests it.
		btPlay = CCSprite.sprite(texture);
		btPlay.setTextureRect(CGRect.make(0, 0, 160, 187));
		btPlay.setOpacity(0);
		btPlay.setPosition(124, 343);
		this.addChild(btPlay);
		
		btLevel = CCSprite.sprite(texture);
		btLevel.setTextureRect(CGRect.make(0, 0, 94, 68));
		// Bottom-row areas are anchored at bottom centre with y 0, so they rest on the screen
		// edge; btLevel (94 wide at x 57) covers x 10 to 104 and y 0 to 68.
		btLevel.setAnchorPoint(0.5f, 0);
		btLevel.setPosition(57, 0);
		btLevel.setOpacity(0);
		this.addChild(btLevel);
		
		btCoin = CCSprite.sprite(texture);
		btCoin.setTextureRect(CGRect.make(0, 0, 101, 68));
		btCoin.setAnchorPoint(0.5f, 0);
		btCoin.setPosition(158, 0);
		btCoin.setOpacity(0);
		this.addChild(btCoin);
		
		btItem = CCSprite.sprite(texture);
		btItem.setTextureRect(CGRect.make(0, 0, 98, 68));
		btItem.setAnchorPoint(0.5f, 0);
		btItem.setPosition(262, 0);
		btItem.setOpacity(0);
		this.addChild(btItem);
		
		girlDundeon = CCSprite.sprite(texture);
		girlDundeon.setTextureRect(CGRect.make(0, 0, 141, 116));
		girlDundeon.setOpacity(0);
		girlDundeon.setPosition(84, 157);
		this.addChild(girlDundeon);
		
		scrapBook = CCSprite.sprite(texture);
		scrapBook.setTextureRect(CGRect.make(0, 0, 141, 116));
		scrapBook.setOpacity(0);
		scrapBook.setPosition(236, 157);
		this.addChild(scrapBook);
	}
	
	public void goPlayGame(){

		SoundEngine.sharedEngine().pauseSound();
		// First run: the flag is stored and export is called before leaving, so the tutorial scene
		// is shown only once.
		if(!GameGlobalData.getInstance().GetIsHowDefence()){
			//第一次
			GameGlobalData.getInstance().SetIsHowDefence(true);
			GameGlobalData.getInstance().export();
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, HowToDefend.scene()));
		}else{
			//第二次开以后
			if(currentNum==10){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayDungeonScene.scene()));
			}else if(currentNum>10){
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene()));
			}else{
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlayScene.scene()));
			}
		}
		
	}
	
	public void redScreen(){
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.pre_play_bgm);
		SoundEngine.sharedEngine().playEffect(context,R.raw.hited);
		CCSprite red = CCSprite.sprite("common/redRectangle.png");
		red.setPosition(ConfigGame.deviceSize.width/2, ConfigGame.deviceSize.height/2);
		// 125 out of 255, so the flash starts about half transparent and then fades over 0.3 s.
		red.setOpacity(125);
		red.setScaleY(1.2f);
		this.addChild(red);
		CCFadeOut fadeOut = CCFadeOut.action(0.3f);
		red.runAction(fadeOut);
	}
	
	private void dagger(){
		CCSprite dagger = CCSprite.sprite("menu/ninja.png");
		dagger.setPosition(90, 360);
		dagger.setScale(0.3f);
		this.addChild(dagger);
		
		// Over 0.2 s the dagger grows from 0.3 to full size while dropping 15 px, eased in with
		// rate 3.
		CCScaleTo scale = CCScaleTo.action(0.2f, 1);
		CCMoveBy move = CCMoveBy.action(0.2f, CGPoint.ccp(0, -15));
		CCEaseIn easeIn = CCEaseIn.action(CCSpawn.actions(scale, move), 3);
		CCDelayTime delay = CCDelayTime.action(1);
		// CCCallFunc finds redScreen and goPlayGame by these name strings, so renaming those
		// methods breaks the sequence. The scene switches about 1.2 s after the tap.
		CCSequence seq = CCSequence.actions(easeIn, CCCallFunc.action(this,"redScreen"), delay, CCCallFunc.action(this, "goPlayGame"));
		
		
		dagger.runAction(seq);
		
	}
	
	/**判断该图片是否触摸到**/
	private boolean isTouchInside(CCSprite sprite, MotionEvent event) {

		// Android gives y from the top; convertToGL flips it to the layer's bottom-up coordinates
		// used by sprite positions.
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		float spriteWidthLeft = sprite.getContentSize().width
				* sprite.getAnchorPoint().x;
		float spriteWidthRight = sprite.getContentSize().width
				* (1 - sprite.getAnchorPoint().x);
		float spriteHeightDown = sprite.getContentSize().height
				* sprite.getAnchorPoint().y;
		float spriteHeightUp = sprite.getContentSize().height
				* (1 - sprite.getAnchorPoint().y);

		// The box spans from position minus the anchor share to position plus the remaining share
		// of content size; points exactly on an edge count as inside.
		if (touchPoint.x > sprite.getPosition().x + spriteWidthRight
				|| touchPoint.x < sprite.getPosition().x - spriteWidthLeft
				|| touchPoint.y < sprite.getPosition().y - spriteHeightDown
				|| touchPoint.y > sprite.getPosition().y + spriteHeightUp) {
			return false;
		}
		return true;

	}
	/**触摸**/
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Once play starts the dagger, isDagger stays true, so no further area can fire during the
		// 1.2 s sequence.
		if(!isDagger){
			if(isTouchInside(btPlay, event)){
				isDagger = true;
				dagger();
			}
			
			if(isTouchInside(btHotCoffee, event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, HotCoffeeScene.scene()));
			}
			if(isTouchInside(girlDundeon, event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, DungeonSelectScene.scene()));
			}
			if(isTouchInside(scrapBook, event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ScrapBookScene.scene()));
			}
			if(isTouchInside(btLevel,event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, SelectScene.scene()));
			}
			if(isTouchInside(btCoin,event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, CoinScene.scene()));
			}
			if(isTouchInside(btItem,event)){
				SoundEngine.sharedEngine().realesAllSounds();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ItemShopScene.scene()));
			}
		}
		return true;
	}
	
	
	
	
	

}
