/*
 * Shifts the visible board window toward the remaining clear goals, and turns the linked elements
 * in view into elves that then stamp line magic onto random elements. handle asks pickClearPoint
 * for a shift, which reads the pass condition to choose between tile goals and barrier goals. A
 * result of (0,0) passes straight to next. Otherwise elves are spawned from the elements returned
 * by collectLinkedElements, queued in board.actors, and the board shift runs. Once the shift
 * completes, processPendingMagic drains board.actors and flies each elf to a random element in
 * turn; only then are sequenceCounter and next reached.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.factory.MagicFactory;
import com.elnevex.match3.core.elements.DropableBarrier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清除目标
 */
public class ClearGoalStep extends MoveHandler {

	public ClearGoalStep(BoardStage context) {
		this(context, VALUE_100);
	}
	
	public ClearGoalStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	/**
	 * Any pass condition other than clearTile or clearBarrier leaves (0,0), which handle treats as
	 * no shift.
	 */
	private GridPoint2 pickClearPoint() {
		GridPoint2 clearPoint = new GridPoint2(0, 0);
		if (board.passCondition.getPassConditionType() == PassConditionType.clearTile) {
			clearPoint = getClearTilePoint();
		} else if (board.passCondition.getPassConditionType() == PassConditionType.clearBarrier) {
			clearPoint = getClearBarrierPoint();
		}
		return clearPoint;
	}
	
