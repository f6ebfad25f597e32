/*
 * Shows a scrolling stage-select screen. Ten stage cards in two columns and a dungeon button are
 * built once as children of one group sprite. Locks, unlock costs and spatter marks come from
 * comparing each index with the reached level read from GameGlobalData. The touch handlers share
 * touchedPointY and orientPointY: ccTouchesBegan records the finger and group y, and
 * ccTouchesMoved drags the group by the difference. ccTouchesEnded treats an unmoved touch as a
 * tap on a card or the dungeon button, then eases the group back into range. A tapped stage is
 * saved and exported before the pre-play scene replaces this one; the back button returns to the
 * menu.
 */
package com.privadex.doodlefighter;

import android.view.MotionEvent;

import org.cocos2d.actions.ease.CCEaseOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class SelectScene extends CCLayer {

	/**
	 * Card sprites indexed by stage number; createTable fills them and ccTouchesEnded hit-tests
	 * them, so the array needs ten entries to match the loop bound there.
	 */
	CCSprite[] picSprite;

	/**
	 * The four label arrays are read at the same index as picSprite, so each needs at least ten
	 * entries or createTable throws.
	 */
	String[] cellNameArray = { "DRUNKA", "TRAFFY", "CHAIRMAN", "X HAMMER",
			"TRINITY", "PATMAN", "BAEDAL", "J SON", "ELFY", "OTAKU" };
	String[] cellLevelArray = { "STAGE 01", "STAGE 02", "STAGE 03",
			"STAGE 04", "STAGE 05", "STAGE 06", "STAGE 07", "STAGE 08",
			"STAGE 09", "STAGE 10" };
	String[] cellRewardArray = { "100", "110", "120", "130", "140", "150",
			"160", "170", "180", "200" };
	String[] cellUnlockCoinArray = { "120", "150", "200", "300", "500", "1000",
			"2000", "3000", "4000", "5000" };
	CCSprite thumbGroup, dungeonBt;
	CCSprite backBtn;

	/**
	 * touchedPointY is the finger y and orientPointY the group y at touch start; ccTouchesBegan
	 * sets both, and later move and end events read them.
	 */
	float touchedPointY, orientPointY;

	String locale;
	int currentLevel,reachedLevel;
	
	public SelectScene() {
		setIsTouchEnabled(true);
		
		currentLevel=GameGlobalData.getInstance().GetCurrentLevel();
		reachedLevel=GameGlobalData.getInstance().GetReachedLevel();
		
		// Keeps the current level from going past the reached level, e.g. current 7 with reached 4
		// becomes 4.
		if(currentLevel>reachedLevel) currentLevel=reachedLevel;
		
		firstCreate();
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SelectScene();
		scene.addChild(layer);
		
		return scene;
	}
	CCLabel coinLabel;

	int coinNum, reachStage;

	/**
	 * Reads the coin count and reached stage, then builds the fixed top bar, coin box, coin label
	 * and back button at z 100, so the scrolling group at z 2 passes beneath them; x values assume
	 * a 320-wide layout.
	 */
	private void firstCreate() {

		coinNum = GameGlobalData.getInstance().GetCoinNum();
		reachStage = GameGlobalData.getInstance().GetReachedLevel();

		CCSprite bg = CCSprite.sprite("select/selectBg.png");
		bg.setAnchorPoint(0, 1);
		bg.setPosition(0, ConfigGame.deviceSize.height - 86);
		addChild(bg);

		CCSprite topImg = CCSprite.sprite("select/selectTop.png");
		topImg.setAnchorPoint(.5f, 1);
		topImg.setPosition(320 / 2, ConfigGame.deviceSize.height);
		addChild(topImg, 100);

		CCSprite currnetCoinBg = CCSprite.sprite("common/currentCoinBg.png");
		currnetCoinBg.setAnchorPoint(1, 1);
		currnetCoinBg.setPosition(320, ConfigGame.deviceSize.height);
		addChild(currnetCoinBg, 100);

		coinLabel = CCLabel.makeLabel(coinNum + "", "fonts/DISTRES2.TTF", 15);
		coinLabel.setPosition(282, ConfigGame.deviceSize.height - 10);
		addChild(coinLabel, 100);

		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn, 100);

		createTable();

	}

	/**
	 * thumbGroup is anchored at its top-left at y 448, and every card and dungeon coordinate is
	 * negative relative to it, so changing the group's y scrolls everything at once.
	 */
	private void createTable() {

		thumbGroup = CCSprite.sprite("empty.png");
		thumbGroup.setAnchorPoint(0, 1);
		thumbGroup.setPosition(0, 448);
		addChild(thumbGroup,2);

		int gap = 196;

		picSprite = new CCSprite[10];

		for (int i = 0; i < picSprite.length; i++) {
			CCSprite bg = CCSprite.sprite("select/wantedBg.png");
			thumbGroup.addChild(bg);
			String picSpriteName = "select/boss";
			picSpriteName = picSpriteName.concat(i + "");
			picSpriteName = picSpriteName.concat(".png");
			picSprite[i] = CCSprite.sprite(picSpriteName);
			
			// two columns, one row per pair of stages
			int posx; 
			if(i%2==0) posx =85 ;
			else posx=234;
			// For example i=3 gives posx 234 and posy -196*1-98 = -294; the picture sits 8 lower,
			// at -302.
			int posy =-gap*(i/2)- 98; 
			
			picSprite[i].setPosition(posx, posy- 8);
			bg.setPosition(posx,posy);
			thumbGroup.addChild(picSprite[i], 2);
			
			CCSprite lockSp;
			// Stages past reachedLevel get a lock overlay; with reachedLevel 2, stages 3 to 9 are
			// locked.
			if (i > reachedLevel) {
				lockSp = CCSprite.sprite("select/bossLocked.png");
				lockSp.setPosition(54, 39);
				picSprite[i].addChild(lockSp);
			}
			
			CCLabel levelLabel = CCLabel.makeLabel(cellLevelArray[i],
					"fonts/DISTRES2.TTF", 21);
			levelLabel.setAnchorPoint(0.5f, 0.5f);
			levelLabel.setPosition(54, 126);
			picSprite[i].addChild(levelLabel);

			CCLabel cellNameLabel = CCLabel.makeLabel(cellNameArray[i],
					"fonts/DISTRES2.TTF", 18);
			cellNameLabel.setAnchorPoint(0.5f, 0.5f);
			cellNameLabel.setPosition(54, -10);
			cellNameLabel.setColor(ccColor3B.ccc3(0, 0, 0));
			picSprite[i].addChild(cellNameLabel);

			CCLabel cellRewardLabel = CCLabel.makeLabel(cellRewardArray[i],
					"fonts/DISTRES2.TTF", 12);
			cellRewardLabel.setAnchorPoint(0, 0.5f);
			cellRewardLabel.setPosition(80, -35);
			picSprite[i].addChild(cellRewardLabel);
			
			// Only the first locked stage shows its unlock cost; with reachedLevel 2, index 3
			// shows "300".
			if (reachedLevel + 1 == i) {
				CCSprite unlock = CCSprite.sprite("select/toUnlock.png");
				unlock.setPosition(10, 9);
				unlock.setAnchorPoint(0, 0.5f);
				picSprite[i].addChild(unlock);

				CCLabel toUnlock = CCLabel.makeLabel(cellUnlockCoinArray[i],
						"fonts/DISTRES2.TTF", 12); 
				toUnlock.setAnchorPoint(0, 0.5f);
				toUnlock.setPosition(80, 10);
				picSprite[i].addChild(toUnlock);
			}
			
			// Stages below reachedLevel get a spatter; i%4 cycles four images, so i=5 uses
			// smallSpatter1.
			if(reachedLevel>i){
				CCSprite spatterMini=CCSprite.sprite("select/smallSpatter"+i%4+".png");
				spatterMini.setPosition(54, 50);
				picSprite[i].addChild(spatterMini);
			}
		}

		// The dungeon button sits below the last card row (-882). It can be tapped only when
		// reachedLevel exceeds 9, matching ccTouchesEnded. The lock and cover share its position
		// and are added after it, so they draw on top.
		dungeonBt = CCSprite.sprite("select/btFightDungeon.png");
		dungeonBt.setAnchorPoint(0, 1);
		dungeonBt.setPosition(14, -990);
		thumbGroup.addChild(dungeonBt);
		
		if(reachedLevel<=9){
			CCSprite lock=CCSprite.sprite("select/dungeonLocked.png");
			lock.setAnchorPoint(0, 1);
			lock.setPosition(14, -990);
			thumbGroup.addChild(lock);
		}
		
		CCSprite dungeonCover = CCSprite
				.sprite("select/btFightDungeonCover.png");
		dungeonCover.setAnchorPoint(0, 1);
		dungeonCover.setPosition(14, -990);
		thumbGroup.addChild(dungeonCover);
		

	}

	/**
	 * Eases the group to the target y in 0.2 s with rate 4, keeping its x; used to snap back after
	 * a drag.
	 */
	private void moveThumbGroup(int target) {
		CCEaseOut easy = CCEaseOut
				.action(CCMoveTo.action(0.2f,
						CGPoint.ccp(thumbGroup.getPosition().x, target)), 4);
		thumbGroup.runAction(easy);
	}

	/**
	 * Tests the touch against the sprite's own position, so it fits only sprites added directly to
	 * the layer, such as backBtn. The anchor splits the content size into extents on each side.
	 * For backBtn, anchor (0,1) accepts x from position to position+width and y from
	 * position-height up to position. Edges count as inside, and a null sprite gives false.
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

	/**
	 * Same box test for sprites inside thumbGroup, with the sprite position first mapped through
	 * the parent's scale and position. At scale 1 with the group at 448, stage 0 at y -106 is
	 * tested at y 342. Horizontally, half the parent's content width is subtracted.
	 */
	public boolean isTouchInside2(CCSprite sprite, MotionEvent event) {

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

			// position of the sprite in layer coordinates, through its parent
			float posX2 = (sprite.getPosition().x * sprite.getParent()
					.getScaleX())
					+ (sprite.getParent().getPosition().x - ((sprite.getParent()
							.getContentSize().width / 2) * sprite.getParent()
							.getScaleX()));
			float posY2 = (sprite.getPosition().y * sprite.getParent()
					.getScaleX())
					+ (sprite.getParent().getPosition().y);

			if (touch.x > (posX2 + sizeR) || touch.x < (posX2 - sizeL)) {
				isTouch = false;
			} else if ((touch.y < (posY2 - sizeD) || touch.y > (posY2 + sizeU))) {
				isTouch = false;
			} else {
				isTouch = true;
			}
		}

		return isTouch;
	}

	/**
	 * Stores the start points for dragging and tap detection first; a touch on the back button
	 * fades to the menu scene.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		touchedPointY = touch.y;
		orientPointY = thumbGroup.getPosition().y;

		if (isTouchInside(backBtn, event))
			CCDirector.sharedDirector().replaceScene(
					CCFadeTransition.transition(.5f, MenuScene.scene()));

		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint touch = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));
		
		// New group y is start y plus finger movement, e.g. a start of 448 with the finger moving
		// from 200 to 260 gives 508.
		thumbGroup.setPosition(thumbGroup.getPosition().x, orientPointY
				+ (touch.y - touchedPointY));

		return true;
	}

	public boolean ccTouchesEnded(MotionEvent event) {

		CGPoint touch = CCDirector.sharedDirector().convertToGL(
				CGPoint.ccp(event.getX(), event.getY()));

		// a tap without dragging, below the top bar, selects a stage
		if (touchedPointY == touch.y && touch.y < 448) {	
			
			for (int i = 0; i < 10; i++) {
				
				if (isTouchInside2(picSprite[i], event)
						&& reachedLevel >= i) {
					// The index is saved and exported before the scene changes, so the pre-play
					// scene can read it from GameGlobalData.
					GameGlobalData.getInstance().SetCurrentLevel(i);
					
					GameGlobalData.getInstance().export();
					
					CCDirector.sharedDirector().replaceScene(
							CCFadeTransition.transition(.5f,
									PrePlayScene.scene()));
				}
			}

			if (isTouchInside2(dungeonBt, event)
					&& reachedLevel > 9
					 ) {
				// The dungeon is stored as level 10, one past the last stage index.
				GameGlobalData.getInstance().SetCurrentLevel(10);
				
				GameGlobalData.getInstance().export();
				
				CCDirector.sharedDirector().replaceScene(
						CCFadeTransition.transition(.5f,
								PrePlayDungeonScene.scene()));
			
			}
		}

		// snap the list back inside its scroll range
		if (thumbGroup.getPosition().y < 448) {
			moveThumbGroup(448);
		} else if (thumbGroup.getPosition().y > 1200) {
			moveThumbGroup(1200);
		}

		return true;
	}
}
