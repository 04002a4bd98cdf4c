/*
 * Drives a step-based hint sequence for the current level from the phase callbacks. It binds the
 * helper to the stage, then moves one step on start and on each update.
 */
package com.elnevex.match3.core.control;

import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.listener.PhaseListener;
import com.elnevex.match3.help.HelpController;

/**
 * 提示控制器
 */
public class HintController implements PhaseListener {
    public BoardStage context; //当前的舞台对象
    public GameBoard board;
    public HelpController hintHelper;//提示控制器

    public HintController(BoardStage context) {
        this.context = context;
        this.board = context.board;
        hintHelper = new HelpController(board.levelIndex);
    }

    @Override
    public void onPhaseStart() {
        // The helper needs the stage before its first advance, so the stage is set each time a
        // phase starts.
        hintHelper.setStage(context.getStage());
        if (hintHelper.hasNextStep()) {
            hintHelper.advance();
        }
    }

    @Override
    public void onPhaseUpdate() {
        // Once no steps are left, the helper is reset instead of advanced, so the next update
        // starts the sequence again.
        if (hintHelper.hasNextStep()) {
            hintHelper.advance();
        } else {
            hintHelper.reset();
        }
    }

    @Override
    public void onPhaseEnd() {
        if (hintHelper.isShowing()) {
            //当前显示的动画，不需要执行什么操作
        }
    }

}
