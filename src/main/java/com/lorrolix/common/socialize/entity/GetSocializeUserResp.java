package com.lorrolix.common.socialize.entity;

import java.util.List;

/**
 * Server answer to a user query: the matching rows.
 */
public class GetSocializeUserResp {
	/**
	 * Stays null if the answer has no results field.
	 */
	private List<SocializeUser> results;

	public List<SocializeUser> getResults() {
		return results;
	}
}
