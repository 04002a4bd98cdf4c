/*
 * Runs one turn of tile activation when the board state changes. It first numbers the pending
 * tiles in order and resets every other visible tile. On a player move (falling false) it sets the
 * combo count, may spawn magic effects and updates the miss counter in board.boardHeight. Each
 * pending tile is then activated; activation spreads through magic targets and breakable
 * neighbours, and board.clearedTiles keeps any tile from being handled twice. The step counter in
 * board.boardWidth goes up only for player moves.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.utils.ActionUtil;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.listener.StateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回合处理器
 * 
 */
public class TurnProcessor implements StateListener {
	public BoardStage context;
	public GameBoard board;

	public TurnProcessor(BoardStage context) {
		this.context = context;
		this.board = context.board;
	}

	@Override
	public void onStateChanged(boolean falling) {
		//重置过程状态
		resetTurnState(falling);

		//设置最小列索引
		if (!falling) {
			// A player move counts every pending tile toward the combo; chained falls reset it to
			// 0.
			board.comboCount = board.pendingTiles.size();
		} else {
			board.comboCount = 0;
		}

		if (!falling) {
			// boardHeight is read by activateMagicCells before it changes here: it goes up after a
			// turn with no effect and drops back to 0 after one that fires.
			boolean hasMagic = activateMagicCells();
			if (!hasMagic) {
				board.boardHeight++;// 计算未命中连击次数
			} else {
				board.boardHeight = 0; // 连击命中，中断未命中连击次数
			}
		}

		//循环元素列表
		for (int i = 0; i < board.pendingTiles.size(); i++) {
			Map<String, Object> storyEventData = new HashMap<String, Object>();
			BoardElement currentTile = board.pendingTiles.get(i);
			// Tiles already handled by an earlier cascade in this loop are skipped.
			if (!board.clearedTiles.contains(currentTile)) {
				activateCell(currentTile, storyEventData);
			}
		}

		countMove(falling);
	}

	private int chebyshevDistance(GridPoint2 p, BoardElement t) {
		// This is the Chebyshev distance: a point at column 2, row 5 and a tile at column 4, row 1
		// are max(2, 4) = 4 apart.
		int x = Math.abs(p.x - t.getColumn());
		int y = Math.abs(p.y - t.getRow());
		return x > y ? x : y;
	}

	private void spawnMagicEffect(BoardElement tile) {
		// Creates a non-touchable animated actor centred on the tile in stage coordinates, adds it
		// to the stage and tracks it in board.actors.
		SpineActor elf = new SpineActor("elfin", 0.7f);
		elf.playAnimation("idle", true);
		elf.setTouchable(Touchable.disabled);

		Vector2 v = new Vector2(tile.getWidth() / 2, tile.getHeight() / 2);
		v = tile.localToStageCoordinates(v);
		elf.setPosition(v.x, v.y, Align.center);
		context.getStage().addActor(elf);
		board.actors.add(elf);

		// 设置动作参数
		Map<String, Object> ap = new HashMap<String, Object>();
		// Both action parameters are random within a fixed range: "bmb.y" is an int from 120 to
		// 200 and "d.duration" a float from 0.1 to 0.6.
		ap.put("bmb.y", MathUtils.random(120, 200));
		ap.put("d.duration", MathUtils.random(0.1f, 0.6f));
		ActionUtil.addActionWithParams(elf, "GamePreCreateMagic", ap);
	}

	private void activateCell(BoardElement current, Map<String, ?> storyEventData) {
		Magic magic = current.getTopLink();
		if (!board.clearedTiles.contains(current)) {
			// The tile goes into clearedTiles before any recursion, so a cascade that leads back
			// to it stops here.
			board.clearedTiles.add(current);
			current.startSettle();//如果有当前元素，立即开始结算

			//处理魔法元素
			if (magic != null) {
				affectNearbyTargets(current);
			}

			//处理可破坏元素的蔓延效果
			if (current.getQueueIndex() > 0 && current.isBreakable()) {
				// Only tiles given a queue index by resetTurnState (the pending ones) spread, so
				// neighbours reached by spreading don't spread further.
				spreadToNeighbors(current);
			}
		}
	}

