/*
 * A cocos2d layer that shows a vertically scrollable column of five dungeon thumbnails, reading
 * the coin count, reached dungeon and current level from the GameGlobalData singleton. Dungeons
 * below the reached index start play, the one at the reached index can be bought with coins, and
 * later ones show as locked. A touch begin records the start point, a move drags the thumbnail
 * group, and an end with no vertical change counts as a tap on a thumbnail. Any touch end snaps
 * the group back between two y limits. Buying goes through a dialog on the Android UI thread,
 * which then calls goGameScene to charge the coins and switch scenes.
 */
package com.privadex.doodlefighter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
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

/**
 * Touch is enabled in the constructor, and the data fields must be loaded before firstCreate runs,
 * because createTable reads reachedLevel.
 */
public class DungeonSelectScene extends CCLayer {

	/**
	 * Parent of all thumbnails, anchored at its top-left corner. Scrolling moves only this node,
	 * so the header sprites stay fixed.
	 */
	CCSprite thumbGroup;
	CCSprite[] picSprite;

	/**
	 * Set when a buyable thumbnail is tapped, then subtracted in goGameScene once the purchase is
	 * confirmed.
	 */
	int price;
	
	CCLabel nowCoinLabel;
	int coinNum;
		
	String[] cellLevelArray = {"1ST DUNGEON","2ND DUNGEON","3RD DUNGEON","4TH DUNGEON","5TH DUNGEON","LEVEL 06","LEVEL 07","LEVEL 08","LEVEL 09","LEVEL 10"};
	String[] cellNameArray = {"JOHNSON","ONE EYE'S JACK","TONY","VINCENT","THOMAS","JOE","JIMMY","ALFREDO","MICKEY","FRANK"};
	String[] cellRewardArray = {"100","120","150","200","300","500","1000","2000","3000","5000"};
	/**
	 * Unlock prices as display strings with thousands separators. ccTouchesEnded strips the commas
	 * before parsing, so "10,000" becomes 10000. Only the first five entries are read, because
	 * five thumbnails are built.
	 */
	String[] cellUnlockCoinArray = {"1,000","5,000","10,000","15,000","20,000","1000","2000","3000","5000","9999"};		
	
	/**
	 * The touch-begin Y and the group's Y at that moment. A drag places the group at orientPointY
	 * plus the finger's offset from touchedPointY.
	 */
	float touchedPointY;
	float orientPointY;
	CCSprite backBtn;
	
	int reachedLevel;
	int currentLevel;
	
	/**
	 * Index of the dungeon offered in the purchase dialog. It is kept in a field because the
	 * dialog callback runs later, on another thread.
	 */
	int selectedDungeonNum;
	
	public DungeonSelectScene()
	{		
		setIsTouchEnabled(true);		
		currentLevel = GameGlobalData.getInstance().GetCurrentLevel();
		reachedLevel = GameGlobalData.getInstance().GetReachedDungeon();
		
		Log.d("Current", "Current : "+currentLevel );
		Log.d("reachedLevel", "reachedLevel : "+reachedLevel );
		
		// Keeps the stored current level from pointing past the furthest dungeon reached.
		if(currentLevel > reachedLevel)
		{
			currentLevel = reachedLevel;
		}
					
		firstCreate();
	}
	
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new DungeonSelectScene();
	
		scene.addChild(layer);
	
