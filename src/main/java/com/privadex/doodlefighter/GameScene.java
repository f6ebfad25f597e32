/*
 * Runs one fighting stage as a cocos2d layer: an enemy enters, tap targets appear on it in waves
 * of five, and the player's taps, swipes, guard, potions and special attack are set against enemy
 * punches driven by a repeating timer. Touches go through ccTouchesBegan and ccTouchesEnded into
 * shootEnermy and hitEnermy, which drain the enemy gauge until slipDown knocks the enemy down or
 * killEnermy starts the chain of downEnermy, dropCoin and removeEnermy; removeEnermy then creates
 * the next enemy or leaves the scene. Much of the control flow runs inside action sequences whose
 * CCCallFunc steps call public methods by their name strings, so those names must stay in step
 * with the strings. Flags such as isKillingTime, isSlipDown, isSpecialAttack and isSchedule are
 * shared state that gates input and timers across these chains. Hero health, special gauge, score
 * and enemy order live in ConfigGame statics, so a fresh GameScene continues where refreshScene
 * left off.
 */
package com.privadex.doodlefighter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseElasticOut;
import org.cocos2d.actions.ease.CCEaseIn;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewTo;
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
import org.cocos2d.particlesystem.CCParticleExplosion;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4F;

/**
 * The annotation silences the lint advice to use SparseArray in place of the HashMap keyed by
 * Integer declared below.
 */
@SuppressLint("UseSparseArrays")
public class GameScene extends CCLayer {
	
	/**
	 * Activity taken from the director when the layer is built; it serves sound playback, the
	 * vibrator service and resource lookups by name such as "hit3" or "perfect_m".
	 */
	public Context context = CCDirector.sharedDirector().getActivity();
	
	int[] val = new int[9];
	/**
	 * Holds a shuffled permutation of the nine target slot indexes 0..8, filled by targetOrder.
	 * makeNewTarget reads it through iTarget, which cycles 0..4, so each wave places its five
	 * targets on the first five slots of the current shuffle.
	 */
	int[] randomTargetOrder = new int[9];
	int[] randomBossOrder = new int[10];
	/**
	 * Per-tag count of extra taps a triangle target still needs before it is removed, 0..2.
	 * initTargetTriArray resets it to zeros for each new enemy and after a knockdown.
	 */
	int[] targetTriArray = new int[5];
	/**
	 * Per-tag marker that is 1 when the target under that tag (0..4) is an arrow that must be
	 * swiped and 0 otherwise. ccTouchesBegan reads it to hold back scoring until the finger lifts.
	 */
	int[] targetArrowArray = new int[5];
	
