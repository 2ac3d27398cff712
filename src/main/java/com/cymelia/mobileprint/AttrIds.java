/*
 * Holds attribute identifiers as public static int fields, one per name; the fields are not final,
 * so any assignment changes the value every reader sees.
 */
package com.cymelia.mobileprint;

public abstract class AttrIds {
	public static int alpha = 2130968622;


	/**
	 * From here down, the values rise in the same order as the names sort alphabetically, with
	 * gaps between some of them.
	 */
	public static int font = 2130969104;
	public static int fontProviderAuthority = 2130969106;
	public static int fontProviderCerts = 2130969107;
	public static int fontProviderFallbackQuery = 2130969108;
	public static int fontProviderFetchStrategy = 2130969109;
	public static int fontProviderFetchTimeout = 2130969110;
	public static int fontProviderPackage = 2130969111;
	public static int fontProviderQuery = 2130969112;
	public static int fontProviderSystemFontFamily = 2130969113;
	public static int fontStyle = 2130969114;
	public static int fontVariationSettings = 2130969115;
	public static int fontWeight = 2130969116;
	public static int lStar = 2130969234;
	public static int nestedScrollViewStyle = 2130969481;
	public static int queryPatterns = 2130969541;
	public static int shortcutMatchRequired = 2130969596;
	public static int ttcIndex = 2130969859;
}