		return scene;
	}
	
	private void firstCreate()
	{
		CCSprite bg = CCSprite.sprite("dungeonS/dungeonSelectBg.png");
		bg.setAnchorPoint(0, 1);
		bg.setPosition(0, 448);
		addChild(bg);
		
		CCSprite topImg = CCSprite.sprite("dungeonS/dungeonSelectTop.png");
		topImg.setAnchorPoint(0.5f, 1);
		topImg.setPosition(160, ConfigGame.deviceSize.height);
		addChild(topImg, 100);		
		
		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn, 100);		
		
		coinNum = GameGlobalData.getInstance().GetCoinNum();
		
		nowCoinLabel = CCLabel.makeLabel(""+coinNum, "fonts/DISTRES2.TTF", 16);
		nowCoinLabel.setPosition(282, ConfigGame.deviceSize.height-10);
		addChild(nowCoinLabel,100);		

		createTable();
	}

	/**
	 * Builds the five rows under thumbGroup and decorates each one from reachedLevel. For example,
	 * with reachedLevel 2, rows 0 and 1 are playable, row 2 gets the price tag, and rows 3 and 4
	 * get the locked image; rows 2 to 4 also get the wire overlay.
	 */
	private void createTable()
	{
		thumbGroup = CCSprite.sprite("empty.png");
		thumbGroup.setAnchorPoint(0, 1);
		thumbGroup.setPosition(0, 448);
		addChild(thumbGroup,2);

		int rowGap = 160;

		picSprite = new CCSprite[5];

		for(int i = 0; i < picSprite.length; i++)
		{
			String imgName = "dungeonS/dungeonSelect"+i+".png";
			
			picSprite[i] = CCSprite.sprite(imgName);

			// Rows are spaced 160 apart below the group's top edge. With the extra -8 offset, row
			// 0 is centred at y -88, row 1 at -248 and row 4 at -728 in group space.
			int y = -(rowGap * i) - rowGap/2;
			
			picSprite[i].setAnchorPoint(0, 0.5f);
			picSprite[i].setPosition(14 ,y+(-8));
			
			thumbGroup.addChild(picSprite[i]);
			
			//LOCK Wire
			if(i >= reachedLevel)
			{
				CCSprite lockSp = CCSprite.sprite("dungeonS/wire.png");
				lockSp.setAnchorPoint(0, 0);
				lockSp.setPosition(0,0);
				picSprite[i].addChild(lockSp);
			}
			
			
			//STAR
			String starStr = "dungeonS/star" + (i+1) +".png";
			CCSprite starSp = CCSprite.sprite(starStr);
			starSp.setPosition(245,20);
			picSprite[i].addChild(starSp);
			
			//LEVEL
			CCLabel levelTitle = CCLabel.makeLabel(cellLevelArray[i], "fonts/DISTRES2.TTF", 21);
			levelTitle.setAnchorPoint(0, 0.5f);
			levelTitle.setPosition(20, 45);
			picSprite[i].addChild(levelTitle);			

			CCLabel bossName = CCLabel.makeLabel("CHANCE OF THE RARE GIRLS", "fonts/AmericanTypewriter-CondensedBold.TTF", 15);
			bossName.setAnchorPoint(0, 0.5f);
			bossName.setPosition(20,19);
			picSprite[i].addChild(bossName);
						
			// Only the next dungeon to unlock shows its price, taken from cellUnlockCoinArray at
			// the same index.
			if(reachedLevel == i)
			{
				CCSprite unlockImg = CCSprite.sprite("dungeonS/unLockMoney.png");
				unlockImg.setPosition(146,90);
				picSprite[i].addChild(unlockImg);
				
				CCLabel toUnlock = CCLabel.makeLabel(cellUnlockCoinArray[i], "fonts/DISTRES2.TTF", 12);
				toUnlock.setAnchorPoint(0.5f, 0);
				toUnlock.setPosition(149,107);
				picSprite[i].addChild(toUnlock);
			}
			else if(reachedLevel < i)
			{
				CCSprite unlockImg = CCSprite.sprite("dungeonS/unLockMoney_1.png");
				unlockImg.setAnchorPoint(0.5f, 0);
				unlockImg.setPosition(146,60);
				picSprite[i].addChild(unlockImg);
			}
					
		}	
	}
	
	public void alertLessCoin()
	{
		// AlertDialog has to be built and shown on the Android UI thread, so the work is posted to
		// the activity rather than run in the caller's thread.
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
				builder.setTitle("You do not have enough coins")
				.setMessage("You can buy coins at the Coin Exchange")
				.setCancelable(false)
				.setPositiveButton("Coin Exchange",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, CoinScene.scene()));
					}
				})
				.setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * Relies on selectedDungeonNum and price being set by ccTouchesEnded just before this call.
	 * Choosing "Yes" charges that price through goGameScene.
	 */
	public void confirmBuy()
	{
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
				builder.setTitle("OPEN"+cellLevelArray[selectedDungeonNum])
				.setMessage("Would you open the dungeon for "+cellUnlockCoinArray[selectedDungeonNum]+" Coin")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						goGameScene(selectedDungeonNum);
					}
				})
				.setNegativeButton("Cancle",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();	
			}
		});
	}
	
	public void goGameScene(int num)
	{
		// Dungeon indices are stored as levels offset by 11. ccTouchesEnded uses the same offset
		// when an unlocked dungeon is tapped.
		GameGlobalData.getInstance().SetCurrentLevel(num+11);
		
		coinNum = coinNum - price;
		GameGlobalData.getInstance().SetCoinNum(coinNum);
		nowCoinLabel.setString(""+coinNum);
		
		// Moving reachedLevel up by one makes the bought dungeon playable and puts the price tag
		// on the next dungeon. export is called only after the coin and reached-dungeon setters,
		// before the scene is replaced.
		reachedLevel++;
		GameGlobalData.getInstance().SetReachedDungeon(reachedLevel);
				
		GameGlobalData.getInstance().export();
		
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene()));	
	}
	
	private void moveThumbGroup(int y)
	{
		// Eases the group to the target y over 0.2 seconds with a rate of 4, keeping its current
		// x.
		CCEaseOut easy = CCEaseOut.action(CCMoveTo.action(0.2f, CGPoint.ccp(thumbGroup.getPosition().x, y)),4f);
		thumbGroup.runAction(easy);
	}

	/**
	 * Hit test for a sprite whose position is already in layer space, such as backBtn. The bounds
	 * come from the content size split by the anchor point, and scale is not applied. Returns
	 * false for a null sprite.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent touch)
	{
		boolean isValid = false;

		if(sprite != null)
		{
			// Touch coordinates have their origin at the top-left, so convertToGL turns them into
			// cocos2d coordinates with a bottom-left origin before comparing.
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(), touch.getY()));

			float minx = sprite.getContentSize().width * sprite.getAnchorPoint().x;
			float maxx = sprite.getContentSize().width * (1 - sprite.getAnchorPoint().x);
			float miny = sprite.getContentSize().height * sprite.getAnchorPoint().y;
			float maxy = sprite.getContentSize().height * (1 - sprite.getAnchorPoint().y);

			if(touchLocation.x > sprite.getPosition().x + maxx)  return false;
			if(touchLocation.x < sprite.getPosition().x - minx)  return false;
			if(touchLocation.y < sprite.getPosition().y - miny)  return false;
			if(touchLocation.y > sprite.getPosition().y + maxy)  return false;

			isValid = true;
		}

		return isValid;
	}	
	
	/**
	 * Hit test for a sprite placed inside a parent node: it first maps the sprite's position into
	 * layer space through the parent's position, scale and half width, then checks the same
	 * anchor-based bounds as isTouchInside.
	 */
	public boolean isTouchInside2(CCSprite sprite, MotionEvent touch)
	{
		boolean isValid = false;

		if(sprite != null)
		{
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(touch.getX(), touch.getY()));

			float minx = sprite.getContentSize().width * sprite.getAnchorPoint().x;
			float maxx = sprite.getContentSize().width * (1 - sprite.getAnchorPoint().x);
			float miny = sprite.getContentSize().height * sprite.getAnchorPoint().y;
			float maxy = sprite.getContentSize().height * (1 - sprite.getAnchorPoint().y);
			
			// Position of the sprite in layer space, taking the parent's position and scale into account
			float spriteX = sprite.getPosition().x * sprite.getParent().getScaleX() + (sprite.getParent().getPosition().x - sprite.getParent().getContentSize().width/2*sprite.getParent().getScaleX());
			// With the parent at scale 1 and y 448, row 1 at group y -248 maps to layer y 200.
			float spriteY = sprite.getPosition().y * sprite.getParent().getScaleX() + (sprite.getParent().getPosition().y);

			if(touchLocation.x > spriteX + maxx)  return false;
			if(touchLocation.x < spriteX - minx)  return false;
			if(touchLocation.y < spriteY - miny)  return false;
			if(touchLocation.y > spriteY + maxy)  return false;

			isValid = true;
		}

		return isValid;
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		touchedPointY = touchLocation.y;
		// Saving the group's Y here lets ccTouchesMoved set an absolute position, so no movement
		// builds up across move events.
		orientPointY = thumbGroup.getPosition().y;
		
		if(isTouchInside(backBtn, event)){
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));
		}		
		
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));

		float dy = touchLocation.y - touchedPointY;

		thumbGroup.setPosition(thumbGroup.getPosition().x, orientPointY + dy);

		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		// Only a touch that ends at exactly its starting Y counts as a tap. Any vertical drag
		// skips thumbnail selection and goes straight to the snap-back below.
		if(touchedPointY == touchLocation.y)
		{
			// Touches at or above y 448 fall on the header area, so they never select a thumbnail.
			if(touchLocation.y < 448)
			{
				Log.d("reachedLevel", "reachedLevel : "+reachedLevel);

				for(int i=0; i < picSprite.length; i++)
				{
					if(isTouchInside2(picSprite[i], event) && reachedLevel > i)
					{
						GameGlobalData.getInstance().SetCurrentLevel(i+11);
						CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, PrePlaySexyScene.scene()));
					}
					else if(isTouchInside2(picSprite[i], event) && reachedLevel == i)
					{
						// A tap on the next locked dungeon parses its price and then shows either
						// the purchase confirmation or the not-enough-coins dialog. Returning here
						// skips the snap-back.
						price = Integer.parseInt(cellUnlockCoinArray[i].replace(",", ""));
						selectedDungeonNum = i;
						
						if(price <= coinNum)
							confirmBuy();
						else
							alertLessCoin();
						
						return true;
					}	
				}
			}			
		}
		
		// Keeps the group's top edge between 448 (first row at the top) and 820, a scroll range of
		// 372. Outside that range it is eased back to the nearest limit.
		if (thumbGroup.getPosition().y < 448)
		{
			moveThumbGroup(448);
		}
		else if (thumbGroup.getPosition().y > 820)
		{
			moveThumbGroup(820);
		}
		
		return true;
	}
}
