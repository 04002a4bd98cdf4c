/*
 * Records progress toward one pass condition: an id, a type string, a target count and a current
 * count. For a sequence condition, child pairs are kept in seqList through addSeq, and toString
 * prints the children as well.
 */
package com.elnevex.match3.core.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件达成情况的数据记录对
 */
public class TargetPair {
	// 用于保存seq类型的完成情况小条件对列表
	public List<TargetPair> seqList;
	// 编号
	public int id;
	// 类型
	public String type;
	// 需要达成的数量
	public int targetCount;
	// 当前达成的数量
	public int currCount;

	public TargetPair() {
	};

	public TargetPair(int id, String type, int target) {
		super();
		this.id = id;
		this.type = type;
		this.targetCount = target;
		// Progress always starts at zero, and seqList stays null until addSeq is first called.
		this.currCount = 0;
	}

	/**
	 * 存入TargetPair对象，用于seq类型的条件
	 * 
	 * @param child
	 */
	public void addSeq(TargetPair child) {
		// The list is created lazily, so any pair that never got a child keeps a null seqList.
		if (seqList == null) {
			seqList = new ArrayList<TargetPair>();
		}
		seqList.add(child);
	}

	@Override
	public String toString() {
		return "TargetPair{" + "id=" + id + ", type='" + type + '\'' + ", targetCount=" + targetCount + ", currCount="
				+ currCount + ", seqList=" + seqList + '}';
	}
}
