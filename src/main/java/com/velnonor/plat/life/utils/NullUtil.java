package com.velnonor.plat.life.utils;

/**
 * String checks used before showing or sending text.
 */
public class NullUtil {

	/** True when the string is not null and has at least one character (spaces count). */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/** True when the string is not null and holds more than white space. */
	public static boolean isStrNotNull(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** True when the string is null, empty or only white space. */
	public static boolean isStrNull(String str) {
		return !isStrNotNull(str);
	}
}
