package com.braledex.crossroads.phoenix.common;

/**
 * Stand-in for the common library's sanitizer.
 */
public class Sanitizer {

	/**
	 * makes a value safe inside a quoted SQL literal by doubling each single quote
	 */
	public static String sanitizeSQLValue(String value) {
		return value.replace("'", "''");
	}

}
