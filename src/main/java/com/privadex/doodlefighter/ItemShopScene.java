/*
 * Builds the item shop screen as a cocos2d layer wrapped in its own scene, where the player spends
 * coins on potions and stat upgrades. The constructor reads coins, potions, hero stats, item
 * levels and level progress from the GameGlobalData singleton into fields, then draws the
 * background, labels and transparent touch rectangles. ccTouchesBegan hit-tests each rectangle and
 * calls a purchase method or switches scene. Each purchase checks a limit, charges coins through
 * minusCoin, writes the new values back to GameGlobalData, exports them and updates the on-screen
 * label. The labels must exist before any touch, so drawing happens in the constructor.
 */
package com.privadex.doodlefighter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import java.lang.reflect.Array;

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

public class ItemShopScene extends CCLayer {

	/**
	 * Stat cap per reached level, indexed by reachedLevel; with reachedLevel 2 the cap is 110, so
	 * a stat at 100 can be raised once more, after which 110 + 10 = 120 exceeds it and the
	 * purchase is refused.
	 */
	String[] maxArray = {"70","90","110","130","150","170","190","210","250","300","300","300","300","300","300","300"};
	/**
	 * Upgrade price indexed by an item's purchase count, so the first upgrade costs 10, the fourth
	 * costs 40, and every upgrade from index 19 on costs 200.
	 */
	String[] coinArray = {"10","20","30","40","50","60","70","80","90","100","110","120","130","140","150","160","170","180","190","200","200","200","200","200","200","200","200","200","200","200"};
	
	CCSprite backBtn, btPlay, btAttack, btPotionSmall, btPotionLarge,
			btDefence, btHealth, btSpecial, btSpecialMore;

	/**
	 * Vertical offset added to the y coordinate of every stat label and button, so the whole lower
	 * panel can be moved together.
	 */
	int plusY;
	/**
	 * Highest level reached, used to index maxArray and to show the level number on screen.
	 */
	int reachedLevel; 
	int levelNum, coinNum;
	int potionSmall, potionLarge;
	int heroHealth, heroAttack, heroDefence, heroSpAttack;
	/**
	 * Number of upgrades already bought per stat; each one indexes coinArray to get that stat's
	 * next price.
	 */
	int healthItemLevel, attackItemLevel, specialItemLevel, defenceItemLevel;
	
	CCLabel nowCoinLabel, heroHealthLabel, heroAttackLabel, heroDefenceLabel,
	heroSpAttackLabel, coinHealthLabel, coinAttackLabel, coinDefenceLabel,
			coinSpAttackLabel, plusHealthLabel, plusAttackLabel,
			plusDefenceLabel, plusSpAttackLabel, healthMax, attackMax,
			defenceMax, spMax, potionSmallLabel, potionLargeLabel;
	
	String locale;
	
	Array plusArray;
	
