package com.lorrolix.app;

/**
 * Log tag of the common library's platform code.
 */
public class Constants {
	/**
	 * The single tag for these logs; any code that reassigns it changes every later log.
	 */
	public static String TAG = "lorrolix-common";
}
