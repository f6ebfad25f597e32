/*
 * Shows the coin shop screen: a background, an animated shopkeeper, a desk, a coin counter and
 * transparent touch areas laid over the artwork. The constructor builds the artwork in firstCreate
 * before the touch areas in makeButton. ccTouchesBegan tests each area with isTouchInside and
 * sends the touch to a purchase request, the review reward or back to the menu. The coin total
 * lives in GameGlobalData; plusCoin and afterDelayCoin add to it, save it with export and refresh
 * coinLabel.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CoinScene extends CCLayer {
	
	public Context		context;
	
	/**
	 * Static so that the static plusCoin, called from the billing handler in DoodleFighter, can
	 * reach it; it refers to the label of the most recently built CoinScene.
	 */
	static CCLabel	coinLabel;
	/**
	 * Holds the total only as it was when the scene was built; afterDelayCoin reads a fresh value
	 * into its own local of the same name instead.
	 */
	int 			coinNum;
	
	/**
	 * Touch areas: entries 0 to 5 start a coin-pack purchase and entry 6 is the review reward.
	 */
	CCSprite[] 		btCoin;
	
	CCSprite 		backBtn;

	/**
	 * Covers sit over the three reward buttons; opacity 0 hides a cover and 255 shows it once its
	 * reward flag is set.
	 */
	CCSprite		cover1, cover2, cover3;
	
	
	String locale;
	
	int productIDNum;
	
	boolean isOnlyOneTouch;
	/**
	 * Coin amounts, read at index e_inAppID - 1; for example packIndex 2 sets e_inAppID to 3,
	 * which credits "2500".
	 */
	static String[] exchangedCoinArray = {"500", "1200", "2500", "5000", "15000", "40000", "200", "200", "200"};
			
    public CoinScene() {
    	
    	this.context = CCDirector.sharedDirector().getActivity();
    	
		setIsTouchEnabled(true);
		
		firstCreate();
    
		makeButton();
    }
    public static CCScene scene() {
        CCScene scene = CCScene.node();
        CCLayer layer = new CoinScene();
        scene.addChild(layer);
        return scene;
    }
    

	/**
	 * Squash-and-stretch loop: eased 0.4 s to scale (0.97, 1.03), then 0.2 s to (1.03, 0.97),
	 * repeating as a 0.6 s cycle.
	 */
	public void idleAction(CCSprite sp){
		CCScaleTo	tmpAction1 = CCScaleTo.action(0.4f, 0.97f, 1.03f);
		CCEaseInOut	tmpAction1_1 = CCEaseInOut.action(tmpAction1, 2);
		
		CCScaleTo	tmpAction2 = CCScaleTo.action(0.2f, 1.03f, 0.97f);
		CCEaseInOut	tmpAction2_2 = CCEaseInOut.action(tmpAction2, 2);
		
		CCSequence tmpActionA = CCSequence.actions(tmpAction1_1, tmpAction2_2);
		CCRepeatForever idleAction = CCRepeatForever.action(tmpActionA);
		sp.runAction(idleAction);
	}
	/**
	 * Sway loop: eased 1.2 s skew to 3 degrees on x, then 1.2 s to -3, repeating as a 2.4 s cycle.
	 */
	public void idleAction2(CCSprite sp){
		CCSkewTo	tmpAction1 = CCSkewTo.action(1.2f, 3.0f, 0.0f);
		CCEaseInOut	tmpAction1_1 = CCEaseInOut.action(tmpAction1, 2);
		
		CCSkewTo	tmpAction2 = CCSkewTo.action(1.2f, -3.0f, 0.0f);
		CCEaseInOut	tmpAction2_2 = CCEaseInOut.action(tmpAction2, 2);
		
		CCSequence tmpActionA = CCSequence.actions(tmpAction1_1, tmpAction2_2);
		CCRepeatForever idleAction = CCRepeatForever.action(tmpActionA);
		sp.runAction(idleAction);
	}
    
    private void firstCreate(){
		
		CCSprite	bgSP = CCSprite.sprite("coin/coinBg_en.png");
		bgSP.setPosition(ConfigGame.deviceSize.width / 2, ConfigGame.deviceSize.height / 2);
		addChild(bgSP);
		
		cover1 = CCSprite.sprite("coin/btnCover.png");
		cover1.setPosition(56, 250);
		addChild(cover1);
		// The cover stays visible only when the review reward was already taken.
		if(GameGlobalData.getInstance().GetIsReview() == false)
		{
			cover1.setOpacity(0);
		}
		
		cover2 = CCSprite.sprite("coin/btnCover.png");
		cover2.setPosition(160, 250);
		addChild(cover2);
		if(GameGlobalData.getInstance().GetIsFacebook()== false){
			cover2.setOpacity(0);
		}
		
		cover3 = CCSprite.sprite("coin/btnCover.png");
		cover3.setPosition(263, 250);
		addChild(cover3);
		if(GameGlobalData.getInstance().GetIsTwitter() == false){
			cover3.setOpacity(0);
		}
		
		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		// With a top-left anchor, this pins the button to the screen's top-left corner.
		backBtn.setPosition(0,ConfigGame.deviceSize.height);
		addChild(backBtn);
		
		

		coinNum = GameGlobalData.getInstance().GetCoinNum();
		
		coinLabel = CCLabel.makeLabel("" + coinNum, "fonts/DISTRES2.TTF", 16);
		coinLabel.setPosition(282,ConfigGame.deviceSize.height - 10);
		addChild(coinLabel);
		
		CCSprite unclebodySP = CCSprite.sprite("coin/uncleBody.png");
		unclebodySP.setAnchorPoint(0.5f, 0);
		unclebodySP.setPosition(195, 20);
		addChild(unclebodySP);
		idleAction2(unclebodySP);
		
		
		CCSprite unclehead = CCSprite.sprite("coin/uncleHead.png");
		unclehead.setAnchorPoint(0.3f, 0.7f);
		unclehead.setPosition(19, 122);
		// Because the head is a child of the body, its position is relative to the body, and it
		// sways with the body while running its own scale loop.
		unclebodySP.addChild(unclehead);
		idleAction(unclehead);
		
		CCSprite 	deskSP = CCSprite.sprite("coin/desk_en.png");
		deskSP.setAnchorPoint(0.5f, 0);
		deskSP.setPosition(ConfigGame.deviceSize.width / 2, 0);
		// Added last, so the desk is drawn over the shopkeeper.
		addChild(deskSP);
		    
    }
    
    private void makeButton(){
    	CCTexture2D frame = CCTextureCache.sharedTextureCache().addImage("common/redRectangle.png");
    	
    	Log.d("makeButton", "makeButton : 0");
        int yAdder = 60;
        
    	btCoin = new CCSprite[8 + 2];
    	for(int i = 0; i < 6+1; i++){
    		Log.d("makeButton", "makeButton : 1");
    		
    		// Each area is a 100x73 region of the texture, made transparent below; it still
    		// receives touches because isTouchInside tests only geometry.
    		btCoin[i] = CCSprite.sprite(frame, CGRect.make(0, 0, 100, 73));
    		Log.d("makeButton", "makeButton : 2");
    		int upperAdder = 78;
			int downAdder;
    		// x comes from the column i%3 as 56, 160 or 264. y is 418 for i 0–2 and 340 for i 3–5,
    		// since (i/3)*78 is subtracted from 358 before adding 60. Entry 6 lands at (56, 251),
    		// just over cover1.
    		if (i > 5) {
				downAdder = 191;
			} else {
				downAdder = 358-(i/3)*upperAdder;
			}
    		btCoin[i].setPosition(56 + ((i%3)*104), downAdder+yAdder);
    		btCoin[i].setOpacity(0);
    		
    		
    		addChild(btCoin[i]);
    		Log.d("makeButton", "makeButton : 3");
     	
    	}
    	
        Log.d("makeButton", "makeButton : 4");
    }
    
    public void indicator() {
       
    }    
    
    

    /**
     * Shows the cover and saves the flag only the first time, so later calls change nothing.
     */
    public void markReviewed(){
    	if (GameGlobalData.getInstance().GetIsReview() == false)
		{
			cover1.setOpacity(255);
			
			GameGlobalData.getInstance().SetIsReview(true);
			GameGlobalData.getInstance().export();
			
		}
		
    }
    
    /**
     * Runs on the main thread, 20 s after the review button was pressed. It adds 200 coins and
     * marks the review as done, saving after each step.
     */
    public void afterDelayCoin(){
    	
    	// Reads the stored total again rather than the coinNum field, so coins bought during the
    	// 20 s wait are kept.
    	int coinNum =  GameGlobalData.getInstance().GetCoinNum() + 200;
		GameGlobalData.getInstance().SetCoinNum(coinNum);
		GameGlobalData.getInstance().export();
		coinLabel.setString("" + coinNum);
		
		cover1.setOpacity(255);
		
		GameGlobalData.getInstance().SetIsReview(true);
		GameGlobalData.getInstance().export();
    }
	
	
	/**
	 * Opens the game's store page through a market URI and marks the review as done.
	 */
	private void goReview(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.privadex.doodlefighter")); 
	
       context.startActivity(intent); 
       // The flag is set now, so the reward below is paid once however often the button is pressed.
       markReviewed();
        
		
		// Shows the current total; the 200 coins are added only when afterDelayCoin runs.
		coinLabel.setString("" + GameGlobalData.getInstance().GetCoinNum());
		// Reward the review after a 20 second delay, on the main thread
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
			@Override
			public void run(){
				afterDelayCoin();				
			}
		}, 20000);
	}
	
	private void goFaceBook(){
		
	}
	

	/**
	 * Saves packIndex + 1 in e_inAppID, which the transaction handler later uses to choose the
	 * coin amount, then maps the index to a product id; an index outside 0–5 leaves the id empty.
	 */
	public void goIAPAction(int packIndex) {
		ConfigGame.e_inAppID = packIndex+1;
		String productID = "";
		
		if (packIndex == 0) {
			productID = "doodle.coin.tier1";
		} else if (packIndex == 1)  {
			productID = "doodle.coin.tiers2";
		} else if (packIndex == 2)  {
			productID = "doodle.coin.tiers3";
		} else if (packIndex == 3)  {
			productID = "doodle.coin.tiers4";
		} else if (packIndex == 4)  {
			productID = "doodle.coin.tiers10";
		} else if (packIndex == 5)  {
			productID = "doodle.coin.tiers20";
		}
		
		// The cast requires the director's activity to be a DoodleFighter.
		DoodleFighter context = (DoodleFighter) CCDirector.sharedDirector().getActivity();
		context.clickBilling(productID);	
	}
	
	/**
	 * Static so that the billing handler can credit coins without a scene instance; it saves the
	 * new total and updates the shared label.
	 */
	public static void plusCoin(int pNumber) {
		int s = GameGlobalData.getInstance().GetCoinNum() + pNumber;
		GameGlobalData.getInstance().SetCoinNum(s);
		GameGlobalData.getInstance().export();
		coinLabel.setString("" + s);
		
	}
	/**
	 * Converts the touch from screen coordinates to GL coordinates, with the origin at
	 * bottom-left. It then builds the sprite's box from its unscaled content size and anchor. For
	 * example, a 100x73 area at (56, 418) with anchor 0.5 spans x 6–106 and y 381.5–454.5, with
	 * the edges counting as inside.
	 */
	public boolean isTouchInside(CCSprite sp, MotionEvent event){
		if(sp == null)return false;
		
		CGPoint location = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		
		float sizeLeft, sizeRight, sizeTop, sizeBottom;
		sizeLeft	= sp.getContentSize().width*sp.getAnchorPoint().x;
		sizeRight	= sp.getContentSize().width*(1 - sp.getAnchorPoint().x);
		sizeBottom	= sp.getContentSize().height*sp.getAnchorPoint().y;
		sizeTop	= sp.getContentSize().height*(1 - sp.getAnchorPoint().y);
		
		if(location.x > (sp.getPosition().x + sizeRight)){
			return false;
		}
		else if(location.x < (sp.getPosition().x - sizeLeft)){
			return false;
		}
		else if(location.y < (sp.getPosition().y - sizeBottom)){
			return false;
		}
		else if(location.y > (sp.getPosition().y + sizeTop)){
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		if(isTouchInside(backBtn, event)){
			// The loop below still runs after the scene change is requested.
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, MenuScene.scene()));
		}
		
		// Only entries 0 to 6 are tested.
		for(int i = 0; i < 6+1; i++){
			if(isTouchInside(btCoin[i], event)){
				if (i < 6) {
					
					goIAPAction(i);
					
				} else if (i == 6) { 	// 리뷰작성하고 코인 받기
					// The flag check stops a second review reward from being started.
					if (GameGlobalData.getInstance().GetIsReview() == false) {
						goReview();
					}
				} else if (i == 7) {
					if (GameGlobalData.getInstance().GetIsFacebook() == false) {
						goFaceBook();
					}
				} else if (i == 8) {
					if (GameGlobalData.getInstance().GetIsTwitter()== false) {
					}
				}
			}
		}
		
		
		// Returning true claims every touch, whatever it hit.
		return true;
	}
}
