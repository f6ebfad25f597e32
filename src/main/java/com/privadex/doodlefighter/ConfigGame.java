/*
 * Static fields hold mutable game state shared by all scenes, such as gauges, score, coins earned,
 * scrap pages, enemy order and the pending purchase index.
 */
package com.privadex.doodlefighter;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class ConfigGame {
	
	public static int e_heroGage = 0;
	public static int e_specialGage = 0;
	
	/**
	 * Evaluated once, when this class is first used, so it holds the window size at that moment.
	 */
	public static final CGSize deviceSize = CCDirector.sharedDirector().winSize();

	public static boolean 	menuBGM;
	
	public static int score = 0;
	
	public static int thisGetCoin = 0;
	
	public static int scrapNum = 0;
	public static int scrapPageNumber = 0;
	public static int selectedScrapStage;
	public static boolean e_isHeroAlive;
	
	public static int		gLevelEnermyNum;
	public static int	 e_iOrder;
	public static int	 e_jOrder;
	public static int[]		e_randomOrder = new int[100];
	public static int[]		e_randomBossOrder = new int[10];
	public static int thisKillingNum = 0;
	/**
	 * Pack number counted from 1 and set by goIAPAction; the transaction handler subtracts one to
	 * index exchangedCoinArray.
	 */
	public static int e_inAppID = 0;
	
	public static int e_stagePage;
	
}
