package com.yy.util.string;

/**
 * Replaces the maker's util library (not available here).
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
