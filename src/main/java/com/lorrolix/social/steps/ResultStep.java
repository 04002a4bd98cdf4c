package com.lorrolix.social.steps;

import com.lorrolix.common.Callback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;

import java.util.Map;

/**
 * Last queued login step, reached only when every step before it went through: the login succeeded.
 */
public class ResultStep extends OrderedNode {

	@Override
	public void handle(Map<String, Object> map, ChainHandler h) {
		map.put("result", true);
		map.put("msg", "success");
		// Hands on to the closing step, which reports these two values.
		h.process(map);
	}

	/**
	 * How a step goes on from a service's answer: a success puts the answer's data under key (unless key is
	 * null) and runs the next step; a failure keeps the answer's msg and ends the login.
	 */
	static Callback next(final Map<String, Object> map, final ChainHandler h, final String key) {
		return new Callback() {
			@Override
			public void onResult(CallbackData data) {
				if (data.result) {
					// With a null key, only the service's success matters and its data is dropped,
					// as in SaveUserStep's update.
					if (key != null) {
						map.put(key, data.data);
					}
					h.process(map);
				} else {
					// The failure's msg replaces any earlier one, and "result" is left unset.
					map.put("msg", data.msg);
					h.finish(map);
				}
			}
		};
	}
}
