/*
 * A MoveHandler in the board's handler chain that decides whether the auto-played level is over. A
 * board needing a refresh, a move count at AutoPlayConfig.maxMoves, or a reached goal ends the
 * level. It then stores the outcome through AutoPlayConfig.resultRecorder and loads the next
 * level. Otherwise it passes control down the chain.
 */
package com.elnevex.match3.autoplay;

import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.GameHolder;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.prefs.PrefsScanner;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.JudgeResult;
import com.elnevex.match3.core.step.MoveHandler;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 判断是否需要完成当前关卡，如果已经完成，则进入下一关
 */
public class AutoPlayLevelHandler extends MoveHandler {
    public AutoPlayLevelHandler(BoardStage context){
        this(context,VALUE_1040);
    }

    public AutoPlayLevelHandler(BoardStage context,int priority){
        super(context);
        this.order = priority;
    }

    public void playNextLevel(){
        Match3Game game = GameHolder.getGame(Match3Game.class);
        if(AutoPlayConfig.testMode){
            // In test mode the first free slot becomes the next level; a null or empty list ends
            // the run on the level map.
            List<Integer> freeSlots = PrefsScanner.findFreeSlots();
            System.out.println("Not test: "+freeSlots);
            if(freeSlots!=null&&freeSlots.size()>0){
                int level = freeSlots.get(0);
                game.gameScreen.setLevel(level);
                game.setScreenWithLoading(game.gameScreen);
            }else{
                System.out.println("-------------("+AutoPlayConfig.testName+") test finished -------------");
                System.out.println("levels:"+AutoPlayConfig.levels);
                game.setScreenWithLoading(game.levelScreen);
            }
        }else{
            List<Integer> levels = AutoPlayConfig.levels;
            // Wraps around the list. For levels [3, 7, 9] with level 9 just played, index 3 equals
            // the size and resets to 0, so level 3 is played next. A level not in the list gives
            // indexOf -1, so index is 0.
            int index = levels.indexOf(board.levelIndex)+1;
            if(index<0 || index>=levels.size()){
                index = 0;
            }
            if(AutoPlayConfig.hasNextLevel){
                int nextLevel = levels.get(index);
                game.gameScreen.setLevel(nextLevel);
                game.setScreenWithLoading(game.gameScreen);
            }else{
                System.out.println("-------------("+AutoPlayConfig.testName+") test finished -------------");
                System.out.println("levels:"+AutoPlayConfig.levels);
                game.setScreenWithLoading(game.levelScreen);
            }
        }
    }

    @Override
    public void handle(Map<String, Object> context, ChainHandler chain) {
        // Checked first: a board needing a refresh is recorded as a failure with reason "refresh"
        // and the chain stops here.
        if(board.needsRefresh){
            recordResult(false,"refresh");
            playNextLevel();
            return;
        }
        // Once a level is marked finished, this handler stops the chain, so later handlers do not
        // run for that board.
        if(board.finished){
            return;
        }
        // check if need to terminate the level
        JudgeResult judgeResult = AutoPlayJudge.judgeLevel(board.moveCounter);
        // The move limit is tested before the goal, so a level whose goal is met on the limiting
        // move is still recorded as a "maxMoves" failure.
        if(board.random.moves>=AutoPlayConfig.maxMoves){
            recordResult(false,"maxMoves");
            playNextLevel();
        }else if(judgeResult==JudgeResult.success || judgeResult==JudgeResult.reward){
            board.finished = true;
            recordResult(true,"success");
            playNextLevel();
        }else{
            chain.process(context);
        }
    }

    /**
     * Fills the board's current AutoPlayResult and saves it. Score is the move counter's count,
     * and duration is truncated to whole seconds, e.g. 125,900 ms gives 125.
     */
    public void recordResult(boolean success,String reason){
        AutoPlayResult res = board.random;
        res.levelNumber = board.levelIndex;
        res.score = board.moveCounter.getMoveCount();
        res.endTime = System.currentTimeMillis();
        res.endTimeText = AutoPlayResult.dateFormat.format(new Date());
        res.durationSeconds = (int)((res.endTime-res.startTime)/1000);
        res.success = success;
        res.reason = reason;
        AutoPlayConfig.resultRecorder.saveResult(res);
    }

}
