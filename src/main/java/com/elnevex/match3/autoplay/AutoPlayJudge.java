/*
 * Judges an auto-played level with the inherited isGoalReached check. It returns reward when the
 * goal is met and goOn otherwise, never success or a failure result.
 */
package com.elnevex.match3.autoplay;

import com.elnevex.match3.core.entity.LevelProgress;
import com.elnevex.match3.core.enums.JudgeResult;
import com.elnevex.match3.core.utils.LevelJudge;

public class AutoPlayJudge extends LevelJudge {

    public static JudgeResult judgeLevel(LevelProgress levelProgress){
        JudgeResult ret = JudgeResult.goOn;
        boolean succ = isGoalReached(levelProgress);
        if(succ){
            ret = JudgeResult.reward;
        }else{
            ret = JudgeResult.goOn;
        }
        return ret;
    }

}
