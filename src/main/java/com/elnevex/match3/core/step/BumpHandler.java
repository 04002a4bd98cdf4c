/*
 * A chain step that runs once after a level win on levels that have a "bumps" layer. Each ice tile
 * in the visible area is toggled. Where a tile was selected, its element is removed. Where it was
 * not, the element is re-encoded as a cell description appended to the level's sequence list,
 * moved onto the stage root with the "EleBump" action, and its cell is refilled with a space
 * element. When any element moved, the chain continues after a 0.8 s delay with rowCounter set to
 * this step's order; otherwise it continues at once.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.ActionUtil;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.TileBumpActor;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检测冰块
 */
public class BumpHandler extends MoveHandler {

	/**
	 * The default order is VALUE_3.
	 */
	public BumpHandler(BoardStage context) { 
		this(context, VALUE_3);
	}
	
	public BumpHandler(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	private boolean canBump() {
		return true;
	}
	
	private boolean dropBlocks() {
		List<GridPoint2> toRemoveIce = new ArrayList<GridPoint2>();
		List<GridPoint2> nextStepIce = new ArrayList<GridPoint2>();
		for (int row = board.minRow; row < board.visibleRows; row++) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				TileBumpActor iceTiles = board.iceTiles.get(new GridPoint2(col, row));
				if (iceTiles != null) {
					// The selection state is read before toggle, so the classification uses each
					// tile's old state.
					if (iceTiles.isSelected()) {
						toRemoveIce.add(new GridPoint2(col, row));
					} else {
						nextStepIce.add(new GridPoint2(col, row));
					}
					iceTiles.toggle();
				}
			}
		}
		for (GridPoint2 p : toRemoveIce) {
			BoardElement boardElement = board.getTile(p.x, p.y);
			if (boardElement != null) {
				// The grid slot is cleared before the actor is removed, so lookups no longer find
				// it.
				board.setTile(p.x, p.y, (BoardElement) null);
				boardElement.remove();
			}
		}
		boolean positionChanged = false;
		for (GridPoint2 point : nextStepIce) {
			BoardElement boardElement = board.getTile(point.x, point.y);
			if (boardElement != null) {
				Map<String, String> nextSeq = new HashMap<String, String>();
				// The description uses the same keys that ElementFactory.buildElement parses.
				nextSeq.put("elements", boardElement.getElementType().code);
				boardElement.setZIndex(Integer.MAX_VALUE);
				if (boardElement != null && boardElement.getTopLink() != null) {
					nextSeq.put("magics", boardElement.getTopLink().getMagicType().code);
				}
				if (boardElement instanceof BarrierProducer) {
					nextSeq.put("numbers", ((BarrierProducer) boardElement).remaining + "");
				}
				if (boardElement.getTapHandler() != null) {
					nextSeq.put("binds", boardElement.getTapHandler().movable ? "i" : "h");
					// An element that is both a producer and bound has its producer count
					// overwritten here by the bind count.
					nextSeq.put("numbers", boardElement.getTapHandler().getBindCount() + "");
				}
				board.levelData.getSeqsList().add(nextSeq);
				// The stage position is computed from the element's tile. addActor then detaches
				// the element from its previous parent and places it on the stage root at that
				// position.
				Vector2 v = context.tileToStage(boardElement.getColumn(), boardElement.getRow());
				boardElement.setPosition(v.x, v.y);
				context.getStage().addActor(boardElement);
				ActionUtil.addActionByName(boardElement, "EleBump");
				positionChanged = true;
			}
			Map<String, String> blankSeq = new HashMap<String, String>();
			blankSeq.put("elements", ElementType.space.code);
			// Every unselected ice cell gets a space element, whether or not it held an element
			// before.
			context.placeTile(point.x, point.y, blankSeq);
		}
		return positionChanged;
	}
	
	@Override
	public void handle(final Map<String, Object> ctx, final ChainHandler handler) {
		// levelWon is cleared first, so the step acts only once per win.
		if (board.levelWon && board.levelData.hasLayer("bumps")) {
			board.levelWon = false;
			if (canBump()) {
				boolean positionChanged = dropBlocks();
				if (positionChanged) {
					context.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
						@Override
						public void run() {
							// rowCounter is set only on the delayed path, and only just before the
							// chain continues.
							board.rowCounter = order;
							handler.process(ctx);
						}
					})));
				} else {
					handler.process(ctx);
				}
			} else {
				handler.process(ctx);
			}
		} else {
			handler.process(ctx);
		}
	}

}
