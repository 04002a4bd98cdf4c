package com.elnevex.match3.core.step;

import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;

/**
 * 判断结果
 */
public class ConditionStep extends MoveHandler {

	public ConditionStep(BoardStage context) {
		this(context, VALUE_1040);
	}
	
	public ConditionStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	@Override
	public void handle(Map<String, Object> params,ChainHandler next) {
		
		// A game over stops the chain and the result view is called again.
		if (board.gameOver) {
			context.gameContext.controller.showResult(false);
			return;
		}
		
		// A result already showing (cascading: the success, or the offer of moves until they come)
		// or one decided now ends the chain, and no later step runs.
		if(board.cascading || context.judgeResult()){
			return;
		}
		
		next.process(params);
	}

}
