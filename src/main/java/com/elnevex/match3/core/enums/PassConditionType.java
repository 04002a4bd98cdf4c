/*
 * Maps each pass-condition type code to its constant and to display text containing a # marker.
 */
package com.elnevex.match3.core.enums;

/**
 * 过关条件类型
 */
public enum PassConditionType {
	// 分数
	targetScore("score", "Reach # scores"),
	// 地砖
	clearTile("tile", "Get # ice cubess"),
	// 绑定目标
	freeBind("bind", "Free # fruits"),
	// 掉落目标
	bringDown("down", "Get # coconuts"),
	// 障碍
	clearBarrier("dropableBarrier", "Get # doughnuts"),
	// 按顺序完成
	sequence("seq", " Finish # tasks in order");

	public String type;

	public String description;

	private PassConditionType(String type, String description) {
		this.type = type;
		this.description = description;
	}

	/**
	 * Compares typeCode with each constant's type in declaration order; returns null when nothing
	 * matches, including when typeCode is null.
	 */
	public static PassConditionType getType(String typeCode) {
		for (PassConditionType t : values()) {
			if (t.type.equals(typeCode)) {
				return t;
			}
		}
		return null;
	}
}
