/*
 * Runs queued ChainLink steps one at a time over a shared map. Each process call removes the head
 * link and gives it the map and this dispatcher, so a link continues the chain by calling process
 * again. Once the queue is empty, finish hands the map to the optional next link.
 */
package com.lorrolix.common.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChainDispatcher implements ChainHandler{
	ChainLink next;

	public ChainDispatcher (){}
	
	List<ChainLink> handlers;
	{
		handlers = new ArrayList<ChainLink>(3);
	}

	public void clearQueue() {
		handlers.clear();
	}

	public void setNext(ChainLink next) {
		this.next=next;
	}
	
	@Override
	public void process(Map<String, Object> map) {
		if(handlers.size()>0)
			handlers.remove(0).handle(map, this);
		else
			finish(map);
	}

	public void sortQueue() {
		// Orders links by ChainLink.compareTo; call it before process so the links run in that
		// order.
		Collections.sort(handlers);
	}

	public void enqueue(ChainLink firstStep) {
		handlers.add(firstStep);
	}

	@Override
	public void finish(Map<String, Object> map) {
		if (next != null)
			next.handle(map, this);
	}
	
}
