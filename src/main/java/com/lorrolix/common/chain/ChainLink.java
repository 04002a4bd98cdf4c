/*
 * A chain step that gets the shared map and the handler driving it; it is comparable so a queue
 * can be sorted.
 */
package com.lorrolix.common.chain;

import java.util.Map;

public interface ChainLink extends Comparable<ChainLink>{
	
	public void handle(Map<String, Object> map,ChainHandler h);

}
