/*
 * Static state for an automated test run, read by the autoplay handlers. start turns autoplay on,
 * keeps the level list, and creates a result store named fullMovesResultKey plus the test name. It
 * then opens the first level through Match3Game.setScreenWithLoading.
 */
package com.elnevex.match3.autoplay;

import com.lorrolix.common.utils.GameHolder;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;

import java.util.List;

public class AutoPlayConfig {

    public static boolean autoPlaying = false;

    public static String testName = "";

    public static List<Integer> levels;

    /**
     * AutoPlayLevelHandler ends a level as a failure with reason "maxMoves" once the board's move
     * count reaches this value.
     */
    public static int maxMoves = 100;

    /**
     * When false, AutoPlayLevelHandler ends the run and shows the level map instead of the next
     * level.
     */
    public static boolean hasNextLevel = false;

    public static AutoPlayResultStore resultRecorder;

    /**
     * When true, the next level comes from PrefsScanner.findFreeSlots instead of the levels list.
     */
    public static boolean testMode = false;

    public static final String fullMovesResultKey = GameConstants.gameName+"_autoplay_result_full_moves_";

    public static final String threeMovesResultKey = GameConstants.gameName+"_autoplay_result_three_moves_";

    /**
     * Starts automated play: the game plays the given levels one after another, over and over,
     * and saves each result in the preferences file fullMovesResultKey+testName.
     */
    public static void start(String testName, List<Integer> levels) {
        AutoPlayConfig.autoPlaying = true;
        AutoPlayConfig.testName = testName;
        AutoPlayConfig.levels = levels;
        AutoPlayConfig.hasNextLevel = true;
        AutoPlayConfig.resultRecorder = new AutoPlayResultStore(fullMovesResultKey + testName);
        Match3Game game = GameHolder.getGame(Match3Game.class);
        // The list must hold at least one level; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        game.gameScreen.setLevel(levels.get(0));
        game.setScreenWithLoading(game.gameScreen);
    }
}
