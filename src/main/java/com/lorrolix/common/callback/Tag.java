/*
 * Empty marker interface that declares no methods.
 */
package com.lorrolix.common.callback;

public interface Tag {
	
}
