/*
 * Plain mutable record of one player's identity, progress and device fields, with only getters and
 * setters and no logic. Its numbers are boxed Integers, so an unset field stays null and is not
 * read as zero. In the login chain, FetchProfileStep looks the player up by channalUserId.
 * SaveUserStep fills objectId, progress, coin, boosterInfo and deviceToken before saving and
 * sending the record.
 */
package com.lorrolix.common.socialize.entity;

import com.lorrolix.common.socialize.ShareTarget;

/**
 * The player record kept on the server and in the local profile. gender is 0 male, 1 female,
 * -1 unknown; boosterInfo is "code:count;code:count".
 */
public class SocializeUser implements ShareTarget {
	/**
	 * Null until the backend returns an id for a new player. SaveUserStep registers a record whose
	 * objectId is null and updates one that has an id.
	 */
	private String objectId;
	/**
	 * FetchProfileStep finds the backend record by this value.
	 */
	private String channalUserId;
	private String channalCode;
	private String username;
	private String firstName;
	private String lastName;
	private String displayName;
	private Integer gender;
	private Integer passLevel;
	private Integer score;
	/**
	 * Null means none recorded: SaveUserStep then takes the local profile's coin instead.
	 */
	private Integer coin;
	private String headPicUrl;
	private String headPicFileName;
	/**
	 * SaveUserStep copies GameLogTags.deviceToken here before saving.
	 */
	private String deviceToken;
	/**
	 * Falls back to the local profile's value when null, as coin does.
	 */
	private String boosterInfo;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getChannalUserId() {
		return channalUserId;
	}

	public void setChannalUserId(String channalUserId) {
		this.channalUserId = channalUserId;
	}

	public String getChannalCode() {
		return channalCode;
	}

	public void setChannalCode(String channalCode) {
		this.channalCode = channalCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}

	public Integer getPassLevel() {
		return passLevel;
	}

	public void setPassLevel(Integer passLevel) {
		this.passLevel = passLevel;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public String getHeadPicFileName() {
		return headPicFileName;
	}

	public void setHeadPicFileName(String headPicFileName) {
		this.headPicFileName = headPicFileName;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getBoosterInfo() {
		return boosterInfo;
	}

	public void setBoosterInfo(String boosterInfo) {
		this.boosterInfo = boosterInfo;
	}
}
