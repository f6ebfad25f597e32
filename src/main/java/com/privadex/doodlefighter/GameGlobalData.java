/*
 * Holds the player's saved game state in one lazily created shared instance and moves it to and
 * from the activity's key-value store. getInstance builds the instance on first call, tries
 * importData, and falls back to initOptions when the stored version marker is missing. The getters
 * and setters then read and change fields in memory only. Nothing reaches storage until export
 * writes every field back together with that marker. Each key is the field's own name, so
 * importData and export must use the same strings for a value to survive a restart.
 */
package com.privadex.doodlefighter;

import android.content.SharedPreferences;
import android.util.Log;

import org.cocos2d.nodes.CCDirector;

/**
 * A plain bag of fields with no locking. Both storage methods cast the cocos2d director's activity
 * to DoodleFighter, so they throw ClassCastException if it is any other Activity type.
 */
public class GameGlobalData {

    //バージョン管理
    public static final String _DEF_USEROPTION_VER = "_VER_USERTION_1_0_";
    //インスタンスを保持
    public static GameGlobalData INSTANCE = null;
    
    //変数の格納庫
    boolean m_dancing;/*!< ダンシングモードの終了判定 */    
    boolean m_isHotCoffee;/*!< 特殊フラグ */
    boolean m_isFacebook;/*!< フェイスブックモード判定 */
    boolean m_isTwitter;/*!< ツイッターモード判定 */
    boolean m_isReview;/*!< レビュー表示判定 */
    boolean m_isFirstScrap;/*< ローディング後の初めてのメニュ画面で表示判定 */
    boolean m_isVibration;/*!< バイブレーションをON/OFF */
    boolean m_isHowDefence;/*< How to Playで戦闘画面でダミーハートの表示をするか */
    boolean m_isFirstCoin;/*!< ゲーム内でコインの表示を初めて行ったか */
    int m_currentLevel;/*!< 進行度：つまりレベル */
    int m_reachedLevel;/*!< 到達可能ステージ/レベル */
    int m_coinNum;/*!< コイン */
    int m_potionSmall;/*!< 回復ポーション小 */
    int m_potionLarge;/*!< 回復ポーション大 */
    /**
     * The four hero stats each start at 50 in initOptions.
     */
    int m_heroHealth;/*!< HEROのHealth */
    int m_heroAttack;/*!< HEROのAttack */
    int m_heroDefence;/*!< HEROのDefence */
    int m_heroSpAttack;/*!< HEROのSP */
    int m_itemHealth;/*!< Health用アイテム */
    int m_itemAttack;/*!< Attack用アイテム */
    int m_itemSpecial;/*!< Special用アイテム */
    int m_itemDefence;/*!< Defence用アイテム */
    int m_specialThing;/*!< 特殊なアイテム */
    int m_rareGirlPage; /*!< レアガール：女子高生ページ */
    int m_rareGirlNum; /*!< レアガール：取得数判定用 */
    int m_weaponNum; /*!< 武器ページ番号 */
    int m_weaponReach; /*!< 武器到達判定 */
    int m_reachedDungeon; /*!< 到達可能ダンジョン */
    int m_howToNum; /*!< チュートリアルスライドページ制御 */
    int m_highScore; /*!< ゲーム内でのハイスコア */
    /**
     * These ten flags are read by index through GetIsRareArray(0 to 9) and set to true through
     * SetIsRareArray(num), and each one is stored under its own key.
     */
    boolean m_isRareArray0; /*!< 女子高生：１ページ目（0〜２）の取得状態判定 */
    boolean m_isRareArray1; /*!< 女子高生：２ページ目（３〜５）の取得状態判定 */
    boolean m_isRareArray2; /*!< 女子高生：３ページ目（６〜８）の取得状態判定 */
    boolean m_isRareArray3; /*!< 女子高生：４ページ目（９〜１１）の取得状態判定 */
    boolean m_isRareArray4; /*!< 女子高生：５ページ目（１２〜１４）の取得状態判定 */
    boolean m_isRareArray5; /*!< 女子高生：６ページ目（１５〜１７）の取得状態判定 */
    boolean m_isRareArray6; /*!< 女子高生：７ページ目（１８）の取得状態判定 */
    boolean m_isRareArray7; /*!< 女子高生：８ページ目（１９〜２１）の取得状態判定 */
    boolean m_isRareArray8; /*!< 女子高生：９ページ目（２２〜２４）の取得状態判定 */
    boolean m_isRareArray9; /*!< IP用：１ページ目（２５）の取得状態判定 */

