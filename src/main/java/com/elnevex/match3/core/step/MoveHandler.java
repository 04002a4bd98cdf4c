/*
 * The base chain node for board steps. It holds the stage, the board, the gem listener and a
 * BoardFiller used to find drop sources and targets. Its own handle just passes the context on.
 * findSwapPairs pairs each candidate with one random neighbour that passes a Matcher. The order
 * constants set where each step sits in the chain.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.OrderedNode;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.control.BoardFiller;
import com.elnevex.match3.core.entity.Dimension;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.listener.GemEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 棋盘检测可移动步骤
 */
public class MoveHandler extends OrderedNode {
	
	/**
	 * These are non-final statics. The ORDER_ fields copy their values once at class
	 * initialisation, so changing a VALUE_ field later does not change them.
	 */
	public static int VALUE_2 = 2;
	public static int VALUE_3 = 3;
	public static int VALUE_5 = 5;
	public static int VALUE_10 = 10;
	public static int VALUE_20 = 20;
	public static int VALUE_30 = 30;
	public static int VALUE_35 = 35;
	public static int VALUE_40 = 40;
	public static int VALUE_60 = 60;
	public static int VALUE_80 = 80;
	public static int VALUE_85 = 85;
	public static int VALUE_90 = 90;
	public static int VALUE_100 = 100;
	public static int VALUE_1000 = 1000;
	public static int VALUE_1010 = 1010;
	public static int VALUE_1020 = 1020;
	public static int VALUE_1030 = 1030;
	public static int VALUE_1040 = 1040;
	public static int VALUE_1050 = 1050;
	public static int VALUE_100000 = 100000;
	public static int ORDER_REWARD = VALUE_2;
	public static int ORDER_SWAP_WITH_RANDOM = VALUE_20;
	public static int DEFAULT_SEQUENCE = VALUE_40;
	public static int ORDER_DISTRIBUTE_ITEMS = VALUE_85;
	public static int ORDER_CHECK_LOCK = VALUE_1000;
	public static int ORDER_COMBO_TIP = VALUE_1010;
	public static int ORDER_RESET = VALUE_1020;
	public static int ORDER_RESET_STATE = VALUE_1030;

	public BoardStage context;
	public GameBoard board;
	public GemEventListener sequencer;

	BoardFiller neighborFinder;
	
	public MoveHandler(BoardStage context) {
		this.context = context;
		board = context.board;
		sequencer = context.gemListener;
		neighborFinder = new BoardFiller(context);
	}

	/**
	 * Left and right are taken as direct neighbours. Above and below, a BoardFiller drop source or
	 * target is used when there is one (width as column, height as row), and the direct neighbour
	 * otherwise. Each chosen partner is added to calculatedList, so a Matcher that checks that
	 * list keeps later candidates from picking it again. Candidates that have no matching
	 * neighbour are left out of the map.
	 */
	protected Map<BoardElement, BoardElement> findSwapPairs(List<BoardElement> candidates, Matcher matcher) {
		Map<BoardElement, BoardElement> swapPairs = new HashMap<BoardElement, BoardElement>(4);
		List<BoardElement> calculatedList = new ArrayList<BoardElement>(4);
		Array<BoardElement> neighbors = new Array<BoardElement>(4);
		for (BoardElement element : candidates) {
			neighbors.clear();
			BoardElement top = element.getNeighbor(Direction.top);
			BoardElement bottom = element.getNeighbor(Direction.bottom);
			BoardElement left = element.getNeighbor(Direction.left);
			BoardElement right = element.getNeighbor(Direction.right);
			Dimension freeTop = neighborFinder.findDropSource(element.getColumn(), element.getRow());
			Dimension freeBottom = neighborFinder.findDropTarget(element.getColumn(), element.getRow());

			if (matcher.matches(left, calculatedList)) {
				neighbors.add(left);
			}
			if (matcher.matches(right, calculatedList)) {
				neighbors.add(right);
			}
			if (freeTop != null) {
				// Dimension carries the cell here as width = column and height = row.
				BoardElement theTop = board.getTile(freeTop.width, freeTop.height);
				if (matcher.matches(theTop, calculatedList)) {
					neighbors.add(theTop);
				}
			} else if (matcher.matches(top, calculatedList)) {
				neighbors.add(top);
			}
			if (freeBottom != null) {
				BoardElement theBottom = board.getTile(freeBottom.width, freeBottom.height);
				if (matcher.matches(theBottom, calculatedList)) {
					neighbors.add(theBottom);
				}
			} else if (matcher.matches(bottom, calculatedList)) {
				neighbors.add(bottom);
			}

			if (neighbors.size > 0) {
				// When several neighbours match, one is picked at random through libGDX
				// Array.random.
				BoardElement pair = neighbors.random();
				calculatedList.add(pair);
				swapPairs.put(element, pair);
			}
		}
		return swapPairs;
	}
	
	@Override
	public void handle(final Map<String, Object> context, final ChainHandler handler) {
		handler.process(context);
	}
	
	public interface Matcher {
		
		/**
		 * calculatedList holds the partners already chosen in the current findSwapPairs call.
		 */
		boolean matches(BoardElement elementToTest, List<BoardElement> calculatedList);
	}
}
