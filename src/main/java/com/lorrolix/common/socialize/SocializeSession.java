/*
 * Contract for a social session: check login state, log in, log out.
 */
package com.lorrolix.common.socialize;

public interface SocializeSession {

	boolean isLoggedIn();

	void login();
	
	void logout();
}
