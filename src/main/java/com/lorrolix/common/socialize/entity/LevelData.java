/*
 * Plain mutable record of one user's result on one level: score, star count, coins and a
 * first-time flag. Level, record id, score and star count are also exposed through the
 * PlayerProgress interface, while user id, coin and the flag are reachable only through the
 * concrete type. All numeric fields are boxed Integers, so each stays null until its setter is
 * called.
 */
package com.lorrolix.common.socialize.entity;

import com.lorrolix.common.socialize.PlayerProgress;

public class LevelData implements PlayerProgress {

	/**
	 * an unique id for the level data record
	 */
	private String objectId;

	/**
	 * owner of the level data
	 */
	private String userId;

	/**
	 * level id
	 */
	private Integer level;

	/**
	 * score of the level
	 */
	private Integer score;

	/**
	 * collect star numbers of the level
	 */
	private Integer starNum;

	/**
	 * the coin numbers
	 */
	private Integer coin;

	/**
	 * 是否首次记录.
	 */
	private boolean firstTime;

	public Integer getCoin() {
		return coin;
	}

	@Override
	public Integer getLevel() {
		return level;
	}

	@Override
	public String getObjectId() {
		return objectId;
	}

	@Override
	public Integer getScore() {
		return score;
	}

	@Override
	public Integer getStarNum() {
		return starNum;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Defaults to false because it is a primitive boolean, unlike the other fields, which default
	 * to null.
	 */
	public boolean isFirstTime() {
		return firstTime;
	}

	public void setCoin(Integer coin) {
		this.coin = coin;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setStarNum(Integer starNum) {
		this.starNum = starNum;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Builds a one-line debug text from every field; a value that was never set prints as the word
	 * null instead of throwing.
	 */
	@Override
	public String toString() {
		return "LevelData [objectId=" + objectId + ", userId=" + userId
				+ ", level=" + level + ", score=" + score + ", starNum="
				+ starNum + ", coin=" + coin + ", firstTime=" + firstTime + "]";
	}

}