	/**
	 * Flies one elf to one element. The flight time comes from the two stage positions through
	 * MathUtils2.calculateDuration with 1500, and the magic type is a coin flip between horizontal
	 * and vertical. The mt.* values and the r.runnable callback are handed to the GameCreateMagic
	 * action. The callback removes the target and gives it a top link and a link built from the
	 * same magic type. It then runs runnable so the next pair can start.
	 */
	private void createMagic(BoardElement elemental,Actor elfin, Runnable runnable) {
		Vector2 elfinPos = elfin.localToStageCoordinates(new Vector2());
		Vector2 targetPos = elemental.localToStageCoordinates(new Vector2());
		float duration = MathUtils2.calculateDuration(elfinPos.x, elfinPos.y, targetPos.x, targetPos.y, 1500);
		final MagicType magicType = MathUtils.random(0, 1) == 0 ? MagicType.horizontal : MagicType.vertical;
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mt.x", targetPos.x);
		params.put("mt.y", targetPos.y);
		params.put("mt.duration", duration);
		params.put("r.runnable", new Runnable() {
			@Override
			public void run() {
				SoundManager.playSound("sound.create.super.element");
				elemental.showWave();
				elemental.playBurstEffect();
				context.notifyRemoved(elemental);//消除元素
				elemental.setTopLink(MagicFactory.createMagic(magicType));
				elemental.setLink(MagicFactory.createMagic(magicType));
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		ActionUtil.addActionWithParams(elfin, "GameCreateMagic", params);
	}

	/**
	 * board.actors is copied before it is cleared, so the elves spawned earlier are consumed once,
	 * and one random element is requested per elf. With no pending elves the callback runs at
	 * once, so handle still reaches next.
	 */
	private void processPendingMagic(Runnable runnable) {
		if (board.actors.size() > 0) {
			List<Actor> elfins = new ArrayList<Actor>(board.actors);
			board.actors.clear();
			List<BoardElement> elementals = board.controller.pickRandomElements(elfins.size());
			board.inputEnabled = false;
			createMagicSequence(elementals, elfins, runnable);
		}else if(runnable != null){
			runnable.run();
		}
	}
	
	/**
	 * Each element's top link becomes the user object of a new elf, and all three of its links are
	 * cleared. The elf is centred on the element in stage coordinates, ignores touch, and is
	 * queued in board.actors for processPendingMagic. Each elf gets its own random bmb.y (120 to
	 * 200) and d.duration (0.1 to 0.6) for GamePreCreateMagic.
	 */
	private void spawnElfins(List<BoardElement> magicElements) {
		for (final BoardElement magicElement : magicElements) {
			final SpineActor elf = new SpineActor("elfin");
			elf.playAnimation("idle", true);
			elf.setUserObject(magicElement.getTopLink());
			magicElement.setTopLink(null);
			magicElement.setLink(null);
			magicElement.setSideLink(null);
			elf.setTouchable(Touchable.disabled);
			Vector2 pos = magicElement.localToStageCoordinates(new Vector2(magicElement.getWidth() / 2,
					magicElement.getHeight() / 2));
			elf.setPosition(pos.x, pos.y, Align.center);
			context.getStage().addActor(elf);
			board.actors.add(elf);
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("bmb.y", MathUtils.random(120,200));
			params.put("d.duration", MathUtils.random(0.1f,0.6f));
			ActionUtil.addActionWithParams(elf, "GamePreCreateMagic", params);
		}
	}

	/**
	 * Pairs elements and elves front to front and runs them strictly one after another: the next
	 * pair starts only from the previous pair's callback. Both lists shrink through remove(0), and
	 * the sequence stops when either is empty. With 3 elves and 2 elements, for example, the third
	 * elf gets no target, and the final runnable fires once.
	 */
	private void createMagicSequence(final List<BoardElement> elementals, final List<Actor> elfins,
			final Runnable runnable) {
		if (null == elementals || elementals.size() <= 0 || null == elfins || elfins.size() <= 0) {
			if(runnable != null){
				runnable.run();
			}
			return;
		}
		BoardElement elemental = elementals.remove(0);
		Actor elfin = elfins.remove(0);
		createMagic(elemental,elfin,new Runnable() {
			@Override
			public void run() {
				createMagicSequence(elementals, elfins, runnable);
			}
		});
	}

	/**
	 * 获取清除tile的坐标
	 */
	private GridPoint2 getClearTilePoint() {
		// Only one axis is shifted: x when the board has more than 7 columns, else y when it has
		// more than 9 rows, else neither. A window at column 0 and row 0 returns (0,0) first, and
		// a missing or reached target returns (-1,-1).
		GridPoint2 p = new GridPoint2(0, 0);
		if (board.minCol == 0 && board.minRow == 0) {
			return p;
		}
		TargetPair targetPair = board.moveCounter.getTargetPair();
		if (targetPair == null || targetPair.currCount >= targetPair.targetCount) {
			p = new GridPoint2(-1, -1);
			return p;
		}
		List<Tile> tiles = board.controller.getLayerItems("tiles");
		if (board.boardCols > 7) {
			// 横着走
			if (tiles.size() > 0) {
				// A shift is taken only when the tile with the largest getRow sits less than 2
				// places past minCol. Example: minCol 4 and row 4 give 1, so diff is 3 - 1 = 2 and
				// p.x is 2. p.x is capped at minCol.
				Tile rightCloumn = findRightmostTile(tiles);
				if (rightCloumn.getRow() - board.minCol + 1 < 2) {
					int diff = 3 - (rightCloumn.getRow() - board.minCol + 1);
					p.x = diff > board.minCol ? board.minCol : diff;
				}
			} else {
				// With no tiles, getLayerItemsInRange is queried with 0, minCol, minRow and
				// visibleRows, and p.x becomes minCol minus max(row - 2, 0) of the tile with the
				// largest getRow. Example: minCol 6 and row 4 give 6 - 2 = 4.
				List<Tile> rightTiles = board.controller.getLayerItemsInRange("tiles", 0, board.minCol, board.minRow, board.visibleRows);
				Tile rightCloumn = findRightmostTile(rightTiles);
				p.x = board.minCol
						- ((rightCloumn.getRow() - 3 + 1) >= 0 ? (rightCloumn.getRow() - 3 + 1) : 0);
			}
		} else if (board.boardRows > 9) {
			// 竖着走
			if (tiles.size() > 0) {
				// The same arithmetic on y, using the tile with the largest getColumn measured
				// against minRow.
				Tile topCloumn = findTopmostTile(tiles);
				if (topCloumn.getColumn() - board.minRow + 1 < 2) {
					int diff = 3 - (topCloumn.getColumn() - board.minRow + 1);
					p.y = diff > board.minRow ? board.minRow : diff;
				}
			} else {
				List<Tile> topTiles = board.controller.getLayerItemsInRange("tiles", board.minCol,
						board.visibleColumns, 0, board.minRow);
				Tile topClumn = findTopmostTile(topTiles);
				p.y = board.minRow
						- ((topClumn.getColumn() - 3 + 1) >= 0 ? (topClumn.getColumn() - 3 + 1) : 0);
			}
		}
		return p;
	}

	/**
	 * Returns the first element with the largest row; the list must be non-empty because get(0) is
	 * read first.
	 */
	private BoardElement findTopmost(List<BoardElement> elements) {
		BoardElement topmost = elements.get(0);
		if (elements.size() > 1) {
			BoardElement element;
			for (int i = 1; i < elements.size(); i++) {
				element = elements.get(i);
				if (element.getRow() > topmost.getRow()) {
					topmost = element;
				}
			}
		}
		return topmost;
	}

	// 获取清除障碍的坐标
	private GridPoint2 getClearBarrierPoint() {
		// Same shape as getClearTilePoint, but for DropableBarrier elements and using their column
		// and row directly. Here a missing or reached target returns (0,0), so handle skips the
		// shift.
		GridPoint2 p = new GridPoint2(0, 0);
		if (board.minCol == 0 && board.minRow == 0) {
			return p;
		}
		TargetPair targetPair = board.moveCounter.getTargetPair();
		if (targetPair == null || targetPair.currCount >= targetPair.targetCount) {
			return p;
		}
		List<BoardElement> tiles = board.controller.getElementsOfClass(DropableBarrier.class);
		if (board.boardCols > 7) {
			// 横着走
			if (tiles.size() > 0) {
				// Example: the rightmost barrier at column 5 with minCol 5 gives diff 1, so p.x =
				// min(3 - 1, 5) = 2.
				int diff = findRightmost(tiles).getColumn() - board.minCol + 1;
				if (diff < 2) {
					p.x = 3 - diff > board.minCol ? board.minCol : 3 - diff;
				}
			} else {
				List<BoardElement> rightTiles = board.controller.getElementsOfClass(DropableBarrier.class, 0, board.minCol, board.minRow, board.visibleRows);
				p.x = board.minCol
						- (findRightmost(rightTiles).getColumn() - 3 + 1 >= 0 ? findRightmost(rightTiles)
								.getColumn() - 3 + 1 : 0);
			}
		} else if (board.boardRows > 9) {
			// 竖着走
			if (tiles.size() > 0) {
				int diff = findTopmost(tiles).getRow() - board.minRow + 1;
				if (diff < 2) {
					p.y = 3 - diff > board.minRow ? board.minRow : 3 - diff;
				}
			} else {
				List<BoardElement> topTiles = board.controller.getElementsOfClass(DropableBarrier.class,
						board.minCol, board.visibleColumns, 0, board.minRow);
				p.y = board.minRow
						- (findTopmost(topTiles).getRow() - 3 + 1 >= 0 ? findTopmost(topTiles).getRow() - 3 + 1
								: 0);
			}
		}
		return p;
	}

	/**
	 * Returns the first element with the largest column; requires a non-empty list.
	 */
	private BoardElement findRightmost(List<BoardElement> tiles) {
		BoardElement rightmost = tiles.get(0);
		if (tiles.size() > 1) {
			BoardElement tile;
			for (int i = 1; i < tiles.size(); i++) {
				tile = tiles.get(i);
				if (tile.getColumn() > rightmost.getColumn()) {
					rightmost = tile;
				}
			}
		}
		return rightmost;
	}

	/**
	 * Picks by largest getColumn, while findRightmostTile below picks by largest getRow.
	 * getClearTilePoint measures these against minRow and minCol respectively.
	 */
	private Tile findTopmostTile(List<Tile> tiles) {
		Tile topmost = tiles.get(0);
		if (tiles.size() > 1) {
			Tile tile;
			for (int i = 1; i < tiles.size(); i++) {
				tile = tiles.get(i);
				if (tile.getColumn() > topmost.getColumn()) {
					topmost = tile;
				}
			}
		}
		return topmost;
	}

	private Tile findRightmostTile(List<Tile> tiles) {
		Tile rightmost = tiles.get(0);
		if (tiles.size() > 1) {
			Tile tile;
			for (int i = 1; i < tiles.size(); i++) {
				tile = tiles.get(i);
				if (tile.getRow() > rightmost.getRow()) {
					rightmost = tile;
				}
			}
		}
		return rightmost;
	}
	
	@Override
	public void handle(final Map<String, Object> params,final ChainHandler next) {
		GridPoint2 p = pickClearPoint();
		// A (0,0) shift means nothing to do, so the chain continues without touching
		// board.sequenceCounter.
		if (p.x == 0 && p.y == 0) {
			next.process(params);
			return;
		}
		// Linked elements are gathered and turned into elves before shiftBoard runs. This way each
		// elf starts from its element's pre-shift stage position, and the links are already
		// cleared when the board moves.
		List<BoardElement> magicElements = board.controller.collectLinkedElements(board.mapTiles, board.minCol, board.visibleColumns, board.minRow, board.visibleRows);
		if (null != magicElements && magicElements.size() > 0) {
			//出现妖精
			spawnElfins(magicElements);
			context.shiftBoard(p.x, p.y, new Runnable() {
				@Override
				public void run() {
					processPendingMagic(new Runnable() {
						@Override
						public void run() {
							board.sequenceCounter = order;
							next.process(params);
						}
					});
				}
			});
		} else {
			// Without linked elements only the shift runs, followed by the same counter update and
			// hand-off.
			context.shiftBoard(p.x, p.y,new Runnable() {
				@Override
				public void run() {
					board.sequenceCounter = order;
					next.process(params);
				}
			});
		}
	}
}