    /**
     * Once created, the same object is returned on every later call and storage is never read
     * again, so in-memory values are the ones that count until export.
     */
    public static GameGlobalData getInstance(){
        if( INSTANCE == null ){
            INSTANCE = new GameGlobalData();
            // importData returns false before touching any field when the marker check fails, so
            // initOptions then fills every field with defaults.
            if( !INSTANCE.importData() ) INSTANCE.initOptions();
        }
        return INSTANCE;
    }
    
    //初期値を設定
    public void initOptions(){
        //変数の格納庫
        m_dancing = false;
        // Only sets fields in memory, so defaults reach storage only on the next export, and until
        // then importData keeps returning false.
        m_isHotCoffee = true;
        m_isFacebook = false;
        m_isTwitter = false;
        m_isReview = false;
        // Starts true, like the hot-coffee flag above; the other flags start false.
        m_isFirstScrap = true;
        m_isVibration = false;
        m_isHowDefence = false;
        m_isFirstCoin = false;
        m_currentLevel = 0;
        m_reachedLevel = 0;
        // Starting stock is 50 coins and 5 small potions, with every other count at 0.
        m_coinNum = 50;
        m_potionSmall = 5;
        m_potionLarge = 0;
        m_heroHealth = 50;
        m_heroAttack = 50;
        m_heroDefence = 50;
        m_heroSpAttack = 50;
        m_itemHealth = 0;
        m_itemAttack = 0;
        m_itemSpecial = 0;
        m_itemDefence = 0;
        m_specialThing = 0;
        m_rareGirlPage = 0; /*!< レアガール：女子高生ページ */
        m_rareGirlNum = 0; /*!< レアガール：取得数判定用 */
        m_weaponNum = 0; /*!< 武器ページ番号 */
        m_weaponReach = 0; /*!< 武器到達判定 */
        m_reachedDungeon = 0; /*!< 到達可能ダンジョン */
        m_howToNum = 0; /*!< チュートリアルスライドページ制御 */
        m_highScore = 0; /*!< ゲーム内でのハイスコア */
        m_isRareArray0 = false; /*!< 女子高生：１ページ目（0〜２）の取得状態判定 */
        m_isRareArray1 = false; /*!< 女子高生：２ページ目（３〜５）の取得状態判定 */
        m_isRareArray2 = false; /*!< 女子高生：３ページ目（６〜８）の取得状態判定 */
        m_isRareArray3 = false; /*!< 女子高生：４ページ目（９〜１１）の取得状態判定 */
        m_isRareArray4 = false; /*!< 女子高生：５ページ目（１２〜１４）の取得状態判定 */
        m_isRareArray5 = false; /*!< 女子高生：６ページ目（１５〜１７）の取得状態判定 */
        // The only rare flag that starts true, so GetIsRareArray(6) returns true after defaults
        // are applied.
        m_isRareArray6 = true; /*!< 女子高生：７ページ目（１８）の取得状態判定 */
        m_isRareArray7 = false; /*!< 女子高生：８ページ目（１９〜２１）の取得状態判定 */
        m_isRareArray8 = false; /*!< 女子高生：９ページ目（２２〜２４）の取得状態判定 */
        m_isRareArray9 = false; /*!< IP用：１ページ目（２５）の取得状態判定 */
    }
    
