package com.elnevex.match3.autoplay;

import com.elnevex.match3.GameConstants;

import java.util.List;

/**
 * Global switches for automated play, read by the autoplay handlers.
 */
public class AutoPlayConfig {

    public static boolean autoPlaying = false;

    public static String testName = "";

    public static List<Integer> levels;

    public static int maxMoves = 100;

    public static boolean hasNextLevel = false;

    public static AutoPlayResultStore resultRecorder;

    public static boolean testMode = false;

    /**
     * Key prefixes combine the game name so different games keep separate result sets.
     */
    public static final String fullMovesResultKey = GameConstants.gameName+"_autoplay_result_full_moves_";

    public static final String threeMovesResultKey = GameConstants.gameName+"_autoplay_result_three_moves_";
}
