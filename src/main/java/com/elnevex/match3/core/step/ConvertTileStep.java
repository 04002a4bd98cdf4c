/*
 * Lets one idle Devourer in the visible window eat an element each time the chain passes here.
 * collectUnlinkedTiles gathers Devourers that have no action handler. findSwapPairs maps them to
 * elements the Matcher accepts. handle then picks one pair at random and waits for devour to
 * finish before restoring input and continuing.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.Devourer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 啃食者转换
 * 
 */
public class ConvertTileStep extends MoveHandler {

	public ConvertTileStep(BoardStage context) {
		this(context, VALUE_35);
	}

	public ConvertTileStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}

	/**
	 * 收集没有动作处理的啃食者
	 */
	public List<BoardElement> collectUnlinkedTiles() {
		List<BoardElement> magicElements = new ArrayList<BoardElement>();
		BoardElement elem;
		// Rows run from minRow up to but not including visibleRows, and columns from minCol up to
		// but not including visibleColumns, so those two fields act as exclusive end indices.
		for (int row = board.minRow, maxRow = board.visibleRows, minColumn = board.minCol, maxColumn = board.visibleColumns; row < maxRow; row++) {
			for (int column = minColumn; column < maxColumn; column++) {
				elem = board.getTile(column, row);
				if (null == elem || !(elem instanceof Devourer) || elem.getActionHandler() != null) {
					continue;
				}
				// 收集没有动过的啃食者元素
				magicElements.add(elem);
			}
		}
		return magicElements;
	}

	@Override
	public void handle(final Map<String, Object> params, final ChainHandler next) {
		final List<BoardElement> emptyDevouers = collectUnlinkedTiles();
		if (null == emptyDevouers || emptyDevouers.size() <= 0) {
			next.process(params);
			return;
		}
		// 查找可以啃食的啃食者和被啃食的元素
		Map<Devourer, BoardElement> eatenPairs = (Map) this.findSwapPairs(emptyDevouers, new Matcher() {
			@Override
			public boolean matches(BoardElement element, List<BoardElement> patterns) {
				// An element qualifies only if Devourer.isEdible accepts it and it is not already
				// in the patterns list that findSwapPairs passes in.
				return Devourer.isEdible(element) && !patterns.contains(element);
			}
		});
		if (null != eatenPairs && eatenPairs.size() > 0) {
			this.board.inputEnabled = false;
			List<Devourer> devourers = new ArrayList<Devourer>(eatenPairs.keySet());
			// Only one devourer acts per pass even when several have prey. random(0, size - 1) is
			// inclusive at both ends, so every key can be chosen.
			final Devourer devourer = devourers.get(MathUtils.random(0, devourers.size() - 1));
			final BoardElement eaten = eatenPairs.get(devourer);
			devourer.devour(eaten, new Runnable() {
				@Override
				public void run() {
					board.inputEnabled = true;
					board.sequenceCounter = ConvertTileStep.this.order;
					next.process(params);
				}
			});
		}else{
			next.process(params);
		}
	}
}
