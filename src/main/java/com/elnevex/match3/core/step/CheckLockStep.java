/*
 * Asks the controller whether the visible grid has a match. If it does, the chain continues. If it
 * has none, sequenceCounter is set to this step's order, and the chain continues with needsRefresh
 * set only while the level is not complete; a completed level ends the chain here.
 */
package com.elnevex.match3.core.step;

import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;

public class CheckLockStep extends MoveHandler{
    public CheckLockStep(BoardStage board){
        this(board,ORDER_CHECK_LOCK);
    }
    public CheckLockStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    @Override
    public void handle(Map<String, Object> data, ChainHandler chain) {
        boolean hasBusy= board.controller.hasMatchIn(board.mapTiles,board.minCol,board.visibleColumns,board.minRow,board.visibleRows);
        if (!hasBusy){
            board.sequenceCounter=order;
            if(!context.completionCheck.isComplete()){
                board.needsRefresh=true;
                chain.process(data);
            }
        }else{
            chain.process(data);
        }
    }
}
