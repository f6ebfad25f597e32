/*
 * Lets the player pick one of three weapons, with a hero image for the chosen one and a marker
 * under its slot. The constructor reads the chosen weapon and works out how many are unlocked, and
 * firstCreate draws locked or open slot images from that. ccTouchesBegan hit-tests the back button
 * and each slot. An open slot saves the choice through GameGlobalData, exports it, moves the
 * marker and swaps the hero image with a short stretch; a locked slot opens an Android alert
 * dialog.
 */
package com.privadex.doodlefighter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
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

public class WeaponScene extends CCLayer {

	CCSprite backBtn;
	CCSprite heroSprite;
	CCSprite selected;
	CCSprite weapon0, weapon1, weapon2;
	
	public Context context = CCDirector.sharedDirector().getActivity();

	/**
	 * weaponReach is the highest open slot index (0 to 2); weaponNum is the chosen slot, which
	 * picks the hero image and marker position.
	 */
	int weaponReach, weaponNum;
	int plusY;
	public WeaponScene() {
		setIsTouchEnabled(true);
		
		// Vertical offset used for the background and every placement of the hero.
		plusY=66;

		weaponNum = GameGlobalData.getInstance().GetWeaponNum();
		int levelNum=GameGlobalData.getInstance().GetCurrentLevel();
		
		// The current level overrides the stored reach: levels 4 to 9 open slot 1 and level 10 or
		// more opens both, so level 5 gives 1. Lower levels use the stored value.
		if(levelNum>3&&levelNum<=9) weaponReach=1;
		else if(levelNum>9) weaponReach=2;
		else weaponReach= GameGlobalData.getInstance().GetWeaponReach();

		firstCreate();
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new WeaponScene();
		scene.addChild(layer);

		return scene;
	}

	private void firstCreate() {

		CCSprite bg = CCSprite.sprite("weapon/weaponBg.png");
		bg.setPosition(ConfigGame.deviceSize.width / 2,240+plusY);
		addChild(bg);

		backBtn = CCSprite.sprite("common/btBack.png");
		
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn);

		heroSprite = CCSprite.sprite("specialAttack/SAHero"+weaponNum+".png");
		heroSprite.setAnchorPoint(0.5f, 0.07f);
		heroSprite.setPosition(160, 130+plusY);
		addChild(heroSprite);

		// The marker x matches the slot x; any weaponNum other than 0 or 1 lands on 270.
		int selectedPosx=0;
		if(weaponNum==0) selectedPosx=50;
		else if(weaponNum==1) selectedPosx=160;
		else selectedPosx=270;
		selected = CCSprite.sprite("particle/selectedParticle.png");
		selected.setPosition(selectedPosx, 50);
		addChild(selected);

		weapon0 = CCSprite.sprite("weapon/weapon0.png");
		weapon0.setPosition(50, 50);
		addChild(weapon0);

		// Only weaponReach 0 and 1 are handled explicitly; any other value shows both unlocked
		// images.
		if(weaponReach==0){
			weapon1 = CCSprite.sprite("weapon/weapon1Lock.png");
			weapon2 = CCSprite.sprite("weapon/weapon2Lock.png");
		}else if(weaponReach==1){
			weapon1 = CCSprite.sprite("weapon/weapon1.png");
			weapon2 = CCSprite.sprite("weapon/weapon2Lock.png");
		}else{
			weapon1 = CCSprite.sprite("weapon/weapon1.png");
			weapon2 = CCSprite.sprite("weapon/weapon2.png");
		}
		weapon1.setPosition(160, 50);
		addChild(weapon1);

