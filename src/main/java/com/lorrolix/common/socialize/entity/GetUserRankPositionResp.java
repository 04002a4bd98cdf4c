package com.lorrolix.common.socialize.entity;

/**
 * The answer to a rank query: the player's pass level and score, and their rank position
 * (1 = first).
 */
public class GetUserRankPositionResp {
	private int passLevel;
	private int score;
	/**
	 * This holds the rank position, 1 for first, not a count of rows.
	 */
	private int count;

	public int getPassLevel() {
		return passLevel;
	}

	public void setPassLevel(int passLevel) {
		this.passLevel = passLevel;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
