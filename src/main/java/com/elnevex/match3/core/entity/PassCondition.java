/*
 * Mutable holder for a level's clear rule: move limit, condition type and target pair, stored by
 * LevelDataDefinition. Fields are package-private, so code in this package can skip the accessors.
 */
package com.elnevex.match3.core.entity;

import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;

/**
 * 过关配置
 */
public class PassCondition {
	
	/**
	 * Defaults to 0 until set.
	 */
	int moveLimit;
	PassConditionType passConditionType;
	TargetPair targetPair;
	
	public int getMoveLimit() {
		return moveLimit;
	}
	
	public PassConditionType getPassConditionType() {
		return passConditionType;
	}


	public TargetPair getTargetPair() {
		return targetPair;
	}
	
	public void setMoveLimit(int moveLimit) {
		this.moveLimit = moveLimit;
	}
	
	public void setPassConditionType(PassConditionType passConditionType) {
		this.passConditionType = passConditionType;
	}
	
	public void setTargetPair(TargetPair targetPair) {
		this.targetPair = targetPair;
	}

}
