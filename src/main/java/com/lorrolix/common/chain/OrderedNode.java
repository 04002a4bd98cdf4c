/*
 * Chain link ordered by its int order field. Order 1 against 3 yields -2, so lower orders sort
 * first.
 */
package com.lorrolix.common.chain;

/** 按 order 排序的链节点 */
public abstract class OrderedNode implements ChainLink {
	public int order;

	public int compareOrder(ChainLink other) {
		OrderedNode oa = (OrderedNode) other;
		return order - oa.order;
	}

	@Override
	public int compareTo(ChainLink o) {
		ChainLink oa = (ChainLink) o;
		return compareOrder(oa);
	}
}