	/**
	 * Per-level tables indexed by levelNum. Each of these has sixteen entries, so levels 0 to 15
	 * are covered and the constructor reads them without a bounds check. Level 0 minions, for
	 * example, start with 50 health, punch with strength 5 and come 10 to a stage.
	 */
	int[] enermyMaxHealth = {50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 
			500, 500, 500, 500, 500, 500};
	/**
	 * Boss health per level. It is also indexed by rareGirlNum 11..15 for the rare bosses, which
	 * is why it holds 21 entries.
	 */
	int[] bossMaxHealth = {150, 300, 450, 600, 750, 900, 1050, 1200, 1350, 1500,
			1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500, 1500};
	int[] enermyPunchStrengthArray = {5, 6, 7, 8, 10, 12, 15, 20, 30, 40, 
			50, 50, 50, 50, 50, 50};
	int[] minionTotalArray = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
			15, 15, 15, 15, 15, 15};
	/**
	 * Potion odds for minions: dropCoin drops a potion when a random int below the entry is 0, so
	 * level 0 drops with chance 1 in 7 and level 10 with 1 in 10. Bosses always drop one.
	 */
	int[] chancePotionArray = {7, 7, 6, 6, 5, 5, 5, 4, 4, 4,
			10, 10, 10, 10, 10, 10};
	/**
	 * Hundredths of a second between enemy attack rolls. The constructor divides by 100, so level
	 * 0 rolls every 0.5 s and level 9 every 0.15 s.
	 */
	int[] enermyAttackIntervalArray = {50, 40, 35, 32, 30, 28, 24, 20, 17, 15,
			15, 15, 15, 15, 15, 15};
	/**
	 * Boss names, indexed by levelNum below level 10, by the shuffled boss order on level 10 and
	 * by rareGirlNum above it; bossGage draws the chosen name on the boss bar.
	 */
	String[] bossNameArray = {"DRUNKA", "TRAFFY", "CHAIRMAN", "X HAMMER", "TRINITY",
			"PATMAN", "BAEDAL", "J SON", "ELFY", "OTAKU",
			"FIGHTER DUNGEON", "EMILY", "MEDISON", "HANNAH", "OLIVIA",
			"ANGIE", "ASHLEY", "SAMANTHA", "LAUREN", "JESSICA", "RACHAEL"};
	/**
	 * Last touch position in GL coordinates, written by location(). isTouchInside and
	 * isTouchInside2 test against this field, not against the MotionEvent they are given, so
	 * location() must run first for each touch.
	 */
	CGPoint convertedLocation = CGPoint.ccp(0,0);
	int INVALID_POINTER_ID = -1;
	/**
	 * Id of the finger tracked by location(); INVALID_POINTER_ID after the last finger lifts or
	 * the gesture is cancelled.
	 */
	int mActivePointerId = INVALID_POINTER_ID;
	
	int deviceWidth;
	int deviceHeight;
	
	/**
	 * Maps the pointer index of a touch that began an arrow swipe on levels 2 and 6 to the label
	 * "arrowButton".
	 */
	HashMap<Integer, String> clickCategory;
	/**
	 * Invisible sprites that only host actions: the target wave, the end-of-life splash, the enemy
	 * attack timer, the boss hop timer and the special gauge refill. Each timer is cancelled with
	 * stopAllActions on its own host without touching the other timers.
	 */
	CCSprite targetSchedule, FinishTargetSchedule,
	attackTimeSchedule, bossMoveScheduler, spBarScheduler ;
	int levelNum;
	boolean isDefenced;
	/**
	 * True from killEnermy until the next enemy's enterAction. While set, target taps, a second
	 * kill, the special button and the punch timer restart are all refused.
	 */
	boolean isKillingTime;
	/**
	 * True while a knockdown started by slipDown plays, until endSpecialAttack clears it; target
	 * taps are ignored meanwhile.
	 */
	boolean isSlipDown;
	/**
	 * True from pressing the special button until showScore clears it. It suppresses weather
	 * changes, attack rolls, target expiry and restarts of the attack timer.
	 */
	boolean isSpecialAttack;
	/**
	 * True when the special gauge is full and the button is armed; specialAttackReload clears it
	 * and specialAttackReloaded sets it.
	 */
	boolean isSpOn;
	boolean isBossStage;
	boolean isArrowButton;
	/**
	 * True while a dropped coin waits on screen to be tapped. Together with isDropPotion it
	 * decides whether collecting an item removes the enemy at once.
	 */
	boolean isDropCoin;
	boolean isDropPotion;
	/**
	 * Set once when hero health reaches 0, so gameOver runs a single time even if more punches
	 * land during the fade.
	 */
	boolean isDie;
	boolean isPauseGame;
	/**
	 * Lets the first weather tick of a boss stage force rain only once.
	 */
	boolean isOneTimeBossWeather;
	boolean isNewRareGirl;
	/**
	 * True while the repeating attack timer runs on attackTimeSchedule. attackSchedule checks it
	 * so a second timer is never stacked, and the places that stop the timer also clear it.
	 */
	boolean isSchedule;
	boolean isVibration;
	/**
	 * Tag 0..4 given to the next target; wraps back to 0 after the fifth.
	 */
	int targetTagNum;
	/**
	 * Targets resolved in the current wave, counting hits and expiries alike. Reaching
	 * enermyDefenceNum triggers a knockdown in hitEnermy, or a gauge refill for the enemy in
	 * removeTarget1.
	 */
	int attackNum;
	int enermyDefenceNum;	
	int killOrder;
	/**
	 * Tag for hit splashes added to the layer, cycling through 300..309.
	 */
	int smallBloodNum;
	/**
	 * Ratings earned in the current wave; countSlipdownScore weighs them and showScore chooses the
	 * combo banner from them.
	 */
	int totalGoodNum;
	int totalGreatNum;
	int totalPerfectNum;
	/**
	 * Hero attack divided by 5 in the constructor; it scales per-hit damage, knockdown damage and
	 * special attack damage.
	 */
	int attackAbility;
	/**
	 * Current weather: 1 for sunny, 0 for rain.
	 */
	int lastWheather;
	/**
	 * Scale the enemy returns to after squash and tint animations. bossMove sets it to 0.5..1.0,
	 * and downEnermy resets it to 1 for minions on levels 10 and up.
	 */
	float recoverScale;
	/**
	 * Tag of the arrow target whose swipe is pending between touch down and touch up.
	 */
	int rememberTag;
	int dropCoinNum;	
	
	/**
	 * Index into randomTargetOrder for the next target, cycling 0..4.
	 */
	int iTarget;
	
	/**
	 * Boss damage stage 0..2 set by changeBoss; it selects the boss image and the boss's target
	 * position set.
	 */
	int bossStateNum;
	
	int flickNum;
	
	float bgVolume;
	
	/**
	 * Tag visited next by finishTarget, 0..4.
	 */
	int finishTargetNum;
		
	/**
	 * Rare boss id 11..15 chosen by downEnermy on levels above 10; indexes boss images, names and
	 * bossMaxHealth.
	 */
	int rareGirlNum;
	
	/**
	 * Previous attack roll; starting at 99 lets the first roll of a stage dodge.
	 */
	int lastRanNum;
	
	HashMap<String, Integer> newGirlDic;
	HashMap<String, Integer> newRareDic;
	
	int coinNum;
	int potionSmallNum;
	int potionBigNum;
	/**
	 * Enemy current and full health; the bar shows current*100/full percent.
	 */
	int enermyGageNum;
	int enermyFullGageNum;
	/**
	 * Hero health, carried between scenes through ConfigGame.e_heroGage; myBlood holds it as a
	 * whole percentage.
	 */
	int heroGageNum;
	int heroFullGageNum;
	int myBlood;
	int heroDefenceAblility;
	
	/**
	 * Per-enemy stats read from the level tables; minionNum counts down as minions die and
	 * attackPower is the flat damage of a special attack.
	 */
	int enermyPunchStrength;
	int minionTotal;
	int minionNum;
	float enermyAttackInterval;
	int attackPower;
	
	boolean isHotCoffee;
	
	/**
	 * Reads the saved hero and level state, derives the stats and builds the scene. The order
	 * matters: stats and gauges must be set before firstCreate, which displays them and creates
	 * the first enemy.
	 */
	public GameScene() {
		setIsTouchEnabled(true);
		setIsKeyEnabled(true);
		deviceWidth = (int) ConfigGame.deviceSize.width;
		deviceHeight = (int) ConfigGame.deviceSize.height;
		clickCategory = new HashMap<Integer ,String>();
		// Each schedule host is an empty sprite added to the layer so its actions are stepped like
		// any other node's.
		targetSchedule = CCSprite.sprite("empty.png");
		FinishTargetSchedule = CCSprite.sprite("empty.png");
		attackTimeSchedule = CCSprite.sprite("empty.png");
		bossMoveScheduler = CCSprite.sprite("empty.png");
		spBarScheduler = CCSprite.sprite("empty.png");
		addChild(targetSchedule);
		addChild(FinishTargetSchedule);
		addChild(attackTimeSchedule);
		addChild(bossMoveScheduler);
		addChild(spBarScheduler);
		
		// A zero enemy count is replaced by 10 before anything reads it.
		if(ConfigGame.gLevelEnermyNum == 0) {
			ConfigGame.gLevelEnermyNum = 10;

		}
		
		levelNum = GameGlobalData.getInstance().GetCurrentLevel();
		isDefenced = false;
		isKillingTime = false;
		isSlipDown = false;
		isSpecialAttack = false;
		// A special gauge carried over at 100 or more starts armed; otherwise firstCreate starts
		// the refill.
		isSpOn = (ConfigGame.e_specialGage >= 100) ? true : false;
		isBossStage = false;
		isArrowButton = false;
		isDropCoin = false;
		isDropPotion = false;
		isDie = false;
		isPauseGame = false;
		isOneTimeBossWeather = true;
		isNewRareGirl = false;
		isSchedule = false;
		// Cleared on entry; only the pause menu's save-and-quit branch sets it true before leaving
		// for the game over scene.
		ConfigGame.e_isHeroAlive = false;
		isVibration = GameGlobalData.getInstance().GetIsVibration();
		targetTagNum = 0;
		attackNum = 0;
		enermyDefenceNum = 5;
		killOrder = 0;
		smallBloodNum = 300;
		totalGoodNum = 0;
		totalGreatNum = 0;
		totalPerfectNum = 0;
		// Integer division, so a hero attack of 54 gives 10.
		attackAbility = GameGlobalData.getInstance().GetHeroAttack() / 5;
		lastWheather = 1;
		recoverScale = 1;
		rememberTag = 0;
		dropCoinNum = 0;
		
		iTarget = 0;
		
		bossStateNum = 0;
		
		flickNum = 0;
		
		bgVolume = 0;
		
		finishTargetNum = 0;
		
		rareGirlNum = 0;
		
		lastRanNum = 99;
		
		newGirlDic = new HashMap<String, Integer>();
		newRareDic = new HashMap<String, Integer>();
		
		coinNum = GameGlobalData.getInstance().GetCoinNum();
		potionSmallNum = GameGlobalData.getInstance().GetPotionSmall();		
		potionBigNum = GameGlobalData.getInstance().GetPotionLarge();		
		enermyGageNum = enermyMaxHealth[levelNum];
		enermyFullGageNum = enermyMaxHealth[levelNum];
		// A stored hero gauge of 0 means nothing was carried over, so the stage starts at full
		// health; refreshScene stores the live value for the next scene.
		heroGageNum = (ConfigGame.e_heroGage == 0) ? GameGlobalData.getInstance().GetHeroHealth() : ConfigGame.e_heroGage;
		heroFullGageNum = GameGlobalData.getInstance().GetHeroHealth();
		// Whole percentage, e.g. 150 of 200 gives 75.
		myBlood = heroGageNum * 100 / heroFullGageNum;
		heroDefenceAblility = GameGlobalData.getInstance().GetHeroDefence();
		
		enermyPunchStrength = enermyPunchStrengthArray[levelNum];
		minionTotal = minionTotalArray[levelNum];
		minionNum = minionTotal;
		// Converts hundredths to seconds, e.g. 50 becomes 0.5.
		enermyAttackInterval = enermyAttackIntervalArray[levelNum] / 100f;
		
		// Special damage is ten times attackAbility times a weapon factor: with attackAbility 10,
		// weapon 0 gives 120, weapon 1 gives 150 and any other weapon 170.
		if(GameGlobalData.getInstance().GetWeaponNum() == 0) {
			attackPower = (int) (attackAbility*10 * 1.2f);
		} else if(GameGlobalData.getInstance().GetWeaponNum() == 1) {
			attackPower = (int) (attackAbility*10 * 1.5f);
		} else {
			attackPower = (int) (attackAbility*10 * 1.7f);
		}
		
		firstCreate();
		
		// Puts the spatter texture in the shared cache before firstCreate's spatter sprite and
		// later swaps need it.
		CCTextureCache.sharedTextureCache().addImage("blood/spatter1.png");
		
		
		isHotCoffee = GameGlobalData.getInstance().GetIsHotCoffee();
		
		// Rolls the weather every 5 s for as long as the layer runs.
		CCDelayTime delay = CCDelayTime.action(5f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "wheather"));
		CCRepeatForever repeat = CCRepeatForever.action(seq);
		
		
		runAction(repeat);
		
		// Preloads every fixed effect so the first play has no load delay; effects picked by name
		// at runtime, such as hit0..hit4, are covered here too.
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.thunder);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.shout_m);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.shout_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.enter0);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.enter1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.enter2);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.enter3);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.good_m);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.good_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.great_m);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.great_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.perfect_m);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.perfect_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit0);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit2);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit3);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit4);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.defenced);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.death_m);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.death_w);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.special_attack1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.sp_attack);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.drink);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.empty_bottle);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.full);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.kung);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.avoid2);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hit_fail);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.enermy_gage_up);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.hited);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.end);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.coin_drop);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.blood_spatter3);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.laugh1);
		SoundEngine.sharedEngine().preloadEffect(context, R.raw.laugh2);
	}
	
	
	/**
	 * Wraps a new GameScene in a CCScene; refreshScene uses it to restart the stage with the
	 * carried state.
	 */
	static public CCScene scene() {
	    CCScene scene = CCScene.node();
		CCLayer layer = new GameScene();
		scene.addChild(layer);
	    return scene;
	}
	
	/**
	 * Pauses the director and shows a three-button dialog. The dialog is built inside
	 * runOnUiThread because Android views must be created on the UI thread. Each leaving branch
	 * resumes the director before replacing the scene so the fade transition can run;
	 * save-and-quit also sets e_isHeroAlive before GameOverScene.
	 */
	private void pauseGame() {
		isPauseGame = true;
		CCDirector.sharedDirector().pause();
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
				builder.setMessage("Pause")
				.setCancelable(false)
				.setPositiveButton("Resume game", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						isPauseGame = false;
						CCDirector.sharedDirector().resume();
						dialog.cancel();
					}
				}).setNeutralButton("Save score and quit", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						SoundEngine.sharedEngine().realesAllSounds();
						CCDirector.sharedDirector().resume();
						ConfigGame.e_isHeroAlive = true;
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameOverScene.scene()));
					}
				}).setNegativeButton("Go main", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						SoundEngine.sharedEngine().realesAllSounds();
						CCDirector.sharedDirector().resume();
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	CCSprite bgSprite;
	CCSprite enermySprite;
	CCSprite enermyBarGray, enermyBarRedPlus;
	CCProgressTimer enermyBarRed;
	CCSprite bloodNearToDie;
	CCLabelAtlas enemyGageLabel, minionNumLabel, heroGageLabel;
	
	CCSprite btPause, btPotionLarge, btPotionSmall, btSpecialAttack, btDefence;
	
	CCLabelAtlas largePotionNum, smallPotionNum, dropCoinLabel;
	CCSprite defenceArmL, defenceArmR, dropCoin, dropPotionSmall, dropPotionBig, xMark;
	CCSprite rareBookBg, rareBookSee;
	
	CCProgressTimer progressBar;
	CCSprite lifeSphereRed;
	
	CCSprite spatter;
	CCSprite red;
	CCSprite punch_0;
	CCSprite punch_1;
	CCSprite SAThing;
	CCSprite alertRed, alertRed1, blur, blur1;
	
	CCLabel nowScore;
	CCLabel nowCoin;
	CCSprite smallBlackBar;
	CCSprite smallRedBar;
	
	CCSprite spatterO1;
	CCSprite spatterO2;
	CCLabelAtlas bloodScore;
	CCSprite specialAttack;
	
	Particle particle;
	
	Array enermyPositionArray;
	int jOrder;
	int plusY;
	
	String sexString;
	int shootStrength;
	int enermyRanNum;
	int shoutSound;
	
	int soundHeartBeat;
	
	Timer weatherTimer;
	int wheatherName;
	int bgm;
	
	/**
	 * Dispatches a touch-down in priority order: pause, guard, special attack, potions, then
	 * dropped items and targets. location() runs first because every hit test reads
	 * convertedLocation. The pause, guard and special checks do not return, so one touch may set
	 * off more than one of them, while a potion tap skips the target branch.
	 */
	@Override
	@SuppressLint("FloatMath")
	public boolean ccTouchesBegan(MotionEvent touch) {
		
		CGPoint converted = location(touch);

		if(isTouchInside(btPause, touch)) {
			pauseGame();
		}
		if(isTouchInside(btDefence, touch)) {
			actionDefence();
		}

		// Ignored during the death sequence. When armed, the gauge is spent and weapon 2 plays the
		// longer actionSpecialAttack chain while other weapons play actionSpecialAttack3.
		if(isTouchInside(btSpecialAttack, touch)) {
			if(isKillingTime) {
				return true;
			}
			if(isSpOn) {
				ConfigGame.e_specialGage = 0;
				isSpecialAttack = true;
				if(GameGlobalData.getInstance().GetWeaponNum() ==  2) {
					actionSpecialAttack();
				} else {
					actionSpecialAttack3();
				}
			}
		}
		if(isTouchInside(btPotionLarge, touch)) {
			actionPotion(200, true);
		} else if(isTouchInside(btPotionSmall, touch)) {
			actionPotion(50, false);
		} else {
			// Dropped items are checked before the busy guard below, so they can be collected
			// while the enemy is dying. Each flag is cleared before the item moves, so a second
			// tap cannot collect it twice.
			if(isDropCoin && isTouchInside(dropCoin, touch)) {
				isDropCoin = false;
				moveCoin();
			} 
			if(isDropPotion && isTouchInside(dropPotionSmall, touch)) {
				isDropPotion = false;
				movePotionSmall();
			}
			if(isDropPotion && isTouchInside(dropPotionBig, touch)) {
				isDropPotion = false;
				movePotionBig();
			} 
			// Targets are out of play while guarding, during the death sequence and during a
			// knockdown.
			if(isDefenced || isKillingTime || isSlipDown) {
				return true;
			}
			Log.d("touchPoint", "touchPoint : 0");
			// Scans tags 0..4; the first target containing the point wins and consumes the touch.
			// A successful isTouchInside2 leaves realPositionX/Y on that target, and accuracy is
			// the distance from the touch to it, e.g. a touch 3 px off scores a perfect.
			for(int i=0 ; i<5 ; i++) {
				CCSprite sp = (CCSprite) enermySprite.getChildByTag(i);
				if(isTouchInside2(sp, touch)) {
					Log.d("touchPoint", "touchPoint : touchOK");
					touchedPoint = converted;
					float accuracy  = (float) Math.sqrt((converted.x - realPositionX)*(converted.x - realPositionX) + (converted.y - realPositionY)*(converted.y - realPositionY));
					
					// On ordered levels, target tag i is valid only after i earlier targets were
					// resolved. Hitting tag 0 first makes attackNum 1, and 1 <= 0 fails, so it
					// counts; tapping tag 2 first makes attackNum 1 <= 2, so the enemy punches
					// back and the count is undone.
					attackNum++;
					if(levelNum >= 3 && levelNum != 4) {
						if(attackNum <= i) {
							punched();
							attackNum--;
							return true;
						}
					}
					// Arrow targets are not scored on touch-down; ccTouchesEnded scores them once
					// the swipe direction is known.
					if(targetArrowArray[i] != 1) {
						Log.d("touchPoint", "touchPoint : shoot Enermy");
						shootEnermy(accuracy, i);
					}
					// Levels 0 to 6 other than 4 use one target kind per level; level 4 and levels
					// 7 and up mix arrows and triangles on each target.
					if(levelNum < 7 && levelNum != 4) {
						if(levelNum == 1 || levelNum == 5) {
							// A triangle with taps left shows its remaining count and consumes the
							// touch without adding to attackNum. With 2 extra taps the image
							// becomes targetTri2, then targetTri1, and the third tap removes it.
							if(targetTriArray[i] != 0) {
								CCTexture2D targetTriMinus = CCTextureCache.sharedTextureCache().addImage("target/targetTri"+targetTriArray[i]+".png");
								sp.setTexture(targetTriMinus);
								sp.setTextureRect(CGRect.make(0, 0,targetTriMinus.getContentSize().width,targetTriMinus.getContentSize().height));
								attackNum--;
								targetTriArray[i]--;
								return true;
							} else {
								enermySprite.removeChild(sp, true);
							}
						} else if(levelNum == 2 || levelNum == 6) {
							
							// The arrow target stays on the enemy until the finger lifts; its tag
							// is remembered for ccTouchesEnded and the provisional count is
							// undone.
							isArrowButton = true;
							rememberTag = i;
							attackNum--;
							clickCategory.put(touch.getActionIndex(), "arrowButton");
							return true;
							
						} else {
							enermySprite.removeChild(sp, true);
						}
					} else {
						if(targetArrowArray[i] == 1) {
							isArrowButton = true;
							rememberTag = i;
							attackNum--;
							return true;
						} else {
							Log.d("touchPoint", "touchPoint : 연타 ");
							if(targetTriArray[i] != 0) {
								CCTexture2D targetTriMinus = CCTextureCache.sharedTextureCache().addImage("target/targetTri"+targetTriArray[i]+".png");
								sp.setTexture(targetTriMinus);
								sp.setTextureRect(CGRect.make(0, 0,targetTriMinus.getContentSize().width,targetTriMinus.getContentSize().height));
								attackNum--;
								targetTriArray[i]--;
								return true;
							} else {
								enermySprite.removeChild(sp, true);
							}
						}
					}
					// Only a target that was removed reaches this point, which applies its damage
					// and may trigger a knockdown or kill.
					hitEnermy();
					return true;
				}
			}

			// A touch on the enemy that hit no target is a miss, unless it lies at y 88 or below,
			// inside the bottom panel. A miss cancels the attack timer, flashes the x mark where
			// the finger landed and draws a punch from the enemy.
			if(isTouchInside(enermySprite, touch)) {
				if(converted.y > 88) {
					SoundEngine.sharedEngine().playEffect(context, R.raw.hit_fail);
					attackTimeSchedule.stopAllActions();
					xMark.setPosition(converted);
					xMark.setScale(1.0f);
					CCEaseIn ease1 = CCEaseIn.action(CCFadeOut.action(0.5f), 1.5f);
					CCEaseOut ease2 = CCEaseOut.action(CCScaleTo.action(0.5f, 3f), 1.5f);
					CCSpawn spawn = CCSpawn.actions(ease1, ease2);
					
					xMark.runAction(spawn);
					
					punched();
				}
			}
			
			return true;
		}
		return true;
	}
	
	// Tracks the active pointer and converts the touch position to GL coordinates.
	private CGPoint location(MotionEvent touch) {
		
		int pointerIndex ;
		int pointerId ;
		final int action = touch.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// ACTION_DOWN always concerns pointer index 0, which becomes the tracked finger.
			mActivePointerId = touch.getPointerId(0);
			convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(0), touch.getY(0)));
			break;

		}

		case MotionEvent.ACTION_POINTER_DOWN: {
			// A non-primary pointer going down is read at the index packed in the action.
			convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(touch.getActionIndex()), touch.getY(touch.getActionIndex())));
			break;
		}	

		case MotionEvent.ACTION_POINTER_UP: {
			// The lifted pointer's index is packed into the action bits. If it was the tracked
			// finger, tracking moves to the other of the first two pointers, while the reported
			// position is still the lifted one.
			pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointerId = touch.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(pointerIndex), touch.getY(pointerIndex)));
				mActivePointerId = touch.getPointerId(newPointerIndex);
			} else {
				convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(pointerIndex), touch.getY(pointerIndex)));
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			mActivePointerId = INVALID_POINTER_ID;
			convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(0), touch.getY(0)));
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}
		}
		return convertedLocation;
	}
	
	CGPoint touchedPoint;
	
	/**
	 * Builds the layer's lasting sprites and HUD, with z orders keeping the HUD at 1999-2000 above
	 * effects and the enemy at 1. It creates the first enemy and schedules startBgm 1 s later;
	 * later methods rely on the fields set here.
	 */
	private void firstCreate() {
		bgSprite = CCSprite.sprite("bg/gameBg"+levelNum+".png");
		bgSprite.setAnchorPoint(0, 0);
		// Anchored at its lower-left corner and raised 87 px above the bottom panel; moveBg later
		// slides it horizontally.
		bgSprite.setPosition(0,87);
		addChild(bgSprite);
		
		CCSprite cover = CCSprite.sprite("gameScene/cover5.png");
		cover.setAnchorPoint(0, 0);
		cover.setPosition(0,0);
		addChild(cover, 1999);
		
		CCSprite lifeSphereGray = CCSprite.sprite("gameScene/lifeSphereGray.png");
		lifeSphereGray.setPosition(278,42);
		addChild(lifeSphereGray, 2000);
		lifeSphereGray.setOpacity(175);
		
		// The red sphere is a progress timer drawn over the gray one; redSphereTo drives its
		// percentage from myBlood.
		progressBar = CCProgressTimer.progress("gameScene/lifeSphereRed.png");
		progressBar.setType(4);
		addChild(progressBar, 2000);
		progressBar.setPosition(278.5f, 42.5f);
		
		String sphereString = heroGageNum+"/"+heroFullGageNum;
		// CCLabelAtlas draws text from a glyph sheet of 11x22 cells whose first cell is the
		// character '!'.
		heroGageLabel = CCLabelAtlas.label(sphereString, "fonts/destressNum12.png", 11, 22, '!');
		heroGageLabel.setAnchorPoint(0.5f, 0.5f);
		heroGageLabel.setPosition(37,37);
		progressBar.addChild(heroGageLabel, 1);
		heroGageLabel.setString(sphereString);
		
		CCSprite topBoard = CCSprite.sprite("gameScene/topBoard.png");
		topBoard.setAnchorPoint(0.5f, 1);
		topBoard.setPosition(ConfigGame.deviceSize.width/2f, ConfigGame.deviceSize.height);
		addChild(topBoard, 2000);
		
		nowScore = CCLabel.makeLabel(""+ConfigGame.score, "fonts/DISTRES2.TTF", 15f);
		nowScore.setPosition(155, ConfigGame.deviceSize.height - 10f);
		addChild(nowScore, 2000);
		
		nowCoin = CCLabel.makeLabel(""+coinNum, "fonts/DISTRES2.TTF", 15f);
		nowCoin.setPosition(263, ConfigGame.deviceSize.height - 10f);
		addChild(nowCoin, 2000);
		
		
		btPotionLarge = CCSprite.sprite("gameScene/btPotionLarge.png");
		btPotionLarge.setPosition(212, 40);
		addChild(btPotionLarge, 2000);
		
		btPotionSmall = CCSprite.sprite("gameScene/btPotionSmall.png");
		btPotionSmall.setPosition(161, 40);
		addChild(btPotionSmall, 2000);
		
		String specialButtonPath = "gameScene/btSpecialAttack"+GameGlobalData.getInstance().GetWeaponNum()+".png";
		btSpecialAttack = CCSprite.sprite(specialButtonPath);
		btSpecialAttack.setPosition(104, 38);
		addChild(btSpecialAttack, 2000);
		// A gauge below full starts the refill timer and dims the button.
		if(!isSpOn) {
			specialAttackReload();
		}
		btDefence = CCSprite.sprite("gameScene/btDefence.png");
		btDefence.setPosition(35, 40);
		addChild(btDefence, 2000);
		
		largePotionNum = CCLabelAtlas.label(""+potionBigNum, "fonts/destressNum12.png", 11, 22, '!');
		largePotionNum.setPosition(25,20);
		largePotionNum.setAnchorPoint(0.5f, 0.6f);
		btPotionLarge.addChild(largePotionNum, 2000);
		largePotionNum.setString(""+potionBigNum);

		smallPotionNum = CCLabelAtlas.label(""+potionSmallNum, "fonts/destressNum12.png", 11, 22, '!');
		smallPotionNum.setAnchorPoint(0.5f, 0.6f);
		smallPotionNum.setPosition(25,20);

		btPotionSmall.addChild(smallPotionNum, 2000);
		smallPotionNum.setString(""+potionSmallNum);
		
		defenceArmL = CCSprite.sprite("gameScene/defenceArm_0.png");
		defenceArmL.setAnchorPoint(0,0);
		defenceArmL.setPosition(-339,0);
		addChild(defenceArmL, 100);
		
		defenceArmR = CCSprite.sprite("gameScene/defenceArm_0.png");
		defenceArmR.setScaleX(-1);
		defenceArmR.setAnchorPoint(1,0);
		defenceArmR.setPosition(320,0);
		addChild(defenceArmR, 100);
		
		// The pause button is an invisible 60x30 area at the top-left, cut from a red rectangle
		// and set to opacity 0; hit tests use its geometry, not its alpha.
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");
		btPause = CCSprite.sprite(texture, CGRect.make(0, 0, 60, 30));
		btPause.setAnchorPoint(0,1);
		btPause.setPosition(25, ConfigGame.deviceSize.height);
		btPause.setOpacity(0);
		addChild(btPause, 2000);
		
		createEnermy();
		
		bloodNearToDie = CCSprite.sprite("gameScene/bloodNearToDie.png");
		bloodNearToDie.setPosition(ConfigGame.deviceSize.width/2f, 267);
		addChild(bloodNearToDie, 1200);
		bloodNearToDie.setOpacity(0);
		
		// Shows the starting health at once. Values reach the sphere one below the percentage, as
		// in redSphereTo's callers.
		CCProgressTo to = CCProgressTo.action(0.1f, myBlood-1);
		progressBar.runAction(to);
		
		
		// Drop sprites wait at (480,480) until dropCoin moves them in; hideMove and the collect
		// moves send them back there.
		dropCoin = CCSprite.sprite("gameScene/enermyCoin.png");
		dropCoin.setPosition(480,480);
		addChild(dropCoin, 2000);
		dropCoinLabel = CCLabelAtlas.label("Error", "fonts/destressNum12.png", 11, 22, '!');
		dropCoinLabel.setAnchorPoint(0, 0);
		dropCoinLabel.setPosition(20, 0);
		dropCoin.addChild(dropCoinLabel);
		
		dropPotionSmall = CCSprite.sprite("gameScene/enermyPotionSmall.png");
		dropPotionSmall.setPosition(480,480);
		addChild(dropPotionSmall, 20);
		dropPotionBig = CCSprite.sprite("gameScene/enermyPotionBig.png");
		dropPotionBig.setPosition(480,480);
		addChild(dropPotionBig, 2000);
		
		xMark = CCSprite.sprite("gameScene/xMark.png");
		xMark.setPosition(480,480);
		addChild(xMark,2);
		
		rareBookBg = CCSprite.sprite("gameScene/selectedParticle.png");
		rareBookBg.setPosition(600,267);
		rareBookBg.setScale(1.5f);
		addChild(rareBookBg, 5);
		
		rareBookSee = CCSprite.sprite("gameScene/seeRareBook.png");
		rareBookSee.setPosition(600,267);
		addChild(rareBookSee, 5);
		
		CCDelayTime delay = CCDelayTime.action(1f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "startBgm"));
		runAction(seq);
		
		// The spatter, red flash, punch and blood overlays are created once at opacity 0 and only
		// repositioned and faded for each hit.
		spatter = CCSprite.sprite("blood/spatter1.png");
		spatter.setAnchorPoint(0,0);
		spatter.setOpacity(0);
		addChild(spatter, 100, 96);
		
		red = CCSprite.sprite("common/redRectangle.png");
		red.setOpacity(0);
		addChild(red, 70, 70);
		
		punch_0 = CCSprite.sprite("gameScene/bigPunch.png");
		addChild(punch_0, 99);
		punch_0.setOpacity(0);
		
		punch_1 = CCSprite.sprite("gameScene/bigPunch.png");
		addChild(punch_1, 99);
		punch_1.setOpacity(0);
		
		spatterO1 = CCSprite.sprite("blood/spatterO1.png");
		spatterO2 = CCSprite.sprite("blood/spatterO2.png");
		addChild(spatterO1, 111);
		addChild(spatterO2, 100);
		spatterO1.setOpacity(0);
		spatterO2.setOpacity(0);
		
	}
	
	/**
	 * Called every 5 s. Rolls 0..14: 0 switches to rain and 1 to sunny, each only on an actual
	 * change, swapping the music and the rain particle; other rolls keep the weather. While
	 * raining, a roll of 5 or less also flashes lightning, a 6 in 15 chance per tick. Skipped
	 * during a special attack.
	 */
	public void wheather() {
		if(!isSpecialAttack) {
			int wheather = (int)(Math.random() * 15);
			// The first weather tick of a boss stage forces rain, except on level 10.
			if(isBossStage && levelNum != 10 && isOneTimeBossWeather) {
				wheather = 0;
				isOneTimeBossWeather = false;
			}
			if(wheather == 0) {
				if(lastWheather != 0) {
					Log.d("wheatherName", "wheatherName : rain");
					bgVolume = 1;
					// Music is muted first; changeBgm then sets bgVolume, 1 for rain and 0.3 for
					// sunny.
					SoundEngine.sharedEngine().setSoundVolume(0);
					wheatherName = context.getResources().getIdentifier("rain_heavy", "raw", "com.privadex.doodlefighter");
					changeBgm();
					if(particle != null) {
						removeChild(particle, true);
					}
					particle = Particle.particleWithFile_2("particle/rain.plist");
					addChild(particle,10);
					lastWheather = 0;
				}
				
			} else if(wheather == 1) {
				if(lastWheather != 1) {
					Log.d("wheatherName", "wheatherName : sunny");
					bgVolume = 0.3f;
					SoundEngine.sharedEngine().setSoundVolume(0);
					wheatherName = context.getResources().getIdentifier("bgm"+((int)(Math.random()*10)), "raw", "com.privadex.doodlefighter");
					changeBgm();
					if(particle != null) {
						removeChild(particle, true);
					}
					lastWheather = 1;
				}
			}
			if(lastWheather == 0) {
				if(wheather <= 5) {
					Log.d("wheatherName", "wheatherName : thunder");
					SoundEngine.sharedEngine().playEffect(context, R.raw.thunder);
					CCSprite thunder = CCSprite.sprite("common/whiteRectagle.png");
					thunder.setAnchorPoint(0,1);
					thunder.setPosition(0,ConfigGame.deviceSize.height);
					addChild(thunder,1);
					// Blending the destination color with the source color brightens whatever lies
					// beneath; the nested second copy doubles the effect. CCBlink toggles
					// visibility 25 times in 2 s and then 12 times in 1 s before removeSprite
					// drops it.
					ccBlendFunc bf2 = new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_SRC_COLOR);
					thunder.setBlendFunc(bf2);
					
					CCSprite thunder1 = CCSprite.sprite("common/whiteRectagle.png");
					thunder1.setAnchorPoint(0,1);
					thunder1.setPosition(0,ConfigGame.deviceSize.height);
					thunder.addChild(thunder1);
					ccBlendFunc bf1 = new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_SRC_COLOR);
					thunder1.setBlendFunc(bf1);
					
					CCBlink blink = CCBlink.action(2f, 25);
					CCDelayTime delay = CCDelayTime.action(1f);
					CCBlink blink2 = CCBlink.action(1f, 12);
					CCSequence seq = CCSequence.actions(blink, delay, blink2, CCCallFuncND.action(this, "removeSprite", thunder));
					thunder.runAction(seq);
				}
			}
		}
	}

	/**
	 * Picks one of bgm0..bgm9 by resource name and loops it at half volume.
	 */
	public void startBgm() {
		Resources res = context.getResources();
		bgm = res.getIdentifier("bgm"+((int)(Math.random() * 10)), "raw", "com.privadex.doodlefighter");
		SoundEngine.sharedEngine().playSound(context, bgm, true);
		SoundEngine.sharedEngine().setSoundVolume(0.5f);
	}
	/**
	 * Loops the track chosen in wheather at the volume chosen there.
	 */
	public void changeBgm() {
		SoundEngine.sharedEngine().setSoundVolume(bgVolume);
		SoundEngine.sharedEngine().playSound(context, wheatherName, true);
	}
	
	/**
	 * Builds the next enemy sprite above the top edge and starts its entrance through moveBg.
	 * Level 10 minions read the shared shuffled order ConfigGame.e_randomOrder and advance
	 * e_iOrder; level 10 bosses read e_randomBossOrder at e_jOrder; rare bosses use rareGirlNum.
	 * Two transparent copies offset 4 px either side serve as the blur during dodges.
	 */
	public void createEnermy() {
		
		String enermyString;
		initTargetTriArray();
		attackNum = 0;
		if(isBossStage) {
			bossGage();
			if(levelNum == 10) {
				enermyString = "boss/boss"+ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)]+"_0.png";
				sexString = PositionData.bossSex(ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)]);
			} else if(levelNum > 10) {
				sexString = "w";
				enermyString = "boss/boss"+rareGirlNum+"_0.png";
			} else {
				enermyString = "boss/boss"+levelNum+"_0.png";
				sexString = PositionData.bossSex(levelNum);
			}
		} else {
			enermyGage();
			if(levelNum == 10) {
				// On level 10 one order value holds both image indexes: 37 loads enemy/man3_7.png.
				enermyRanNum = ConfigGame.e_randomOrder[ConfigGame.e_iOrder % 100];
				ConfigGame.e_iOrder++;
				enermyString = "enemy/man"+(enermyRanNum/10)+"_"+(enermyRanNum%10)+".png";
				sexString = PositionData.enermySex(enermyRanNum);
			} else {
				// Other levels use the first ten order entries; e.g. level 2 with value 4 loads
				// enemy/man2_4.png and looks up sex index 24.
				enermyRanNum = ConfigGame.e_randomOrder[ConfigGame.e_iOrder % 10];
				ConfigGame.e_iOrder++;
				enermyString = "enemy/man"+levelNum+"_"+enermyRanNum+".png";
				sexString = PositionData.enermySex(enermyRanNum+levelNum*10);
			}
		}
		
		enermySprite = CCSprite.sprite(enermyString);
		enermySprite.setAnchorPoint(0.5f, 0f);
		enermySprite.setPosition(160,ConfigGame.deviceSize.height);
		addChild(enermySprite, 1);
		
		moveBg();
		blur = CCSprite.sprite(enermyString);
		blur.setAnchorPoint(0.5f, 0f);
		blur.setPosition(enermySprite.getContentSize().width / 2f - 4,0);
		blur.setOpacity(0);
		enermySprite.addChild(blur, 1);
		
		blur1 = CCSprite.sprite(enermyString);
		blur1.setAnchorPoint(0.5f, 0f);
		blur1.setPosition(enermySprite.getContentSize().width / 2f + 4,0);
		blur1.setOpacity(0);
		enermySprite.addChild(blur1, 1);
		
	}
	
	private void initTargetTriArray() {
		for(int i=0 ; i<5 ; i++) {
			targetTriArray[i] = 0;
		}
	}

	/**
	 * Replaces the previous bar with the wider boss bar at the top edge; enterAction slides it
	 * down. It removes the previous bar first, which exists because every stage opens with a
	 * minion whose bar enermyGage built. The boss name reuses the minionNumLabel field.
	 */
	private void bossGage() {
		enermyBarGray.removeAllChildren(true);
		removeChild(enermyBarGray, true);
		enermyBarGray = CCSprite.sprite("gameScene/enermyBarGray.png");
		enermyBarGray.setPosition(160,ConfigGame.deviceSize.height);
		addChild(enermyBarGray, 1300);
			
			
		enermyBarRed = CCProgressTimer.progress("gameScene/enermyBarRed.png");
		enermyBarRed.setType(2);
		enermyBarRed.setAnchorPoint(0,0);
		enermyBarRed.setPosition(0,0);
		enermyBarGray.addChild(enermyBarRed);
			
		enermyBarRedPlus = CCSprite.sprite("gameScene/enermyBarRed.png");
		enermyBarRedPlus.setAnchorPoint(0,0);
		enermyBarRedPlus.setPosition(0,0);
		enermyBarGray.addChild(enermyBarRedPlus);
		// Destination-color blending makes this overlay brighten the bar beneath it; enermyGageTo
		// fades it in briefly as a flash.
		ccBlendFunc bf1 = new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_DST_ALPHA);

		enermyBarRedPlus.setBlendFunc(bf1);
		enermyBarRedPlus.setOpacity(0);
		
		CCSprite enermyBarGrossy = CCSprite.sprite("gameScene/enermyBarGrossy.png");
		enermyBarGrossy.setAnchorPoint(0, 0f);
		enermyBarGrossy.setPosition(0,0);
		enermyBarGray.addChild(enermyBarGrossy);
		
		String gageText = enermyGageNum+"/"+enermyFullGageNum;
		enemyGageLabel = CCLabelAtlas.label(gageText, "fonts/destressNum12.png", 11, 22, '!');
		enemyGageLabel.setAnchorPoint(0.5f, 0.6f);
		enemyGageLabel.setPosition(CGPoint.ccp(225,13));
		enermyBarGray.addChild(enemyGageLabel);
		enemyGageLabel.setString(gageText);
		
		String nameText;
		if(levelNum == 10) {
			nameText = bossNameArray[ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)]];
		} else if(levelNum > 10) {
			nameText = bossNameArray[rareGirlNum];
		} else {
			nameText = bossNameArray[levelNum];
		}
		minionNumLabel = CCLabelAtlas.label(nameText, "fonts/destress15.png", 14, 22, '!');
		minionNumLabel.setAnchorPoint(0f, 0.6f);
		minionNumLabel.setPosition(15,13);
		enermyBarGray.addChild(minionNumLabel);
		minionNumLabel.setString(nameText);
		
	}

	private void enermyGage() {
		if(enermyBarGray != null) {
			enermyBarGray.removeAllChildren(true);
			removeChild(enermyBarGray, true);
		}
		enermyBarGray = CCSprite.sprite("gameScene/enermyBarGrayMinion.png");
		// Below level 10 the bar sits right of centre to leave room for the minion counter. On
		// higher levels it is centred and full health is reset to the level value, replacing any
		// boss or rare value left from the last enemy.
		if(levelNum < 10) {
			enermyBarGray.setPosition(230,ConfigGame.deviceSize.height-48);
		} else {
			enermyBarGray.setPosition(160,ConfigGame.deviceSize.height-48);
			enermyFullGageNum = enermyMaxHealth[levelNum];
		}
		addChild(enermyBarGray, 1300);
		
		
		enermyBarRed = CCProgressTimer.progress("gameScene/enermyBarRedMinion.png");
		enermyBarRed.setType(2);
		enermyBarRed.setAnchorPoint(0,0);
		enermyBarRed.setPosition(0,0);
		enermyBarGray.addChild(enermyBarRed);
		
		
		CCSprite enermyBarGrossy = CCSprite.sprite("gameScene/enermyBarGrossyMinion.png");
		enermyBarGrossy.setAnchorPoint(0, 0f);
		enermyBarGrossy.setPosition(-2,-4);
		enermyBarGray.addChild(enermyBarGrossy);
		
		String gageText = enermyGageNum+"/"+enermyFullGageNum;
		enemyGageLabel = CCLabelAtlas.label(gageText, "fonts/destressNum12.png", 11, 22, '!');
		enemyGageLabel.setAnchorPoint(0.5f, 0.55f);
		enemyGageLabel.setPosition(enermyBarGray.getContentSize().width / 2f,11);
		enermyBarGray.addChild(enemyGageLabel);
		enemyGageLabel.setString(gageText);		
		
		enermyGageTo(99, false);
		
		if(levelNum < 10) {
			String minionText = minionNum+"/"+minionTotal;
			minionNumLabel = CCLabelAtlas.label(minionText, "fonts/destressNum12.png", 11, 22, '!');
			minionNumLabel.setAnchorPoint(0f, 0.6f);
			minionNumLabel.setPosition(-50,11);
			enermyBarGray.addChild(minionNumLabel, 1);
			minionNumLabel.setString(minionText);
			CCSprite textMinion = CCSprite.sprite("text/textMinions.png");
			textMinion.setAnchorPoint(1f, 0.6f);
			textMinion.setPosition(-55,11);
			enermyBarGray.addChild(textMinion);
		}
		
		enermyBarRedPlus = CCSprite.sprite("gameScene/enermyBarRedMinion.png");
		enermyBarRedPlus.setAnchorPoint(0,0);
		enermyBarRedPlus.setPosition(0,0);
		enermyBarGray.addChild(enermyBarRedPlus);
		ccBlendFunc bf1 = new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_DST_ALPHA);
		enermyBarRedPlus.setBlendFunc(bf1);
		enermyBarRedPlus.setOpacity(0);
		
	}

	/**
	 * Plays on a boss entrance from moveBg: a laugh picked by sex and a banner that bounces in,
	 * holds 1 s and fades while shrinking. Levels above 10 show the rare banner.
	 */
	public void bossLaugh() {
		
		if(sexString.equals("m")) {
			SoundEngine.sharedEngine().playEffect(context, R.raw.laugh1);
		} else {
			SoundEngine.sharedEngine().playEffect(context, R.raw.laugh2);
		}
		
		CCSprite textComing;
		if(levelNum > 10) {
			textComing = CCSprite.sprite("text/textRareComing.png");
		} else {
			textComing = CCSprite.sprite("text/textBossComing.png");
		}
		textComing.setPosition(160,284);
		addChild(textComing, 120);
		textComing.setScale(0.3f);
		
		CCScaleTo scale = CCScaleTo.action(0.5f, 1.0f);
		CCEaseBounceOut ease = CCEaseBounceOut.action(scale);
		CCDelayTime delay = CCDelayTime.action(1f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 0.5f);
		CCFadeOut opacity = CCFadeOut.action(0.5f);
		CCSpawn spawn = CCSpawn.actions(scale2, opacity);
		CCSequence seq = CCSequence.actions(ease, delay, spawn, CCCallFuncND.action(this, "removeSprite", textComing));
		textComing.runAction(seq);
		
	}
	
	
	
	/**
	 * Slides the background to a random x in -703..0 at least 200 px from its current x, retrying
	 * until one qualifies, so each enemy visibly changes the backdrop. For a boss it tints red,
	 * laughs and waits 3 s before the entrance; for a minion it enters at once and tints back to
	 * white.
	 */
	private void moveBg() {
		int ranPos = (int) (Math.random() * 704) * -1;
		
		if(Math.abs(ranPos-bgSprite.getPosition().x) < 200) {
			moveBg();
		} else {
			CCEaseOut ease = CCEaseOut.action(CCMoveTo.action(0.5f , CGPoint.ccp(ranPos,87)), 2f);
			CCTintTo tint = CCTintTo.action(1f, ccColor3B.ccc3(255, 0, 0));
			CCTintTo tintGray = CCTintTo.action(1f, ccColor3B.ccc3(255, 255, 255));
			CCDelayTime delay = CCDelayTime.action(3f);
			CCSequence seq;
			if(isBossStage) {
				seq = CCSequence.actions(ease, tint, CCCallFunc.action(this, "bossLaugh"), delay, CCCallFunc.action(this, "goEnterAction"));
			} else {
				seq = CCSequence.actions(ease, CCCallFunc.action(this, "goEnterAction"), tintGray);
			}
			bgSprite.runAction(seq);
		}
	}

	/**
	 * Clears the death flag, refills the enemy gauge and builds an entrance ending at
	 * PositionData's spot for this enemy, followed by idleAction and runSchaduleTarget. The
	 * position key is levelNum*10+num below level 10, e.g. level 3 with num 4 gives 34; level 10
	 * uses num, or 100 for a boss.
	 */
	public CCAction enterAction(int num) {
		isKillingTime = false;
		CCAction enterAction;
		
		SoundEngine.sharedEngine().playEffect(context, R.raw.enter0);
		
		if(isBossStage == false && levelNum < 10) {
			moveSprite(enermyBarGray, 230, (int) ConfigGame.deviceSize.height-48);
		} else {
			moveSprite(enermyBarGray, 160, (int) ConfigGame.deviceSize.height-48);
		}
		if(isBossStage) {
			enermyGageNum = bossMaxHealth[levelNum];
		} else {
			enermyGageNum = enermyMaxHealth[levelNum];
		}
		enermyGageTo(99, false);
		
		CGPoint point;
		if(levelNum == 10) {
			if(isBossStage) {
				point = PositionData.enermyFirstPosition(100);
			} else {
				point = PositionData.enermyFirstPosition(num);
			}
		} else {
			point = PositionData.enermyFirstPosition(levelNum*10+num);
		}
		int ranEnterNum;
		
		// Enemies standing on the ground only enter from the sides.
		if(point.y == 0) {
			ranEnterNum = (int) (Math.random() * 2);
		} else {
			ranEnterNum = (int) (Math.random() * 5);
		}
		
		// Entrance kinds: 2 drops from the top centre, 0 comes in from left of the screen, 1 from
		// the right, 3 rises from below and 4 grows from the centre. Each starts with a
		// zero-length move to put the sprite at its start point.
		if(ranEnterNum==2) {
			CCMoveTo move0 = CCMoveTo.action(0f, CGPoint.ccp(160,ConfigGame.deviceSize.height));
			CCMoveTo move = CCMoveTo.action(1f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			enterAction = CCSequence.actions(move0, elasticMove,
					CCCallFunc.action(this, "idleAction"),
					CCCallFunc.action(this, "runSchaduleTarget"));
			
		} else if (ranEnterNum==0) {
			CCMoveTo move0 = CCMoveTo.action(0f, CGPoint.ccp(enermySprite.getContentSize().width/-2f,point.y));
			CCMoveTo move = CCMoveTo.action(1f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			enterAction = CCSequence.actions(move0, elasticMove,
					CCCallFunc.action(this, "idleAction"),
					CCCallFunc.action(this, "runSchaduleTarget"));
		} else if (ranEnterNum==1) {
			CCMoveTo move0 = CCMoveTo.action(0f, CGPoint.ccp(ConfigGame.deviceSize.width+enermySprite.getContentSize().width/2f,point.y));
			CCMoveTo move = CCMoveTo.action(1f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			enterAction = CCSequence.actions(move0, elasticMove,
					CCCallFunc.action(this, "idleAction"),
					CCCallFunc.action(this, "runSchaduleTarget"));
		} else if (ranEnterNum==3) {
			CCMoveTo move0 = CCMoveTo.action(0f, CGPoint.ccp(ConfigGame.deviceSize.width/2f, enermySprite.getContentSize().height * -1));
			CCMoveTo move = CCMoveTo.action(1f, point);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(move);
			enterAction = CCSequence.actions(move0, elasticMove,
					CCCallFunc.action(this, "idleAction"),
					CCCallFunc.action(this, "runSchaduleTarget"));
		} else {
			CCMoveTo move0 = CCMoveTo.action(0f, CGPoint.ccp(ConfigGame.deviceSize.width/2f,ConfigGame.deviceSize.height/2f));
			CCScaleTo scale0 = CCScaleTo.action(0f, 0.1f);
			CCSpawn spawn0 = CCSpawn.actions(move0, scale0);
			
			CCMoveTo move = CCMoveTo.action(1f, point);
			CCScaleTo scale = CCScaleTo.action(1f, 1.0f);
			CCSpawn spawn = CCSpawn.actions(move, scale);
			CCEaseElasticOut elasticMove = CCEaseElasticOut.action(spawn);
			enterAction = CCSequence.actions(spawn0, elasticMove,
					CCCallFunc.action(this, "idleAction"),
					CCCallFunc.action(this, "runSchaduleTarget"));
		}
		return enterAction;
	}
	
	/**
	 * Called from moveBg's sequence once the background has moved; runs the entrance for the
	 * current enemy.
	 */
	public void goEnterAction() {
		enermySprite.runAction(enterAction(enermyRanNum));
	}
	
	
	/**
	 * Endless sway by skewing 3 degrees each way. Each half lasts 1 - 0.05*level seconds, capped
	 * at level 9, e.g. 0.8 s at level 4 and 0.55 s from level 9 up. Sequences that stop the
	 * enemy's actions call this again when they finish.
	 */
	public void idleAction() {
		int addSpeed = levelNum;
		if(addSpeed > 9) {
			addSpeed = 9;
		}
		CCSkewTo skew1 = CCSkewTo.action(1.0f-(addSpeed*0.05f), 3, 0);
		CCEaseInOut easy1 = CCEaseInOut.action(skew1, 2.0f);
		CCSkewTo skew2 = CCSkewTo.action(1.0f-(addSpeed*0.05f), -3, 0);
		CCEaseInOut easy2 = CCEaseInOut.action(skew2, 2.0f);
		CCSequence seq = CCSequence.actions(easy1, easy2);
		CCRepeatForever idleAction = CCRepeatForever.action(seq);
		enermySprite.runAction(idleAction);
	}
	
	private void moveSprite(CCSprite sprite, int x, int y) {
		CCEaseOut ease = CCEaseOut.action(CCMoveTo.action(0.5f, CGPoint.ccp(x, y)), 2f);
		sprite.runAction(ease);
	}
	
	/**
	 * Clamps a negative gauge to 0, updates the label and animates the bar to num percent over 0.5
	 * s. With blink the overlay flashes for 0.2 s in, 0.3 s held and 0.5 s out.
	 */
	private void enermyGageTo(int num, boolean blink) {
		
		if(enermyGageNum < 0) {
			enermyGageNum = 0;
		}
		
		String gageString = enermyGageNum+"/"+enermyFullGageNum;
		enemyGageLabel.setString(gageString);
		
		CCProgressTo to = CCProgressTo.action(0.5f, num);
		if(blink) {
			CCFadeIn fadeIn = CCFadeIn.action(0.2f);
			CCDelayTime delay = CCDelayTime.action(0.3f);
			CCFadeOut fadeOut = CCFadeOut.action(0.5f);
			CCSequence seq = CCSequence.actions(fadeIn, delay, fadeOut);
			enermyBarRedPlus.runAction(seq);
		}
		enermyBarRed.runAction(to);
	}

	/**
	 * Places one target at a slot from PositionData. The key is the enemy id for minions and id*3
	 * plus bossStateNum for bosses, so each boss has three position sets that change as it
	 * weakens, e.g. boss 2 at stage 1 uses key 7.
	 */
	public void makeNewTarget() {
		CGPoint point;
		if(isBossStage) {
			if(levelNum == 10) {
				point = PositionData.bossTargetPosition(ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)] * 3 + bossStateNum, randomTargetOrder[iTarget]
						,(int) enermySprite.getContentSize().height);							
			} else if(levelNum > 10) {
				point = PositionData.bossTargetPosition(rareGirlNum * 3 + bossStateNum, randomTargetOrder[iTarget]
						,(int) enermySprite.getContentSize().height);							
			} else {
				point = PositionData.bossTargetPosition(levelNum * 3 + bossStateNum, randomTargetOrder[iTarget]
						,(int) enermySprite.getContentSize().height);
			}
		} else {
			if(levelNum == 10) {
				point = PositionData.targetPosition(enermyRanNum, randomTargetOrder[iTarget]
						,(int) enermySprite.getContentSize().height);
			} else {
				point = PositionData.targetPosition(enermyRanNum + levelNum * 10, randomTargetOrder[iTarget]
						,(int) enermySprite.getContentSize().height);
			}
		}
		addTargetWithPosition(point);
		iTarget++;
		if(iTarget >= 5) {
			iTarget = 0;
		}
	}
	
	/**
	 * Chooses the target kind by level, adds the target to the enemy under tag targetTagNum and
	 * schedules its expiry. The kind arrays are written for the tag before the sprite goes live,
	 * since ccTouchesBegan reads them by tag.
	 */
	private void addTargetWithPosition(CGPoint point) {
		String targetName;
		if(levelNum < 7 && levelNum != 4) {		
			if(levelNum == 1 || levelNum == 5) {
				targetArrowArray[targetTagNum] = 0;
				// Random extra taps 0..2; the image shows the total, e.g. 2 extra taps show
				// targetTri3.
				targetTriArray[targetTagNum] = (int) (Math.random() * 3);
				targetName = "target/targetTri"+(targetTriArray[targetTagNum]+1)+".png";
			} else if(levelNum == 2 || levelNum == 6) {
				targetName = "target/targetArrowBus.png";
				targetArrowArray[targetTagNum] = 1;
			}else {
				targetName = "target/target0.png";
			}
		} else {
			int num = (int) (Math.random() * 2);
			if(num == 0) {
				targetName = "target/targetArrowBus.png";
				targetArrowArray[targetTagNum] = 1;
			} else {
				targetArrowArray[targetTagNum] = 0;
				targetTriArray[targetTagNum] = (int) (Math.random() * 3);
				targetName = "target/targetTri"+(targetTriArray[targetTagNum]+1)+".png";
			}
		}

		CCSprite sprite = CCSprite.sprite(targetName);
		sprite.setPosition(point);
		sprite.setScale(0.01f);
		float delayTime;
		// A target grows in over 0.5 s, lives 8 s (14 s on a boss), shrinks over 0.2 s and then
		// expires through removeTarget1.
		if(isBossStage) {
			delayTime = 14f;
		} else {
			delayTime = 8f;
		}
		enermySprite.addChild(sprite, 3, targetTagNum);
		CCEaseElasticOut elastic = CCEaseElasticOut.action(CCScaleTo.action(0.5f, 1f), 0.4f);
		CCDelayTime delay = CCDelayTime.action(delayTime);
		CCScaleTo scale3 = CCScaleTo.action(0.2f, 0.1f);
		CCSequence seq = CCSequence.actions(elastic, delay, scale3, CCCallFuncND.action(this, "removeTarget1", sprite));
		sprite.runAction(seq);
		
		
		if(targetArrowArray[targetTagNum] == 1) {
			CCSprite arrow = CCSprite.sprite("target/targetArrow.png");
			// The arrow child takes tag 33567, which ccTouchesEnded looks up; its rotation is one
			// of eight multiples of 45 degrees.
			sprite.addChild(arrow, 0, 33567);
			arrow.setPosition(arrow.getContentSize().width / 2f,
					arrow.getContentSize().height / 2f);
			arrow.setRotation((int)(Math.random()*8) * 45);
		}
		targetTagNum++;
		
		
		// Levels that require an order show numbers 1..5; the label is drawn after the increment,
		// so tag 0 shows 1.
		if(levelNum >= 3 && levelNum != 4) {

			CCLabelAtlas label = CCLabelAtlas.label(""+targetTagNum, "fonts/destressNum12.png", 11, 22, '!');
			label.setAnchorPoint(0.5f,0.5f);
			label.setPosition(sprite.getContentSize().width /2f - 5.5f, sprite.getContentSize().height /2f - 11.0f);
			sprite.addChild(label);
			
		}
		// After the fifth target the tag counter restarts for the next wave.
		if(targetTagNum >= 5) {
			targetTagNum = 0;
			targetSchedule.stopAllActions();
		}
		
	}

	/**
	 * Adds five targets, 0.2 s apart, on the target host.
	 */
	public void makeTarget() {
		CCDelayTime delay = CCDelayTime.action(0.2f);
		CCRepeat repeat = CCRepeat.action(CCSequence.actions(delay,	CCCallFunc.action(this, "makeNewTarget")), 5);
		targetSchedule.runAction(repeat);
	}
	
	/**
	 * Expiry callback for a target. Skipped during a special attack, whose finale removes targets
	 * itself. An expired target counts toward attackNum, so once a wave's hits and expiries reach
	 * enermyDefenceNum the enemy regains a tenth of full health, capped, and a new wave starts,
	 * e.g. 40 of 100 becomes 50 and the bar goes to 49.
	 */
	public void removeTarget1(Object sender, Object data) {
		CCSprite sp = (CCSprite) data;
		
		if(isSpecialAttack) {
			return;
		} else {
			sp.stopAllActions();
			sp.removeAllChildren(true);
			enermySprite.removeChild(sp, true);
			attackNum++;
			if(attackNum >= enermyDefenceNum) {
				
				textGageUp();
				SoundEngine.sharedEngine().playEffect(context, R.raw.enermy_gage_up);
				attackNum = 0;
				totalPerfectNum = 0;
				totalGreatNum = 0;
				totalGoodNum = 0;
				targetOrder();
				makeTarget();
				enermyGageNum += enermyFullGageNum / 10;
				if(enermyGageNum > enermyFullGageNum) {
					enermyGageNum = enermyFullGageNum;
				}
				enermyGageTo(enermyGageNum * 100 / enermyFullGageNum - 1, true);
			}
		}
	}
	
	/**
	 * Fisher-Yates shuffle: slot i swaps with a random slot from i to 8, giving every order of
	 * 0..8 the same chance.
	 */
	private void targetOrder() {
		
		int ranTotalNum = 9;
		for(int i=0 ; i<ranTotalNum ; i++) {
			randomTargetOrder[i] = i;
		}
		for(int i=0 ; i<ranTotalNum ; i++) {
			int d = i + (int)(Math.random() * (ranTotalNum-i));
			int tmp = randomTargetOrder[i];
			randomTargetOrder[i] = randomTargetOrder[d];
			randomTargetOrder[d] = tmp;
		}
	}
	

	
	/**
	 * Called once the entrance ends: fresh shuffle, first wave, attack timer and, for bosses, the
	 * hop timer.
	 */
	public void runSchaduleTarget() {
		targetOrder();
		makeTarget();
		attackSchedule();
		if(isBossStage == true) {
			bossMoveSchedule();
		}
	}
	
	/**
	 * Every 2 s the boss hops through bossMove until killEnermy stops this host.
	 */
	private void bossMoveSchedule() {
		CCDelayTime delay = CCDelayTime.action(2f);
		CCSequence seq = CCSequence.actions(delay , CCCallFunc.action(this, "bossMove"));
		CCRepeatForever repeat = CCRepeatForever.action(seq);
		bossMoveScheduler.runAction(repeat);
	}
	
	public void shakyBg2() {
		
	}
	
	/**
	 * Stops the attack timer, squats, then jumps to a random x 60..260 at a random scale 0.5..1.0
	 * and restarts the timer on landing. The landing y is 264 minus twice the scale percent, e.g.
	 * scale 75 lands at y 114, so smaller bosses stand higher.
	 */
	public void bossMove() {
		attackTimeSchedule.stopAllActions();
		isSchedule = false;
		
		float bossScale = (float) (Math.random() * 50 + 50);
		recoverScale = bossScale / 100f;
		
		float x = (float) (Math.random() * 200 + 60);
		float y = 220 - 2*bossScale + 44;
		
		CCScaleBy scale00 = CCScaleBy.action(0.2f, 1.0f, 0.8f);
		CCScaleBy scale01 = CCScaleBy.action(0.1f, 1.0f, 1.2f);
		CCJumpTo jump = CCJumpTo.action(0.5f, CGPoint.ccp(x,y), 100, 1);
		CCScaleTo scale = CCScaleTo.action(0.5f, bossScale / 100f);
		CCSpawn spawn = CCSpawn.actions(jump, scale);
		CCScaleBy scale10 = CCScaleBy.action(0.1f, 1.0f, 0.8f);
		CCScaleTo scale11 = CCScaleTo.action(0.05f, recoverScale, recoverScale);
		CCSequence seq = CCSequence.actions(scale00, scale01, spawn, CCCallFunc.action(this, "shakyBg2"), scale10, scale11, CCCallFunc.action(this, "attackSchedule"));
		enermySprite.runAction(seq);
		
	}
	
	
	/**
	 * Banner rising from y 350 to 392 while fading in, holding 0.5 s, then rising to 420 while
	 * fading out before removal.
	 */
	private void textGageUp() {
		
		CCSprite textGageUp = CCSprite.sprite("text/textGageUp.png");
		textGageUp.setPosition(160,350);
		addChild(textGageUp, 2, 7354);
		textGageUp.setOpacity(0);
		
		CCMoveTo move1 = CCMoveTo.action(0.3f, CGPoint.ccp(160,392));
		CCFadeIn fadeIn1 = CCFadeIn.action(0.3f);
		CCSpawn spawn1 = CCSpawn.actions(move1, fadeIn1);
		
		CCDelayTime delay2 = CCDelayTime.action(0.5f);
		
		CCMoveTo move3 = CCMoveTo.action(0.5f, CGPoint.ccp(160,420));
		CCFadeOut fadeOut3 = CCFadeOut.action(0.5f);
		CCSpawn spawn3 = CCSpawn.actions(move3, fadeOut3);
		
		CCSequence seq = CCSequence.actions(spawn1, delay2, spawn3, CCCallFuncND.action(this, "removeSprite", textGageUp));
		textGageUp.runAction(seq);
		
	}
	
	/**
	 * Generic CCCallFuncND cleanup: removes the sprite passed as data from this layer with
	 * cleanup, so the data must be a direct child of this layer.
	 */
	public void removeSprite(Object sender, Object data) {
		CCSprite sprite = (CCSprite) data;
		sprite.removeAllChildren(true);
		removeChild(sprite, true);
	}
	
	public void removeSmallBlood(Object sender, Object data) {
		// The sender is the splash or the target that ran the action, a child of this layer or
		// of the enemy.
		CCSprite sp = (CCSprite) sender;
		sp.removeAllChildren(true);
		sp.removeFromParentAndCleanup(true);
	}
	
	/**
	 * Plays the enemy's punch. The attack timer stops first; punchAfterImage deals the damage when
	 * the fist peaks after 0.2 s, and removePunch restarts the timer 0.5 s after that.
	 */
	public void punched() {
		attackTimeSchedule.stopAllActions();
		isSchedule = false;
		punch_0.setOpacity(0);
		punch_0.setPosition(deviceWidth/2 * 0.7f, deviceHeight/2);
		punch_0.setScale(0.3f);
		punch_0.setRotation(-30);
		
		CCScaleTo scale = CCScaleTo.action(0.2f, 1.5f);
		CCEaseIn easeIn = CCEaseIn.action(scale, 4f);
		CCMoveTo move = CCMoveTo.action(0.2f,CGPoint.ccp(deviceWidth/2,deviceHeight/2));
		CCEaseIn easeIn2 = CCEaseIn.action(move, 4f);
		CCFadeIn fadeIn = CCFadeIn.action(0.2f);
		CCSpawn spawn = CCSpawn.actions(easeIn, easeIn2, fadeIn);
		
		CCDelayTime delay1 = CCDelayTime.action(0.3f);
		
		CCScaleTo scale5 = CCScaleTo.action(0.2f, 0.2f);
		CCEaseOut easeOut5 = CCEaseOut.action(scale5, 4f);
		CCMoveTo move5 = CCMoveTo.action(0.2f,CGPoint.ccp(deviceWidth/2 * 0.7f,deviceHeight/2));
		CCEaseOut easeOut6 = CCEaseOut.action(move5, 4f);
		CCFadeOut fadeOut = CCFadeOut.action(0.2f);
		CCSpawn spawn2 = CCSpawn.actions(easeOut5, easeOut6, fadeOut);
		
		CCSequence seq = CCSequence.actions(spawn, CCCallFunc.action(this, "punchAfterImage"), delay1, spawn2, CCCallFunc.action(this, "removePunch"));
		punch_0.runAction(seq);
		
		
		shakyBg();
		
	}
	/**
	 * Applies a punch at its impact frame, shows the hit on the health sphere and flashes blood
	 * and red unless the player guards.
	 */
	public void punchAfterImage() {
		
		if(isDefenced) {
			// Guarded damage uses integer steps: strength 5 with defence 100 gives 5/2 = 2, 2/10 =
			// 0, plus 1, so 1 point.
			heroGageNum -= enermyPunchStrength / (heroDefenceAblility / 50) / 10 + 1;
			SoundEngine.sharedEngine().playEffect(context, R.raw.defenced);
		} else {
			if (isVibration) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(400);
			}
			if(isBossStage) {
				// Unguarded damage is strength over defence/50 plus 2, doubled on a boss and
				// truncated after subtracting: strength 5 and defence 100 give 4.5, so 200 health
				// becomes 195, or 191 on a boss.
				heroGageNum = (int) (heroGageNum - ((enermyPunchStrength / (heroDefenceAblility / 50f) + 2) * 2));
			} else {
				heroGageNum = (int) (heroGageNum - (enermyPunchStrength / (heroDefenceAblility / 50f) + 2));
			}
			
			SoundEngine.sharedEngine().playEffect(context, R.raw.hited);
		}
		
		// Death is handled once; health is pinned at 0 so the sphere and label stop there.
		if(heroGageNum <= 0) {
			if(isDie == false) {
				isDie = true;
				heroGageNum = 0;
				gameOver();
			}
		}
			
		
		myBlood = heroGageNum * 100 / heroFullGageNum;
		redSphereTo(myBlood-1);
		
		punch_1.setPosition(deviceWidth/2,deviceHeight/2);
		punch_1.setRotation(-30);
		punch_1.setScale(1.5f);
		
		CCEaseOut easeOut = CCEaseOut.action(CCScaleTo.action(0.4f, 3.0f), 4f);
		CCEaseOut easeOut2 = CCEaseOut.action(CCFadeOut.action(0.4f), 4f);
		
		
		CCSpawn spawn = CCSpawn.actions(easeOut, easeOut2);
		
		punch_1.runAction(spawn);
		
		// A random offset in -703..0 by -315..0 shows a different part of the large spatter image
		// on each hit.
		if(!isDefenced) {
			int x = (int) (Math.random() * 704) * -1;
			int y = (int) (Math.random() * 316) * -1;
			spatter.setPosition(x,y);

			CCFadeIn fadeIn1 = CCFadeIn.action(0.1f);
			CCDelayTime delay2 = CCDelayTime.action(0.5f);
			CCFadeOut fadeOut2 = CCFadeOut.action(0.5f);
			CCSequence seq1 = CCSequence.actions(fadeIn1, delay2, fadeOut2);
			spatter.runAction(seq1);
			
			red.setPosition(ConfigGame.deviceSize.width/2f, ConfigGame.deviceSize.height/2f);
			red.setOpacity(200);
			CCFadeOut fadeOut3 = CCFadeOut.action(0.5f);
			red.runAction(fadeOut3);
		}
		
	}
	/**
	 * Restarts the attack timer after a punch unless the enemy is dying, knocked down or under a
	 * special attack, or the timer already runs.
	 */
	public void removePunch() {
		if(isKillingTime || isSpecialAttack || isSlipDown || isSchedule) {
			
		} else {
			attackSchedule();
			isSchedule = true;
		}
		
	}
	
	public void removePunchBlood() {
		
	}
	
	/**
	 * Updates the label and sphere. Below 30 percent the red edge overlay grows as health falls:
	 * at myBlood 10 its opacity is 20*3.3*2.55, about 168.
	 */
	private void redSphereTo(int num) {
		
		String gageString = heroGageNum+"/"+heroFullGageNum;
		heroGageLabel.setString(gageString);
		
		CCProgressTo to = CCProgressTo.action(0.5f, num);
		progressBar.runAction(to);
		if(num < 30) {
			bloodNearToDie.setOpacity((int) ((30-myBlood)*3.3f * 2.55f));
		} else if(num >= 30 && lastGage < 30) {
			bloodNearToDie.setOpacity(0);
		}
		lastGage = num;
	}
	
	private int lastGage;
	
	
	/**
	 * Saves global data, releases sounds and moves to the game over scene.
	 */
	public void toGameOver() {
		GameGlobalData.getInstance().export();
		SoundEngine.sharedEngine().realesAllSounds();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameOverScene.scene()));
	}
	
	public void shakyBg() {
		
	}
	
	/**
	 * Disables touch, then after 1 s fades a red screen in over 0.5 s and calls toGameOver; a
	 * blood sprite slides down and fades in meanwhile.
	 */
	private void gameOver() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.end);
		setIsTouchEnabled(false);
		
		CCSprite endRed = CCSprite.sprite("common/redRectangle.png");
		endRed.setPosition(160,267);
		addChild(endRed, 2300);
		endRed.setOpacity(0);
		
		CCDelayTime delay = CCDelayTime.action(1f);
		CCFadeIn fadeIn = CCFadeIn.action(0.5f);
		CCSequence seq = CCSequence.actions(delay, fadeIn, CCCallFunc.action(this, "toGameOver"));
		endRed.runAction(seq);
		
		CCSprite bloodHeroDie = CCSprite.sprite("blood/bloodHeroDie.png");
		bloodHeroDie.setAnchorPoint(0, 1f);
		bloodHeroDie.setPosition(0 , 588);
		addChild(bloodHeroDie, 1200);
		
		CCFadeIn fadeIn2 = CCFadeIn.action(1.5f);
		CCMoveTo move2 = CCMoveTo.action(1.5f, CGPoint.ccp(0, 554));
		CCSpawn spawn2 = CCSpawn.actions(fadeIn2, move2);
		bloodHeroDie.runAction(spawn2);
	}

	
	/**
	 * Turns a leftover target into one of eight blood splashes that swell to 3x and fade, first
	 * removing its children such as the arrow and number label; finishTarget checks that the
	 * target exists before calling.
	 */
	public void shootFinal(int whatTarget, CGPoint pointXY) {
		
		CCSprite sp = (CCSprite) enermySprite.getChildByTag(whatTarget);

		String smallBloodName = "blood/bloodSmall_"+(int)(Math.random()*8)+".png";
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(smallBloodName);
		sp.setTexture(texture);
		sp.setTextureRect(CGRect.make(0 , 0, texture.getContentSize().width, texture.getContentSize().height));
		sp.removeAllChildren(true);
		
		CCEaseOut easeOut = CCEaseOut.action(CCScaleTo.action(0.5f, 3f), 2f);
		CCEaseIn easeIn = CCEaseIn.action(CCFadeOut.action(0.5f), 2f);
		CCSpawn spawn = CCSpawn.actions(easeOut, easeIn);

		CCSequence seq2 = CCSequence.actions(spawn, CCCallFuncND.action(this, "removeSmallBlood", finishTargetNum));
		sp.runAction(seq2);
		
	}
	
	int degree;
	float realPositionX, realPositionY ;
	/**
	 * Handles the visual and rating side of a target hit; the damage is applied afterward by
	 * hitEnermy from shootStrength set here. Without isHotCoffee the splash copies the target's
	 * image; with it a blood splash is shown, aimed along the swipe for arrow hits.
	 */
	public void shootEnermy(float accuracy, int whatTarget) {
		Resources resHit = context.getResources();
		int hitSound = resHit.getIdentifier("hit"+((int)(Math.random()*5)), "raw", "com.privadex.doodlefighter");
		SoundEngine.sharedEngine().playEffect(context, hitSound);
		
		CCSprite sprite;
		if(isHotCoffee == false) {
			String targetName;
			if(levelNum > 8) {
				targetName = "target/targetTri"+(targetTriArray[whatTarget]+1)+".png";
			} else if(levelNum >= 4) {
				targetName = "target/target1.png";
			} else {
				targetName = "target/target0.png";
			}
			sprite = CCSprite.sprite(targetName);
		} else if(isArrowButton) {
			String smallBloodName = "blood/bloodSmall_1"+((int)(Math.random()*4)+1)+".png";
			sprite = CCSprite.sprite(smallBloodName);
			sprite.setAnchorPoint(0.1f, 0.5f);
			sprite.setRotation(degree);
			isArrowButton = false;
		} else {
			String smallBloodName = "blood/bloodSmall_"+(int)(Math.random()*8)+".png";
			sprite = CCSprite.sprite(smallBloodName);
			sprite.setRotation((int)(Math.random()*360));
		}
		
		// The splash is added to the layer under a tag cycling 300..309.
		sprite.setPosition(touchedPoint);
		smallBloodNum++;
		if(smallBloodNum > 309) {
			smallBloodNum = 300;
		}
		float bloodScale;
		// Closer hits swell larger: under 7 px to 3.5x, under 14 px to 3x, otherwise 2.5x.
		if(accuracy < 7) {
			bloodScale = 3.5f;
		} else if(accuracy >= 7 && accuracy < 14) {
			bloodScale = 3;
		} else {
			bloodScale = 2.5f;
		}
		CCScaleTo scale = CCScaleTo.action(0.5f, bloodScale);
		CCEaseOut easeOut = CCEaseOut.action(scale, 2f);
		CCFadeOut opacity = CCFadeOut.action(0.5f);
		CCEaseIn easeIn = CCEaseIn.action(opacity, 2f);
		CCSpawn spawn = CCSpawn.actions(easeOut, easeIn);
		CCSequence seq2;
		if(isHotCoffee) {
			seq2 = CCSequence.actions(spawn, CCCallFuncND.action(this, "removeSmallBlood", smallBloodNum));
		} else {
			seq2 = CCSequence.actions(spawn, CCCallFuncND.action(this, "removeSmallBlood", smallBloodNum));
		}
		sprite.runAction(seq2);
		addChild(sprite, 1200, smallBloodNum);
		
		
		// The enemy flinches by squashing and graying for 0.1 s, narrowing as well half the time,
		// then returns to recoverScale and white over 0.3 s.
		CCScaleBy manScale = CCScaleBy.action(0.1f, 1.0f, 0.95f);
		CCScaleBy manScale3 = CCScaleBy.action(0.1f, 0.9f, 0.95f);
		CCTintTo manTint = CCTintTo.action(0.1f, ccColor3B.ccc3(180, 180, 180));
	
		CCSpawn manSpawn1;
		if((int)(Math.random()*2) == 0) {
			manSpawn1 = CCSpawn.actions(manScale, manTint);
		} else {
			manSpawn1 = CCSpawn.actions(manScale3, manTint);
		}
		
		
		CCScaleTo manScale2 = CCScaleTo.action(0.3f, recoverScale, recoverScale);
		CCEaseOut manEase2 = CCEaseOut.action(manScale2, 2f);
		CCTintTo manTint2 = CCTintTo.action(0.3f, ccColor3B.ccc3(255, 255, 255));
		CCSpawn manSpawn2 = CCSpawn.actions(manEase2, manTint2);
		CCSequence seq = CCSequence.actions(manSpawn1, manSpawn2);
		enermySprite.runAction(seq);
		
		
		
		// The rating and shootStrength are set only when the target has no taps left.
		// shootStrength is attackAbility times 4, 2 or 1 over 10 in integers: attackAbility 10
		// gives 4, 2 or 1, while 4 gives 1, 0 or 0.
		if(targetTriArray[whatTarget] <= 0) {
			
			CCSprite accuracySp;
			if(accuracy < 7) {
				Resources resPerfect = context.getResources();
				int perfectSound = resPerfect.getIdentifier("perfect_"+sexString, "raw", "com.privadex.doodlefighter");
				SoundEngine.sharedEngine().playEffect(context, perfectSound);

				shootStrength = (attackAbility * 4) / 10;
				accuracySp = CCSprite.sprite("text/textPerfect.png");
				totalPerfectNum++;
			} else if(accuracy >= 7 && accuracy < 14) {
				Resources resGreat = context.getResources();
				int greatSound = resGreat.getIdentifier("great_"+sexString, "raw", "com.privadex.doodlefighter");
				SoundEngine.sharedEngine().playEffect(context, greatSound);

				shootStrength = (attackAbility * 2) / 10;
				accuracySp = CCSprite.sprite("text/textGreat.png");
				totalGreatNum++;
				
			} else {
				Resources resGood = context.getResources();
				int goodSound = resGood.getIdentifier("good_"+sexString, "raw", "com.privadex.doodlefighter");
				SoundEngine.sharedEngine().playEffect(context, goodSound);

				shootStrength = (attackAbility * 1) / 10;
				totalGoodNum++;
				accuracySp = CCSprite.sprite("text/textGood.png");
			}
			accuracySp.setAnchorPoint(0.5f,0);
			accuracySp.setPosition(touchedPoint.x,touchedPoint.y);
			addChild(accuracySp, 20);
			accuracySp.setScale(0.3f);
			
			CCScaleTo scale7 = CCScaleTo.action(0.5f, 1.0f);
			CCEaseBounceOut ease7 = CCEaseBounceOut.action(scale7);
			CCDelayTime delay7 = CCDelayTime.action(0.5f);
			CCFadeOut fadeOut7 = CCFadeOut.action(0.3f);
			CCSequence seq7 = CCSequence.actions(ease7, delay7, fadeOut7, CCCallFuncND.action(this, "removeSprite", accuracySp));
			accuracySp.runAction(seq7);
			
		}
		
	}
	

	/**
	 * Knockdown and kill damage. A special attack deals attackPower. Otherwise the wave's ratings
	 * weigh 4, 2 and 1, times a multiplier of 4 for five perfects, 2 for five greats-or-better,
	 * else 1, times attackAbility/10: with attackAbility 10, five perfects give 20*4 = 80, and two
	 * perfects with three greats give 14*2 = 28.
	 */
	private int countSlipdownScore() {
		int returnScore;
		if(isSpecialAttack) {
			returnScore = attackPower;
		} else {
			if(totalPerfectNum >= 5) {
				returnScore = (totalPerfectNum*4 + totalGreatNum*2 + totalGoodNum) * 4 * attackAbility / 10;
			} else if(totalGreatNum + totalPerfectNum >= 5){
				returnScore = (totalPerfectNum*4 + totalGreatNum*2 + totalGoodNum) * 2 * attackAbility / 10;
			} else {
				returnScore = (totalPerfectNum*4 + totalGreatNum*2 + totalGoodNum) * 1 * attackAbility / 10;
			}
		}
		return returnScore;
	}

	/**
	 * Visits tags 0..4 one per call, splashing any target still on the enemy, and stops its host
	 * after the fifth.
	 */
	public void finishTarget() {
		CCSprite sp = (CCSprite) enermySprite.getChildByTag(finishTargetNum);
		if(sp != null) {
			shootFinal(finishTargetNum, sp.getPosition());
		}
		finishTargetNum++;
		if(finishTargetNum >= 5) {
			FinishTargetSchedule.stopAllActions();
			finishTargetNum = 0;
		}
	}
	
	/**
	 * Five calls 0.1 s apart clear the remaining targets after a kill.
	 */
	private void scheduleFinishTarget() {
		CCDelayTime delay = CCDelayTime.action(0.1f);
		CCRepeat repeat = CCRepeat.action(CCSequence.actions(delay, CCCallFunc.action(this, "finishTarget")), 5);
		FinishTargetSchedule.runAction(repeat);
	}
	
	/**
	 * Red explosion at the last touch, or at screen centre when nothing has been touched yet; it
	 * removes itself when finished. With isHotCoffee the blood screen follows 0.2 s later.
	 */
	private void bloodPaticle() {
		
		CCParticleSystem emitter = CCParticleExplosion.node();
		
		emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));
		
		emitter.setAutoRemoveOnFinish(true);
		if(touchedPoint == null) {
			touchedPoint = CGPoint.ccp(ConfigGame.deviceSize.width/2f, ConfigGame.deviceSize.height/2f);
		}
		emitter.setPosition(touchedPoint);
		emitter.setSpeedVar(440);
		emitter.setDuration(2.0f);
		emitter.setSpeed(836);
		
		ccColor4F c1 = new ccColor4F(1.0f, 0f, 0f, 1f);
		ccColor4F c2 = new ccColor4F(0.5f, 0f, 0f, 1f);
		
		emitter.setStartColor(c1);
		emitter.setStartColorVar(c2);
		emitter.setEndColor(c1);
		emitter.setEndColorVar(c2);
		
		addChild(emitter, 5);
		
		if(isHotCoffee) {
			CCDelayTime delay = CCDelayTime.action(0.2f);
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "bloodScreen"));
			runAction(seq);
		}
		
	}
	
	/**
	 * Called for both tutorial sprites in turn; each call removes one, marks the first-coin hint
	 * as shown and saves.
	 */
	public void removeFirstCoin(Object sender, Object data) {
		CCSprite sprite = (CCSprite) data;
		sprite.removeAllChildren(true);
		removeChild(sprite, true);
		GameGlobalData.getInstance().SetIsFirstCoin(true);
		GameGlobalData.getInstance().export();
	}
	
	/**
	 * First-coin tutorial: a text and a bouncing hand under tags 5869 and 5870, removed after 6 s;
	 * moveCoin hides them early by those tags.
	 */
	public void touchCoin() {
		CCSprite spText = CCSprite.sprite("gameScene/textTouchCoin.png");
		spText.setPosition(180,202);
		addChild(spText, 1000, 5869);
		
		CCSprite sp = CCSprite.sprite("gameScene/touchCoin.png");
		sp.setPosition(180,152);
		addChild(sp, 1000, 5870);
		
		CCJumpBy jump = CCJumpBy.action(6f, CGPoint.ccp(0f,0f), 25f, 7);
		sp.runAction(CCSequence.actions(jump, CCCallFuncND.action(this, "removeFirstCoin", spText), CCCallFuncND.action(this, "removeFirstCoin", sp)));
	}
	
	/**
	 * Adds the value shown on the drop to the stage tally and the bank, then saves at once.
	 */
	public void plusCoin() {
		ConfigGame.thisGetCoin += dropCoinNum;
		coinNum += dropCoinNum;
		nowCoin.setString(""+coinNum);
		GameGlobalData.getInstance().SetCoinNum(coinNum);
		GameGlobalData.getInstance().export();
	}
	
	public void plusPotionSmall() {
		potionSmallNum++;
		GameGlobalData.getInstance().SetPotionSmall(potionSmallNum);
		GameGlobalData.getInstance().export();
		smallPotionNum.setString(""+potionSmallNum);
	}

	public void plusPotionBig() {
		potionBigNum++;
		GameGlobalData.getInstance().SetPotionLarge(potionBigNum);
		GameGlobalData.getInstance().export();
		largePotionNum.setString(""+potionBigNum);
	}
	
	/**
	 * Flies the small potion to its button, banks it, parks the sprite back at (480,480) and
	 * restores its opacity. If neither a coin nor a potion is still pending, the enemy is removed
	 * now rather than after downEnermy's 5 s wait; stopping its actions first cancels that delayed
	 * removeEnermy so it does not run a second time.
	 */
	public void movePotionSmall() {
		
		CCEaseIn easePotion = CCEaseIn.action(CCMoveTo.action(0.5f, CGPoint.ccp(160,30)), 1.5f);
		CCFadeOut fadeOutPotion = CCFadeOut.action(0.5f);
		CCMoveTo movePotion2 = CCMoveTo.action(0.1f, CGPoint.ccp(480,480));
		CCFadeIn fadeInPotion = CCFadeIn.action(0.1f);
		
		CCSpawn spawnPotion = CCSpawn.actions(easePotion, fadeOutPotion);
		CCSequence seqPotion = CCSequence.actions(spawnPotion, CCCallFunc.action(this, "plusPotionSmall"), movePotion2, fadeInPotion);
		dropPotionSmall.runAction(seqPotion);
		
		if(isDropCoin || isDropPotion) {
			
		} else {
			enermySprite.stopAllActions();
			removeEnermy();
		}
	}
	
	public void movePotionBig() {
		
		CCEaseIn easePotion = CCEaseIn.action(CCMoveTo.action(0.5f, CGPoint.ccp(210,30)), 1.5f);
		CCFadeOut fadeOutPotion = CCFadeOut.action(0.5f);
		CCMoveTo movePotion2 = CCMoveTo.action(0.1f, CGPoint.ccp(480,480));
		CCFadeIn fadeInPotion = CCFadeIn.action(0.1f);

		
		CCSpawn spawnPotion = CCSpawn.actions(easePotion, fadeOutPotion);
		CCSequence seqPotion = CCSequence.actions(spawnPotion, CCCallFunc.action(this, "plusPotionBig"), movePotion2, fadeInPotion);
		
		dropPotionBig.runAction(seqPotion);
		
		if(isDropCoin || isDropPotion) {
			
		} else {
			if(enermySprite != null) {
				enermySprite.stopAllActions();
			}
			removeEnermy();
		}
	}
	
	public void moveCoin() {
		// The tutorial sprites exist only while the first-coin hint is unshown, since dropCoin
		// adds them through touchCoin in exactly that case.
		if(GameGlobalData.getInstance().GetIsFirstCoin() == false) {
			CCSprite sp1 = (CCSprite) getChildByTag(5869);
			CCSprite sp2 = (CCSprite) getChildByTag(5870);
			sp1.setOpacity(0);
			sp2.setOpacity(0);
		}
		CCEaseIn easeCoin = CCEaseIn.action(CCMoveTo.action(0.5f, CGPoint.ccp(280, 470)), 1.5f);
		CCFadeOut fadeOutCoin = CCFadeOut.action(0.5f);
		CCSpawn spawnCoin = CCSpawn.actions(easeCoin, fadeOutCoin);
		
		CCMoveTo moveCoin2 = CCMoveTo.action(0.1f, CGPoint.ccp(480,480));
		CCFadeIn fadeInCoin = CCFadeIn.action(1f);
		
		CCSequence seqCoin = CCSequence.actions(spawnCoin, CCCallFunc.action(this, "plusCoin"), moveCoin2, fadeInCoin);
		dropCoin.runAction(seqCoin);
		
		if(isDropCoin || isDropPotion) {
			
		} else {
			enermySprite.stopAllActions();
			removeEnermy();
		}
	}
	
	/**
	 * Spawns the coin drop and maybe a potion after a kill, and unlocks a weapon or shows the rare
	 * book after some bosses. It reads isBossStage for the enemy just defeated, so downEnermy
	 * calls it before deciding the next enemy.
	 */
	public void dropCoin() {
		if(GameGlobalData.getInstance().GetIsFirstCoin() == false) {
			touchCoin();
		}
		isDropCoin = true;
		
		SoundEngine.sharedEngine().playEffect(context, R.raw.coin_drop);
		if(isBossStage) {
			CCTexture2D coinTexture = CCTextureCache.sharedTextureCache().addImage("gameScene/moneyBag.png");
			dropCoin.setTexture(coinTexture);
			dropCoin.setTextureRect(CGRect.make(0 , 0, coinTexture.getContentSize().width, coinTexture.getContentSize().height));
			
			if(levelNum >= 10) {
				// Boss purse: a random part below (L+2)*5 plus (L+2)*5, plus 100 from level 10.
				// Level 3 gives 25..49 and level 10 gives 160..219, before the order bonus.
				dropCoinNum = (int)(Math.random() * ((levelNum + 2) * 5)) + (levelNum + 2) * 5 + 100;
			} else {
				dropCoinNum = (int)(Math.random() * ((levelNum + 2) * 5)) + (levelNum + 2) * 5;
			}
			if(levelNum >= 10) {
				dropCoinNum += ConfigGame.e_iOrder*(levelNum-5);
			}
			dropCoinLabel.setString(""+dropCoinNum);
		} else {
			CCTexture2D coinTexture = CCTextureCache.sharedTextureCache().addImage("gameScene/enermyCoin.png");
			dropCoin.setTexture(coinTexture);
			dropCoin.setTextureRect(CGRect.make(0 , 0, coinTexture.getContentSize().width, coinTexture.getContentSize().height));
			// Minion coins: 1..5 times (L+1) plus 2L, so level 3 gives 10..26. From level 10 each
			// enemy already met adds L-5 more.
			dropCoinNum = ((int)( Math.random() * 5) + 1) * (levelNum+1) + (levelNum * 2);
			if(levelNum >= 10) {
				dropCoinNum += ConfigGame.e_iOrder*(levelNum-5);
			}
			dropCoinLabel.setString(""+dropCoinNum);
		}
		
		dropCoin.setPosition(180,ConfigGame.deviceSize.height/2f);
		CCJumpTo jumpCoin = CCJumpTo.action(1f, CGPoint.ccp(180,120) , 50f, 1);
		CCEaseBounceOut easeCoin = CCEaseBounceOut.action(jumpCoin);
		dropCoin.runAction(easeCoin);
		
		CCEaseIn easePotion = CCEaseIn.action(CCMoveTo.action(0.5f, CGPoint.ccp(140,120)), 1.5f);
		
		
		// A potion drops for every boss and for minions with chance 1 in the level entry.
		if((int)(Math.random() * chancePotionArray[levelNum]) == 0 || isBossStage) {
			isDropPotion = true;
			
			SoundEngine.sharedEngine().playEffect(context, R.raw.empty_bottle);
			// Minions drop a small potion when a random 5..14 exceeds the level, so levels 0..4
			// always give small and levels 14 and up always give big; bosses always give big.
			if((int)(Math.random() * 10) + 5 > levelNum && isBossStage == false) {
				dropPotionSmall.setPosition(140,ConfigGame.deviceSize.height/2f);
				dropPotionSmall.runAction(easePotion);
			} else {
				dropPotionBig.setPosition(140,ConfigGame.deviceSize.height/2f);
				dropPotionBig.runAction(easePotion);
			}
		}
		// After the level 3 boss the first weapon unlocks unless reach is already 1 or more, and
		// after the level 9 boss the second weapon unlocks unless reach is already 2; the unlock
		// is equipped and saved.
		if(isBossStage && (levelNum != 3 || GameGlobalData.getInstance().GetWeaponReach() < 1)
				&& (levelNum != 9 || GameGlobalData.getInstance().GetWeaponReach() < 2)) {
			if(levelNum == 3 || levelNum == 9){
				SAThing = CCSprite.sprite("empty.png");
				SAThing.setPosition(160,ConfigGame.deviceSize.height / 2f);
				addChild(SAThing);
				CCSprite SAThingBg = CCSprite.sprite("particle/selectedParticle.png");
				SAThing.addChild(SAThingBg);
				CCRotateBy rotate = CCRotateBy.action(8f, 990f);
				SAThingBg.runAction(rotate);
				CCSprite SAWeapon = null;
				if(levelNum == 3 ) {
					SAWeapon = CCSprite.sprite("weapon/weapon1.png");
					GameGlobalData.getInstance().SetWeaponNum(1);
				}
				if(levelNum == 9) {
					SAWeapon = CCSprite.sprite("weapon/weapon2.png");
					GameGlobalData.getInstance().SetWeaponNum(2);
					GameGlobalData.getInstance().SetWeaponReach(2);
				}
				GameGlobalData.getInstance().export();
				SAThing.addChild(SAWeapon);
			}
			
			if(isNewRareGirl) {
				rareBookBg.setPosition(160, ConfigGame.deviceSize.height / 2f);
				CCRotateBy rotate = CCRotateBy.action(8f, 990f);
				rareBookBg.runAction(rotate);
				rareBookSee.setPosition(160, ConfigGame.deviceSize.height / 2f);
			}
		}
		
	}
	
	/**
	 * Calls the named public method on this layer after delayTime seconds.
	 */
	public void delayAction(String methodName, Float delayTime) {
		CCDelayTime delay = CCDelayTime.action(delayTime);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, methodName));
		runAction(seq);
	}
	
	/**
	 * Carries hero health and the special gauge into ConfigGame and restarts the stage as a fresh
	 * GameScene, which reads them back in its constructor.
	 */
	public void refreshScene(){
		
		ConfigGame.e_heroGage = heroGageNum;
		if(isSpOn == false) {
			// The gauge is stored as the bar's x scale in percent, e.g. 0.42 stores 42.
			// smallRedBar exists only while the gauge refills, which is when isSpOn is false.
			ConfigGame.e_specialGage = (int) (smallRedBar.getScaleX() * 100);
		} else {
			ConfigGame.e_specialGage = 100;
		}
		
		CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(-704, ConfigGame.deviceSize.height));
		bgSprite.runAction(move);
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
	}
	
	/**
	 * Leaves the stage for ArrestedScene after the level's last enemy.
	 */
	public void endGameScene() {
		SoundEngine.sharedEngine().realesAllSounds();
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ArrestedScene.scene()));
	}

	
	
	/**
	 * Removes the dead enemy and decides what follows. Below level 10, minionNum goes from 10 to 0
	 * over ten kills, downEnermy then makes the boss, and the boss kill brings it to -1, which
	 * ends the stage. From level 10 the scene restarts once minionNum reaches 0.
	 */
	public void removeEnermy() {
		bossStateNum = 0;
		enermySprite.removeChild(blur, true);
		enermySprite.removeChild(blur1, true);
		enermySprite.removeAllChildren(true);
		removeChild(enermySprite, true);
		if(levelNum >= 10) {
			if(minionNum <= 0) {
				delayAction("refreshScene", 0.5f);
			} else {
				createEnermy();
				rareBookBg.setPosition(600, 262);
				rareBookSee.setPosition(600, 262);
				isDropCoin = false;
				isDropPotion = false;
			}
		} else if(minionNum < 0) {
			delayAction("endGameScene", 1f);
		} else {
			createEnermy();
			rareBookBg.setPosition(600, 262);
			rareBookSee.setPosition(600, 262);
			isDropCoin = false;
			isDropPotion = false;
		}
		
	}

	/**
	 * Builds a new action on each call because one action instance can run on only one node.
	 */
	public CCSequence hideMove() {
		CCFadeOut fadeOutCoin = CCFadeOut.action(0.3f);
		CCMoveTo moveCoin = CCMoveTo.action(0.1f, CGPoint.ccp(480,480));
		CCFadeIn fadeInCoin = CCFadeIn.action(0.1f);
		return CCSequence.actions(fadeOutCoin, moveCoin, fadeInCoin);
	}
	
	/**
	 * Fades all three drop sprites and sends them back to (480,480).
	 */
	public void hideThings() {
		dropCoin.runAction(hideMove());
		dropPotionSmall.runAction(hideMove());
		dropPotionBig.runAction(hideMove());
	}
	
	/**
	 * Scores the kill and removes the enemy after 5 s.
	 */
	public void spiltEnermy() {
		showScore();
		CCDelayTime delay = CCDelayTime.action(5f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "removeEnermy"), CCCallFunc.action(this, "hideThings"));
		enermySprite.runAction(seq);
	}
	
	/**
	 * Scores the kill, drops loot while isBossStage still describes the dead enemy, then decides
	 * whether the next enemy is a boss. The enemy flattens, darkens and fades, and 5 s later
	 * removeEnermy and hideThings run unless collecting the drops removed it first.
	 */
	public void downEnermy() {
		showScore();
		dropCoin();
		isBossStage = false;
		
		CCDelayTime delay = CCDelayTime.action(0.3f);
		CCEaseIn easeIn = CCEaseIn.action(CCScaleBy.action(0.6f, 1f, 0.1f), 5);
		CCTintTo tint = CCTintTo.action(0.6f, ccColor3B.ccc3(0, 0, 0));
		CCFadeOut alpha = CCFadeOut.action(0.5f);
		
		CCSpawn spawn = CCSpawn.actions(easeIn, tint);
		CCDelayTime delay2 = CCDelayTime.action(5f);
		CCSequence seq = CCSequence.actions(delay, spawn, alpha, delay2, CCCallFunc.action(this, "removeEnermy"), CCCallFunc.action(this, "hideThings"));
		
		enermySprite.runAction(seq);
		
		// Out of minions: the next enemy is the level boss, rolling attacks every 0.1 s.
		if(minionNum <= 0) {
			isBossStage = true;
			enermyGageNum = bossMaxHealth[levelNum];
			enermyFullGageNum = bossMaxHealth[levelNum];
			enermyAttackInterval = 0.1f;
		}
		// On level 10 each next enemy is a boss with chance 1 in 5; otherwise minion pacing and
		// scale are restored.
		if(levelNum == 10) {
			int bossIs = (int) (Math.random() * 5);
			if(bossIs == 0) {
				isBossStage = true;
				enermyGageNum = bossMaxHealth[10];
				enermyFullGageNum = bossMaxHealth[10];
				enermyAttackInterval = 0.1f;
			} else {
				enermyAttackInterval = enermyAttackIntervalArray[levelNum] / 100f;
				recoverScale = 1f;
			}
		}
		// Rare bosses get rarer on lower levels: rarePercent is 16 - L, or 10 on level 11. On
		// level 13 (3) the chances are 1 in 30, 45, 60, 75 and 90 for ids 11..15; later successes
		// overwrite earlier ones, so the highest id that succeeds is chosen.
		if(levelNum >= 11) {
			enermyAttackInterval = enermyAttackIntervalArray[levelNum] / 100f;
			recoverScale = 1f;
			int rarePercent;
			rarePercent = 16 - levelNum;
			if(levelNum == 11) {
				rarePercent = 10;
			}
			if((int) (Math.random() * (10 * rarePercent)) == 0) {
				isBossStage = true;
				rareGirlNum = 11;
				enermyGageNum = bossMaxHealth[rareGirlNum];
				enermyFullGageNum = bossMaxHealth[rareGirlNum];
			}
			if((int) (Math.random() * (15 * rarePercent)) == 0) {
				isBossStage = true;
				rareGirlNum = 12;
				enermyGageNum = bossMaxHealth[rareGirlNum];
				enermyFullGageNum = bossMaxHealth[rareGirlNum];
			}
			if((int) (Math.random() * (20 * rarePercent)) == 0) {
				isBossStage = true;
				rareGirlNum = 13;
				enermyGageNum = bossMaxHealth[rareGirlNum];
				enermyFullGageNum = bossMaxHealth[rareGirlNum];
			}
			if((int) (Math.random() * (25 * rarePercent)) == 0) {
				isBossStage = true;
				rareGirlNum = 14;
				enermyGageNum = bossMaxHealth[rareGirlNum];
				enermyFullGageNum = bossMaxHealth[rareGirlNum];
			}
			if((int) (Math.random() * (30 * rarePercent)) == 0) {
				isBossStage = true;
				rareGirlNum = 15;
				enermyGageNum = bossMaxHealth[rareGirlNum];
				enermyFullGageNum = bossMaxHealth[rareGirlNum];
			}
		}
	}
	
	public void explosionFX() {
		
	}
	
	public void fireFX() {
		
	}
	
	/**
	 * Removes the tag 999 copy that killEnermy added to the enemy.
	 */
	public void removeCopy() {
		CCSprite sp = (CCSprite) enermySprite.getChildByTag(999);
		sp.removeAllChildren(true);
		enermySprite.removeChild(sp, true);
	}
	
	int killScoreNum;
	
	
	
	/**
	 * Starts the death of the current enemy. isKillingTime makes a second call during the death
	 * sequence do nothing.
	 */
	private void killEnermy() {
		
		attackNum = 0;
		if(isKillingTime == true) {
			
		} else {
			scheduleFinishTarget();
			Resources res1 = context.getResources();
			int sound1 = res1.getIdentifier("shout_"+sexString, "raw", "com.privadex.doodlefighter");
			// Cuts off a battle shout that may still be playing before the death cry.
			SoundEngine.sharedEngine().stopEffect(context, sound1);
			
			ConfigGame.thisKillingNum++;
			killScoreNum = countSlipdownScore();
			isKillingTime = true;
			// Counts the kill and updates the minion counter, which exists only for minions below
			// level 10.
			minionNum--;
			if(isBossStage == false && levelNum < 10) {
				minionNumLabel.setString(minionNum+"/"+minionTotal);
			}
			Resources res = context.getResources();
			int sound = res.getIdentifier("death_"+sexString, "raw", "com.privadex.doodlefighter");
			SoundEngine.sharedEngine().playEffect(context, sound);
		
		
			attackTimeSchedule.stopAllActions();
			isSchedule = false;
			if(isBossStage) {
				bossMoveScheduler.stopAllActions();
			}
			enermySprite.stopAllActions();
			
			CCTintTo tint = CCTintTo.action(1.0f, ccColor3B.ccc3(255, 100, 100));
			
			enermySprite.runAction(tint);
			
			String enermyStrings;
			if(isBossStage) {
				if(levelNum == 10) {
					enermyStrings = "boss/boss"+ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)]+"_"+bossStateNum+".png";
					ConfigGame.e_jOrder++;
				} else if(levelNum > 10) {
					// Records the first defeat of each rare boss, saving at once; isNewRareGirl
					// makes dropCoin show the rare book.
					if(GameGlobalData.getInstance().GetIsRareArray(rareGirlNum - 11) == false) {
						isNewRareGirl = true;
					} else {
						isNewRareGirl = false;
					}
					GameGlobalData.getInstance().SetIsRareArray(rareGirlNum - 11);
					GameGlobalData.getInstance().export();
					enermyStrings = "boss/boss"+rareGirlNum+"_"+bossStateNum+".png";
					ConfigGame.e_jOrder++;
				} else {
					enermyStrings = "boss/boss"+levelNum+"_"+bossStateNum+".png";
				}
			
			} else {
				if(levelNum == 10) {
					enermyStrings = "enemy/man"+(enermyRanNum/10)+"_"+(enermyRanNum%10)+".png";
					
				} else {
					enermyStrings = "enemy/man"+levelNum+"_"+enermyRanNum+".png";
				}
			}
			// Overlays a copy of the enemy's current image under tag 999, at the boss's current
			// damage stage.
			CCSprite copyEnermy = CCSprite.sprite(enermyStrings);

			copyEnermy.setAnchorPoint(0.5f, 0);
			copyEnermy.setPosition(enermySprite.getContentSize().width / 2f, 0);
			enermySprite.addChild(copyEnermy, 2, 999);
			
			if(isHotCoffee) {
				bloodPaticle();
			}
			
			// downEnermy, explosionFX and removeCopy run in turn on the copy; downEnermy starts
			// the enemy's own fall and delayed removal.
			CCSequence seq2 = CCSequence.actions(CCCallFunc.action(this, "downEnermy"),
					CCCallFunc.action(this, "explosionFX"), 
					CCCallFunc.action(this, "removeCopy"));
			copyEnermy.runAction(seq2);
			
		}
		
	}
	
	public void removeBlood() {
		
	}
	
	/**
	 * Full-screen blood with the kill score. A random part of the large spatter shows for 1.5 s,
	 * one smaller splash lands near the centre carrying the score label and another lands
	 * anywhere, each then sliding down while fading.
	 */
	public void bloodScreen() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.blood_spatter3);
		if(isHotCoffee) {
			int x = (int) (Math.random() * 704) * -1;
			int y = (int) (Math.random() * 316) * -1;
			spatter.setPosition(x,y);
			spatter.setOpacity(0);
			
			CCFadeIn fadeIn1 = CCFadeIn.action(0.1f);
			CCDelayTime delay2 = CCDelayTime.action(1.5f);
			CCFadeOut fadeOut2 = CCFadeOut.action(1.0f);
			CCSequence seq1 = CCSequence.actions(fadeIn1, delay2, fadeOut2);
			spatter.runAction(seq1);
			
			
			spatterO1.setPosition((int) (Math.random()*80) + 120,(int) (Math.random()*120) + 180);
			spatterO2.setPosition((int) (Math.random()*320),(int) (Math.random()*480));
			
			
			spatterO2.setOpacity(0);
			spatterO1.setScale(.5f);
			spatterO2.setScale(.5f);
			
			// Large digits from a sheet of 43x60 cells whose first cell is '0'.
			bloodScore = CCLabelAtlas.label(""+killScoreNum, "fonts/destressNumBig.png", 43, 60, '0');
			bloodScore.setAnchorPoint(0.5f,0.6f);
			bloodScore.setPosition(150,180);
			spatterO1.addChild(bloodScore, 1);
			bloodScore.setString(""+killScoreNum);
			
			CCDelayTime delayScore = CCDelayTime.action(1f);
			CCFadeOut fadeOutScore = CCFadeOut.action(2f);
			CCSequence seqScore = CCSequence.actions(delayScore, fadeOutScore);
			bloodScore.runAction(seqScore);
			
			CCFadeIn fadeIn0 = CCFadeIn.action(0.05f);
			CCScaleTo scale1 = CCScaleTo.action(0.05f, 1f);
			CCSpawn spawn0 = CCSpawn.actions(fadeIn0, scale1);
			
			
			CCDelayTime delay1 = CCDelayTime.action(1f);
			CCMoveBy move1 = CCMoveBy.action(2f, CGPoint.ccp(0, -30));
			CCFadeOut fadeOut1 = CCFadeOut.action(2f);
			CCSpawn spawn2 = CCSpawn.actions(move1, fadeOut1);
			
			CCSequence seq2 = CCSequence.actions(spawn0, delay1, spawn2);
			spatterO1.runAction(seq2);
			
			
			CCDelayTime delay4 = CCDelayTime.action(0.3f);
			CCFadeIn fadeIn3 = CCFadeIn.action(0f);
			CCScaleTo scale3 = CCScaleTo.action(0.05f, 1f);
			CCSpawn spawn3 = CCSpawn.actions(fadeIn3, scale3);
			
			CCDelayTime delay3 = CCDelayTime.action(1f);
			CCMoveBy move3 = CCMoveBy.action(2f, CGPoint.ccp(0, -50));
			CCFadeOut fadeOut3 = CCFadeOut.action(2f);
			CCSpawn spawn4 = CCSpawn.actions(move3, fadeOut3);
			
			CCSequence seq3 = CCSequence.actions(delay4, spawn3, delay3, spawn4);
			spatterO2.runAction(seq3);
			
		}
	}
	
	public void removePopScore(Object sender, Object data) {
		CCSprite sprite = (CCSprite) data;
		removeChild(sprite, true);
	}
	
	/**
	 * Drinks a potion unless health is full or the count is empty. Healing is capped at full
	 * health, e.g. 180 of 200 plus a large potion's 200 gives 200. The count and health are saved
	 * before the sphere updates.
	 */
	public void actionPotion(int num, boolean isBig) {
		if(heroGageNum == heroFullGageNum) {
			SoundEngine.sharedEngine().playEffect(context, R.raw.full);
		} else {
			if(isBig) {
				if(potionBigNum <= 0) {
					SoundEngine.sharedEngine().playEffect(context, R.raw.empty_bottle);
					return;
				} else {
					potionBigNum--;
					GameGlobalData.getInstance().SetPotionLarge(potionBigNum);
					largePotionNum.setString(""+potionBigNum);
				}
			} else {
				if(potionSmallNum <= 0) {
					SoundEngine.sharedEngine().playEffect(context, R.raw.empty_bottle);
					return;
				} else {
					potionSmallNum--;
					GameGlobalData.getInstance().SetPotionSmall(potionSmallNum);
					smallPotionNum.setString(""+potionSmallNum);
				}
			}
			GameGlobalData.getInstance().export();
			SoundEngine.sharedEngine().playEffect(context, R.raw.drink);
			heroGageNum += num;
			if(heroGageNum >= heroFullGageNum) {
				heroGageNum = heroFullGageNum;
			}
			myBlood = heroGageNum * 100 / heroFullGageNum;
			redSphereTo(myBlood-1);
		}
	}
	
	/**
	 * Picks the combo banner the same way countSlipdownScore picks its multiplier.
	 */
	public void showScore() {
		if(totalPerfectNum >= 5) {
			showScore("perfect");
		} else if(totalGreatNum+totalPerfectNum >= 5) {
			showScore("great");
		} else {
			showScore("good");
		}
	}
	
	/**
	 * Adds killScoreNum to the score and, for perfect and great, shows a bouncing combo banner,
	 * removed after 1.5 s. After a special attack the flag is cleared and the wave's ratings are
	 * kept; otherwise the ratings reset for the next wave.
	 */
	public void showScore(String type) {
		CCSprite comboSp = null;
		
		if(type.equals("perfect")) {
			comboSp = CCSprite.sprite("text/comboPerfect.png");
		} else if(type.equals("great")) {
			comboSp = CCSprite.sprite("text/comboGreat.png");
		} 
		ConfigGame.score += killScoreNum;
		nowCoin.setString(coinNum+"");
		nowScore.setString(""+ConfigGame.score);
		if(!type.equals("good")) {
			comboSp.setPosition(ConfigGame.deviceSize.width/2f,ConfigGame.deviceSize.height/2f);
			comboSp.setScale(0.3f);
			addChild(comboSp, 110);
			
			CCScaleTo scale8 = CCScaleTo.action(0.5f, 1.0f);
			CCEaseBounceOut ease8 = CCEaseBounceOut.action(scale8);
			CCDelayTime delay8 = CCDelayTime.action(0.5f);
			CCScaleTo scale9 = CCScaleTo.action(0.3f, 0.5f);
			CCFadeOut fadeOut9 = CCFadeOut.action(0.3f);
			CCSpawn spawn9 = CCSpawn.actions(scale9, fadeOut9);
			CCSequence seq9 = CCSequence.actions(ease8, delay8, spawn9);
			comboSp.runAction(seq9);
			
		}
		
		CCDelayTime delay = CCDelayTime.action(1.5f);
		CCSequence seq = CCSequence.actions(delay, CCCallFuncND.action(this, "removePopScore", comboSp));
		runAction(seq);
		
		if(isSpecialAttack) {
			isSpecialAttack = false;
		} else {
			totalPerfectNum = 0;
			totalGreatNum = 0;
			totalGoodNum = 0;
		}
	}
	
	/**
	 * Switches the boss image by remaining health: below 70 percent it shows stage 1 and below 40
	 * percent stage 2, e.g. 900 of 1500 is 60 percent, so stage 1. bossStateNum also moves the
	 * next targets.
	 */
	public void changeBoss() {
		if(isBossStage) {
			if(enermyGageNum * 100 / enermyFullGageNum < 70 && enermyGageNum * 100 / enermyFullGageNum >= 40) {
				bossStateNum = 1;
				String bossPath;
				if(levelNum == 10) {
					bossPath = "boss/boss" + ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)] + "_1.png";
				} else if(levelNum > 10) {
					bossPath = "boss/boss" + rareGirlNum + "_1.png";
				} else {
					bossPath = "boss/boss" + levelNum + "_1.png";
				}
				CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(bossPath);
				enermySprite.setTexture(texture);
				enermySprite.setTextureRect(CGRect.make(0 , 0, texture.getContentSize().width, texture.getContentSize().height));
			} else if(enermyGageNum * 100 / enermyFullGageNum < 40) {
				bossStateNum = 2;
				String bossPath;
				if(levelNum == 10) {
					bossPath = "boss/boss"+ConfigGame.e_randomBossOrder[(ConfigGame.e_jOrder % 10)]+"_2.png";
				} else if(levelNum > 10) {
					bossPath = "boss/boss"+rareGirlNum+"_2.png";
				} else {
					bossPath = "boss/boss"+levelNum+"_2.png";
				}
				CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(bossPath);
				enermySprite.setTexture(texture);
				enermySprite.setTextureRect(CGRect.make(0 , 0, texture.getContentSize().width, texture.getContentSize().height));
			}
		}
		
	}
	
	/**
	 * Ends a knockdown or special attack: restarts the attack timer, re-enables touch, starts a
	 * fresh wave and clears isSlipDown.
	 */
	public void endSpecialAttack() {
		attackSchedule();
		setIsTouchEnabled(true);
		attackNum = 0;
		targetOrder();
		makeTarget();
		isSlipDown = false;
	}
	
	/**
	 * Knockdown shared by slipDown and the special attack: resets the wave, shows the blood score,
	 * squashes and reddens the enemy, then restores scale and resumes the sway; endSpecialAttack
	 * follows after 1.2 s.
	 */
	public void downEnermySP() {
		initTargetTriArray();
		attackNum = 0;
		killScoreNum = countSlipdownScore();
		bloodScreen();
		
		CCScaleBy scale = CCScaleBy.action(0.3f, 1f, 0.3f);
		CCEaseOut easeOut = CCEaseOut.action(scale, 5);
		CCTintTo tint = CCTintTo.action(0.3f, ccColor3B.ccc3(100, 0, 0));
		
		CCJumpBy jump;
		// An enemy on the ground is squashed without the 100 px hop.
		if(enermySprite.getPosition().y == 0f) {
			jump = CCJumpBy.action(0.3f, CGPoint.ccp(0, 0), 0f, 1);
		} else {
			jump = CCJumpBy.action(0.3f, CGPoint.ccp(0, 0), 100f, 1);
		}
		CCSpawn spawn = CCSpawn.actions(easeOut, tint, jump);
		CCDelayTime delay2 = CCDelayTime.action(0.3f);
		CCScaleTo scale2 = CCScaleTo.action(0.6f, recoverScale, recoverScale);
		CCEaseIn easeIn2 = CCEaseIn.action(scale2, 2f);
		CCTintTo tint2 = CCTintTo.action(0.6f, ccColor3B.ccc3(255, 255, 255));
		CCSpawn spawn2 = CCSpawn.actions(easeIn2, tint2);
		CCSequence seq = CCSequence.actions(CCCallFunc.action(this, "shakyBg"), spawn,
				CCCallFunc.action(this, "showScore"),
				CCCallFunc.action(this, "changeBoss"),
				delay2,
				spawn2,
				CCCallFunc.action(this, "idleAction"));
		enermySprite.stopAllActions();
		enermySprite.runAction(seq);
		
		int gage = enermyGageNum * 100 / enermyFullGageNum;
		enermyGageTo(gage, false);
		
		CCDelayTime delay = CCDelayTime.action(1.2f);
		CCSequence seqEnd = CCSequence.actions(delay, CCCallFunc.action(this, "endSpecialAttack"));
		runAction(seqEnd);
		
	}
	
	/**
	 * Starts a knockdown: plays the slip sound, marks the enemy as down and stops its attacks
	 * before downEnermySP runs.
	 */
	private void slipDown() {

		Resources res = context.getResources();
		int slipSound = res.getIdentifier("slip_down_"+sexString, "raw", "com.privadex.doodlefighter");
		SoundEngine.sharedEngine().playEffect(context, slipSound);
		isSlipDown = true;
		
		attackTimeSchedule.stopAllActions();
		isSchedule = false;
		downEnermySP();
		
	}
	
	/**
	 * Applies a resolved target. The fifth target of a wave deals the combo damage from
	 * countSlipdownScore, which kills or knocks down; any other deals shootStrength and adds it to
	 * the score. With 40 health left, a perfect worth 4 leaves 36 and sets the bar to 36 percent
	 * of 100.
	 */
	public void hitEnermy() {
		if(attackNum >= enermyDefenceNum) {
			attackNum = 0;
			enermyGageNum -= countSlipdownScore();
			if(enermyGageNum <= 0) {
				killEnermy();
			} else {
				slipDown();
			}
		} else {
			enermyGageNum -= shootStrength;

			ConfigGame.score += shootStrength;
			nowScore.setString(""+ConfigGame.score);
			if(enermyGageNum <= 0) {
				attackNum = 0;
				killScoreNum = countSlipdownScore();
				killEnermy();
			}
		}
		int gage = enermyGageNum * 100 / enermyFullGageNum;
		enermyGageTo(gage, false);
	
	}
	
	/**
	 * One attack roll per timer tick, skipped during a special attack.
	 */
	public void isAttackTime() {
		if(isSpecialAttack == false) {
			int ranNum = (int) (Math.random() * 100); 
			int plusAttack;
			if(levelNum >= 10) {
				plusAttack = ConfigGame.e_iOrder / 3;
				if(plusAttack > 10) {
					plusAttack = 10;
				}
			} else {
				plusAttack = 0;
			}
			// The enemy attacks when a roll of 0..99 is below 10 plus a bonus; from level 10 the
			// bonus is one per three enemies met, capped at 10, so the chance grows from 10 to 20
			// percent.
			if(ranNum < 10+plusAttack) {
				attackTimeSchedule.stopAllActions();
				isSchedule = false;
				Resources res = context.getResources();
				int sound = res.getIdentifier("shout_"+sexString, "raw", "com.privadex.doodlefighter");
				SoundEngine.sharedEngine().playEffect(context, sound);
				
				CCScaleBy scale1 = CCScaleBy.action(0.7f, 0.8f, 1f);
				CCEaseOut easyOut1 = CCEaseOut.action(scale1, 1.5f);
				CCTintTo tint1 = CCTintTo.action(0.7f, ccColor3B.ccc3(220, 90, 90));
				CCEaseOut easyTint = CCEaseOut.action(tint1, 2f);
				CCSpawn spawn1 = CCSpawn.actions(easyOut1, easyTint);
				CCScaleTo scale2 = CCScaleTo.action(0.1f, recoverScale, recoverScale);
				CCEaseOut easyOut2 = CCEaseOut.action(scale2, 1f);
				CCTintTo tint2 = CCTintTo.action(0.1f, ccColor3B.ccc3(255, 255, 255));
				CCSpawn spawn2 = CCSpawn.actions(easyOut2, tint2);
				CCSequence seq = CCSequence.actions(spawn1, CCCallFunc.action(this, "punched"), spawn2 , CCCallFunc.action(this, "idleAction"));
				enermySprite.runAction(seq);
				// The tag lets the special attack stop this punch sequence by tag 678.
				seq.setTag(678);
			} else if(ranNum+plusAttack > 85 && isBossStage == false && levelNum > 2 && lastRanNum >= 10){
				int addSpeed = levelNum;
				if(addSpeed > 9) {
					addSpeed = 9;
				}
				if(enermySprite.getContentSize().width < 290) {
					attackTimeSchedule.stopAllActions();
					isSchedule = false;
					SoundEngine.sharedEngine().playEffect(context, R.raw.avoid2);
					
					int direction;
					if(enermySprite.getPosition().x >= 160) {
						direction = 1;
					} else {
						direction = -1;
					}
					// Dodges 30..79 px to the far side of centre, clamped so the sprite stays
					// within 0..320. At x 200 with a roll of 40, the enemy moves to 90.
					int dodgeX = 160 - ((int)(Math.random() * 50) + 30) * direction;
					if(dodgeX < enermySprite.getContentSize().width / 2f) {
						dodgeX = (int) (enermySprite.getContentSize().width / 2f);
					} else if(dodgeX > 320f - enermySprite.getContentSize().width / 2f) {
						dodgeX = (int) (320f - enermySprite.getContentSize().width / 2f);
					}
					
					// Dodge timing shortens with level: the lean lasts 0.5*(14-L)*0.1 s, so 0.55 s
					// on level 3 and 0.25 s from level 9.
					CCSkewTo skew1 = CCSkewTo.action(0.5f*(14-addSpeed)*0.1f, direction * 5, 0);
					CCEaseOut easy1 = CCEaseOut.action(skew1, 2.0f);
					CCSkewTo skew2 = CCSkewTo.action(0.3f*(14-addSpeed)*0.1f, direction * 5 * -1, 0);
					CCEaseIn easy2 = CCEaseIn.action(skew2, 2.0f);
					CCMoveTo move = CCMoveTo.action(0.5f*(14-addSpeed)*0.1f, CGPoint.ccp(dodgeX,enermySprite.getPosition().y));
					CCEaseOut easy3 = CCEaseOut.action(move, 2.0f);
					CCSpawn spawn = CCSpawn.actions(easy2, easy3);
					CCSequence seq = CCSequence.actions(easy1,
							spawn, CCCallFunc.action(this, "idleAction"),
							CCCallFunc.action(this, "attackSchedule"));
					
					enermySprite.stopAllActions();
					enermySprite.runAction(seq);
					blur.setOpacity(255);
					CCFadeTo fadeInBlur = CCFadeTo.action(0.2f, 80);
					CCDelayTime delayBlur = CCDelayTime.action(0.5f);
					CCFadeTo fadeOutBlur = CCFadeTo.action(0.3f, 0);
					CCSequence seqBlur = CCSequence.actions(fadeInBlur, delayBlur, fadeOutBlur);
					blur.runAction(seqBlur);
					
					CCFadeTo fadeInBlur1 = CCFadeTo.action(0.2f, 80);
					CCDelayTime delayBlur1 = CCDelayTime.action(0.5f);
					CCFadeTo fadeOutBlur1 = CCFadeTo.action(0.3f, 0);
					CCSequence seqBlur1 = CCSequence.actions(fadeInBlur1, delayBlur1, fadeOutBlur1);
					blur1.runAction(seqBlur1);
				} else if(enermySprite.getContentSize().height < 330) {
					attackTimeSchedule.stopAllActions();
					isSchedule = false;
					SoundEngine.sharedEngine().playEffect(context, R.raw.avoid2);
					
					int direction;
					if(enermySprite.getPosition().y + enermySprite.getContentSize().height / 2f >= 250f) {
						direction = 1;
					} else {
						direction = -1;
					}
					// Targets a centre 30..79 px above or below y 240 plus plusY, converted to the
					// sprite's bottom edge by subtracting half its height.
					int dodgeY = (int) (plusY + 240 - ((int)(Math.random() * 50) + 30) * direction - enermySprite.getContentSize().height / 2f);
					if(dodgeY < 88) {
						dodgeY = 88;
					} else if(dodgeY > 474f - enermySprite.getContentSize().height) {
						dodgeY = (int) (474f - enermySprite.getContentSize().height);
					}
					
					CCSkewTo skew1 = CCSkewTo.action(0.5f*(14-addSpeed)*0.1f, direction * 5, 0);
					CCEaseOut easy1 = CCEaseOut.action(skew1, 2.0f);
					CCSkewTo skew2 = CCSkewTo.action(0.3f*(14-addSpeed)*0.1f, direction * 5 * -1, 0);
					CCEaseIn easy2 = CCEaseIn.action(skew2, 2.0f);
					CCMoveTo move = CCMoveTo.action(0.5f*(14-addSpeed)*0.1f, CGPoint.ccp(enermySprite.getPosition().x,dodgeY));
					CCEaseOut easy3 = CCEaseOut.action(move, 2.0f);
					CCSpawn spawn = CCSpawn.actions(easy2, easy3);
					CCSequence seq = CCSequence.actions(easy1,
							spawn, CCCallFunc.action(this, "idleAction"),
							CCCallFunc.action(this, "attackSchedule"));
					
					enermySprite.stopAllActions();
					enermySprite.runAction(seq);
					blur.setOpacity(255);
					CCFadeTo fadeInBlur = CCFadeTo.action(0.2f, 80);
					CCDelayTime delayBlur = CCDelayTime.action(0.5f);
					CCFadeTo fadeOutBlur = CCFadeTo.action(0.3f, 0);
					CCSequence seqBlur = CCSequence.actions(fadeInBlur, delayBlur, fadeOutBlur);
					blur.runAction(seqBlur);
					
					CCFadeTo fadeInBlur1 = CCFadeTo.action(0.2f, 80);
					CCDelayTime delayBlur1 = CCDelayTime.action(0.5f);
					CCFadeTo fadeOutBlur1 = CCFadeTo.action(0.3f, 0);
					CCSequence seqBlur1 = CCSequence.actions(fadeInBlur1, delayBlur1, fadeOutBlur1);
					blur1.runAction(seqBlur1);
				}
			}
			
			lastRanNum = ranNum;
		}
	}
	
	/**
	 * Starts the repeating attack roll at enermyAttackInterval, unless a special attack runs or
	 * the timer already runs.
	 */
	public void attackSchedule() {
		if(isSpecialAttack == false && isSchedule == false) {
			CCDelayTime delay = CCDelayTime.action(enermyAttackInterval);
			CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "isAttackTime"));
			CCRepeatForever repeat = CCRepeatForever.action(seq);
			attackTimeSchedule.runAction(repeat);
			isSchedule = true;
		}
	}
	
	/**
	 * Raises the guard: a random arm image, and both arms slide in over 0.1 s. The left arm starts
	 * at x -339 and the mirrored right arm at 320.
	 */
	private void actionDefence() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("gameScene/defenceArm_"+((int)(Math.random()*2))+".png");
		defenceArmL.setTexture(texture);
		defenceArmR.setTexture(texture);
		
		isDefenced = true;
		defenceArmL.stopAllActions();
		defenceArmR.stopAllActions();
		CCMoveTo move1 = CCMoveTo.action(0.1f, CGPoint.ccp(0,22));
		CCEaseOut ease1 = CCEaseOut.action(move1, 1f);
		CCMoveTo move2 = CCMoveTo.action(0.1f, CGPoint.ccp(-19,22));
		CCEaseOut ease2 = CCEaseOut.action(move2, 1f);
		defenceArmL.runAction(ease1);
		defenceArmR.runAction(ease2);
	}
	
	/**
	 * Lowers the guard, sliding both arms back off screen over 0.3 s.
	 */
	private void actionDefenceRelease(){
		isDefenced = false;
		defenceArmL.stopAllActions();
		defenceArmR.stopAllActions();
		CCMoveTo move1 = CCMoveTo.action(0.3f, CGPoint.ccp(-339,22));
		CCEaseOut ease1 = CCEaseOut.action(move1, 1f);
		CCMoveTo move2 = CCMoveTo.action(0.3f, CGPoint.ccp(320,22));
		CCEaseOut ease2 = CCEaseOut.action(move2, 1f);
		defenceArmL.runAction(ease1);
		defenceArmR.runAction(ease2);
	}

	
	public void attackEffect() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.kung);
	}
	
	/**
	 * Removes the special attack overlay and its children from the layer.
	 */
	public void releaseSA() {
		
		specialAttack.removeAllChildren(true);
		removeChild(specialAttack, true);
	}
	
	/**
	 * Kills the enemy after a special attack, re-enables touch and empties the bar.
	 */
	public void killEnermySp() {
		killEnermy();
		setIsTouchEnabled(true);
		enermyGageTo(0, false);
	}
	
	/**
	 * Re-arms the special button: untints it and removes the refill bar.
	 */
	public void specialAttackReloaded() {
		isSpOn = true;
		
		CCTintTo tint = CCTintTo.action(0.2f, ccColor3B.ccc3(255, 255, 255));
		btSpecialAttack.runAction(tint);
		btSpecialAttack.removeChild(smallBlackBar, true);
	}
	
	/**
	 * Resumes the music paused by the special attack, dims the button and rebuilds the refill bar
	 * on it from the stored gauge, then grows the bar every 0.5 s.
	 */
	public void specialAttackReload() {
		SoundEngine.sharedEngine().resumeSound();
		isSpOn = false;
		
		CCTintTo tint = CCTintTo.action(0.2f, ccColor3B.ccc3(70, 70, 70));
		btSpecialAttack.runAction(tint);
		
		smallBlackBar = CCSprite.sprite("specialAttack/spAttackBlack.png");
		smallBlackBar.setAnchorPoint(0f, 0f);
		smallBlackBar.setPosition(7, 8);
		btSpecialAttack.addChild(smallBlackBar,0,321);
		
		smallRedBar = CCSprite.sprite("specialAttack/spAttackRed.png");
		smallRedBar.setAnchorPoint(0f, 0f);
		smallRedBar.setPosition(0,0);
		smallBlackBar.addChild(smallRedBar,0,322);
		
		// Starts from the carried gauge plus 0.05, e.g. 40 gives 0.45.
		float scaleFloat = (ConfigGame.e_specialGage/100f) + 0.05f;
		smallRedBar.setScaleX(scaleFloat);
		
		
		CCDelayTime delay = CCDelayTime.action(0.5f);
		CCSequence seq = CCSequence.actions(delay, CCCallFunc.action(this, "plusSpecialAttackGage"));
		CCRepeatForever repeat = CCRepeatForever.action(seq);
		spBarScheduler.runAction(repeat);
	}
	
	/**
	 * The bar gains 1/(10*seconds) per 0.5 s tick, where seconds is (360 - special stat)/6 in
	 * integers. A stat of 60 gives 50, so 0.002 per tick and 500 ticks, 250 s, from empty to full.
	 */
	public void plusSpecialAttackGage() {
		float seconds = (float) ((360 - GameGlobalData.getInstance().GetHeroSpAttack()) / 6);
		float plusNum = (1f / (10f*seconds)); 
		smallRedBar.setScaleX(smallRedBar.getScaleX() + plusNum);
		if(smallRedBar.getScaleX() >= 1) {
			spBarScheduler.stopAllActions();
			specialAttackReloaded();
		}
	}
	
	/**
	 * Finale for weapons 0 and 1: clears every target, flashes white and blows up a hero image.
	 * Damage is applied at once; the sequence then knocks the enemy down, or kills it when the
	 * damage emptied the gauge.
	 */
	public void actionSpecialAttack4() {
		for(int i=0 ; i<5 ; i++) {
			CCSprite sp = (CCSprite) enermySprite.getChildByTag(i);
			enermySprite.removeChild(sp, true);
		}
		SoundEngine.sharedEngine().playEffect(context, R.raw.great_m);
		specialAttack.removeChildByTag(1, true);
		specialAttack.removeChildByTag(2, true);
		CCSprite white = CCSprite.sprite("common/redRectangle.png");
		white.setPosition(160,262);
		white.setColor(ccColor3B.ccc3(255, 255, 255));
		specialAttack.addChild(white,3000,3000);
		
		CCFadeIn fadeIn0 = CCFadeIn.action(0.2f);
		CCEaseIn easyIn0 = CCEaseIn.action(fadeIn0, 2.0f);
		CCFadeOut fadeOut0 = CCFadeOut.action(0.2f);
		CCEaseOut easyOut0 = CCEaseOut.action(fadeOut0, 2.0f);
		CCSequence seq0 = CCSequence.actions(easyIn0, easyOut0);
		white.runAction(seq0);
		
		CCSprite hero; 
		CCSprite heroCopy;
		if(GameGlobalData.getInstance().GetWeaponNum() == 0) {
			hero = CCSprite.sprite("specialAttack/SAHero0_1.png");
			heroCopy = CCSprite.sprite("specialAttack/SAHero0_1.png");
		} else {
			hero = CCSprite.sprite("specialAttack/SAHero1_1.png");
			heroCopy = CCSprite.sprite("specialAttack/SAHero1_1.png");
		}
		hero.setPosition(160,262);
		specialAttack.addChild(hero,1,1);
		hero.setScale(0.6f);
		
		heroCopy.setPosition(160,262);
		specialAttack.addChild(heroCopy,2,2);
		heroCopy.setOpacity(0);
		
		CCScaleTo scale1 = CCScaleTo.action(0.2f, 1.0f);
		CCEaseIn ease1 = CCEaseIn.action(scale1, 2f);
		
		hero.runAction(ease1);
		
		CCDelayTime delay2 = CCDelayTime.action(0.2f);
		CCFadeIn fadeIn2 = CCFadeIn.action(0f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 2f);
		CCEaseOut ease2 = CCEaseOut.action(scale2, 2f);
		CCFadeOut fadeOut2 = CCFadeOut.action(0.5f);
		CCSpawn spawn2 = CCSpawn.actions(ease2, fadeOut2);
		CCSequence seq2;
		enermyGageNum -= attackPower;
		if(enermyGageNum > 0) {
			seq2 = CCSequence.actions(delay2, fadeIn2, spawn2,
					CCCallFuncND.action(this, "removeSprite", specialAttack),
					CCCallFunc.action(this, "specialAttackReload"),
					CCCallFunc.action(this, "attackEffect"),
					CCCallFunc.action(this, "downEnermySP"),
					CCCallFuncND.action(this, "removeSprite", heroCopy),
					CCCallFunc.action(this, "releaseSA"));
		} else {
			seq2 = CCSequence.actions(delay2, fadeIn2, spawn2,
					CCCallFuncND.action(this, "removeSprite", specialAttack),
					CCCallFunc.action(this, "specialAttackReload"),
					CCCallFunc.action(this, "attackEffect"),
					CCCallFunc.action(this, "killEnermySp"),
					CCCallFunc.action(this, "releaseSA"));
		}
		heroCopy.runAction(seq2);
		
	}
	
	/**
	 * Opening for weapons 0 and 1: pauses music, stops a punch in progress and the attack timer,
	 * disables touch and builds the overlay under tag 1900. The hero grows for 2 s before
	 * actionSpecialAttack4.
	 */
	private void actionSpecialAttack3() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.sp_attack);
		SoundEngine.sharedEngine().pauseSound();
		enermySprite.stopAction(678);
		
		
		Resources res = context.getResources();
		int sound = res.getIdentifier("shout_"+sexString, "raw", "com.privadex.doodlefighter");
		SoundEngine.sharedEngine().stopEffect(context, sound);
		
		attackTimeSchedule.stopAllActions();
		isSchedule = false;
		setIsTouchEnabled(false);
		
		specialAttack = CCSprite.sprite("empty.png");
		addChild(specialAttack,1900,1900);
		
		
		CCSprite bg = CCSprite.sprite("specialAttack/specialAttackBg.png");
		bg.setPosition(160,262);
		specialAttack.addChild(bg);
		
		Particle particle1 = Particle.particleWithFile_2("particle/specialAtt1.plist");
		CCSprite hero;
		if(GameGlobalData.getInstance().GetWeaponNum() == 0) {
			hero = CCSprite.sprite("specialAttack/SAHero0.png");
			particle1.setPosition(70,352);
		} else {
			hero = CCSprite.sprite("specialAttack/SAHero1.png");
			particle1.setPosition(103,229);
		}
		
		hero.setPosition(140,262);
		specialAttack.addChild(hero,1,1);
		hero.setScale(0.8f);
		
		specialAttack.addChild(particle1, 2, 2);
		
		CCScaleTo scale1 = CCScaleTo.action(2f, 1f);
		CCMoveBy move1 = CCMoveBy.action(2f, CGPoint.ccp(30,0));
		CCSpawn spawn1 = CCSpawn.actions(scale1, move1);
		
		CCSequence seq = CCSequence.actions(spawn1, CCCallFunc.action(this, "actionSpecialAttack4"));
		hero.runAction(seq);
	}
	
	/**
	 * Finale for weapon 2, mirroring actionSpecialAttack4 with its own hero images.
	 */
	public void actionSpecialAttack2() {
		for(int i=0 ; i<5 ; i++) {
			CCSprite sp = (CCSprite) enermySprite.getChildByTag(i);
			enermySprite.removeChild(sp, true);
		}
		SoundEngine.sharedEngine().playEffect(context, R.raw.great_m);
		specialAttack.removeChildByTag(1, true);
		specialAttack.removeChildByTag(2, true);
		CCSprite white = CCSprite.sprite("common/redRectangle.png");
		white.setPosition(160,262);
		white.setColor(ccColor3B.ccc3(255, 255, 255));
		specialAttack.addChild(white,3000,3000);
		
		CCFadeIn fadeIn0 = CCFadeIn.action(0.2f);
		CCEaseIn easyIn0 = CCEaseIn.action(fadeIn0, 2.0f);
		CCFadeOut fadeOut0 = CCFadeOut.action(0.2f);
		CCEaseOut easyOut0 = CCEaseOut.action(fadeOut0, 2.0f);
		CCSequence seq0 = CCSequence.actions(easyIn0, easyOut0);
		white.runAction(seq0);
		
		CCSprite hero = CCSprite.sprite("specialAttack/specialAttack1_3.png");
		hero.setPosition(160,262);
		specialAttack.addChild(hero,1,1);
		hero.setScale(0.6f);
		
		CCSprite heroCopy = CCSprite.sprite("specialAttack/specialAttack1_3.png");
		heroCopy.setPosition(160,262);
		specialAttack.addChild(heroCopy,2,2);
		heroCopy.setOpacity(0);
		
		CCScaleTo scale1 = CCScaleTo.action(0.2f, 1.0f);
		CCEaseIn ease1 = CCEaseIn.action(scale1, 2f);
		
		hero.runAction(ease1);
		
		CCDelayTime delay2 = CCDelayTime.action(0.2f);
		CCFadeIn fadeIn2 = CCFadeIn.action(0f);
		CCScaleTo scale2 = CCScaleTo.action(0.5f, 2f);
		CCEaseOut ease2 = CCEaseOut.action(scale2, 2f);
		CCFadeOut fadeOut2 = CCFadeOut.action(0.5f);
		CCSpawn spawn2 = CCSpawn.actions(ease2, fadeOut2);
		CCSequence seq2;
		enermyGageNum -= attackPower;
		if(enermyGageNum > 0) {
			seq2 = CCSequence.actions(delay2, fadeIn2, spawn2,
					CCCallFuncND.action(this, "removeSprite", specialAttack),
					CCCallFunc.action(this, "specialAttackReload"),
					CCCallFunc.action(this, "attackEffect"),
					CCCallFunc.action(this, "downEnermySP"));
		} else {
			seq2 = CCSequence.actions(delay2, fadeIn2, spawn2,
					CCCallFuncND.action(this, "removeSprite", specialAttack),
					CCCallFunc.action(this, "specialAttackReload"),
					CCCallFunc.action(this, "attackEffect"),
					CCCallFunc.action(this, "killEnermySp"));
		}
		heroCopy.runAction(seq2);
		
	}
	
	/**
	 * Middle step for weapon 2: finds the overlay by tag 1900, drops its hero and particle (tags 1
	 * and 2), fades out the black layer (tag 3) and shows the second pose for 2 s before
	 * actionSpecialAttack2.
	 */
	public void actionSpecialAttack1() {
		SoundEngine.sharedEngine().playEffect(context, R.raw.sp_attack);
		CCSprite sprite = (CCSprite) getChildByTag(1900);
		sprite.removeChildByTag(1, true);
		sprite.removeChildByTag(2, true);
		CCSprite black = (CCSprite) sprite.getChildByTag(3);
		CCFadeOut fadeOut = CCFadeOut.action(0.5f);
		black.runAction(fadeOut);
		
		Particle particle1 = Particle.particleWithFile_2("particle/specialAtt1.plist");
		particle1.setScaleX(-1);
		particle1.setPosition(220,322);
		sprite.addChild(particle1, 2, 2);

		CCSprite hero = CCSprite.sprite("specialAttack/specialAttack1_2.png");
		hero.setPosition(140,222);
		sprite.addChild(hero,1,1);
		hero.setScale(0.8f);
		
		CCScaleTo scale1 = CCScaleTo.action(2f, 1f);
		CCMoveBy move1 = CCMoveBy.action(2f, CGPoint.ccp(-30, 22));
		CCSpawn spawn1 = CCSpawn.actions(scale1, move1);
		
		CCSequence seq = CCSequence.actions(spawn1, CCCallFunc.action(this, "actionSpecialAttack2"));
		hero.runAction(seq);
		
	}
	
	/**
	 * Opening for weapon 2: pauses music, stops a punch in progress and the attack timer, disables
	 * touch and builds the overlay under tag 1900. The silhouette hero plays a 5.3 s routine of
	 * moves, flips and tints before actionSpecialAttack1.
	 */
	public void actionSpecialAttack() {
		SoundEngine.sharedEngine().pauseSound();
		SoundEngine.sharedEngine().playEffect(context, R.raw.special_attack1);
		enermySprite.stopAction(678);
		Resources res = context.getResources();
		int sound = res.getIdentifier("shout_"+sexString, "raw", "com.privadex.doodlefighter");
		SoundEngine.sharedEngine().stopEffect(context, sound);
		
		attackTimeSchedule.stopAllActions();
		isSchedule = false;
		setIsTouchEnabled(false);
		
		specialAttack = CCSprite.sprite("empty.png");
		addChild(specialAttack,1900,1900);
		
		Particle fireworks = Particle.particleWithFile_2("particle/shabang1.plist");
		specialAttack.addChild(fireworks,2,2);
		
		CCSprite bg = CCSprite.sprite("specialAttack/specialAttackBg.png");
		bg.setPosition(160,262);
		specialAttack.addChild(bg);
		
		CCSprite hero = CCSprite.sprite("specialAttack/specialAttack1_1.png");
		hero.setAnchorPoint(0.35f, 0.5f);
		hero.setPosition(120,200);
		specialAttack.addChild(hero,1,1);
		hero.setColor(ccColor3B.ccc3(0, 0, 0));
		
		CCMoveBy move1 = CCMoveBy.action(2f, CGPoint.ccp(0, 20));
		CCTintTo tint1 = CCTintTo.action(2f, ccColor3B.ccc3(255, 255, 255));
		CCSpawn spawn1 = CCSpawn.actions(move1, tint1);
		
		CCScaleTo scaleX2 = CCScaleTo.action(0.8f, 0.1f, 0.7f);
		CCEaseIn ease2 = CCEaseIn.action(scaleX2, 1);
		CCTintTo tint2 = CCTintTo.action(0.8f, ccColor3B.ccc3(0, 0, 0));
		CCMoveBy move2 = CCMoveBy.action(0.8f, CGPoint.ccp(-100, 0));
		CCEaseInOut ease22 = CCEaseInOut.action(move2, 1);
		CCSpawn spawn2 = CCSpawn.actions(ease2, tint2, ease22);
		
		CCScaleTo scaleX3 = CCScaleTo.action(0.5f, -0.7f, 0.7f);
		CCEaseOut ease3 = CCEaseOut.action(scaleX3, 1.5f);
		CCMoveBy move3 = CCMoveBy.action(0.5f, CGPoint.ccp(120, 0));
		CCEaseIn ease33 = CCEaseIn.action(move3, 1.5f);
		CCSpawn spawn3 = CCSpawn.actions(ease3, ease33);
		
		CCScaleTo scaleX4 = CCScaleTo.action(0.5f, 0.1f, 1.2f);
		CCEaseIn ease4 = CCEaseIn.action(scaleX4, 1.5f);
		CCMoveBy move4 = CCMoveBy.action(0.5f, CGPoint.ccp(120, 0));
		CCEaseOut ease44 = CCEaseOut.action(move4, 1.5f);
		CCSpawn spawn4 = CCSpawn.actions(ease4, ease44);
		
		CCScaleTo scaleX5 = CCScaleTo.action(0.5f, 2f, 2f);
		CCEaseOut ease5 = CCEaseOut.action(scaleX5, 1.5f);
		CCTintTo tint5 = CCTintTo.action(0.5f, ccColor3B.ccc3(255, 255, 255));
		CCMoveBy move5 = CCMoveBy.action(0.5f, CGPoint.ccp(-80, 0));
		CCEaseIn ease55 = CCEaseIn.action(move5, 3f);
		CCSpawn spawn5 = CCSpawn.actions(ease5, tint5, ease55);
		
		CCMoveBy move6 = CCMoveBy.action(1f, CGPoint.ccp(0, 50));
		CCSequence seq = CCSequence.actions(spawn1, spawn2, spawn3, spawn4, spawn5, move6,
				CCCallFunc.action(this, "actionSpecialAttack1"));
		hero.runAction(seq);
		
		CCSprite black = CCSprite.sprite("specialAttack/specialAttackBg.png");
		black.setColor(ccColor3B.ccc3(0, 0, 0));
		black.setPosition(160,262);
		specialAttack.addChild(black, 3, 3);
		black.setOpacity(0);
		// The black layer fades in from 4.8 s, covering the end of the routine;
		// actionSpecialAttack1 fades it out again.
		CCDelayTime delay = CCDelayTime.action(4.8f);
		CCFadeIn fade = CCFadeIn.action(0.5f);
		CCSequence seq2 = CCSequence.actions(delay, fade);
		black.runAction(seq2);
		
	}
	
	/**
	 * Axis-aligned hit test against the sprite's own position, size and anchor, ignoring scale and
	 * parent transforms. The invisible pause area, anchored at its top-left, covers x 25..85 and
	 * the top 30 px.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent touch) {
		boolean isTouch=false;
		if (sprite != null)	{

			float halfWidth1 = sprite.getContentSize().width*sprite.getAnchorPoint().x;
			float halfWidth2 = sprite.getContentSize().width*(1-sprite.getAnchorPoint().x);
			float halfHeight1 = sprite.getContentSize().height*sprite.getAnchorPoint().y;
			float halfHeight2 = sprite.getContentSize().height*(1-sprite.getAnchorPoint().y);

			if (convertedLocation.x > sprite.getPosition().x+halfWidth2
					|| convertedLocation.x < sprite.getPosition().x-halfWidth1
					|| convertedLocation.y < sprite.getPosition().y-halfHeight1
					|| convertedLocation.y > sprite.getPosition().y+halfHeight2) {
				isTouch = false;
			} else {
				isTouch = true;
			}
		} 

		return isTouch;
	}
	
	// Hit test for a child of the enemy sprite, taking the parent's position, scale and skew into account.
	public boolean isTouchInside2(CCSprite sprite, MotionEvent touch) {
		boolean isTouch=false;
		if (sprite != null)	{			
			float halfWidth1 = sprite.getContentSize().width*sprite.getAnchorPoint().x;
			float halfWidth2 = sprite.getContentSize().width*(1-sprite.getAnchorPoint().x);
			float halfHeight1 = sprite.getContentSize().height*sprite.getAnchorPoint().y;
			float halfHeight2 = sprite.getContentSize().height*(1-sprite.getAnchorPoint().y);
			
			
			// Horizontal shift of the parent's skew at the touch's height: 100 px above the
			// enemy's base with a 3 degree skew moves the target about 5 px.
			float skewParent  = (float) ((convertedLocation.y-sprite.getParent().getPosition().y) * Math.tan(sprite.getParent().getSkewX() * 3.14159 / 180)
					* sprite.getParent().getScaleX()); 
			// Converts the child's local position to layer coordinates. The parent's anchor x is
			// taken as 0.5, so its left edge is position.x minus half its scaled width. The y term
			// uses scaleY, as the wind-up squashes the enemy in x alone. These fields are left set
			// for ccTouchesBegan and ccTouchesEnded to measure accuracy from, so the hit test must
			// run before that.
			realPositionX = sprite.getPosition().x*sprite.getParent().getScaleX() + 
					(sprite.getParent().getPosition().x-sprite.getParent().getContentSize().width/2f*sprite.getParent().getScaleX()
							+skewParent);
			realPositionY = sprite.getPosition().y*sprite.getParent().getScaleY() + sprite.getParent().getPosition().y;
			if (convertedLocation.x > realPositionX+halfWidth2
					|| convertedLocation.x < realPositionX-halfWidth1
					|| convertedLocation.y < realPositionY-halfHeight1
					|| convertedLocation.y > realPositionY+halfHeight2) {
				isTouch = false;
			} else {
				isTouch = true;
			}
		} 
		return isTouch;
	}
	
	/**
	 * The menu key raises the guard.
	 */
	@Override
	public boolean ccKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			actionDefence();
		}
		return true;
	}
	
	/**
	 * Handles a touch-up: lowering the guard when it lands on the guard button, otherwise
	 * finishing a pending arrow swipe.
	 */
	@SuppressLint("FloatMath")
	@Override
	public boolean ccTouchesEnded(MotionEvent touch) {

		CGPoint converted = location(touch);
	
		
		if(isTouchInside(btDefence, touch)) {
			actionDefenceRelease();
		} else if(isArrowButton) {
			// Swipe angle from touch-down to touch-up, measured clockwise from the +x axis in GL
			// coordinates, the same sense as sprite rotation; a swipe straight down gives 90.
			degree = (int) (Math.atan2(touchedPoint.y-converted.y, converted.x-touchedPoint.x) * 180 / 3.141592);
			if(degree<0) {
				degree += 360;
			}
			Log.d("arrow", "arrow : 0 ->" +rememberTag);
			// The target may have expired or been consumed while the finger was down, or a target
			// without an arrow may have taken its tag; then the swipe does nothing.
			if(enermySprite.getChildByTag(rememberTag) != null && enermySprite.getChildByTag(rememberTag).getChildByTag(33567) != null) {
				Log.d("arrow", "arrow : 1");
				CCSprite sprite = (CCSprite) enermySprite.getChildByTag(rememberTag);
				Log.d("arrow", "arrow : 2");
				CCSprite child = (CCSprite) sprite.getChildByTag(33567);
				Log.d("arrow", "arrow : 3");
				int targetRotation = (int) child.getRotation();
				Log.d("arrow", "arrow : 4");
				// Arrows are rotated in whole multiples of 45. For an arrow at 0, swipe angles
				// above 180 are shifted down by 360, so a swipe at 350 compares as -10.
				if(targetRotation == 0 && degree > 180) {
					degree = degree - 360;
				}
				Log.d("arrow", "rotate : "+(targetRotation-degree));
				// A swipe within 22.5 degrees of the arrow scores: an arrow at 45 with a swipe at
				// 60 differs by -15 and hits.
				if((targetRotation-degree < 22.5) && (targetRotation-degree > -22.5)) {
					enermySprite.removeChild(sprite, true);
					// Accuracy is measured from the touch-down point to the target position left
					// by the hit test in ccTouchesBegan.
					float accuracy  = (float) Math.sqrt((touchedPoint.x - realPositionX) * (touchedPoint.x - realPositionX)
							+ (touchedPoint.y - realPositionY) * (touchedPoint.y - realPositionY));
					attackNum++;
					shootEnermy(accuracy, rememberTag);
					hitEnermy();
				} else {
					// A swipe in the wrong direction counts as a miss, drawing a punch from the
					// enemy.
					SoundEngine.sharedEngine().playEffect(context, R.raw.hit_fail);
					punched();
				}
				Log.d("arrow", "arrow : 9");
			} else {
				Log.d("arrow", "arrow : 0 -> ERROR" +rememberTag);
			}
			isArrowButton = false;
		}
		return true;
		
	}

}
