package com.lorrolix.common.entity.resp;

import com.lorrolix.common.entity.OnlineConfig;

import java.util.List;

/**
 * Server answer to a OnlineConfig query: the matching rows.
 */
public class GetOnlineConfigResp {
	/**
	 * Stays null if the answer has no results field.
	 */
	private List<OnlineConfig> results;

	public List<OnlineConfig> getResults() {
		return results;
	}
}
