// Stand-in for the phone's app store billing service (not rebuilt): it reports billing supported and answers every purchase unpaid.
package com.android.vending.billing;

/**
 * The store's side of in-app billing, as the game's BillingService calls it. Only a test placed in
 * this package (src/test/java/com/android/vending/billing) can set {@link #paid}; nothing else can.
 */
public class MarketBillingService {
	
	public enum PurchaseState { PURCHASED, CANCELED }
	
	/** False: every purchase is answered unpaid. Package-private, so only a test in this package can set it. */
	static boolean paid = false;
	
	public static boolean checkBillingSupported() {
		return true;
	}
	
	/**
	 * Answers a purchase request: CANCELED (the purchase is not made), or PURCHASED when a test set
	 * paid.
	 */
	public static PurchaseState requestPurchase(String productId) {
		return paid ? PurchaseState.PURCHASED : PurchaseState.CANCELED;
	}
}
