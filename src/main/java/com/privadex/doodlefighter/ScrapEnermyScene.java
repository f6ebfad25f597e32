/*
 * Shows one page of an enemy scrap book, chosen by the static fields ConfigGame.scrapNum,
 * selectedScrapStage and scrapPageNumber, which ScrapListScene sets before switching here. The
 * constructor fixes the last page index from scrapNum, and firstCreate builds the background,
 * portrait, arrows, title and back button. The arrows are drawn dimmed at either end. Paging never
 * redraws in place: ccTouchesBegan steps the shared page number and replaces the scene with a
 * fresh instance, which rebuilds from that number. The back button returns to ScrapListScene.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCMoveInLTransition;
import org.cocos2d.transitions.CCMoveInRTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class ScrapEnermyScene extends CCLayer
{
	public Context context = CCDirector.sharedDirector().getActivity();
	
	int plusY;
	/**
	 * Highest page index the next arrow may reach: 9 for scrapNum 1 and 12 for scrapNum 2.
	 */
	int endPageNum;
	int girlNum;
	int flipCount;
	
	CCSprite backBtn;
	CCSprite btNext, btPrev;
	
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new ScrapEnermyScene();
		scene.addChild(layer);
		return scene;
	}
	
	public ScrapEnermyScene()
	{
		this.setIsTouchEnabled(true);
		flipCount = 0;
		
		// Vertical offset added to the portrait, arrows and title so the layout sits slightly
		// higher.
		plusY = 20;
		
		if(ConfigGame.scrapNum == 1)
			endPageNum = 9;
		else if(ConfigGame.scrapNum == 2)
			endPageNum = 12;
		
		firstCreate();
	}
	
	
	private void firstCreate()
	{
		String tempName;
		//Page Bg
		CCSprite bgSprite = CCSprite.sprite("scrap/bookBg.png");
		bgSprite.setPosition(160, ConfigGame.deviceSize.height/2);
		addChild(bgSprite);
		
		// Pages 0 to 9 show a regular enemy sprite and later pages a boss sprite keyed by the last
		// digit. With selectedScrapStage 2, page 11 loads boss/boss2_1.png. Page 3 loads
		// enemy/man13_3.png when scrapNum is 1, because the stage is offset by 11, or
		// enemy/man2_3.png otherwise.
		if(ConfigGame.scrapPageNumber < 10)
		{
			if(ConfigGame.scrapNum == 1)
				tempName = "enemy/man" + (ConfigGame.selectedScrapStage+11) + "_" + ConfigGame.scrapPageNumber + ".png";
			else
				tempName = "enemy/man" + ConfigGame.selectedScrapStage + "_" + ConfigGame.scrapPageNumber + ".png";
		}
		else
			tempName = "boss/boss" + ConfigGame.selectedScrapStage + "_" + ConfigGame.scrapPageNumber%10 + ".png";
		
		CCSprite enermySprite = CCSprite.sprite(tempName);
		enermySprite.setAnchorPoint(0.5f, 0.5f);
		enermySprite.setPosition(160, 240+plusY);
        enermySprite.setScale(0.9f);
		addChild(enermySprite);

		//Next / Prev Button
		btNext = CCSprite.sprite("scrap/btNext.png");
		btNext.setPosition(260, plusY+50);
		// A half-transparent arrow marks that no page lies beyond this one; ccTouchesBegan still
		// hit-tests it but refuses to move.
		if (ConfigGame.scrapPageNumber == endPageNum)
			btNext.setOpacity(125);
		addChild(btNext);
		
		btPrev = CCSprite.sprite("scrap/btPrev.png");
		btPrev.setPosition(58, plusY+50);
		if (ConfigGame.scrapPageNumber == 0)
			btPrev.setOpacity(125);
		addChild(btPrev);
		
		//Title
		String title = "";
		String[] ordinals = { "1ST", "2ND", "3RD", "4TH", "5TH" };
		
		// Book 2 is titled by one-based level; other books use selectedScrapStage as an index into
		// the five ordinals, so it must lie in 0..4.
		if (ConfigGame.scrapNum == 2)//Monster
			title = "ENEMIES OF LEVEL " + (ConfigGame.selectedScrapStage + 1);
		else			
			title = ordinals[ConfigGame.selectedScrapStage] + " DUNGEON" ;
		
		
		CCLabel labelTitle = CCLabel.makeLabel(title, "fonts/DISTRES2.TTF", 15);
		labelTitle.setAnchorPoint(1, 0.5f);
		labelTitle.setPosition(280, 430+plusY);
		labelTitle.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(labelTitle, 2);
		
		//back Button
		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn);
	}
	
	
	/**
	 * Converts the touch from view coordinates, where y grows downward, to GL coordinates, where y
	 * grows upward. It then tests the point against the sprite's unscaled content rectangle, split
	 * around the anchor: with anchor (0,1) and a 60-high sprite at y 480, y from 420 to 480 is
	 * accepted. A null sprite gives false.
	 */
	public boolean isTouchInside(CCSprite sprite, MotionEvent mEvent)
	{
		boolean ok = false;
		if (sprite != null)
		{
			CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(mEvent.getX(), mEvent.getY()));
			
			float spWidth1 = sprite.getContentSize().width * sprite.getAnchorPoint().x;
			float spWidth2 = sprite.getContentSize().width * (1 - sprite.getAnchorPoint().x);
			float spHeight1 = sprite.getContentSize().height * sprite.getAnchorPoint().y;
			float spHeight2 = sprite.getContentSize().height * (1 - sprite.getAnchorPoint().y);
			
			if (!(point.x > sprite.getPosition().x + spWidth2) && !(point.x < sprite.getPosition().x - spWidth1) && !(point.y < sprite.getPosition().y - spHeight1) && !(point.y > sprite.getPosition().y + spHeight2))
				ok = true;
		}
		
		return ok;
	}
	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent mEvent)
	{
		// The three buttons are tested independently, so one touch overlapping several would act
		// on each.
		if (isTouchInside(backBtn, mEvent))
		{	
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ScrapListScene.scene()));
		}
		
		if (isTouchInside(btPrev, mEvent))
		{
			// At page 0 the press is swallowed and only re-dims the arrow.
			if(ConfigGame.scrapPageNumber <= 0)
			{
				btPrev.setOpacity(125);
				return true;
			}
			// These opacity changes affect only this instance, which is about to be replaced; the
			// new scene recomputes dimming from the updated page number.
			btNext.setOpacity(255);
			ConfigGame.scrapPageNumber--;
			
			CCDirector.sharedDirector().replaceScene(CCMoveInLTransition.transition(0.2f, ScrapEnermyScene.scene()));			
		}
		
		if (isTouchInside(btNext, mEvent))
		{
			if(ConfigGame.scrapPageNumber >= endPageNum)
				btNext.setOpacity(125);
			else
			{
				btPrev.setOpacity(255);
				ConfigGame.scrapPageNumber++;
				
				CCDirector.sharedDirector().replaceScene(CCMoveInRTransition.transition(0.2f, ScrapEnermyScene.scene()));				
			}
		}
		return true;
	}
}
