package com.alleto.pearl;

/** Store addresses. */
public class MarketLinks {

	protected static boolean marketEnabled = true;

	/**
	 * market: URIs open in the store app. appMarketUrl is this form with the app's own package.
	 */
	public static String marketDetailsUrl(String packageName) {
		return "market://details?id=" + packageName;
	}
	
	/** Store address of the app */
	public static String appMarketUrl() {
		return "market://details?id=com.alleto.pearl";
	}

	/** Store search for the publisher */
	public static String publisherSearchUrl() {
		return "market://search?q=pub:TSP mobile solutions";
	}

	static String storeName() {
		return "GOOGLE";
	}
}