    /**
     * Returns true after loading every field, or false with no field changed when the version
     * marker read below is 0 or less.
     */
    public boolean importData(){
        Log.d("aa","importData");
        DoodleFighter context = (DoodleFighter)CCDirector.sharedDirector().getActivity();
        // Reads the literal key "_DEF_USEROPTION_VER", the same key export writes with the value
        // 1; any value of 0 or less fails the check below.
        int ver = context.loadInt( "_DEF_USEROPTION_VER" );
        if( ver <= 0 ){
            return false;
        }
        // Past the check, every field is overwritten from its same-named key, so a key absent from
        // the store yields whatever loadBoolean or loadInt returns for it, not the initOptions
        // default.
        m_dancing = context.loadBoolean( "m_dancing" );
        m_isHotCoffee = context.loadBoolean( "m_isHotCoffee" );
        m_isFacebook = context.loadBoolean( "m_isFacebook" );
        m_isTwitter = context.loadBoolean( "m_isTwitter" );
        m_isReview = context.loadBoolean( "m_isReview" );
        m_isFirstScrap = context.loadBoolean( "m_isFirstScrap" );
        m_isVibration = context.loadBoolean( "m_isVibration" );
        m_isHowDefence = context.loadBoolean( "m_isHowDefence" );
        m_isFirstCoin = context.loadBoolean( "m_isFirstCoin" );
        m_currentLevel = context.loadInt( "m_currentLevel" );
        m_reachedLevel = context.loadInt( "m_reachedLevel" );
        m_coinNum = context.loadInt( "m_coinNum" );
        m_potionSmall = context.loadInt( "m_potionSmall" );
        m_potionLarge = context.loadInt( "m_potionLarge" );
        m_heroHealth = context.loadInt( "m_heroHealth" );
        m_heroAttack = context.loadInt( "m_heroAttack" );
        m_heroDefence = context.loadInt( "m_heroDefence" );
        m_heroSpAttack = context.loadInt( "m_heroSpAttack" );
        m_itemHealth = context.loadInt( "m_itemHealth" );
        m_itemAttack = context.loadInt( "m_itemAttack" );
        m_itemSpecial = context.loadInt( "m_itemSpecial" );
        m_itemDefence = context.loadInt( "m_itemDefence" );
        m_specialThing = context.loadInt( "m_specialThing" );
        m_rareGirlPage = context.loadInt( "m_rareGirlPage" );
        m_rareGirlNum = context.loadInt( "m_rareGirlNum" );
        m_weaponNum = context.loadInt( "m_weaponNum" );
        m_weaponReach = context.loadInt( "m_weaponReach" );
        m_reachedDungeon = context.loadInt( "m_reachedDungeon" );
        m_howToNum = context.loadInt( "m_howToNum" );
        m_highScore = context.loadInt( "m_highScore" );
        m_isRareArray0 = context.loadBoolean( "m_isRareArray0" );
        m_isRareArray1 = context.loadBoolean( "m_isRareArray1" );
        m_isRareArray2 = context.loadBoolean( "m_isRareArray2" );
        m_isRareArray3 = context.loadBoolean( "m_isRareArray3" );
        m_isRareArray4 = context.loadBoolean( "m_isRareArray4" );
        m_isRareArray5 = context.loadBoolean( "m_isRareArray5" );
        m_isRareArray6 = context.loadBoolean( "m_isRareArray6" );
        m_isRareArray7 = context.loadBoolean( "m_isRareArray7" );
        m_isRareArray8 = context.loadBoolean( "m_isRareArray8" );
        m_isRareArray9 = context.loadBoolean( "m_isRareArray9" );
        return true;
    }
    
