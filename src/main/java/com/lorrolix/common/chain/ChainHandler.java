/*
 * Control a ChainLink receives: process advances the queue, and finish ends it.
 */
package com.lorrolix.common.chain;

import java.util.Map;

public interface ChainHandler {
	
	/**
	 * 调用队列中的下一个节点，队列为空时结束
	 * @param map
	 */
	void process(Map<String, Object> map);

	void finish(Map<String, Object> map);
}
