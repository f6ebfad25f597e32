/*
 * Builds the opening screen from a background, a burst of splatter sprites at random spots, and a
 * logo that grows and fades in, calls firstImg to show the tap prompt, then fades out. Creating
 * the layer also resets ConfigGame's enemy count and score. Any touch cross-fades to MenuScene
 * over 0.5 s.
 */
package com.privadex.doodlefighter;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class FirstScene extends CCLayer {
    //Activityのコンテキストを取得
    public Context context = CCDirector.sharedDirector().getActivity();
    
    public FirstScene() {
        setIsTouchEnabled(true);
        
        //ゲームの進行度をカウントするパラメータをクリア
        ConfigGame.gLevelEnermyNum = 0;
        
        // bloodScreen runs before the background is added, but its sprites still draw on top
        // because they use z-orders 9 to 11 and the background uses the default 0.
        bloodScreen();
        
        //背景の追加
        CCSprite bg = CCSprite.sprite("firstScene/touchScreenBg.png");
        bg.setPosition(
                ConfigGame.deviceSize.width/2,
                ConfigGame.deviceSize.height/2);
        addChild(bg);
        
        //スコアをクリア
        ConfigGame.score = 0;
        
        //会社ロゴに関係する処理
        CCSprite CI = CCSprite.sprite("firstScene/company.png");
        CI.setPosition(
                ConfigGame.deviceSize.width/2,
                ConfigGame.deviceSize.height/2);
        // Starts at 0.3 scale and fully transparent, so the actions below grow it to full size
        // while it fades in.
        CI.setScale(0.3f);
        CI.setOpacity(0);
        addChild(CI, 9);
        {
            CCFadeIn fadeIn = CCFadeIn.action(0.3f);
            CCScaleTo scale = CCScaleTo.action(0.1f, 1.0f);
            CCSpawn spawn = CCSpawn.actions(fadeIn, scale);
            CCDelayTime delay = CCDelayTime.action(1.0f);
            CCFadeOut fadeOut = CCFadeOut.action(0.3f);
            // Timeline: fade-in and scale-up run together for 0.3 s, a 1.0 s hold follows,
            // firstImg is called at 1.3 s, and the logo is gone at 1.6 s. CCCallFunc finds
            // firstImg by its name string, so renaming that method breaks this call without a
            // compile error.
            CCSequence seq = CCSequence.actions(spawn, delay, CCCallFunc.action(this, "firstImg"), fadeOut);
            CI.runAction(seq);
        }
    }
    
    public static CCScene scene()
    {
        CCScene scene = CCScene.node();
        CCLayer layer = new FirstScene();
        scene.addChild(layer);
        return scene;
    }
    
    /**
     * Runs from the logo's action sequence, not directly; the prompt starts at opacity 0 and fades
     * in over 0.3 s.
     */
    public void firstImg(){
        CCSprite img = CCSprite.sprite("firstScene/tapScreen.png");
        img.setPosition(
                ConfigGame.deviceSize.width/2,
                ConfigGame.deviceSize.height/2);
        img.setOpacity(0);
        addChild(img);
        
        {
            CCFadeIn fadeIn = CCFadeIn.action(0.3f);
            img.runAction(fadeIn);
        }
    }
    
    private void firstCreate(){
        //メニュー画面へ移行
        CCDirector.sharedDirector().replaceScene(
                CCFadeTransition.transition(0.5f, MenuScene.scene()));
    }
    
    private void bloodScreen(){
        //パーティクル画像の追加
        CCSprite spatter = CCSprite.sprite("blood/spatter1.png");
        spatter.setAnchorPoint(0, 0);
        
        //left
        Random randX = new Random();
        // nextInt(704) yields 0 to 703, negated, so the bottom-left-anchored image shifts left by
        // up to 703 points; a draw of 250 gives x = -250. The y value below works the same way
        // with 0 to 315.
        int x = randX.nextInt(704) * -1;
        
        //top
        Random randY = new Random();
        int y = randY.nextInt(316) * -1;
        
        //画像を配置
        spatter.setPosition(x, y);
        addChild(spatter, 9, 200);
        spatter.setOpacity(0);
        {
            CCFadeIn fadeIn1 = CCFadeIn.action(0.1f);
            CCDelayTime delay2 = CCDelayTime.action(1.5f);
            CCFadeOut fadeOut2 = CCFadeOut.action(1.0f);
            // Visible after 0.1 s, held 1.5 s, faded out over 1.0 s, so it is gone 2.6 s after
            // creation.
            CCSequence seq1 = CCSequence.actions(fadeIn1, delay2, fadeOut2);
            spatter.runAction(seq1);
        }
        
        
        //パーティクル画像の追加
        CCSprite spatterO1 = CCSprite.sprite("blood/spatterO1.png");
        CCSprite spatterO2 = CCSprite.sprite("blood/spatterO2.png");
        // Each coordinate is truncated from Math.random, giving x in 0 to 319 and y in 0 to 479.
        spatterO1.setPosition(
                (int)(Math.random()*320.0),
                (int)(Math.random()*480.0));
        spatterO2.setPosition(
                (int)(Math.random()*320.0),
                (int)(Math.random()*480.0));
        addChild(spatterO1,11);
        addChild(spatterO2,10);
        
        //描写モード指定
        ccBlendFunc bf2 = new ccBlendFunc(GL10.GL_ONE, GL10.GL_DST_ALPHA);
        // Per the OpenGL blend equation, the result is the sprite colour plus the colour beneath
        // times the destination alpha.
        spatterO2.setBlendFunc(bf2);
        ccBlendFunc bf1 = new ccBlendFunc(GL10.GL_ONE, GL10.GL_DST_ALPHA);
        spatterO1.setBlendFunc(bf1);
        
        //透明化し、小さくしておく
        spatterO2.setOpacity(0);
        // spatterO1 keeps full opacity and shows at half size at once; spatterO2 stays hidden
        // until its own sequence fades it in.
        spatterO1.setScale(0.5f);
        spatterO2.setScale(0.5f);
        
        {//バラバラな動作を作成
            //第一段
            CCScaleTo scale1 = CCScaleTo.action(0.05f, 1.0f);
            CCDelayTime delay1 = CCDelayTime.action(1);
            CCMoveBy move1 = CCMoveBy.action(2.0f, CGPoint.ccp(0,-30));
            CCFadeOut fadeOut1 = CCFadeOut.action(2.0f);
            CCSpawn spawn2 = CCSpawn.actions(move1, fadeOut1);
            // spatterO1 snaps to full size in 0.05 s, waits 1 s, then drifts 30 points down while
            // fading over 2 s, ending at 3.05 s.
            CCSequence seq2 = CCSequence.actions(scale1, delay1, spawn2);
            //第２段
            CCDelayTime delay4 = CCDelayTime.action(0.3f);
            // A 0-second fade-in makes spatterO2 appear at once; after its 0.3 s lead delay it
            // runs 0.3 s behind spatterO1, drifts 50 points down and ends at 3.35 s.
            CCFadeIn fadeIn3 = CCFadeIn.action(0.0f);
            CCScaleTo scale3 = CCScaleTo.action(0.05f, 1.0f);
            CCSpawn spawn3 = CCSpawn.actions(fadeIn3, scale3);
            CCDelayTime delay3 = CCDelayTime.action(1);
            CCMoveBy move3 = CCMoveBy.action(2.0f, CGPoint.ccp(0,-50));
            CCFadeOut fadeOut3 = CCFadeOut.action(2.0f);
            CCSpawn spawn4 = CCSpawn.actions(move3, fadeOut3);
            //ずらすのに使用
            CCSequence seq3 = CCSequence.actions(delay4, spawn3, delay3, spawn4);
            
            spatterO1.runAction(seq2);
            spatterO2.runAction(seq3);
        }
    }
    
    /**
     * Touch is enabled in the constructor, so a tap at any time, even while the logo is still
     * animating, moves on to the menu.
     */
    @Override
    public boolean ccTouchesBegan(MotionEvent touch){
        
        firstCreate();
        //タッチを終わらす
        //ここをfalseにするとタッチが伝搬する
        return true;
    }
}
