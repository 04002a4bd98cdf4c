/*
 * When board.animating is set, it is cleared and the chain resumes from inside the delayed action;
 * when it is not set, the chain continues at once.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;

/**
 * Step that records its order as rowCounter and, if a reward is pending, bumps the HUD counter by
 * one after 0.6 seconds.
 */
public class RewardStep extends MoveHandler{
    public RewardStep(BoardStage board){
        this(board,ORDER_REWARD);
    }

    public RewardStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    @Override
    public void handle(final Map<String, Object> data, final ChainHandler chain) {
        board.rowCounter=order;
        if (board.animating){
            // Clearing the flag before scheduling means a later pass, unless something sets the
            // flag again, skips the delay.
            board.animating=false;
            Action action=Actions.delay(0.6f,Actions.run(new Runnable(){
                @Override
                public void run() {
                    // Adds 1 to the target progress and 1 to the collected count, then redraws the
                    // targets. Only after that does the chain resume, so every later step waits
                    // the 0.6 s.
                    context.gameContext.topBar.addTargetProgress(1);
                    context.gameContext.topBar.collectElements(1);
                    context.gameContext.topBar.refreshTargets();

                    chain.process(data);

                }
            }));
            context.addAction(action);
        }else{
            chain.process(data);
        }
    }
}
