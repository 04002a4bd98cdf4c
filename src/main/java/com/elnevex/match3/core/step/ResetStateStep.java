package com.elnevex.match3.core.step;

import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;

/**
 * Step that ends a move: the restart pointers go back to 0, the busy flag clears, and the chain
 * continues.
 */
public class ResetStateStep extends MoveHandler{
    public ResetStateStep(BoardStage board){
        this(board,ORDER_RESET_STATE);
    }
    public ResetStateStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    @Override
    public void handle(Map<String, Object> data, ChainHandler chain) {
        board.sequenceCounter=0;
        board.rowCounter=0;
        board.busy=false;
        chain.process(data);
    }
}