		weapon2.setPosition(270, 50);
		addChild(weapon2);

	}

	private void moveSelected(int posx) {
		selected.setPosition(posx, 50);
	}
	/**
	 * CCCallFunc in enterAction calls this by name, so it must stay public, parameterless and
	 * named this way; its body is empty.
	 */
	public void actionPaticle() {

	}

	/**
	 * Stretches the hero vertically to 1.1 in 0.05 s, then bounces back to 1.0 over 0.5 s. Anchor
	 * y 0.07 keeps the feet nearly fixed while it stretches.
	 */
	private void enterAction() {

		CCScaleTo scale1 = CCScaleTo.action(0.05f, 1.0f, 1.1f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 1.0f, 1.0f);
		CCEaseBounceOut easy = CCEaseBounceOut.action(scale2);
		CCSequence seq = CCSequence.actions(
				CCCallFunc.action(this, "actionPaticle"), scale1, easy);
		heroSprite.runAction(seq);

	}

	private void actionHero0() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"specialAttack/SAHero0.png");
		heroSprite.setTexture(texture);
		// setTexture alone leaves the sprite's texture rect unchanged, so the rect is set to the
		// new image's full size.
		heroSprite.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height));

		// Returns the hero to the same point firstCreate uses.
		heroSprite.setPosition(160, 130+plusY);

		enterAction();
	}

	private void actionHero1() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"specialAttack/SAHero1.png");
		heroSprite.setTexture(texture);
		heroSprite.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height));

		heroSprite.setPosition(160, 130+plusY);

		enterAction();
	}

	private void actionHero2() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				"specialAttack/SAHero2.png");
		heroSprite.setTexture(texture);
		heroSprite.setTextureRect(CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height));
		heroSprite.setPosition(160, 130+plusY);

		enterAction();
	}

	/**
	 * Same anchor-based box test as in the select scene, using layer positions directly; every
	 * sprite tested here is a direct child of the layer.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent event) {

		boolean isTouch = false;
		if (sprite != null) {
			CGPoint touch = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));
			float sizeL = sprite.getContentSize().width
					* sprite.getAnchorPoint().x;
			float sizeR = sprite.getContentSize().width
					* (1 - sprite.getAnchorPoint().x);
			float sizeD = sprite.getContentSize().height
					* sprite.getAnchorPoint().y;
			float sizeU = sprite.getContentSize().height
					* (1 - sprite.getAnchorPoint().y);

			if (touch.x > (sprite.getPosition().x + sizeR)
					|| touch.x < (sprite.getPosition().x - sizeL)) {
				isTouch = false;
			} else if ((touch.y < (sprite.getPosition().y - sizeD) || touch.y > (sprite
					.getPosition().y + sizeU))) {
				isTouch = false;
			} else {
				isTouch = true;
			}
		}

		return isTouch;
	}

	public boolean ccTouchesBegan(MotionEvent event) {

		if (isTouchInside(backBtn, event)) {

			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(.5f, ItemShopScene.scene()));

		}

		// Slot 0 is always open, so it has no reach check.
		if( isTouchInside(weapon0, event)){
			GameGlobalData.getInstance().SetWeaponNum(0);
			GameGlobalData.getInstance().export();
			moveSelected(50);
			actionHero0();
		}
		if( isTouchInside(weapon1, event)){
			// The choice is saved and exported before the visuals change, so it persists even if
			// the scene is left right away.
			if(weaponReach>=1) {
				GameGlobalData.getInstance().SetWeaponNum(1);
				GameGlobalData.getInstance().export();
				moveSelected(160);
				actionHero1();
			}else alertItem("Stage4 more levels are needed.");
			
		}

		if( isTouchInside(weapon2, event)){
			if(weaponReach>=2) {
				GameGlobalData.getInstance().SetWeaponNum(2);
				GameGlobalData.getInstance().export();
				moveSelected(270);
				actionHero2();
			}else alertItem("Stage10 more levels are needed.");
		}
		
		return true;
	}

	/**
	 * Carries the message to the UI-thread runnable; run() reads the field when it executes.
	 */
	static String levelAlretString; 
	/**
	 * Builds and shows the dialog on the activity's UI thread through runOnUiThread, as Android
	 * requires for views. The dialog cannot be cancelled, so only OK dismisses it.
	 */
	public void alertItem(String alertString) {
		levelAlretString=alertString;
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
				builder.setTitle("You do not reach enough level")
				.setMessage(levelAlretString)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

}
