/*
 * Answers two device queries for the DeviceChecker interface using the held activity: whether
 * Wi-Fi or mobile data is connected or connecting, and whether a package name appears among the
 * installed packages.
 */
package com.lorrolix.common.platformutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.lorrolix.common.callback.DeviceChecker;

import java.util.ArrayList;
import java.util.List;

public class SystemStatusChecker implements DeviceChecker {
	private Activity activity;

	public SystemStatusChecker(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isNetworkConnected() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean wifi = connectivity.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			boolean mobile = connectivity.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			return wifi || mobile;
		} catch (Exception e) {
			// Any exception while querying, for example from a null NetworkInfo, counts as
			// connected rather than offline.
			return true;
		}
	}

	@Override
	public boolean isAppInstalled(String pkgName) {
		try {
			PackageManager pm = activity.getPackageManager();
			// Scans the full installed list for an exact package-name match; any exception gives
			// false.
			List<PackageInfo> pi = pm.getInstalledPackages(0);
			List<String> list = new ArrayList<String>();
			if (pi != null) {
				for (int i = 0; i < pi.size(); i++) {
					PackageInfo pf = pi.get(i);
					list.add(pf.packageName);
				}
			}
			return list.contains(pkgName);
		} catch (Exception e) {
			return false;
		}
	}
}
