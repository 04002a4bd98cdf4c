/*
 * A chain step, order VALUE_80 by default, that swaps each movable bound element in the visible
 * area with one random neighbour. The neighbour must be frozen, have no action handler and not
 * already be taken. Input is disabled while the swaps animate. Afterwards input is re-enabled,
 * sequenceCounter is set to this step's order and sequencer.onStart is called. On that path
 * handler.process is not called; the chain continues only when there is nothing to swap.
 */
package com.elnevex.match3.core.step;

import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 棋盘洗牌
 */
public class ShuffleHandler extends MoveHandler {

	public ShuffleHandler(BoardStage context) { 
		this(context, VALUE_80);
	}
	
	public ShuffleHandler(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	/**
	 * Elements qualify only when their tap handler's movable flag is set, which a "binds" value of
	 * "i" produces.
	 */
	public List<BoardElement> collectBindCells() {
		List<BoardElement> check = new ArrayList<BoardElement>();
		for (int row = board.minRow; row < board.visibleRows; row++) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement element = board.getTile(col, row);
				if (element != null && element.getTapHandler() != null && element.getTapHandler().movable) {
					check.add(element);
				}
			}
		}
		return check;
	}

	@Override
	public void handle(final Map<String, Object> ctx, final ChainHandler handler) {
		List<BoardElement> candidates = collectBindCells();
		List<BoardElement> copyList = new ArrayList<BoardElement>();
		for (BoardElement element : candidates) {
			copyList.add(element);
		}
		if (!copyList.isEmpty()) {

			Map<BoardElement, BoardElement> swapPairs = findSwapPairs(copyList, new MoveHandler.Matcher() {
				@Override
				public boolean matches(BoardElement elementToTest, List<BoardElement> calculatedList) {
					// A partner must be frozen, have no action handler (no lock) and not already
					// be taken by an earlier candidate.
					return elementToTest != null && elementToTest.isFrozen() && elementToTest.getActionHandler() == null && !calculatedList.contains(elementToTest);
				}
			});

			if (swapPairs == null || swapPairs.size() <= 0) {
				handler.process(ctx);
				return;
			}

			// Input stays off from here until the swap callback turns it back on.
			board.inputEnabled = false;
			animateSwaps(swapPairs, new Runnable() {
				@Override
				public void run() {
					board.inputEnabled = true;
					board.sequenceCounter = order;
					sequencer.onStart();
				}
			});
		} else {
			handler.process(ctx);
		}
	}
	
	/**
	 * The callback is tied to the swap of the last pair in key-set iteration order, counted by
	 * position. The other swaps' completions only bring their moving element to the front. An
	 * empty map starts no swap and never runs the callback.
	 */
	protected void animateSwaps(final Map<BoardElement, BoardElement> swapPairs, final Runnable callback) {

		final Set<BoardElement> elements = swapPairs.keySet();

		int index = 0;
		for (final BoardElement from : elements) {
			final BoardElement to = swapPairs.get(from);
			index++;
			final int position = index;
			from.swapWith(to, new Runnable() {
				public void run() {
					from.toFront();
					if (position == swapPairs.size()) {
						if (callback != null) {
							callback.run();
						}
					}
				}
			});
		}
	}

}
