/*
 * Shows a swipeable grid of thumbnails for one of three scrap books picked by ConfigGame.scrapNum:
 * 0 is rare girls, 1 sexy girls, anything else enemies. Each screen-wide page holds up to six
 * thumbnails. makeThumb puts every thumbnail on one parent sprite, thumbGroup, offset by page,
 * greys out and locks those at or past the unlocked count, and adds page dots. The touch callbacks
 * share fields: began records the start x, group position, time and hit thumbnail, moved drags the
 * group, and ended snaps it to a page. For a tap without movement, ended instead opens the chosen
 * entry through static ConfigGame and GameGlobalData fields.
 */
package com.privadex.doodlefighter;

import android.util.Log;
import android.view.MotionEvent;

import java.util.Date;

import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class ScrapListScene extends CCLayer
{
	int plusY;			//위아래 균형 맞추기 위해
	float tempX;		//touch된 x좌표 저장
	float moveX;		//touch가 move될때 x값의 변위
	boolean isTouch;	//스크랩북 Thumb 눌렀는가?
	boolean isMove;		//판이 좌우로 이동했는가?
	CCSprite backBtn;	//돌아가는 버튼
	CCSprite selectedPoint;	//지금 보고 있는 판을 가리키는 포인트
	CCSprite[] picSprite;	//이미지 버튼 스프라이트들
	CCSprite thumbGroup;	//판 여러장을 합쳐놓은 Layer
	CCSprite[] point;	//판이 넘어갈때 필요한 페이지들
	CCMoveTo moveM;		//touch 끝났을때 원하는 페이지로 이동시키기 위한 액션
	int selectedMenuNum;	//선택한 썸네일의 번호
	int reachStage;		//여기까지 깼다.
	int btnCount;		//스크랩북에 있는 버튼의 수
	int targetPage;		//터치 끝났을때 목표로 하는 페이지
	int touchTime;		//터치가 시작된 시각
	int pointPos;			//포인터 위치
	int pageEA;			//페이지 갯수
	int pointXpos;		//포인터의 X좌표
	float beginPointX;	//판의 처음 시작x좌표
	float targetX;		//판이 이동해야 할 x좌표


	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new ScrapListScene();
		scene.addChild(layer);
		return scene;
	}
	
	public ScrapListScene()
	{
		this.setIsTouchEnabled(true);
		
		// btnCount is the number of thumbnails and reachStage how many are unlocked; the rare book
		// unlocks all ten.
		if(ConfigGame.scrapNum == 0)
		{
			btnCount = 10;
			reachStage = btnCount;
		}
		else if(ConfigGame.scrapNum == 1)
		{
			btnCount = 5;
			reachStage = GameGlobalData.getInstance().GetReachedDungeon();
		}
		else
		{
			btnCount = 10;
			reachStage = GameGlobalData.getInstance().GetReachedLevel();
		}
				
		// Resets the shared page index so ScrapEnermyScene starts from its first page.
		ConfigGame.scrapPageNumber = 0;
		
		firstCreate();
		makeThumb();
	}

	private void makeThumb()
	{
		int nowPos;
		int xPos;	//이미지 배치시 x포지션 값
		int yPos;	//마찬가지 y 포지션값

		//판들을 움직이기 위해서 판들의 베이스가 되는 스프라이트
		thumbGroup = CCSprite.sprite("empty.png");
		thumbGroup.setAnchorPoint(0, 0);
		
		// nowPos is the page shown first: the saved rare-girl page, page 0 for the sexy book, or
		// the enemy page stored when an entry was last opened.
		if(ConfigGame.scrapNum == 0)
			nowPos = GameGlobalData.getInstance().GetRareGirlPage();
		else if(ConfigGame.scrapNum == 1)
			nowPos = 0;
		else
			nowPos = ConfigGame.e_stagePage;

		// Shifting the group left by whole screen widths brings page nowPos into view; page 1 sits
		// at minus one width.
		thumbGroup.setPosition(-ConfigGame.deviceSize.width * nowPos, 0);
		
		plusY = 5;
		String tempName;
		picSprite = new CCSprite[btnCount];
		
		//버튼에 올릴 썸네일의 이미지 및 배치
		for (int i=0; i<btnCount; i++)
		{
			if(ConfigGame.scrapNum == 0)//Rare
				tempName = "scrap/rareThumb" + i + ".png";
			else if(ConfigGame.scrapNum == 1)//Sexy
				tempName = "scrap/sexyThumb" + (i%6) + ".png";
			else//Enermy
				tempName = "scrap/stageThumb" + i + ".png";
			
			picSprite[i] = CCSprite.sprite(tempName);
			
			// Two columns by three rows per page: index i goes to column i%2, row (i%6)/2 and page
			// i/6. So i = 7 lands in the right column, top row of page 1, shifted one screen width
			// right inside the group.
			xPos = (i%2 == 0) ? 95 : 224;
			if ((i%6) < 2)
				yPos = 360+plusY;
			else if ((i%6) < 4)
				yPos = 240+plusY;
			else
				yPos = 118+plusY;
			
			int page = i/6;
			picSprite[i].setPosition(xPos+ConfigGame.deviceSize.width*page, yPos);

			thumbGroup.addChild(picSprite[i], 2);
			
			//만약 도달하지 못한 스테이지면 자물쇠를 표시한다.
			if (i >= reachStage)
			{
				picSprite[i].setColor(ccColor3B.ccc3(125, 125, 125));

				CCSprite lockSp = CCSprite.sprite("scrap/lockedScrap.png");
				lockSp.setPosition(60, 60);

				picSprite[i].addChild(lockSp);
			}						
		}

		addChild(thumbGroup, 2);

		
		// pageEA sets both the dot count and the leftmost page a flick may reach, so it has to
		// match the pages the thumbnails fill.
		if(ConfigGame.scrapNum == 0)
		{
			pageEA = 2;
			pointXpos = 150;			
		}
		else if(ConfigGame.scrapNum == 1)
		{
			pageEA = 1;
			pointXpos = 160;
		}
		else
		{
			pageEA = 2;
			pointXpos = 150;
		}
			

		point = new CCSprite[pageEA];
		
		//포인트 넣기
		for(int i=0; i<pageEA; i++)
		{
			point[i] = CCSprite.sprite("scrap/point.png");
			// Dots sit 18 apart from pointXpos; the selected dot is drawn over the one for nowPos.
			point[i].setPosition(pointXpos+i*18, plusY+39);
			addChild(point[i], 2);
		}
		
		//선택된 포인트
		selectedPoint = CCSprite.sprite("scrap/point_selected.png");
		selectedPoint.setPosition(pointXpos+nowPos*18, plusY+39);
		addChild(selectedPoint, 2);
	}
	
	private void firstCreate()
	{
		//Page Bg
		CCSprite bgSprite = CCSprite.sprite("scrap/bookBg.png");
		bgSprite.setPosition(160, ConfigGame.deviceSize.height/2);
		addChild(bgSprite);

		//back Button
		backBtn = CCSprite.sprite("common/btBack.png");
		backBtn.setAnchorPoint(0, 1);
		backBtn.setPosition(0, ConfigGame.deviceSize.height);
		addChild(backBtn);

		String title = "";
		if(ConfigGame.scrapNum == 0)
			title = "RARE GIRLS SCRAP BOOK";
		else if(ConfigGame.scrapNum == 1)
			title = "SEXY GIRLS SCRAP BOOK";
		else
			title = "ENEMIES SCRAP BOOK";
		
		CCLabel labelTitle = CCLabel.makeLabel(title, "fonts/DISTRES2.TTF", 15);
		labelTitle.setAnchorPoint(1, 0.5f);
		labelTitle.setPosition(280, 450);
		labelTitle.setColor(ccColor3B.ccc3(0, 0, 0));
		addChild(labelTitle, 2);
	}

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
		
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(mEvent.getX(),mEvent.getY()));
		
		beginPointX = thumbGroup.getPosition().x;	//처음 좌표 저장
		tempX = point.x;	//touch된 X좌표 저장
		
		// Only the low 32 bits of the millisecond clock are kept; ccTouchesEnded truncates its own
		// reading the same way and subtracts to get the press duration.
		Date touchBegin = new Date();
		touchTime = (int) touchBegin.getTime();
		
		if (isTouchInside(backBtn, mEvent))
			CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ScrapBookScene.scene()));


		// The hit test compares each thumbnail's position inside thumbGroup with screen
		// coordinates, so it matches the on-screen cell as if the group were at page 0.
		// selectedMenuNum ends as the one-based index of the last match.
		for (int i=0; i<btnCount; i++)
		{
			if (isTouchInside(picSprite[i], mEvent))
			{
				selectedMenuNum = i+1;
				isTouch = true;
			}
		}
		
		isMove = false;
		
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent mEvent)
	{
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(mEvent.getX(),mEvent.getY()));
		
		// The drag is measured from the touch-down point and added to the group's touch-down
		// position, so the group follows the finger without drift. isMove marks the gesture as a
		// drag, so ccTouchesEnded will not treat it as a tap.
		moveX = point.x - tempX;
		
		thumbGroup.setPosition(CGPoint.ccp(moveX + beginPointX, thumbGroup.getPosition().y));
		
		targetX = thumbGroup.getPosition().x;
		
		isMove = true;
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent mEvent)
	{
		int touchDuration;
		
		CGPoint point = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(mEvent.getX(), mEvent.getY()));
		
		if (isMove)
		{
			Date touchEnd = new Date();
			touchDuration = (int) touchEnd.getTime() - touchTime;
			Log.d("time", "time el : " + touchDuration);
			
			//일정 시간 미만으로 스와이프시 우측으로 한페이지 이동
			if (touchDuration < 200 && tempX - point.x < -30)
			{
				// Fast flick to the right by more than 30 points: truncating -x/width rounds
				// toward the earlier page. With width 320 and x at -260 this gives 0, and the
				// group glides back to 0.
				targetPage = (int)(-thumbGroup.getPosition().x / ConfigGame.deviceSize.width);
				
				moveM = CCMoveTo.action(0.2f, CGPoint.ccp(-ConfigGame.deviceSize.width*targetPage, thumbGroup.getPosition().y));
				
				thumbGroup.runAction(moveM);
				
				selectedPoint.setPosition(pointXpos+targetPage*18, plusY+39);
				pointPos = targetPage;
				
				return true;
			}
			else if (touchDuration < 200 && tempX - point.x > 30
					&& thumbGroup.getPosition().x > -(ConfigGame.deviceSize.width*(pageEA-1)))//좌측으로 한페이지 이동
			{
				// Fast flick to the left, allowed only while the group is right of the last page:
				// with width 320 and x at -60, targetPage is 0 and the group moves to -320, which
				// is page 1.
				targetPage = (int)(-thumbGroup.getPosition().x / ConfigGame.deviceSize.width);

				moveM = CCMoveTo.action(0.2f, CGPoint.ccp(-ConfigGame.deviceSize.width*(targetPage+1), thumbGroup.getPosition().y));
				
				selectedPoint.setPosition(pointXpos+(targetPage+1)*18, plusY+39);
				thumbGroup.runAction(moveM);
				
				pointPos = targetPage;
				
				return true;
			}
			else if(ConfigGame.scrapNum == 0)
			{
				// Slow drags snap to whichever of the two pages is nearer, using a fixed split at
				// -160.
				if(thumbGroup.getPosition().x > -160)
				{
					moveM = CCMoveTo.action(0.2f, CGPoint.ccp(0, thumbGroup.getPosition().y));
					pointPos = 0;
				}
				else
				{
					moveM = CCMoveTo.action(0.2f, CGPoint.ccp(-ConfigGame.deviceSize.width, thumbGroup.getPosition().y));
					pointPos = 1;
				}
			}
			else if(ConfigGame.scrapNum == 1)
			{
				// The sexy book has a single page, so it always snaps back to 0.
				moveM = CCMoveTo.action(0.2f, CGPoint.ccp(0, thumbGroup.getPosition().y));
			}
			else
			{
				if(thumbGroup.getPosition().x > -160)
				{
					moveM = CCMoveTo.action(0.2f, CGPoint.ccp(0, thumbGroup.getPosition().y));
					pointPos = 0;
				}
				else
				{
					moveM = CCMoveTo.action(0.2f, CGPoint.ccp(-ConfigGame.deviceSize.width, thumbGroup.getPosition().y));
					pointPos = 1;
				}
			}
			
			selectedPoint.setPosition(pointXpos+pointPos*18, plusY+39);
			thumbGroup.runAction(moveM);
		}
		else if (isTouch && selectedMenuNum <= reachStage && isTouchInside(picSprite[selectedMenuNum-1], mEvent))	//도달했고 Thumb에 Touch가 inside
		{			
			// Turns the on-screen cell into an absolute entry: cell index plus six per page
			// scrolled. With width 320 and the group at -320, tapping the second cell
			// (selectedMenuNum 2) gives 1 + 6 = 7.
			ConfigGame.selectedScrapStage = (int)(selectedMenuNum -1 + thumbGroup.getPosition().x*-1/ConfigGame.deviceSize.width*6);//선택된 여자 or 스테이지 입력
			
			// The earlier test checked only the cell number, so the absolute entry is checked
			// again against the unlocked count.
			if(ConfigGame.selectedScrapStage >= reachStage)
				return true;	
				
			if(ConfigGame.scrapNum == 0)//레어걸
			{
				// Stores the current page in GameGlobalData and calls export before switching, so
				// the rare book reopens on that page.
				GameGlobalData.getInstance().SetRareGirlPage((int)(thumbGroup.getPosition().x / -ConfigGame.deviceSize.width));
				GameGlobalData.getInstance().export();
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, RareGirl.scene()));
			}
			else//적 or 몬스터
			{
				// The page goes into a static field that makeThumb reads back as nowPos when this
				// list is rebuilt.
				ConfigGame.e_stagePage = (int)(thumbGroup.getPosition().x /-ConfigGame.deviceSize.width);
				CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, ScrapEnermyScene.scene()));
			}
		}
		
		// Cleared on every release so a later drag or tap does not reuse this press's hit.
		isTouch = false;

		return true;
	}
}
