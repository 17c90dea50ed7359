package com.braledex.crossroads.phoenix.common;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the common library's string tools.
 */
public class StringTools {

	/**
	 * the string's UTF-8 bytes; null gives an empty array
	 */
	public static byte[] toByteArray(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}

}
