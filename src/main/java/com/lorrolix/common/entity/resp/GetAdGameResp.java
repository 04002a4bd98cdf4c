package com.lorrolix.common.entity.resp;

import com.lorrolix.common.entity.AdGame;

import java.util.List;

/**
 * Server answer to a AdGame query: the matching rows.
 */
public class GetAdGameResp {
	/**
	 * Stays null if the answer has no results field.
	 */
	private List<AdGame> results;

	public List<AdGame> getResults() {
		return results;
	}
}