	/**
	 * 魔法触发
	 */
	private boolean activateMagicCells() {
		// Nothing fires while the board is paused. Before step 7, an effect appears on the last
		// pending tile once the miss counter has reached 4.
		boolean activated = false; //是否触发爆炸标识
		if (!board.paused) {
			if (board.stepCount < 7) {//步数小于7步
				if (board.boardHeight >= 4) {
					spawnMagicEffect(board.pendingTiles.get(board.pendingTiles.size() - 1));
					activated = true;
				}
			} else {//步数不小于7步
				for (int i = 0; i < board.pendingTiles.size(); i++) {
					BoardElement tile = board.pendingTiles.get(i);
					// From step 7 on, tile i gets an effect when its 1-based position is in
					// board.thresholds; the method still reports true even if no position matches.
					if (board.thresholds.contains(i + 1)) {
						spawnMagicEffect(tile);
					}
				}
				activated = true;
			}
		}

		return activated;
	}

	private void spreadToNeighbors(BoardElement source) {
		List<BoardElement> neighbors = new ArrayList<BoardElement>();
		//邻居从这里获取
		board.controller.addAdjacentMatches(board.mapTiles, source, neighbors, board.minCol, board.visibleColumns, board.minRow, board.visibleRows);
		if (neighbors.size() > 0) {
			for (BoardElement n : neighbors) {
				if (!board.clearedTiles.contains(n)) {
					// Each neighbour takes the source's delay index, so it settles together with
					// the tile that reached it.
					n.setDelayIndex(source.getDelayIndex());
					activateCell(n, null);
				}
			}
		}
	}

	private void affectNearbyTargets(BoardElement sourceElement) {
		Magic magic = sourceElement.getTopLink();
		if (magic != null) {
			//获取魔法元素的目标位置
			List<GridPoint2> targets = magic.getTargets(board.mapTiles);

			if (targets != null && targets.size() > 0) {
				for (GridPoint2 t : targets) {
					int z = chebyshevDistance(t, sourceElement);
					BoardElement target = board.getTile(t.x, t.y);
					if (target != null && target.isMovable()) {
						if (!board.clearedTiles.contains(target)) {
							{
								// The delay grows with distance: a source with delay 2 and a
								// target 3 cells away get delay 5.
								target.setDelayIndex(z + sourceElement.getDelayIndex());
								activateCell(target, null);//递归调用
							}
						}
					}
				}
			}
		}
	}

	/** 重置回合状态*/
	protected void resetTurnState(boolean falling) {
		// Input is turned off and drop delays are cleared before the tiles are renumbered.
		board.inputEnabled = false;
		board.dropDelays.clear();
		for (int i = board.minRow; i < board.visibleRows; i++) {
			for (int j = board.minCol; j < board.visibleColumns; j++) {
				BoardElement tile = board.getTile(j, i);
				if (tile != null) {
					tile.setQueueIndex(0);
					tile.setDelayIndex(0);
				}
			}
		}

		for (int i = 0; i < board.pendingTiles.size(); i++) {
			BoardElement item = board.pendingTiles.get(i);
			// Pending tiles get delay and queue indexes 1, 2, 3… in list order; 0 then means the
			// tile was not pending this turn.
			item.setDelayIndex(i + 1);
			item.setQueueIndex(i + 1);
		}
	}

	protected void countMove(boolean falling) {
		// Only player moves count as a step, and the sound plays only when the level has a
		// positive move limit.
		if (!falling) {
			board.boardWidth++;//++步数
			if (board.levelData.getPassCondition().getMoveLimit() > 0) {
				context.playSound();
			}
		}
	}

}
