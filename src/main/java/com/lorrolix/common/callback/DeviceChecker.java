package com.lorrolix.common.callback;

/**
 * Answers questions about the device: network, installed apps.
 */
public interface DeviceChecker {

	boolean isNetworkConnected();

	/**
	 * Looks up an app by package name, not by display name.
	 */
	boolean isAppInstalled(String pkgName);
}
