/*
 * Receives log messages at four levels: info, warn, debug and error.
 */
package com.lorrolix.common.callback;

public interface LogListener {

	void onInfo(String message);

	void onWarn(String message);

	void onDebug(String message);

	void onError(String message);

}
