/*
 * Persists the player's account fields, boosters, lives, coins and timers in the "_gameSetting"
 * preferences and per-level score records in "_gameData", behind one lazily created instance.
 * Saving a user first merges it with what is already stored, keeping the higher pass level and
 * score, and splits its booster string into one int entry per booster code; loading rebuilds that
 * string from the same entries. saveGameState and loadGameState map UserProfile fields onto keys
 * whose names differ from the fields, and the lives, coin and booster helpers read the current
 * value, clamp it and write it back with an immediate flush.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.socialize.PlayerProgress;
import com.lorrolix.common.socialize.ShareTarget;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.common.utils.PreferenceUtils;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.enums.BoosterType;

public class PlayerDataStore {

	private static PlayerDataStore instance;
	private Preferences settingPrefs;// 游戏设置空间
	private Preferences dataPrefs;// 游戏数据空间

	private PlayerDataStore() {
		settingPrefs = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameSetting");
		dataPrefs = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameData");
	}

	/**
	 * Stored ints cannot be null, so a missing Integer field is saved as 0.
	 */
	private int intOrZero(Integer i) {
		return i != null ? i : 0;
	}

	/**
	 * Lays local data over the incoming user before saving: passLevel and score keep the larger
	 * value with local winning ties, e.g. incoming 3 against local 5 keeps 5. The user must be a
	 * SocializeUser, since the cast runs before the try; errors inside are logged and the partly
	 * merged user is still returned.
	 */
	private ShareTarget mergeWithLocalUser(ShareTarget user) {
		boolean isObtainValue = true;
		Gdx.app.log("lorrolix-common", "filter() - user=" + user);
		SocializeUser su = (SocializeUser) user;
		try {
			// loadUser always returns a new object, so the block below always runs.
			ShareTarget localCurrentUser = loadUser();

			if (localCurrentUser != null) {
				if (localCurrentUser.getPassLevel() != null && (su.getPassLevel() == null
						|| su.getPassLevel() <= localCurrentUser.getPassLevel())) {
					su.setPassLevel(localCurrentUser.getPassLevel());
				}

				if (localCurrentUser.getScore() != null
						&& (su.getScore() == null || su.getScore() <= localCurrentUser.getScore())) {
					su.setScore(localCurrentUser.getScore());
				}

				if (localCurrentUser.getHeadPicFileName() != null && (su.getHeadPicFileName() == null
						|| "".equals(su.getHeadPicFileName().trim())
						|| !su.getHeadPicFileName().equals(localCurrentUser.getHeadPicFileName()))) {
					su.setHeadPicFileName(localCurrentUser.getHeadPicFileName());
				} else {
					isObtainValue = false;
				}
			}

			// Reached only when the head-picture branch above took the local name, which is then
			// replaced by the channel user id; otherwise the incoming name is kept.
			if (isObtainValue) {
				su.setHeadPicFileName(su.getChannalUserId());
				Gdx.app.log("lorrolix-common", "filter() - OK,user=" + user);
			}

		} catch (Exception e) {
			Gdx.app.error("lorrolix-common", "filter() - error,e=" + e.getMessage(), e);
		}

		return su;
	}

	/**
	 * Lazily created single instance; synchronized so the two Preferences handles are opened once.
	 */
	public synchronized static PlayerDataStore getInstance() {
		if (instance == null) {
			instance = new PlayerDataStore();
		}
		return instance;
	}

	/**
	 * One record per level, keyed by the level number: level 7, score 1200, 3 stars and id abc
	 * store "7" as "1200|3|abc", or "1200|3" without an id. Score and star number must be non-null
	 * for intValue.
	 */
	private void saveLevelRecord(PlayerProgress level, boolean flush) {
		int lvl = level.getLevel();
		String val = level.getScore().intValue() + "|" + level.getStarNum().intValue();
		if (level.getObjectId() != null) {
			val += "|" + level.getObjectId();
		}
		PreferenceUtils.putString(dataPrefs, String.valueOf(lvl), val, flush);
	}

	private void saveUser(ShareTarget user, boolean flush) {
		Gdx.app.log("lorrolix-common", "saveCurrUser() - user=" + user);
		// 与本地已保存的用户数据合并
		user = mergeWithLocalUser(user);
		// Null strings are written as "", so loadUser later reads them back as "" rather than its
		// null default.
		PreferenceUtils.putString(settingPrefs, "objectId", nullToEmpty(user.getObjectId()));
		PreferenceUtils.putString(settingPrefs, "channalUserId", nullToEmpty(user.getChannalUserId()));
		PreferenceUtils.putString(settingPrefs, "channalCode", nullToEmpty(user.getChannalCode()));
		PreferenceUtils.putString(settingPrefs, "username", nullToEmpty(user.getUsername()));
		PreferenceUtils.putString(settingPrefs, "firstName", nullToEmpty(user.getFirstName()));
		PreferenceUtils.putString(settingPrefs, "lastName", nullToEmpty(user.getLastName()));
		PreferenceUtils.putString(settingPrefs, "displayName", nullToEmpty(user.getDisplayName()));
		PreferenceUtils.putInt(settingPrefs, "gender", intOrZero(user.getGender()));
		PreferenceUtils.putInt(settingPrefs, "passLevel", intOrZero(user.getPassLevel()));
		PreferenceUtils.putInt(settingPrefs, "score", intOrZero(user.getScore()));
		PreferenceUtils.putInt(settingPrefs, "coins", intOrZero(user.getCoin()));
		PreferenceUtils.putString(settingPrefs, "headPicUrl", nullToEmpty(user.getHeadPicUrl()));
		PreferenceUtils.putString(settingPrefs, "headPicFileName", nullToEmpty(user.getHeadPicFileName()));
		PreferenceUtils.putString(settingPrefs, "deviceToken", nullToEmpty(user.getDeviceToken()));

		// Writes each code:count pair of the booster string as its own int entry in settingPrefs.
		loadBoosterInfo(user.getBoosterInfo());
		// settingPrefs.flush() is called here only when flush is true; saveGameState passes false
		// and flushes once at its end.
		if (flush) {
			settingPrefs.flush();
		}
	}

	/**
	 * Accepts "code:count" or several joined by ';', skipping pieces without ':'. A count that
	 * fails to parse, or a piece like "a:" with nothing after the colon, throws; the catch prints
	 * it and later pieces are not stored, e.g. "a:2;b:x;c:1" stores a=2 but not c.
	 */
	private void loadBoosterInfo(String boosterInfo) {
		try {
			if (boosterInfo != null && !"".equals(boosterInfo)) {
				if (boosterInfo.contains(";")) {// 批量格式boosterCode:boosterCount;

					String[] infoArray = boosterInfo.split(";");
					for (String info : infoArray) {
						if (!info.contains(":")) {
							continue;
						}
						String[] arr = info.split(":");
						String boosterCode = arr[0];
						int boosterCount = Integer.parseInt(arr[1]);
						PreferenceUtils.putInt(settingPrefs, boosterCode, boosterCount);
					}

				} else {// 单个道具的格式boosterCode:boosterCount

					if (boosterInfo.contains(":")) {
						String[] arr = boosterInfo.split(":");
						String boosterCode = arr[0];
						int boosterCount = Integer.parseInt(arr[1]);
						PreferenceUtils.putInt(settingPrefs, boosterCode, boosterCount);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Rebuilds a user purely from settingPrefs with null or 0 defaults; the booster string is
	 * regenerated from the per-code counts rather than stored as one value.
	 */
	private ShareTarget loadUser() {
		SocializeUser user = new SocializeUser();
		user.setObjectId(PreferenceUtils.getString(settingPrefs, "objectId", null));
		user.setChannalUserId(PreferenceUtils.getString(settingPrefs, "channalUserId", null));
		user.setChannalCode(PreferenceUtils.getString(settingPrefs, "channalCode", null));
		user.setUsername(PreferenceUtils.getString(settingPrefs, "username", null));
		user.setFirstName(PreferenceUtils.getString(settingPrefs, "firstName", null));
		user.setLastName(PreferenceUtils.getString(settingPrefs, "lastName", null));
		user.setDisplayName(PreferenceUtils.getString(settingPrefs, "displayName", null));
		user.setGender(PreferenceUtils.getInt(settingPrefs, "gender", 0));
		user.setPassLevel(PreferenceUtils.getInt(settingPrefs, "passLevel", 0));
		user.setScore(PreferenceUtils.getInt(settingPrefs, "score", 0));
		user.setCoin(PreferenceUtils.getInt(settingPrefs, "coins", 0));
		user.setHeadPicUrl(PreferenceUtils.getString(settingPrefs, "headPicUrl", null));
		user.setHeadPicFileName(PreferenceUtils.getString(settingPrefs, "headPicFileName", null));
		user.setDeviceToken(PreferenceUtils.getString(settingPrefs, "deviceToken", null));
		user.setBoosterInfo(buildBoosterInfo());
		return user;
	}

	/**
	 * Joins every BoosterType in enum order as code:count, 0 for unsaved codes, then drops the
	 * final ';'; codes a and b with counts 2 and 0 give "a:2;b:0", which loadBoosterInfo accepts.
	 */
	private String buildBoosterInfo() {
		String boosterInfoStr = "";
		for (BoosterType boosterType : BoosterType.values()) {
			int count = PreferenceUtils.getInt(settingPrefs, boosterType.code, 0);
			String info = boosterType.code + ":" + count + ";";
			boosterInfoStr = boosterInfoStr + info;
		}

		if (boosterInfoStr.endsWith(";")) {
			boosterInfoStr = boosterInfoStr.substring(0, boosterInfoStr.length() - 1);
		}
		return boosterInfoStr;
	}

	/**
	 * 从偏好中加载指定道具数量
	 */
	public int getBoosterCount(BoosterType boosterType) {
		return PreferenceUtils.getInt(settingPrefs, boosterType.code, 0);
	}

	/**
	 * 获取关卡记录
	 */
	public LevelData getLevelData(int i) {
		LevelData levelScore = null;
		// Key is the level number as a string, matching saveLevelRecord; returns null when no
		// record exists.
		String val = PreferenceUtils.getString(dataPrefs, "" + i, null);
		if (val != null && !"".equals(val)) {
			// split takes a regex, so the pipe is escaped. Two fields give score and stars, three
			// add the object id; any other count returns a LevelData with nothing set, not even
			// the level.
			String[] arr = val.split("\\|");
			if (arr != null) {
				levelScore = new LevelData();
				if (arr.length == 2) {
					levelScore.setScore(Integer.parseInt(arr[0]));
					levelScore.setStarNum(Integer.parseInt(arr[1]));
					levelScore.setLevel(i);
				} else if (arr.length == 3) {
					levelScore.setScore(Integer.parseInt(arr[0]));
					levelScore.setStarNum(Integer.parseInt(arr[1]));
					levelScore.setObjectId(arr[2]);
					levelScore.setLevel(i);
				}
			}
		}
		return levelScore;
	}

	/**
	 * 保存上一次抽奖时间
	 */
	public void saveLastLotteryTime(long time) {
		PreferenceUtils.putLong(settingPrefs, "lastLotteryTime", time, true);
	}

	public void saveLevel(PlayerProgress level) {
		saveLevelRecord(level, true);
	}

	/**
	 * 保存游戏状态
	 */
	public void saveGameState(UserProfile profile) {
		saveUser(profile.getUser(), false);

		// The profile's coin count goes under "lives" and its stars under "comment", the keys
		// loadGameState reads back; getLives and refreshLives use the same "lives" key.
		PreferenceUtils.putInt(settingPrefs, "lives", profile.getCoins());
		PreferenceUtils.putBoolean(settingPrefs, "initLives", profile.isPremium());// 复用boolean:初始化生命值
		PreferenceUtils.putLong(settingPrefs, "lastPlayTime", profile.getLastPlayTime());
		PreferenceUtils.putLong(settingPrefs, "lastLostLifeTime", profile.getLastSyncTime());// 复用lastSyncTime:上一次失去生命时间
		PreferenceUtils.putLong(settingPrefs, "lastLotteryTime", profile.getLastLoginTime());// 复用lastLoginTime:上一次抽奖时间
		PreferenceUtils.putInt(settingPrefs, "comment", profile.getStars());
		// 保存道具
		for (BoosterType boosterType : BoosterType.values()) {
			// Types missing from the map are skipped, leaving their stored counts unchanged.
			Integer count = (Integer) profile.getBoosterCounts().get(boosterType);
			if (count == null) {
				continue;
			}
			PreferenceUtils.putInt(settingPrefs, boosterType.code, count);
		}

		// This single flush also persists the unflushed writes from saveUser.
		settingPrefs.flush();
	}

	/**
	 * 设置一个标记
	 */
	public void saveBoolean(String key, boolean val, boolean flush) {
		PreferenceUtils.putBoolean(settingPrefs, key, val, flush);
	}

	/**
	 * 获取一个标记
	 */
	public boolean getBoolean(String key) {
		return PreferenceUtils.getBoolean(settingPrefs, key, false);
	}

	/**
	 * 加载游戏存档
	 */
	public UserProfile loadGameState() {
		// Mirrors saveGameState key for key and fills every BoosterType count, 0 when unsaved.
		UserProfile profile = new UserProfile();
		profile.setUser((SocializeUser) loadUser());
		profile.setCoins(PreferenceUtils.getInt(settingPrefs, "lives", 0));
		profile.setPremium(PreferenceUtils.getBoolean(settingPrefs, "initLives", false));// 复用boolean:初始化生命值
		profile.setLastPlayTime(PreferenceUtils.getLong(settingPrefs, "lastPlayTime", 0L));
		profile.setLastSyncTime(PreferenceUtils.getLong(settingPrefs, "lastLostLifeTime", 0L));// 复用lastSyncTime：上一次失去生命时间
		profile.setLastLoginTime(PreferenceUtils.getLong(settingPrefs, "lastLotteryTime", 0L));// 复用lastLoginTime:上一次抽奖时间
		profile.setStars(PreferenceUtils.getInt(settingPrefs, "comment", 0));

		// 加载道具
		for (BoosterType boosterType : BoosterType.values()) {
			int count = PreferenceUtils.getInt(settingPrefs, boosterType.code, 0);
			profile.getBoosterCounts().put(boosterType, count);
		}

		return profile;
	}

	/**
	 * 设置指定道具数量
	 */
	public void setBoosterCount(BoosterType boosterType, int count) {
		PreferenceUtils.putInt(settingPrefs, boosterType.code, count, true);// 直接写入文件
	}

	/**
	 * 对道具种类进行数量的增加(如果减少，可将count设为负数)
	 * 
	 * @param boosterType
	 * @param count
	 *            新增数目
	 */
	public void addBooster(BoosterType boosterType, int count) {
		// No clamp here, so a negative count can take the stored value below zero; consumeBooster
		// clamps at 0.
		int existCount = getBoosterCount(boosterType);
		setBoosterCount(boosterType, existCount + count);
	}

	/**
	 * 设置生命值
	 */
	public void setLives(int lives) {
		PreferenceUtils.putInt(settingPrefs, "lives", lives, true);// 直接写入文件
	}

	/**
	 * 更新上一次失去生命的时间
	 */
	public void setLastLostLifeTime(long time) {
		PreferenceUtils.putLong(settingPrefs, "lastLostLifeTime", time, true);
	}

	/**
	 * 获取上一次抽奖的时间
	 */
	public long getLastLotteryTime() {
		return PreferenceUtils.getLong(settingPrefs, "lastLotteryTime", 0L);
	}

	/**
	 * 消耗道具
	 * 
	 * @param boosterType
	 * @param count
	 *            消耗数目
	 */
	public void consumeBooster(BoosterType boosterType, int count) {
		// e.g. holding 1 and consuming 3 stores 0, not -2.
		int remainCount = getBoosterCount(boosterType) - count;
		if (remainCount < 0) {
			remainCount = 0;
		}
		setBoosterCount(boosterType, remainCount);
	}

	public void addLives(int lives) {
		int existLives = getLives();
		existLives += lives;
		// Capped at 5, e.g. 4 plus 3 stores 5; there is no lower bound.
		if (existLives > 5) {
			existLives = 5;
		}
		setLives(existLives);
	}

	/**
	 * 读取上一次失去生命的时间
	 */
	public long getLastLostLifeTime() {
		return PreferenceUtils.getLong(settingPrefs, "lastLostLifeTime", 0L);
	}

	/**
	 * 扣除生命值
	 */
	public void loseLives(int lives) {
		int existLives = getLives();// 更新生命值
		// refreshLives counts regeneration from lastLostLifeTime, so the clock restarts only when
		// dropping from a full 5; losses below full keep the earlier start.
		if (existLives == 5) {
			setLastLostLifeTime(System.currentTimeMillis());// 生命值已满时，重新计算生命恢复时间
		}
		existLives -= lives;
		if (existLives < 0) {
			existLives = 0;
		}
		setLives(existLives);
	}

	/**
	 * 读取生命值
	 */
	public int getLives() {
		return PreferenceUtils.getInt(settingPrefs, "lives", 0);
	}

	/**
	 * 保存金币数目
	 */
	public void setCoins(int coins) {
		PreferenceUtils.putInt(settingPrefs, "coins", coins, true);
	}

	/**
	 * 读取金币数目
	 */
	public int getCoins() {
		return PreferenceUtils.getInt(settingPrefs, "coins", 0);
	}

	/**
	 * 增加VC数目
	 */
	public void addCoins(int coins) {
		setCoins(getCoins() + coins);
	}

	/**
	 * 默认赠送的道具数目
	 */
	public void initBoosters() {
		BoosterType bt;
		for (int i = 0, len = BoosterType.values().length; i < len; i++) {
			bt = BoosterType.values()[i];
			// The per-type init_ flag makes the grant of one booster happen once per type,
			// overwriting any count stored before; a type added to the enum later gets its grant
			// on the next call.
			if (!PreferenceUtils.getBoolean(settingPrefs, "init_" + bt.code, false)) {
				PreferenceUtils.putBoolean(settingPrefs, "init_" + bt.code, true);
				PreferenceUtils.putInt(settingPrefs, bt.code, 1);
			}
		}
		settingPrefs.flush();
	}

	/**
	 * 花费金币
	 */
	public void spendCoins(int coins) {
		int existCoins = getCoins();
		existCoins -= coins;
		// e.g. 50 coins spending 80 leaves 0.
		if (existCoins < 0) {
			existCoins = 0;
		}
		setCoins(existCoins);
	}

	public void refreshLives() {
		// With no "initLives" flag yet, lives are filled to 5; saveGameState also writes this key
		// from isPremium, so a saved profile decides whether this branch runs.
		if (!PreferenceUtils.getBoolean(settingPrefs, "initLives", false)) {
			PreferenceUtils.putBoolean(settingPrefs, "initLives", true, false);
			PreferenceUtils.putInt(settingPrefs, "lives", 5, true);
		} else {
			long lastLostLifeTime = getLastLostLifeTime();// 读取上一次失去生命的时间
			// 每15分钟恢复一条生命
			int existLives = (int) ((System.currentTimeMillis() - lastLostLifeTime) / 15 / 60000) + getLives();
			if (existLives > 5) {
				existLives = 5;
			}
			setLastLostLifeTime(System.currentTimeMillis());// 更新上一次失去生命的时间：当前时间
			setLives(existLives);
		}
	}

}
