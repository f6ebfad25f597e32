package com.privadex.doodlefighter;

import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.MarketBillingService.PurchaseState;

/**
 * Keeps the latest purchase and hands each store answer to the completed handler. Billing works
 * only while a BillingService is created: it registers itself here in its onCreate.
 */
public class BillingHelper {
	
	public static class Purchase {
		public final String productId;
		public final PurchaseState purchaseState;
		
		Purchase(String productId, PurchaseState purchaseState) {
			this.productId = productId;
			this.purchaseState = purchaseState;
		}
		
		public boolean isPurchased() {
			return purchaseState == PurchaseState.PURCHASED;
		}
	}
	
	/** Null until the store answers the first request. */
	public static volatile Purchase latestPurchase;
	
	private static volatile BillingService mService;
	private static volatile Handler mCompletedHandler;
	
	static void setService(BillingService service) {
		mService = service;
	}
	
	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}
	
	public static boolean isBillingSupported() {
		BillingService service = mService;
		return service != null && service.checkBillingSupported();
	}
	
	/**
	 * Does nothing while no BillingService is created. The store stand-in needs no context.
	 */
	public static void requestPurchase(Context context, String productId) {
		BillingService service = mService;
		if (service != null) service.requestPurchase(productId);
	}
	
	/**
	 * Called by BillingService with the store's answer. The message is handled on the handler's
	 * looper: for DoodleFighter's handler, the main thread.
	 */
	static void purchaseAnswered(String productId, PurchaseState purchaseState) {
		latestPurchase = new Purchase(productId, purchaseState);
		Handler handler = mCompletedHandler;
		if (handler != null) handler.sendEmptyMessage(0);
	}
}
