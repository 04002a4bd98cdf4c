/*
 * Mutable player profile: a social account reference, launch and premium flags, coin and star
 * totals, three timestamps stored as longs, and per-booster counts. The booster map starts empty
 * and getBoosterCounts returns it directly, so callers add and update counts in place; other
 * fields change only through setters, and nothing checks ranges such as negative coins.
 */
package com.elnevex.match3.core.entity;

import com.lorrolix.common.socialize.entity.SocializeUser;
import com.elnevex.match3.core.enums.BoosterType;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {
	
	private SocializeUser user;
	private boolean firstLaunch;
	private boolean premium;
	private int coins;
	private long lastPlayTime;
	private long lastSyncTime;
	private long lastLoginTime;
	private int stars;
	/**
	 * A booster with no entry makes get return null rather than 0, so callers handle that before
	 * unboxing.
	 */
	private Map<BoosterType,Integer> boosterCounts = new HashMap<BoosterType, Integer>();
	
	public SocializeUser getUser() {
		return user;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setUser(SocializeUser user) {
		this.user = user;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public boolean isPremium() {
		return premium;
	}

	public int getStars() {
		return stars;
	}

	public int getCoins() {
		return coins;
	}

	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public Map<BoosterType, Integer> getBoosterCounts() {
		return boosterCounts;
	}
}
