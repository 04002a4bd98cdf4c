/*
 * Holds mutable static settings shared across the game: a name used as the log tag and as the
 * prefix of autoplay preference names, a screen aspect ratio, screenshot file names and
 * extensions, two size values, and event name strings. Every field is public, static and
 * non-final, so any class can overwrite it at run time.
 */
package com.elnevex.match3;

public class GameConstants {

    public static String gameName = "ChickenFruitLine";

    /** 9:16 */
    public static float aspectRatio = 9/16f;

    public static String orgScreenShotName = "orgScreenShot";

    public static String screenShotName = "screenShot";

    public static String pngExtension = ".png";

    public static String jpgExtension = ".jpg";

    /** default value: 80 */
    public static int smallSize = 80;

    /** default value: 420 */
    public static int largeSize = 420;

    public static String clickConnectEvent = "click_connect";

    public static String clickRecommendReminderEvent = "click_recommend_reminder";

    public static String clickRecommendImageEvent = "click_recommend_image";

    public static String clickRateImageEvent = "click_rate_image";

    public static String clickLeaderboardEvent = "click_leaderboard";

    public static String clickShopEvent = "click_shop";

    public static String clickMessageEvent = "click_message";

    public static String clickChatEvent = "click_chat";

    public static String gotoChatEvent = "goto_chat";

    public static String clickAdEvent  = "click_ad";

    public static String clickAdSuccEvent  = "click_ad_succ";

    public static String clickRateEvent  = "click_rate";

    public static String clickShareEvent  = "click_share";

    public static String clickShareSuccEvent  = "click_share_succ";

}
