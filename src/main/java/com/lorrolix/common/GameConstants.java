/*
 * Holds game-wide settings as public static fields that are not final, so any code can read them
 * and also reassign them at runtime. They cover a portrait design resolution, mode and feature
 * switches, asset directory paths, two key strings, time spans and an item limit.
 */
package com.lorrolix.common;

/**
 * This class stores some public constants and variables settings relating to the game,
 * such as screen width and height, directories.
 * 
 */
public class GameConstants {
	public static float designWidth = 720;
    public static float designHeight = 1280;
    
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static boolean offlineMode = false;
	
	public static boolean vibrationEnabled = true;
	public static boolean soundEffectsEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean notificationsEnabled = true;
	public static boolean analyticsEnabled = true;
    public static boolean skipIntro = false;
    public static boolean cheatsEnabled = false;
    public static boolean rateDialogShown = false;
	
    public static String imageDirectory = "image/";
    public static String soundDirectory = "sound/";
    public static String musicDirectory = "music/";
    public static String fontDirectory = "fnt/";
    public static String particleDirectory = "particle/";
    public static String stringsPath = "values/strings";
    public static String spineDirectory = "spine/";
    public static String actionDirectory = "action/";
    public static String animationDirectory = "animation/";
    public static String uiDirectory = "ui/";
    public static String assetPrefix = "";
    
    public static String soundOnKey="soundOn";
    public static String musicOnKey="musicOn";
    
    /**
     * The product 1*24*60*60*1000 = 86,400,000 is computed in int arithmetic, which stays below
     * the int limit, and is then widened to long.
     */
    public static long oneDayMillis = 1 * 24* 60 * 60 * 1000;
    /**
     * 30*60*1000 = 1,800,000 milliseconds.
     */
    public static long thirtyMinutesMillis = 30 * 60 * 1000;
	/**
	 * 10000 milliseconds is ten seconds.
	 */
	public static int minAdWatchMillis = 10000;
    
    public static int maxItemCount=10;
}
