package com.lorrolix.social.steps;

import android.content.Context;

import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.social.SocializeHelper;

import java.util.Map;

/**
 * Signs the player in on the chosen platform ("platformName") and gets the platform's profile of them:
 * "user", a SocializeUser.
 */
public class AuthorizeStep extends OrderedNode {

	@Override
	public void handle(Map<String, Object> map, ChainHandler h) {
		// On success, the profile goes under "user" for FetchProfileStep and SaveUserStep. On
		// failure, the platform's msg ends the login.
		SocializeHelper.getCurrentUser((Context) map.get("context"), (String) map.get("platformName"), ResultStep.next(map, h, "user"));
	}
}
