/*
 * Plays the moves computed by the match solver, then commits them to the board grid. handle
 * animates every source cell toward its MoveDirection point and updates boats on the flow layer.
 * After 0.8 seconds it writes the moved elements into their target cells through
 * applyMovedElements and restarts the sequencer. With no moves it passes straight to next.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.entity.MoveDirection;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 重力下落处理
 * 
 */
public class GravityFallStep extends MoveHandler {
	
	public GravityFallStep(BoardStage context) {
		this(context, VALUE_60);
	}

	public GravityFallStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	private void animateElement(GridPoint2 pos, MoveDirection dir) {
		BoardElement elem = board.getTile(pos.x, pos.y);
		if (null == elem) {
			return;
		}
		GridPoint2 dest = dir.point;
		// Cells are 98 units apart, so target column 3 maps to x 294.
		float destX = dest.x * 98.0f;
		float destY = dest.y * 98.0f;
		// Adjacent moves slide over 0.4 seconds; other moves shrink to nothing, jump, and grow
		// back. Either path takes 0.5 seconds including the 0.1 delay, which fits inside the 0.8
		// second wait in handle.
		if (isAdjacent(pos, dest)) {
			elem.addAction(Actions.delay(0.1f, Actions.moveTo(destX, destY, 0.4f)));
		} else {
			elem.addAction(Actions.sequence(Actions.delay(0.1f),//
					Actions.scaleTo(0, 0, 0.2f), //
					Actions.moveTo(destX, destY), //
					Actions.scaleTo(1, 1, 0.2f) //
				));
		}
	}

	private boolean isAdjacent(GridPoint2 source, GridPoint2 target) {
		return (source.x == target.x && Math.abs(source.y - target.y) == 1) || //
				(source.y == target.y && Math.abs(source.x - target.x) == 1);
	}
	
	protected void applyMovedElements(Map<GridPoint2, MoveDirection> moves) {
		// Every source element is read before any cell is written. In a chain such as (2,5) to
		// (2,4) and (2,4) to (2,3), the element leaving (2,4) is therefore not lost when (2,4) is
		// filled. A null source is still written, emptying its target cell.
		Map<GridPoint2, BoardElement> rollbacks = new HashMap<GridPoint2, BoardElement>();
		for (GridPoint2 source : moves.keySet()) {
			BoardElement elem = board.getTile(source.x, source.y);
			rollbacks.put(source, elem);
		}
		for (GridPoint2 source : (Set<GridPoint2>) rollbacks.keySet()) {
			BoardElement elem = rollbacks.get(source);
			GridPoint2 target = moves.get(source).point;
			if (null != elem) {
				elem.setColumn(target.x);
				elem.setRow(target.y);
			}
			board.setTile(target.x, target.y, elem);
		}
	}
	
	@Override
	public void handle(final Map<String, Object> params, final ChainHandler next) {
		final Map<GridPoint2, MoveDirection> moves = context.board.matchSolver.getDirections();
		if (null != moves && moves.size() > 0) {
			this.board.inputEnabled = false;
			for (GridPoint2 source : moves.keySet()) {
				animateElement(source, moves.get(source));
			}
			context.flowLayer.updateBoats();
			
			context.addAction(Actions.delay(0.8f,Actions.run(new Runnable() {
				@Override
				public void run() {
					GravityFallStep.this.applyMovedElements(moves);
					board.inputEnabled = true;
					board.sequenceCounter = GravityFallStep.this.order;
					// Continues through sequencer.onStart() instead of next, restarting the step
					// order after the fall.
					sequencer.onStart();
				}
			})));
			return;
		}
		next.process(params);
	}
}
