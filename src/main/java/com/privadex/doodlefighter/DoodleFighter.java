/*
 * The Android activity that hosts the game. onCreate makes the window full-screen and keeps it on,
 * attaches the cocos2d director to a GL surface and starts the first scene. It then starts the
 * billing service and registers mTransactionHandler. A purchase runs from CoinScene.goIAPAction
 * through clickBilling to BillingHelper.requestPurchase, and the handler credits the coins when
 * the transaction completes. Sound pauses and resumes with window focus.
 */
package com.privadex.doodlefighter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

public class DoodleFighter extends Activity {
	private static final String TAG = "BillingService";
	protected CCGLSurfaceView _glSurfaceView;
	private Context mContext;
	// Called when a purchase transaction completes
	public Handler mTransactionHandler = new Handler(){
		public void handleMessage(Message msg) {
			Log.i(TAG, "clickBilling Transaction complete" + TAG);
			Log.i(TAG, "Transaction status: "+ BillingHelper.latestPurchase.purchaseState + TAG);
			Log.i(TAG, "Item purchased is: "+ BillingHelper.latestPurchase.productId + TAG);
			
			if (BillingHelper.latestPurchase.isPurchased()) {
				// The coin amount comes from e_inAppID, saved when the purchase started, not from
				// the product id; for example e_inAppID 1 credits 500 coins.
				CoinScene.plusCoin(Integer.parseInt(CoinScene.exchangedCoinArray[ConfigGame.e_inAppID - 1]));
			}
		}
	};
	
	public static int chkInApp;
	
	/**
	 * Each loader reads the one preferences file "PrefName" and returns 0 or false when the key is
	 * missing.
	 */
	public int loadInt(String name) {
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
        return pref.getInt(name, 0);
    }
	
	public boolean loadBoolean(String name) {
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
        return pref.getBoolean(name, false);
    }
	
	public Map<String, ?> loadArray(String name) {
		SharedPreferences pref = getSharedPreferences("PrefName", MODE_PRIVATE);
        return pref.getAll();
        
    }
	
	public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("PrefName", MODE_PRIVATE);
        
    }
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		Log.i(TAG, "Starting");
		
		//1. context 전달
		mContext = this;
		
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
									WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		// Keep screen on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        _glSurfaceView = new CCGLSurfaceView(this);
        setContentView(_glSurfaceView);
        CCDirector.sharedDirector().attachInView(_glSurfaceView);
        CCDirector.sharedDirector().setDisplayFPS(false);
        CCDirector.sharedDirector().setDeviceOrientation(1);
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);
        // The logical screen is 320 by 534 units, and ConfigGame.deviceSize reads this later.
        CCDirector.sharedDirector().setScreenSize(320, 480+54);
        
        CCDirector.sharedDirector().winSize();
        
        CCDirector.sharedDirector().runWithScene(FirstScene.scene());
        
		// IAP 서비스 시작, 구매 작업시 핸들러 전달
		startService(new Intent(this, BillingService.class));
		// Registered after the service starts, so completed purchases reach mTransactionHandler.
		BillingHelper.setCompletedHandler(mTransactionHandler);
    }
    	
    public void IAPAction (String PurchaseID) {
    	clickBilling(PurchaseID);
    }
    
    //========================================================
    //구입버튼 동작시 결제 처리
    
    public void clickBilling(String id) {
    	Log.d("Billing", "clickBillingBillingService  " + id);
   //1. 구글플레이샵 접근시 성공하거나 실패할경우 처리해준다
    		if (BillingHelper.isBillingSupported()) {
    			BillingHelper.requestPurchase(mContext, id);
    		} 
    		else {
    			Log.i(TAG, "Can't purchase on this device" + TAG);
    		}
    }
    
    public static void vib(Context context) {
    	   Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	   // Vibrates for 300 ms.
    	   vibrator.vibrate(300);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    	super.onWindowFocusChanged(hasFocus);
    	
    	// Sound resumes when the window regains focus and pauses when it loses focus.
    	if(hasFocus) SoundEngine.sharedEngine().resumeSound();
    	else SoundEngine.sharedEngine().pauseSound();
    }
    
}