    /**
     * Puts the version marker and every field into one editor and commits them as one batch;
     * commit writes synchronously on the calling thread.
     */
    public void export(){
        Log.d("aa","export");
        DoodleFighter context = (DoodleFighter)CCDirector.sharedDirector().getActivity();
        SharedPreferences sp = context.getSharedPreferences();
        SharedPreferences.Editor ed = sp.edit();
        // Writing 1 is what lets importData accept the store on the next start, since its check
        // passes for any value above 0.
        ed.putInt( "_DEF_USEROPTION_VER", 1 );
        ed.putBoolean( "m_dancing", m_dancing );
        ed.putBoolean( "m_isHotCoffee", m_isHotCoffee );
        ed.putBoolean( "m_isFacebook", m_isFacebook );
        ed.putBoolean( "m_isTwitter", m_isTwitter );
        ed.putBoolean( "m_isReview", m_isReview );
        ed.putBoolean( "m_isFirstScrap", m_isFirstScrap );
        ed.putBoolean( "m_isVibration", m_isVibration );
        ed.putBoolean( "m_isHowDefence", m_isHowDefence );
        ed.putBoolean( "m_isFirstCoin", m_isFirstCoin );
        ed.putInt( "m_currentLevel", m_currentLevel );
        ed.putInt( "m_reachedLevel", m_reachedLevel );
        ed.putInt( "m_coinNum", m_coinNum );
        ed.putInt( "m_potionSmall", m_potionSmall );
        ed.putInt( "m_potionLarge", m_potionLarge );
        ed.putInt( "m_heroHealth", m_heroHealth );
        ed.putInt( "m_heroAttack", m_heroAttack );
        ed.putInt( "m_heroDefence", m_heroDefence );
        ed.putInt( "m_heroSpAttack", m_heroSpAttack );
        ed.putInt( "m_heroSpAttack", m_heroSpAttack );
        ed.putInt( "m_itemHealth", m_itemHealth );
        ed.putInt( "m_itemAttack", m_itemAttack );
        ed.putInt( "m_itemSpecial", m_itemSpecial );
        ed.putInt( "m_itemDefence", m_itemDefence );
        ed.putInt( "m_specialThing", m_specialThing );
        ed.putInt( "m_rareGirlPage", m_rareGirlPage );
        ed.putInt( "m_rareGirlNum", m_rareGirlNum );
        ed.putInt( "m_weaponNum", m_weaponNum );
        ed.putInt( "m_weaponReach", m_weaponReach );
        ed.putInt( "m_reachedDungeon", m_reachedDungeon );
        ed.putInt( "m_howToNum", m_howToNum );
        ed.putInt( "m_highScore", m_highScore );
        ed.putBoolean( "m_isRareArray0", m_isRareArray0 );
        ed.putBoolean( "m_isRareArray1", m_isRareArray1 );
        ed.putBoolean( "m_isRareArray2", m_isRareArray2 );
        ed.putBoolean( "m_isRareArray3", m_isRareArray3 );
        ed.putBoolean( "m_isRareArray4", m_isRareArray4 );
        ed.putBoolean( "m_isRareArray5", m_isRareArray5 );
        ed.putBoolean( "m_isRareArray6", m_isRareArray6 );
        ed.putBoolean( "m_isRareArray7", m_isRareArray7 );
        ed.putBoolean( "m_isRareArray8", m_isRareArray8 );
        ed.putBoolean( "m_isRareArray9", m_isRareArray9 );
        ed.commit();
    }
    
    //Get関数
    public boolean GetDancing(){return m_dancing;}
    /**
     * Getters return in-memory values, which can differ from storage until export runs.
     */
    public boolean GetIsHotCoffee(){return m_isHotCoffee;}
    public boolean GetIsFacebook(){return m_isFacebook;}
    public boolean GetIsTwitter(){return m_isTwitter;}
    public boolean GetIsReview(){return m_isReview;}
    public boolean GetIsFirstScrap(){return m_isFirstScrap;}
    public boolean GetIsVibration(){return m_isVibration;}
    public boolean GetIsHowDefence(){return m_isHowDefence;}
    public boolean GetIsFirstCoin(){return m_isFirstCoin;}
    public int GetCurrentLevel(){return m_currentLevel;}
    public int GetReachedLevel(){return m_reachedLevel;}
    public int GetCoinNum(){return m_coinNum;}
    public int GetPotionSmall(){return m_potionSmall;}
    public int GetPotionLarge(){return m_potionLarge;}
    public int GetHeroHealth(){return m_heroHealth;}
    public int GetHeroAttack(){return m_heroAttack;}
    public int GetHeroDefence(){return m_heroDefence;}
    public int GetHeroSpAttack(){return m_heroSpAttack;}
    public int GetItemHealth(){return m_itemHealth;}
    public int GetItemAttack(){return m_itemAttack;}
    public int GetItemSpecial(){return m_itemSpecial;}
    public int GetItemDefence(){return m_itemDefence;}
    public int GetSpecialThing(){return m_specialThing;}
    public int GetRareGirlPage(){return m_rareGirlPage;}
    public int GetRareGirlNum(){return m_rareGirlNum;}
    public int GetWeaponNum(){return m_weaponNum;}
    public int GetWeaponReach(){return m_weaponReach;}
    public int GetReachedDungeon(){return m_reachedDungeon;}
    public int GetHowToNum(){return m_howToNum;}
    public int GetHighScore(){return m_highScore;}
    /**
     * Maps index 0 to 9 onto the matching flag; any other index, negatives included, returns false
     * instead of throwing. Example: with defaults, GetIsRareArray(6) is true and
     * GetIsRareArray(10) is false.
     */
    public boolean GetIsRareArray( int num ){
        return num==0?m_isRareArray0:
            num==1?m_isRareArray1:
            num==2?m_isRareArray2:
            num==3?m_isRareArray3:
            num==4?m_isRareArray4:
            num==5?m_isRareArray5:
            num==6?m_isRareArray6:
            num==7?m_isRareArray7:
            num==8?m_isRareArray8:
            num==9?m_isRareArray9:
            false;
    }
    
