/*
 * Builds the animated intro shown before a level and hands control to GameScene. The constructor
 * resets shared ConfigGame state, shuffles the enemy order and preloads sounds. It then either
 * jumps straight to GameScene for level 10 and above, or builds the sprites and starts one
 * timeline in moveLeft. That timeline pans the background and boss name, shrinks the enemy tray,
 * and fires enterMinionss, jumpOutBoss and changeDepth by CCCallFunc at fixed delays. Touches show
 * each level's one-time how-to card, tracked through GameGlobalData, or stop the intro and push
 * GameScene.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.ease.CCEaseInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSkewTo;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class PrePlayScene extends CCLayer{
    public Context context = CCDirector.sharedDirector().getActivity();
    CCSprite bgSprite;
    /**
     * Parent of the boss and all ten minions, so moving or scaling it carries them all along.
     */
    CCSprite enermyTray;
    CCSprite bossSp;
    /**
     * Tag of the next minion enterMinions reveals; it advances only when a minion is actually
     * shown.
     */
    int idx = 0;
    int sooukSound;
    int bgmSound;
    int plusY;
    int currentLevel;
    /**
     * Set once a how-to card has been added by showHowTo.
     */
    boolean isShow;

    CCSprite bossName;

    public PrePlayScene() {
        this.setIsTouchEnabled(true);
        isShow = false;
        currentLevel = GameGlobalData.getInstance().GetCurrentLevel();
        ConfigGame.e_heroGage = 0;
        ConfigGame.e_specialGage = 100;
        randomOrder1();
        ConfigGame.e_iOrder = 0;
        CCTextureCache.sharedTextureCache().addImage("text/text_RUReady.png");
        SoundEngine.sharedEngine().preloadEffect(context,R.raw.soouk);
        SoundEngine.sharedEngine().preloadEffect(context,R.raw.kung);
        SoundEngine.sharedEngine().preloadEffect(context,R.raw.whik1);
        SoundEngine.sharedEngine().preloadEffect(context,R.raw.whik);
        // From level 10 on, the intro is skipped and firstCreate never runs, so the sprite fields
        // stay unset.
        if(currentLevel>=10){
            CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
        }else{
            firstCreate();
        }
    }

    public static CCScene scene() {
        CCScene scene = CCScene.node();
        CCLayer instance = new PrePlayScene();
        scene.addChild(instance);
        return scene;
    }

    private void firstCreate(){
        //BGM
        {
            SoundEngine.sharedEngine().playEffect(context, R.raw.pre_play_bgm);
        }
        bgSprite = CCSprite.sprite("bg/gameBg"+currentLevel+".png");
        bgSprite.setScale(1.2f);
        // Scaled by 1.2 and centred at x=320, so moveLeft can pan it to x=0 and later scale it
        // back to 1.
        bgSprite.setPosition(320, ConfigGame.deviceSize.height/2);
        addChild(bgSprite,0);
        enermyTray = CCSprite.sprite("empty.png");
        enermyTray.setPosition(640, 20);
        addChild(enermyTray,1);
        // Anchored at its bottom centre, so jumps and scaling keep the boss standing on its base
        // line.
        bossSp = CCSprite.sprite("boss/boss"+currentLevel+"_"+0+".png");
        bossSp.setAnchorPoint(0.5f, 0.0f);
        bossSp.setPosition(160, 40);
        enermyTray.addChild(bossSp);
        bossName = CCSprite.sprite("bossName/bossName"+currentLevel+".png");
        // Starts off screen at x=1200; moveLeft slides it in.
        bossName.setPosition(1200,100);
        addChild(bossName,2);
        moveLeft();
        CCSprite letterboxUp = CCSprite.sprite("common/letterBox.png");
        CCSprite letterboxDown = CCSprite.sprite("common/letterBox.png");
        letterboxUp.setAnchorPoint(0,1);
        letterboxDown.setAnchorPoint(0,0);
        letterboxUp.setPosition(0, ConfigGame.deviceSize.height);
        letterboxDown.setPosition(0, 0);
        addChild(letterboxUp,999);
        addChild(letterboxDown,999);
        // minions start hidden; enterMinions reveals them one by one
        for(int idx=0;idx<10;idx++){
            CCSprite minion = CCSprite.sprite("enemy/man"+currentLevel+"_"+idx+".png");
            minion.setOpacity(0);
            // The tag equals the loop index, which is how enterMinions finds minion idx with
            // getChildByTag.
            enermyTray.addChild(minion,1,idx);
        }
    }

    private void showHowTo(int num){
        isShow = true;
        // The card is added at z 4, above the intro sprites and the ready text (z 3), but below
        // the letterboxes at 999.
        CCSprite sp = CCSprite.sprite("howTo/howTo"+num+".png");
        sp.setPosition(160, ConfigGame.deviceSize.height/2);
        addChild(sp,4);
    }

    public void idleAction(){
        // Sways the boss forever: skew x to 3 over 1s, then to -3 over 1s, each eased in and out
        // at rate 2.
        CCSkewTo skew1 = CCSkewTo.action(1f, 3f, 0f);
        CCEaseInOut easy1 = CCEaseInOut.action(skew1, 2.0f);
        CCSkewTo skew2 = CCSkewTo.action(1f, -3f, 0f);
        CCEaseInOut easy2 = CCEaseInOut.action(skew2, 2.0f);
        CCSequence seq = CCSequence.actions(easy1,easy2);
        CCRepeatForever idleAction = CCRepeatForever.action(seq);
        bossSp.runAction(idleAction);
    }

    /**
     * Fisher–Yates shuffle of the first ten entries of ConfigGame.e_randomOrder, so the array
     * needs at least ten slots.
     */
    private void randomOrder1(){
        int ranTotalNum = 10;
        // start from the identity order, then shuffle it
        for(int i=0; i<ranTotalNum; i++){
            ConfigGame.e_randomOrder[i] = i;
        }
        for (int i = 0; i < ranTotalNum; i++) {
            int d;
            // Math.random() is in [0,1), so d runs from i to 9. For example, at i=7, d is 7, 8 or
            // 9, and each permutation is equally likely.
            d = i + (int) (Math.random() * (ranTotalNum - i));
            int tmp = ConfigGame.e_randomOrder[i];
            ConfigGame.e_randomOrder[i] = ConfigGame.e_randomOrder[d];
            ConfigGame.e_randomOrder[d] = tmp;
        }
    }

    public void textReady(){
        CCSprite textComing = CCSprite.sprite("text/text_RUReady.png");
        // Placed 400 units above plusY. It starts at 0.3 scale and bounces up to full size over
        // 0.5s.
        textComing.setPosition(160,plusY+400);
        addChild(textComing,3);
        textComing.setScale(0.3f);
        CCScaleTo scale = CCScaleTo.action(0.5f, 1.0f);
        CCEaseBounceOut ease = CCEaseBounceOut.action(scale);
        CCSequence seq = CCSequence.actions(ease);
        textComing.runAction(seq);
    }

    public void shakeSprite(CCSprite sprite){
        // Drops the sprite 10 units, then springs it back up by 10 over 1s, so it ends where it
        // began.
        sprite.setPosition(sprite.getPosition().x,sprite.getPosition().y - 10);
        CCEaseElasticInOut ease =  CCEaseElasticInOut.action(CCMoveBy.action(1f,CGPoint.ccp(0, 10)),0.2f);
        sprite.runAction(ease);
    }

    public void shakyThing(){
        // Called by jumpOutBoss after the boss lands: it tints the background red, plays the
        // impact sound, shakes the tray and shows the ready text.
        CCTintTo tint =  CCTintTo.action(0.5f,ccColor3B.ccc3(255,100,100));
        bgSprite.runAction(tint);
        SoundEngine.sharedEngine().playEffect(context, R.raw.kung);
        shakeSprite(enermyTray);
        textReady();
    }

    public void jumpOutBoss(){
        SoundEngine.sharedEngine().playEffect(context,R.raw.whik1);
        // The boss jumps inside the tray, which moveLeft has already scaled to 0.2. Scaling the
        // boss to 5 therefore gives an on-screen scale of 5 × 0.2 = 1.
        CCJumpTo jumpTray4 = CCJumpTo.action(1f, CGPoint.ccp(160,-580), 2000, 1);
        CCScaleTo scaleTray4 = CCScaleTo.action(1f,5);
        CCSpawn spawnTray4 = CCSpawn.actions(jumpTray4,scaleTray4);
        CCSequence seq = CCSequence.actions(spawnTray4, CCCallFunc.action(this, "shakyThing"), CCCallFunc.action(this, "idleAction"));
        bossSp.runAction(seq);
    }

    public void soundWhik(){
        SoundEngine.sharedEngine().playEffect(context, R.raw.whik);
    }

    /**
     * Called ten times by enterMinionss, 0.2s apart. The sound plays on every call, even when no
     * minion is shown.
     */
    public void enterMinions(){
        SoundEngine.sharedEngine().playEffect(context, R.raw.soouk);
        // On level 3 the tenth minion is skipped. idx then stays at 9, so that minion stays
        // transparent.
        if(!(currentLevel==3 && idx==9)) {
            CCSprite minion = (CCSprite) enermyTray.getChildByTag(idx);
            // Even minions come in from the left and odd ones from the right, so they pair up
            // around the centre. For example, idx 0 moves from x=0 to 160 at y=40. idx 1 moves
            // from x=360 to 160 at y=-20.
            if (idx % 2 == 0) {
                minion.setAnchorPoint(1.0f, 0.0f);
                minion.setPosition(0 - idx * 40, 40 - idx * 60);
            } else {
                minion.setAnchorPoint(0.0f, 0.0f);
                minion.setPosition(idx * 40 + 320, 40 - idx * 60);
            }
            minion.setOpacity(255);
            // Later minions are drawn larger and lower. For example, idx 5 gives scale 1 + 5/2.5 =
            // 3 and y = 40 - 300 = -260.
            minion.setScale(1 + idx / 2.5f);
            CCMoveTo move;
            if (idx % 2 == 0) {
                move = CCMoveTo.action(0.3f, CGPoint.ccp(160 - idx * 40, 40 - idx * 60));
            } else {
                move = CCMoveTo.action(0.3f, CGPoint.ccp(idx * 40 + 160 - 40, 40 - idx * 60));
            }
            CCSequence seq = CCSequence.actions(CCCallFunc.action(this, "soundWhik"), move);
            minion.runAction(seq);
            idx++;
        }
    }

    public void enterMinionss(){
        CCDelayTime delay = CCDelayTime.action(0.2f);
        // Runs on the layer itself, so stopAllActions in ccTouchesBegan also halts any minions not
        // yet revealed.
        CCRepeat repeat = CCRepeat.action(CCSequence.actions(delay,CCCallFunc.action(this,"enterMinions")),10);
        this.runAction(repeat);
    }

    public void changeDepth(){
        // The boss was added without a z order, so it was drawn behind the minions at z 1. This
        // runs 0.5s into its 1s jump and lifts it in front of them.
        enermyTray.reorderChild(bossSp,2);
    }

    private void moveLeft(){
        // All three timelines take 1.5s for the slide, then wait 1s, so the background, name and
        // tray move together.
        CCMoveTo moveBg = CCMoveTo.action(1.5f, CGPoint.ccp(0, ConfigGame.deviceSize.height / 2));
        CCDelayTime delayBg1 = CCDelayTime.action(1f);
        CCScaleTo scaleBg2 = CCScaleTo.action(1.8f, 1f);
        CCSequence seqBg = CCSequence.actions(moveBg, delayBg1, scaleBg2);
        bgSprite.runAction(seqBg);

        CCMoveTo moveName = CCMoveTo.action(1.5f, CGPoint.ccp(160,102));
        CCDelayTime delayName = CCDelayTime.action(1f);
        CCMoveTo moveName2 = CCMoveTo.action(0.3f, CGPoint.ccp(160,-18));
        CCSequence seqName = CCSequence.actions(moveName,delayName,moveName2);
        bossName.runAction(seqName);

        CCMoveTo moveTray1 = CCMoveTo.action(1.5f, CGPoint.ccp(0, 22));
        CCDelayTime delayTray1 = CCDelayTime.action(1f);
        CCScaleTo scaleTray2 = CCScaleTo.action(2f,0.2f);
        CCMoveBy moveTray2 = CCMoveBy.action(2f,CGPoint.ccp(120,80));
        CCSpawn spawnTray2 = CCSpawn.actions(scaleTray2,moveTray2);
        CCDelayTime delayTray3 = CCDelayTime.action(0.5f);
        CCDelayTime delayTary4 = CCDelayTime.action(0.5f);
        // The tray's timeline: enterMinionss starts 2.5s in, while the tray shrinks for 2s.
        // jumpOutBoss follows 0.5s after the shrink ends, and changeDepth 0.5s after that.
        CCSequence seqTray = CCSequence.actions(moveTray1, delayTray1,
                CCCallFunc.action(this,"enterMinionss"),spawnTray2,
                delayTray3,CCCallFunc.action(this,"jumpOutBoss"),delayTary4,CCCallFunc.action(this, "changeDepth"));
        enermyTray.runAction(seqTray);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent touch) {
        // Each how-to card shows only when the level matches the stored step; showing it advances
        // the step. Example: on level 0, the first touch shows card 0 and sets the step to 1. The
        // next touch then reaches the final branch and starts the game.
        if(currentLevel==0 && GameGlobalData.getInstance().GetHowToNum()==0) {
            GameGlobalData.getInstance().SetHowToNum(1);
            GameGlobalData.getInstance().export();
            if (isShow) {
                SoundEngine.sharedEngine().stopEffect(context, R.raw.pre_play_bgm);
                SoundEngine.sharedEngine().stopEffect(context, R.raw.soouk);
                stopAllActions();
                CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(0.5f, GameScene.scene()));
            } else {
                showHowTo(0);
            }
        }else if(currentLevel==1 && GameGlobalData.getInstance().GetHowToNum()==1){
            showHowTo(1);
            GameGlobalData.getInstance().SetHowToNum(2);
            GameGlobalData.getInstance().export();
        }else if(currentLevel==2 && GameGlobalData.getInstance().GetHowToNum()==2){
            showHowTo(2);
            GameGlobalData.getInstance().SetHowToNum(3);
            GameGlobalData.getInstance().export();
        }else if(currentLevel==3 && GameGlobalData.getInstance().GetHowToNum()==3){
            showHowTo(3);
            GameGlobalData.getInstance().SetHowToNum(4);
            GameGlobalData.getInstance().export();
        }else{
            // Any other touch, including one during the intro, stops the looping sounds and the
            // layer's own actions. It then pushes GameScene, which keeps this scene on the
            // director's stack.
            SoundEngine.sharedEngine().stopEffect(context, R.raw.pre_play_bgm);
            SoundEngine.sharedEngine().stopEffect(context, R.raw.soouk);
            stopAllActions();
            CCDirector.sharedDirector().pushScene(GameScene.scene());
        }
        return true;
    }
}
