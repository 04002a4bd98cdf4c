/*
 * Derives a level's star count, either from the saved pass level or from score thresholds, and a
 * continue, reward, success or fail verdict from a LevelProgress's getStars() count and target
 * pair.
 */
package com.elnevex.match3.core.utils;

import com.elnevex.match3.core.entity.LevelProgress;
import com.elnevex.match3.core.enums.JudgeResult;

public class LevelJudge {
	/**
	 * 计算获得的Star数目(已通过的关卡返回0；否则3星返回3，2星返回2，其余返回1)
	 */
	public static int calculateStars(int level, int starCount) {
		int myStarCount = 0;
		int nextLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel() + 1;
		// Levels below nextLevel are already passed and earn 0; e.g. passLevel 4 gives nextLevel
		// 5, so level 5 earns 2 when starCount is 2 and 1 when it is 0.
		boolean isPass = level < nextLevel;
		if (!isPass) {
			myStarCount = 3;
			if (starCount != 3) {
				myStarCount = starCount == 2 ? 2 : 1;
			}
		}
		return myStarCount;
	}

	public static int calculateStarsByThreshold(int score, int[] threshold) {
		int myStarCount = 1;
		// Reads only indexes 1 and 2, so the array needs three entries; e.g. 500 against {100,
		// 300, 600} gives 2.
		if (score >= threshold[2]) {
			myStarCount = 3;
		} else if (score >= threshold[1]) {
			myStarCount = 2;
		}
		return myStarCount;
	}

	public static JudgeResult judgeResult(LevelProgress p) {
		JudgeResult result = JudgeResult.goOn;
		if (p.getStars() > 0) {// 还有剩余步数
			if (isGoalReached(p)) {// 是否达成目标
				result = JudgeResult.reward;
			} else {
				result = JudgeResult.goOn;
			}
		} else {// 步数已用完
			if (isGoalReached(p)) {// 是否达成目标
				result = JudgeResult.success;
			} else {
				result = JudgeResult.fail;
			}
		}
		return result;
	}

	protected static boolean isGoalReached(LevelProgress p) {
		if (p.getTargetPair().currCount >= p.getTargetPair().targetCount) {
			return true;
		} else {
			return false;
		}
	}
}
