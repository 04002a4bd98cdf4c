package com.lorrolix.social.steps;

import com.lorrolix.common.Callback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.lorrolix.common.socialize.SocializeRegistry;

import java.util.Map;

/**
 * The login chain's closing link, run once its queue is done or a step has ended it: reports "result" and
 * "msg", with the player ("user") as data, to SocializeRegistry.callback (the menu screen). It goes on to
 * nothing, as the chain would run it again.
 */
public class InitLoginStep extends OrderedNode {

	@Override
	public void handle(Map<String, Object> map, ChainHandler h) {
		Callback.CallbackData data = new Callback.CallbackData();
		data.result = (Boolean) map.get("result");
		data.msg = (String) map.get("msg");
		// This is the platform's profile. By this point SaveUserStep has merged it in place, if
		// the login got that far.
		data.data = map.get("user");
		// When nobody waits for the login, the result is dropped.
		if (SocializeRegistry.callback != null) {
			SocializeRegistry.callback.onResult(data);
		}
	}
}
