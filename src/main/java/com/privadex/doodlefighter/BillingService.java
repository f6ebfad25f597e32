package com.privadex.doodlefighter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Talks to the store. Started by DoodleFighter.onCreate; once created it registers itself with
 * BillingHelper, which asks the store through it.
 */
public class BillingService extends Service {
	private static final String TAG = "BillingService";
	
	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.setService(this);
	}
	
	@Override
	public void onDestroy() {
		BillingHelper.setService(null);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public boolean checkBillingSupported() {
		return MarketBillingService.checkBillingSupported();
	}
	
	/**
	 * Sends the request to the store and passes its answer to BillingHelper.
	 */
	public void requestPurchase(String productId) {
		Log.i(TAG, "Purchase request: " + productId);
		BillingHelper.purchaseAnswered(productId, MarketBillingService.requestPurchase(productId));
	}
}
