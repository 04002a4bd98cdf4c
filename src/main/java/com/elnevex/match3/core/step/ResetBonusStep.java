/*
 * Zeroes board.bonusCount and hands control to context.checkAndFill.
 */
package com.elnevex.match3.core.step;

import com.elnevex.match3.core.board.BoardStage;

import java.util.Map;
import com.lorrolix.common.chain.ChainHandler;

/**
 * 重置bonus计数器
 */
public class ResetBonusStep extends MoveHandler {

	public ResetBonusStep(BoardStage context) {
		this(context, VALUE_5);
	}
	
	public ResetBonusStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	@Override
	public void handle(Map<String, Object> params,ChainHandler next) {
		// 重置bonus生成计数器
		board.bonusCount = 0;
		// next is never called here; what runs afterwards depends on checkAndFill.
		context.checkAndFill();
	}

}