	/**
	 * Initialised before the constructor body runs, and used as the Android context for loading
	 * and playing sound effects.
	 */
	public Context context = CCDirector.sharedDirector().getActivity();

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		// The shop layer is the scene's only child, so all drawing and touch handling happen in
		// this class.
		CCLayer layer = new ItemShopScene();
		scene.addChild(layer);
		return scene;
	}

	public ItemShopScene() {

		// Without touch enabled, ccTouchesBegan is never called and none of the buttons respond.
		this.setIsTouchEnabled(true);
		
		plusY = 54;

		reachedLevel = GameGlobalData.getInstance().GetReachedLevel();
		levelNum = GameGlobalData.getInstance().GetCurrentLevel();

		// Raises reachedLevel to at least the current level, so the caps and the displayed level
		// are never below the level being played.
		if(reachedLevel < levelNum) {
			reachedLevel = levelNum;
		}
		
		coinNum = GameGlobalData.getInstance().GetCoinNum();

		potionSmall = GameGlobalData.getInstance().GetPotionSmall();
		potionLarge = GameGlobalData.getInstance().GetPotionLarge();

		heroHealth = GameGlobalData.getInstance().GetHeroHealth();
		heroAttack = GameGlobalData.getInstance().GetHeroAttack();
		heroDefence = GameGlobalData.getInstance().GetHeroDefence();
		heroSpAttack = GameGlobalData.getInstance().GetHeroSpAttack();

		healthItemLevel = GameGlobalData.getInstance().GetItemHealth();
		attackItemLevel = GameGlobalData.getInstance().GetItemAttack();
		specialItemLevel = GameGlobalData.getInstance().GetItemSpecial();
		defenceItemLevel = GameGlobalData.getInstance().GetItemDefence();

		// Preloads the effects that the purchase methods play, so the first tap does not wait for
		// loading.
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit0);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit2);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.bottle_sound);
		
		// Labels are added before the buttons; later children are drawn on top at the same z
		// order, so the invisible buttons sit above the artwork.
		firstCreate();		
		makeButtons();
		
	}

	private void maxNum() {
		// All four caps show the same string because the cap depends only on reachedLevel, not on
		// which stat it belongs to.
		String maxString = maxArray[reachedLevel];
		
		healthMax = CCLabel.makeLabel(maxString,
				"fonts/Helvetica-Bold.TTF", 11);
		healthMax.setAnchorPoint(0, 0.5f);
		healthMax.setPosition(114, plusY + 180);
		addChild(healthMax);

		attackMax = CCLabel.makeLabel(maxString,
				"fonts/Helvetica-Bold.TTF", 11);
		attackMax.setAnchorPoint(0, 0.5f);
		attackMax.setPosition(268, plusY + 180);
		addChild(attackMax);

		defenceMax = CCLabel.makeLabel(maxString,
				"fonts/Helvetica-Bold.TTF", 11);
		defenceMax.setAnchorPoint(0, 0.5f);
		defenceMax.setPosition(268, plusY + 52);
		addChild(defenceMax);

		spMax = CCLabel.makeLabel(maxString,
				"fonts/Helvetica-Bold.TTF", 11);
		spMax.setAnchorPoint(0, 0.5f);
		spMax.setPosition(114, plusY + 52);
		addChild(spMax);
	}
	
	// hero's state
	private void heroState() {
		
		// Values are turned into strings by concatenating with an empty string; the purchase
		// methods later replace these texts with setString.
		potionSmallLabel = CCLabel.makeLabel(potionSmall + "",
				"fonts/DISTRES2.TTF", 30);
		potionSmallLabel.setPosition(117, plusY + 356 - 5);
		addChild(potionSmallLabel);

		
		potionLargeLabel = CCLabel.makeLabel(potionLarge + "",
				"fonts/DISTRES2.TTF", 30);
		potionLargeLabel.setPosition(270, plusY + 356 - 5);
		addChild(potionLargeLabel);

		
		heroHealthLabel = CCLabel.makeLabel(heroHealth + "",
				"fonts/DISTRES2.TTF", 30);
		heroHealthLabel.setPosition(117, plusY + 230 - 5);
		addChild(heroHealthLabel);

		
		heroAttackLabel = CCLabel.makeLabel(heroAttack + "",
				"fonts/DISTRES2.TTF", 30);
		heroAttackLabel.setPosition(270, plusY + 230 - 5);
		addChild(heroAttackLabel);

		
		heroDefenceLabel = CCLabel.makeLabel(heroDefence + "",
				"fonts/DISTRES2.TTF", 30);
		heroDefenceLabel.setPosition(270, plusY + 95 - 5);
		addChild(heroDefenceLabel);

		
		heroSpAttackLabel = CCLabel.makeLabel(heroSpAttack + "",
				"fonts/DISTRES2.TTF", 30);
		heroSpAttackLabel.setPosition(117, plusY + 95 - 5);
		addChild(heroSpAttackLabel);
	}
	
	private void plusNum() {
		// The increase shown is a fixed "10", matching the += 10 applied by each stat purchase
		// method.
		plusHealthLabel = CCLabel.makeLabel("10",
				"fonts/DISTRES2.TTF", 16);
		plusHealthLabel.setPosition(68, plusY + 161);
		addChild(plusHealthLabel);

		plusAttackLabel = CCLabel.makeLabel("10", "fonts/DISTRES2.TTF",
				16);
		plusAttackLabel.setPosition(219, plusY + 161);
		addChild(plusAttackLabel);

		plusDefenceLabel = CCLabel.makeLabel("10", "fonts/DISTRES2.TTF",
				16);
		plusDefenceLabel.setPosition(219, plusY + 33);
		addChild(plusDefenceLabel);

		plusSpAttackLabel = CCLabel.makeLabel("10", "fonts/DISTRES2.TTF",
				16);
		plusSpAttackLabel.setPosition(68, plusY + 33);
		addChild(plusSpAttackLabel);
	}
	
	private void coinNum() {
		// Each price shows coinArray at the stat's current purchase count, which is the cost of
		// the next upgrade.
		coinHealthLabel = CCLabel.makeLabel(""+ coinArray[healthItemLevel],
				"fonts/DISTRES2.TTF", 16);
		coinHealthLabel.setPosition(118, plusY + 161);
		addChild(coinHealthLabel);

		coinAttackLabel = CCLabel.makeLabel(""+ coinArray[attackItemLevel],
				"fonts/DISTRES2.TTF", 16);
		coinAttackLabel.setPosition(271, plusY + 161);
		addChild(coinAttackLabel);

		coinDefenceLabel = CCLabel.makeLabel(""+ coinArray[defenceItemLevel],
				"fonts/DISTRES2.TTF", 16);
		coinDefenceLabel.setPosition(271, plusY + 33);
		addChild(coinDefenceLabel);

		coinSpAttackLabel = CCLabel.makeLabel(""+ coinArray[specialItemLevel],
				"fonts/DISTRES2.TTF", 16);
		coinSpAttackLabel.setPosition(118, plusY + 33);
		addChild(coinSpAttackLabel);
	}

	private void firstCreate() {
		
		CCSprite bg = CCSprite.sprite("item/itemShopBg.png");
		// Anchored at its top centre and placed at the top middle of the screen, so the background
		// stays pinned to the top edge whatever the device height.
		bg.setAnchorPoint(0.5f, 1);
		bg.setPosition(ConfigGame.deviceSize.width / 2,
				ConfigGame.deviceSize.height);
		addChild(bg);

		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn);

		nowCoinLabel = CCLabel.makeLabel(coinNum +"", "fonts/DISTRES2.TTF", 16);
		nowCoinLabel.setPosition(282, ConfigGame.deviceSize.height - 10);
		addChild(nowCoinLabel);

		// The displayed level is reachedLevel + 1 with the index capped at 9; reachedLevel 12
		// shows "10" and reachedLevel 3 shows "4".
		int lableLevelNum = reachedLevel;
		if (reachedLevel >= 9) {
			lableLevelNum = 9;
		}
		CCLabel heroLabel = CCLabel.makeLabel((lableLevelNum + 1) + "",
				"fonts/DISTRES2.TTF", 30);
		heroLabel.setPosition(130, plusY + 417);
		addChild(heroLabel);

		maxNum();
		heroState();

		plusNum();
		coinNum();

		// The special attack image file name is built from the number stored in GameGlobalData, so
		// it must match an existing saThing image.
		CCSprite specialThing = CCSprite.sprite("specialAttack/saThing" + GameGlobalData.getInstance().GetSpecialThing() + ".png");
		specialThing.setPosition(57, plusY + 80);
		addChild(specialThing);
		
		CCSprite textSpecialAttack = CCSprite.sprite("text/textSpecialAttack.png");
		textSpecialAttack.setPosition(84, plusY + 57);
		// Added at z order 1 so the text is drawn above the special attack image added just before
		// it.
		addChild(textSpecialAttack, 1);
	}
	
	private void makeButtons() {

		// One cached texture is shared by all buttons; each sprite takes a rect of it whose size
		// becomes the sprite's content size and therefore its touch area.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");

		btPlay = CCSprite.sprite(texture, CGRect.make(0, 0, 144, 37));
		btPlay.setPosition(236, plusY + 413);
		// Opacity 0 hides the rectangle while it still takes up space, so it acts as an invisible
		// hit area over the button drawn in the background art.
		btPlay.setOpacity(0);
		addChild(btPlay);

		btPotionSmall = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btPotionSmall.setPosition(85, plusY + 285);
		btPotionSmall.setOpacity(0);
		addChild(btPotionSmall);

		btPotionLarge = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btPotionLarge.setPosition(237, plusY + 285);
		btPotionLarge.setOpacity(0);
		addChild(btPotionLarge);

		btHealth = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btHealth.setPosition(85, plusY + 157);
		btHealth.setOpacity(0);
		addChild(btHealth);

		btAttack = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btAttack.setPosition(237, plusY + 157);
		btAttack.setOpacity(0);
		addChild(btAttack);

		btSpecial = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btSpecial.setPosition(85, plusY + 29);
		btSpecial.setOpacity(0);
		addChild(btSpecial);

		btDefence = CCSprite.sprite(texture, CGRect.make(0, 0, 126, 32));
		btDefence.setPosition(237, plusY + 29);
		btDefence.setOpacity(0);
		addChild(btDefence);

		// A smaller rect opens the weapon screen instead of buying anything.
		btSpecialMore = CCSprite.sprite(texture, CGRect.make(0, 0, 71, 30));
		btSpecialMore.setPosition(117, plusY + 114);
		btSpecialMore.setOpacity(0);
		addChild(btSpecialMore);
	}

	public void alertLessCoin() {
		// Touches arrive on the game's render thread, so the dialog is built and shown on the
		// Android UI thread through runOnUiThread.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder((CCDirector
						.sharedDirector().getActivity()));
				builder.setTitle(
						"You do not have enough coins")
						.setMessage(
								"You can buy coins at the Coin Exchange")
						.setCancelable(false)
						.setPositiveButton("Coin Exchange",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Leaves the shop with a half-second fade to the coin
										// scene; the purchase that raised this alert has already
										// been undone by minusCoin.
										CCDirector.sharedDirector()
												.replaceScene(
														(CCFadeTransition
																.transition(
																		0.5f,
																		CoinScene
																				.scene())));
									}
								})
						.setNegativeButton("Cancle",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Raised when the next +10 would push a stat above the cap for the reached level.
	 */
	public void alertLessLevel() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder((CCDirector
						.sharedDirector().getActivity()));
				builder.setTitle(
						"Maximum")
						.setMessage(
								"You reached maximum in this level")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	}
	
	/**
	 * Raised when a potion count has hit its fixed limit of 10 small or 5 large.
	 */
	public void alertMax() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder((CCDirector
						.sharedDirector().getActivity()));
				builder.setTitle(
						"Maximum")
						.setMessage(
								"You reached maximum number")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		
	}

	/**
	 * Deducts first and undoes the deduction if the result is negative; with 25 coins and a price
	 * of 40, coinNum goes to -15, is restored to 25, an alert is shown and false is returned.
	 */
	private boolean minusCoin(int num) {
		boolean possible;
		coinNum -= num;
		if(coinNum < 0) {
			possible = false;
			coinNum += num;
			
			alertLessCoin();
		} else {
			possible = true;
			// Stores the new total in GameGlobalData but does not export it; the calling purchase
			// method exports after its own changes.
			GameGlobalData.getInstance().SetCoinNum(coinNum);
			nowCoinLabel.setString(coinNum + "");
		}
		
		return possible;
	}

	private void plusSmallPotion() {
		// Small potions stop at 10, and the limit is checked before any coins are taken.
		if(potionSmall >= 10) {
			alertMax();
		} else if (minusCoin(10)) {
			SoundEngine.sharedEngine().playEffect(context,R.raw.bottle_sound);
			potionSmall++;
			GameGlobalData.getInstance().SetPotionSmall(potionSmall);
			potionSmallLabel.setString(potionSmall + "");
			GameGlobalData.getInstance().export();
		}
	}

	private void plusLargePotion() {
		// Large potions stop at 5 and cost a flat 25 coins.
		if(potionLarge >= 5) {
			alertMax();
		} else if (minusCoin(25)) {
			SoundEngine.sharedEngine().playEffect(context,R.raw.bottle_sound);
			potionLarge++;
			GameGlobalData.getInstance().SetPotionLarge(potionLarge);
			potionLargeLabel.setString(potionLarge + "");
			GameGlobalData.getInstance().export();
		}
	}

	private void plusHealth() {
		// The sound plays on every tap, before either the cap or the coin check.
		SoundEngine.sharedEngine().playEffect(context,R.raw.bottle_sound);
		
		// The cap check uses the value after the upgrade; with reachedLevel 0 the cap is 70, so
		// health 60 may go to 70 but health 70 is refused.
		if(Integer.parseInt(maxArray[reachedLevel]) < heroHealth+10) {
			alertLessLevel();
		} else if (minusCoin(Integer.parseInt(coinArray[healthItemLevel]))) {
			heroHealth += 10;
			// Raising the purchase count moves the price label to the next coinArray entry; a
			// health level of 2 costs 30, then the label shows 40.
			healthItemLevel++;
			GameGlobalData.getInstance().SetItemHealth(healthItemLevel);
			GameGlobalData.getInstance().export();
			coinHealthLabel.setString(coinArray[healthItemLevel]);
			GameGlobalData.getInstance().SetHeroHealth(heroHealth);
			heroHealthLabel.setString(heroHealth + "");
			GameGlobalData.getInstance().export();
		}
		
	}

	private void plusAttack() {
		// Same flow as plusHealth but for attack: cap check, charge by attackItemLevel, then +10
		// and save.
		SoundEngine.sharedEngine().playEffect(context,R.raw.hit2);
		
		if(Integer.parseInt(maxArray[reachedLevel]) < heroAttack+10) {
			alertLessLevel();
		} else if (minusCoin(Integer.parseInt(coinArray[attackItemLevel]))) {
			heroAttack += 10;
			attackItemLevel++;
			GameGlobalData.getInstance().SetItemAttack(attackItemLevel);
			GameGlobalData.getInstance().export();
			coinAttackLabel.setString(coinArray[attackItemLevel]);
			GameGlobalData.getInstance().SetHeroAttack(heroAttack);
			heroAttackLabel.setString(heroAttack + "");
			GameGlobalData.getInstance().export();
		}
		
	}

	private void plusSpecial() {
		// Same flow as plusHealth but for special attack, priced by specialItemLevel.
		SoundEngine.sharedEngine().playEffect(context,R.raw.hit1);
		
		if(Integer.parseInt(maxArray[reachedLevel]) < heroSpAttack+10) {
			alertLessLevel();
		} else if (minusCoin(Integer.parseInt(coinArray[specialItemLevel]))) {
			heroSpAttack += 10;
			specialItemLevel++;
			GameGlobalData.getInstance().SetItemSpecial(specialItemLevel);
			GameGlobalData.getInstance().export();
			coinSpAttackLabel.setString(coinArray[specialItemLevel]);
			GameGlobalData.getInstance().SetHeroSpAttack(heroSpAttack);
			heroSpAttackLabel.setString(heroSpAttack + "");
			GameGlobalData.getInstance().export();
		}
		
	}

	private void plusDefence() {
		// Same flow as plusHealth but for defence, priced by defenceItemLevel.
		SoundEngine.sharedEngine().playEffect(context,R.raw.hit0);
		
		if(Integer.parseInt(maxArray[reachedLevel]) < heroDefence+10) {
			alertLessLevel();
		} else if (minusCoin(Integer.parseInt(coinArray[defenceItemLevel]))) {
			heroDefence += 10;
			defenceItemLevel++;
			GameGlobalData.getInstance().SetItemDefence(defenceItemLevel);
			GameGlobalData.getInstance().export();
			coinDefenceLabel.setString(coinArray[defenceItemLevel]);
			GameGlobalData.getInstance().SetHeroDefence(heroDefence);
			heroDefenceLabel.setString(heroDefence + "");
			GameGlobalData.getInstance().export();
		}
		
	}

	// checks whether the touch lies within the sprite's bounds, taking its anchor point into account
	public boolean isTouchInside(CCSprite sprite, MotionEvent event) {

		// A null sprite counts as not touched, so every button can be tested without a null check.
		boolean isTouchHandled = false;

		if (sprite != null) {
			// get touch location
			CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));

			// get sprite rect
			float deltaSizeXLeft = sprite.getContentSize().width
					* sprite.getAnchorPoint().x;
			// The anchor splits the content size into the parts left and right of, and below and
			// above, the position; a 126x32 sprite with a centre anchor at (85, 211) covers x
			// 22..148 and y 195..227.
			float deltaSizeXRight = sprite.getContentSize().width
					* (1 - sprite.getAnchorPoint().x);
			float deltaSizeYBottom = sprite.getContentSize().height
					* sprite.getAnchorPoint().y;
			float deltaSizeYTop = sprite.getContentSize().height
					* (1 - sprite.getAnchorPoint().y);

			// Only points strictly outside any edge are rejected, so a touch exactly on the border
			// counts as inside.
			if (touchPoint.x > sprite.getPosition().x + deltaSizeXRight
					|| touchPoint.x < sprite.getPosition().x - deltaSizeXLeft
					|| touchPoint.y < sprite.getPosition().y - deltaSizeYBottom
					|| touchPoint.y > sprite.getPosition().y + deltaSizeYTop) {
				isTouchHandled = false;
			} else {
				isTouchHandled = true;
			}
		}
		return isTouchHandled;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// Every button is tested with its own if, not else if, so a touch inside several
		// rectangles triggers each of them in this order.
		if (isTouchInside(backBtn, event)) {
			CCDirector.sharedDirector().replaceScene(
					(CCFadeTransition.transition(0.5f, MenuScene.scene())));
		}
		
		if (isTouchInside(btPotionSmall, event)) {
			plusSmallPotion();
		}

		if (isTouchInside(btPotionLarge, event)) {
			plusLargePotion();
		}

		if (isTouchInside(btHealth, event)) {
			plusHealth();
		}

		if (isTouchInside(btAttack, event)) {
			plusAttack();
		}

		if (isTouchInside(btSpecial, event)) {
			plusSpecial();
		}

		if (isTouchInside(btDefence, event)) {
			plusDefence();
		}

		if (isTouchInside(btSpecialMore, event)) {
			CCDirector.sharedDirector().replaceScene(
					(CCFadeTransition.transition(0.5f, WeaponScene.scene())));
		}

		// The play button picks the next scene from the tutorial flag and the current level.
		if (isTouchInside(btPlay, event)) {

			// On the first play the flag is set and exported before leaving, so the defence
			// tutorial appears only once and later taps go on to a level.
			if(!GameGlobalData.getInstance().GetIsHowDefence()) {
			
				GameGlobalData.getInstance().SetIsHowDefence(true);
				GameGlobalData.getInstance().export();
				
				CCDirector.sharedDirector().replaceScene(
						(CCFadeTransition.transition(0.5f, HowToDefend.scene())));
				
			} else if(levelNum<10) {
				
				CCDirector.sharedDirector().replaceScene(
						(CCFadeTransition.transition(0.5f, PrePlayScene.scene())));
			
			} else if(levelNum==10) {
				
				CCDirector.sharedDirector().replaceScene(
						(CCFadeTransition.transition(0.5f, PrePlayDungeonScene.scene())));
				
			} else {
				
				CCDirector.sharedDirector().replaceScene(
						(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene())));
			}
		}

	
		// Returns true for every touch, whether or not a button was hit.
		return true;
	}
	
	
}
