package com.lorrolix.common.callback;

/**
 * Implemented by a full-screen ad that can be shown.
 */
public interface Cleanable{
	void show();
}
