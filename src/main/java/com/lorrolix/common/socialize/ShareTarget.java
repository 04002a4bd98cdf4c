package com.lorrolix.common.socialize;

/**
 * A player as the social service sees it: the account on the channel ("1" Weibo, "2" Facebook),
 * the name and picture, and the progress (boxed numbers, null until known).
 */
public interface ShareTarget {

	String getObjectId();

	String getChannalUserId();

	/**
	 * Compare it as text, "1" or "2", not as a number.
	 */
	String getChannalCode();

	String getUsername();

	String getFirstName();

	String getLastName();

	String getDisplayName();

	Integer getGender();

	/**
	 * Null until the progress is known, so check before unboxing.
	 */
	Integer getPassLevel();

	Integer getScore();

	Integer getCoin();

	String getHeadPicUrl();

	String getHeadPicFileName();

	String getDeviceToken();

	String getBoosterInfo();
}
