/*
 * Mutable tally for one run of a level: target, collected and remaining counts, score, stars and
 * moves used. Only moveCount has an incremental update; every other field is overwritten through
 * its setter, so callers keep collected and remaining consistent themselves.
 */
package com.elnevex.match3.core.entity;

import com.elnevex.match3.core.enums.TargetPair;

/**
 * 关卡进度 
 */
public class LevelProgress {

	private TargetPair targetPair; // 过关目标
	private int collected; // 已搜集的数量
	private int remaining; // 剩余数量
	private int score; // 当前游戏的合计积分
	private int stars; // 获得星星数
	private int moveCount; // 已用步数

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public int getMoveCount() {
		return moveCount;
	}

	public void setMoveCount(int moveCount) {
		this.moveCount = moveCount;
	}

	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	public int getScore() {
		return score;
	}

	public int getStars() {
		return stars;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public TargetPair getTargetPair() {
		return targetPair;
	}

	public void setTargetPair(TargetPair targetPair) {
		this.targetPair = targetPair;
	}

	public void addMoves(int moves) {
		// No bounds are checked; a negative argument lowers the count.
		this.moveCount += moves;
	}

}
