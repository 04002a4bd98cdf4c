/*
 * Fires onCleared on every NormalElement in the visible window that has an input listener, then
 * waits 0.2 seconds with input off. After that it records its order and continues; with none found
 * it passes straight to next.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.NormalElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 触发砖
 */
public class TriggerTileStep extends MoveHandler {

	public TriggerTileStep(BoardStage context) {
		this(context, VALUE_90);
	}
	
	public TriggerTileStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	/**
	 * 获取带有监听器的普通元素列表
	 */
	public List<BoardElement> collectActiveTiles()
	{

		List<BoardElement> eggs = new ArrayList<BoardElement>();
		BoardElement elem;
		// Bounds are exclusive at visibleRows and visibleColumns. Only NormalElement instances
		// with a non-null input listener are kept.
		for(int row = board.minRow, maxRow = board.visibleRows, minColumn= board.minCol, maxColumn = board.visibleColumns; row < maxRow; row++)
		{
			for(int column = minColumn; column < maxColumn; column++)
			{
				elem = board.getTile(column, row);
				if(null == elem || !(elem instanceof NormalElement)){
					continue;
				}
				if (elem.getInputListener() != null) {
					eggs.add(elem);
				}
			}
		}
		return eggs;

	}
	
	@Override
	public void handle(final Map<String, Object> params,final ChainHandler next) {
		List<BoardElement> actives = collectActiveTiles();
		if(actives != null && actives.size() > 0){
			// All elements are triggered before the single delay starts, so they react together
			// rather than one after another.
			for (BoardElement active : actives) {
				active.onCleared();
			}
			//禁止操作直到触发完成
			board.inputEnabled = false;
			context.addAction(Actions.delay(0.2f,Actions.run(new Runnable() {
				@Override
				public void run() {
					board.inputEnabled = true;
					board.sequenceCounter = TriggerTileStep.this.order;
					next.process(params);
				}
			})));
		}else{
			next.process(params);
		}
	}
	
}
