package com.lorrolix.common.callback;

/**
 * Implemented by objects that can release what they hold.
 */
public interface Cleanable{
	void cleanup();
}
