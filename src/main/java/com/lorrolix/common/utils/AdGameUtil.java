/*
 * Serves game advertisements by type from a local Preferences cache and refreshes that cache from
 * a remote REST endpoint in the background. The public static getters go through a lazily created
 * singleton and read the matching ads from the cache. If no refresh time is stored, or the stored
 * one is older than the thirty-minute constant, they start an asynchronous HTTP load. A successful
 * response replaces the whole cache and stamps the time, so new ads show up only on later calls,
 * and random picks are weighted by each ad's chance value.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.entity.resp.GetAdGameResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏广告的工具类
 */
public class AdGameUtil {

    public static final String AD_TYPE_ICON = "icon";
    /**
     * Preference key for the time of the last successful refresh; getLocalAdGames skips this key
     * when reading ads.
     */
    public static final String KEY_LAST_TIME = "LAST_TIME";
    public static final String AD_TYPE_FULL = "full";
    public static final String AD_TYPE_MORE = "more";
    public static final String AD_TYPE_REMIND = "remind";
    /**
     * Holds one string per ad keyed by its object id, plus the KEY_LAST_TIME stamp; saveToLocal
     * rewrites it as a whole.
     */
    private Preferences pref;
    public static AdGameUtil instance;
    /**
     * True while a request is in flight, so overlapping gets do not start a second load; the
     * response, failure and cancel paths each set it back to false.
     */
    private boolean loading;

    /**
     * Needs Gdx.app to be ready, since it opens the preferences named from
     * GameConstants.assetPrefix plus "_gameAd".
     */
    private AdGameUtil() {
        pref = Gdx.app.getPreferences(GameConstants.assetPrefix + "_gameAd");
    }

    /**
     * 获取图标广告
     */
    public static List<AdGame> getIconAdGameList() {
        List<AdGame> ret = getInstance().innerGetAdGameList(AD_TYPE_ICON);
        if (ret != null && ret.size() > 0) {
        }
        return ret;
    }

    /**
     * When more ads are cached than requested, draws count weighted picks without replacement by
     * removing each pick from the freshly built list; for example, 5 ads with count 3 gives 3
     * distinct picks. If the list is null, empty or no larger than count, it is returned as is and
     * unshuffled. A draw that finds no ad with a positive chance returns null and is skipped, so
     * the result can hold fewer than count.
     */
    public static List<AdGame> getIconAdGameList(int count) {
        List<AdGame> list = getIconAdGameList();
        List<AdGame> ret = list;
        if (list != null && list.size() != 0 && list.size() > count) {
            ret = new ArrayList<AdGame>();
            for (int i = 0; i < count; i++) {
                AdGame game = getRandomAdGameByChance(list);
                if (game != null) {
                    list.remove(game);
                    ret.add(game);
                }
            }
        }
        return ret;
    }

    private static AdGameUtil getInstance() {
        if (instance == null) {
            instance = new AdGameUtil();
        }
        return instance;
    }

