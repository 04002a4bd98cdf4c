package com.lorrolix.common.utils;

/**
 * Stored-value codec; decode gives back what encode was given.
 */
public class StringEncoder {

	public static String encode(String value) {
		// The value is returned unchanged, null included.
		return value;
	}

	public static String decode(String value) {
		return value;
	}
}
