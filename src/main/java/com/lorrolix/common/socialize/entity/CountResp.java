package com.lorrolix.common.socialize.entity;

/**
 * Server answer to a count query: how many rows match.
 */
public class CountResp {
	/**
	 * 0 if the answer has no count field.
	 */
	private int count;

	public int getCount() {
		return count;
	}
}