    //Set関数
    public void SetDancing( boolean state ){m_dancing = state;}
    /**
     * Setters change memory only; call export afterward for a change to survive a restart.
     */
    public void SetIsHotCoffee( boolean state ){m_isHotCoffee = state;}
    public void SetIsFacebook( boolean state ){m_isFacebook = state;}
    public void SetIsTwitter( boolean state ){m_isTwitter = state;}
    public void SetIsReview( boolean state ){m_isReview = state;}
    public void SetIsFirstScrap( boolean state ){m_isFirstScrap = state;}
    public void SetIsVibration( boolean state ){m_isVibration = state;}
    public void SetIsHowDefence( boolean state ){m_isHowDefence = state;}
    public void SetIsFirstCoin( boolean state ){m_isFirstCoin = state;}
    public void SetCurrentLevel( int state ){m_currentLevel = state;}
    public void SetReachedLevel( int state ){m_reachedLevel = state;}
    public void SetCoinNum( int state ){m_coinNum = state;}
    public void SetPotionSmall( int state ){m_potionSmall = state;}
    public void SetPotionLarge( int state ){m_potionLarge = state;}
    public void SetHeroHealth( int state ){m_heroHealth = state;}
    public void SetHeroAttack( int state ){m_heroAttack = state;}
    public void SetHeroDefence( int state ){m_heroDefence = state;}
    public void SetHeroSpAttack( int state ){m_heroSpAttack = state;}
    public void SetItemHealth( int state ){m_itemHealth = state;}
    public void SetItemAttack( int state ){m_itemAttack = state;}
    public void SetItemSpecial( int state ){m_itemSpecial = state;}
    public void SetItemDefence( int state ){m_itemDefence = state;}
    public void SetSpecialThing( int state ){m_specialThing = state;}
    public void SetRareGirlPage( int state ){m_rareGirlPage = state;}
    public void SetRareGirlNum( int state ){m_rareGirlNum = state;}
    public void SetWeaponNum( int state ){m_weaponNum = state;}
    public void SetWeaponReach( int state ){m_weaponReach = state;}
    public void SetReachedDungeon( int state ){m_reachedDungeon = state;}
    public void SetHowToNum( int state ){m_howToNum = state;}
    public void SetHighScore( int state ){m_highScore = state;}
    public void SetIsRareArray0( boolean state ){m_isRareArray0 = state;}
    public void SetIsRareArray1( boolean state ){m_isRareArray1 = state;}
    public void SetIsRareArray2( boolean state ){m_isRareArray2 = state;}
    public void SetIsRareArray3( boolean state ){m_isRareArray3 = state;}
    public void SetIsRareArray4( boolean state ){m_isRareArray4 = state;}
    public void SetIsRareArray5( boolean state ){m_isRareArray5 = state;}
    public void SetIsRareArray6( boolean state ){m_isRareArray6 = state;}
    public void SetIsRareArray7( boolean state ){m_isRareArray7 = state;}
    public void SetIsRareArray8( boolean state ){m_isRareArray8 = state;}
    public void SetIsRareArray9( boolean state ){m_isRareArray9 = state;}
    /**
     * Marks the flag for num as true and can never clear one; use the SetIsRareArray0 to 9 setters
     * with false for that. An index outside 0 to 9 changes nothing.
     */
    public void SetIsRareArray( int num ){
        if( num==0 ) SetIsRareArray0( true );
        else if( num==1 ) SetIsRareArray1( true );
        else if( num==2 ) SetIsRareArray2( true );
        else if( num==3 ) SetIsRareArray3( true );
        else if( num==4 ) SetIsRareArray4( true );
        else if( num==5 ) SetIsRareArray5( true );
        else if( num==6 ) SetIsRareArray6( true );
        else if( num==7 ) SetIsRareArray7( true );
        else if( num==8 ) SetIsRareArray8( true );
        else if( num==9 ) SetIsRareArray9( true );
    }
}
