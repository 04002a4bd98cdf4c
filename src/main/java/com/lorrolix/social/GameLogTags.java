package com.lorrolix.social;

import com.elnevex.match3.GameConstants;

/**
 * Log tag of the social code, and the push device token that MyApplication receives (sent with the
 * player's record at sign-in).
 */
public class GameLogTags {
	public static String tag = GameConstants.gameName;
	/**
	 * Null until a token arrives. SaveUserStep stores whatever is here at sign-in.
	 */
	public static String deviceToken;
}