    /**
     * 获取本地广告
     */
    private List<AdGame> getLocalAdGames(String type) {
        List<AdGame> localList = new ArrayList<AdGame>();
        Map<String, ?> map = pref.get();
        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                // Every key except the timestamp is parsed as an ad; ads whose package is reported
                // installed, or whose type differs from the requested one, are dropped.
                if (!KEY_LAST_TIME.equalsIgnoreCase(key)) {
                    AdGame adGame = AdGame.parseToBean(map.get(key).toString());
                    boolean hasInstalled = false;
                    if (LorroLix.ratingPrompt != null && LorroLix.ratingPrompt.isAppInstalled(adGame.getPackageName())) {
                        hasInstalled = true;
                        Gdx.app.log("lorrolix-common", "getLocalAdGames() － has install,package=" + adGame.getPackageName());
                    }
                    if (hasInstalled == false && adGame != null && adGame.getType() != null && type.equals(adGame.getType())) {
                        localList.add(adGame);
                    }
                }
            }
        }
        return localList;
    }

    /**
     * 根据类型随机展示广告
     */
    public static AdGame getRandomAdGame(String type) {
        // Null comes back when the cache read fails, when no ad of that type is cached, or when
        // none of them has a positive chance.
        List<AdGame> list = getInstance().innerGetAdGameList(type);
        if (list != null && list.size() > 0) {
            return getRandomAdGameByChance(list);
        }
        return null;
    }

    /**
     * Keeps only ads whose chance is above zero and builds running totals, so each ad owns a slice
     * of 0..total-1 as wide as its chance. With sorted chances 5, 3 and 2 the totals are 5, 8 and
     * 10; a draw of 6 is first below 8, which selects the second ad. Sorting only reorders the
     * slices and leaves each ad's odds at chance/total.
     */
    private static AdGame getRandomAdGameByChance(List<AdGame> list) {
        AdGame ret = null;
        if (list != null && list.size() > 0) {
            List<AdGame> chanceList = new ArrayList<AdGame>();
            Map<AdGame, Integer> map = new HashMap<AdGame, Integer>();
            int totalChance = 0;
            for (AdGame game : list) {
                int chance = game.getChance();
                if (chance > 0) {
                    totalChance += chance;
                    map.put(game, chance);
                    chanceList.add(game);
                }
            }
            if (chanceList.size() > 0) {
                Collections.sort(chanceList);
                int[] chanceIntervalArray = new int[chanceList.size()];
                for (int i = 0; i < chanceList.size(); i++) {
                    AdGame game = chanceList.get(i);
                    if (i == 0) {
                        chanceIntervalArray[i] = map.get(game).intValue();
                    } else {
                        chanceIntervalArray[i] = map.get(game) + chanceIntervalArray[i - 1];
                    }
                }
                // MathUtils.random(int, int) includes both ends, hence totalChance - 1.
                int chanceNo = MathUtils.random(0, totalChance - 1);
                int targetIndex = 0;
                for (int i = 0; i < chanceList.size(); i++) {
                    if (chanceNo < chanceIntervalArray[i]) {
                        targetIndex = i;
                        break;
                    }
                }
                return chanceList.get(targetIndex);
            }
        }
        return ret;
    }

    public static AdGame getRandomFullAdGame() {
        return getRandomAdGame(AD_TYPE_FULL);
    }

    public static AdGame getRandomMoreAdGame() {
        return getRandomAdGame(AD_TYPE_MORE);
    }

    public static AdGame getRandomRemindAdGame() {
        return getRandomAdGame(AD_TYPE_REMIND);
    }

    /**
     * Returns what is cached now; a refresh that is due runs asynchronously and only affects later
     * calls. The stamp is written only after a successful response, so after a failed load it
     * stays old and the next call tries again. Any exception yields null rather than a partial
     * list.
     */
    private List<AdGame> innerGetAdGameList(String type) {

        List<AdGame> ret = null;
        try {
            ret = getLocalAdGames(type);
            //load when never loaded or when the interval since the last load has passed
            long lastTime = pref.getLong(KEY_LAST_TIME, 0L);
            if (lastTime == 0 || (System.currentTimeMillis() - lastTime > GameConstants.thirtyMinutesMillis)) {
                innerLoadAdGames();
            }
        } catch (Exception e) {
            Gdx.app.error("lorrolix-common", "innerGetAdGameList() - errer,e=" + e.getMessage(), e);
            ret = null;
        }
        return ret;
    }

    private void innerLoadAdGames() {
        if (loading) {
            return;
        }
        loading = true;

        Gdx.app.log("lorrolix-common", "innerLoadAdGames()");
        final List<AdGame> retList = new ArrayList<AdGame>();

        Map<String, Object> params = new HashMap<String, Object>();
        // The filter is sent as JSON in the where parameter, such as {"state":1,"platform":"ios"};
        // platforms other than the three listed send no platform field.
        params.put("state", 1);
        if (LorroLix.platform == LorroLix.Platform.ios) {
            params.put("platform", "ios");
        } else if (LorroLix.platform == LorroLix.Platform.android) {
            params.put("platform", "android");
        } else if (LorroLix.platform == LorroLix.Platform.china) {
            params.put("platform", "china");
        }

        String where = new Gson().toJson(params);

        Net.HttpRequest httpRequest = new Net.HttpRequest(HttpMethods.GET);
        httpRequest.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
        httpRequest.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
        httpRequest.setUrl(LorroLix.userProfile.getParam("URL_AD_GAME") + "?where=" + URLEncoder.encode(where));
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                String resultString = httpResponse.getResultAsString();
                int statusCode = httpResponse.getStatus().getStatusCode();

                // Only 2xx responses reach saveToLocal; even an empty result list is saved, which
                // clears the cache and restarts the refresh timer.
                if (statusCode >= 200 && statusCode < 300) {
                    try {
                        GetAdGameResp resp = new Gson().fromJson(resultString, GetAdGameResp.class);
                        Gdx.app.log("lorrolix-common", "innerLoadAdGames() - resp=" + resp);
                        if (resp != null && resp.getResults() != null && resp.getResults().size() > 0) {
                            for (AdGame adGame : resp.getResults()) {
                                retList.add(adGame);
                            }
                        }
                        saveToLocal(retList);
                        loading = false;
                    } catch (Exception e) {
                        loading = false;
                        Gdx.app.error("lorrolix-common", "innerLoadAdGames() - error=" + e.getMessage(), e);
                    }
                } else {
                    loading = false;
                    Gdx.app.error("lorrolix-common", "innerLoadAdGames() - statusCode=" + statusCode);
                }
            }

            @Override
            public void failed(Throwable t) {
                loading = false;
                Gdx.app.error("lorrolix-common", "innerLoadAdGames.failed() - t=" + t.getMessage(), t);
            }

            @Override
            public void cancelled() {
                loading = false;
                Gdx.app.error("lorrolix-common", "innerLoadAdGames.cancelled()");
            }
        });
    }

    /**
     * Clearing first drops ads that the server no longer returns, and it also drops the timestamp,
     * which is written back after the loop; flush persists everything in one go. Installed apps
     * are not stored, and an image download starts for each stored ad that names an image. A
     * repeated object id overwrites the earlier entry.
     */
    private void saveToLocal(List<AdGame> list) {
        // clean up
        Gdx.app.log("lorrolix-common", "saveToLocal() － list=" + list);
        pref.clear();
        if (list != null && list.size() > 0) {
            for (AdGame game : list) {
                boolean hasInstalled = false;
                if (LorroLix.ratingPrompt != null && LorroLix.ratingPrompt.isAppInstalled(game.getPackageName())) {
                    hasInstalled = true;
                    Gdx.app.log("lorrolix-common", "saveToLocal() － has install,package=" + game.getPackageName());
                }
                if (hasInstalled == false) {
                    pref.putString(game.getObjectId(), game.parseToString());
                    if (game.getImageName() != null) {
                        ImageDownloader.download(game.getImageName(), game.getImageUrl(), null);
                    }
                }
            }
        }
        pref.putLong(KEY_LAST_TIME, System.currentTimeMillis());
        pref.flush();
    }
}
