package com.elnevex.match3.core.step;

import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;

/**
 * Step that resets the board's selection and continues the chain at once.
 */
public class ResetStep extends MoveHandler{
    public ResetStep(BoardStage board){
        this(board,ORDER_RESET);
    }
    public ResetStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    @Override
    public void handle(Map<String, Object> data, ChainHandler chain) {
        context.resetSelection();
        chain.process(data);
    }
}
