/*
 * Refills empty board cells after tiles are removed and records every tile it creates or moves in
 * board.newTiles. Each pass scans the visible area, top row first, for one empty cell. That cell
 * gets a freshly spawned tile if it is a drop cell, or the tile at a linked drop source, or the
 * tile from row + 1 in the same column. Once no such move is left, tiles slide in diagonally from
 * the two lower neighbours. canProceed runs all of this, gives each touched tile a per-column
 * cascadeIndex and starts its pending actions.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.DynamicElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.entity.Cell;
import com.elnevex.match3.core.entity.Dimension;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.factory.ElementFactory;
import com.elnevex.match3.core.listener.ConditionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardFiller implements ConditionListener {
	public BoardStage context;
	public GameBoard board;
	/**
	 * Reused map returned by getElementChances; it is cleared and refilled on every call, so a
	 * caller must not keep it across spawns.
	 */
	protected Map<String, Integer> chances = new HashMap<String, Integer>();

	public BoardFiller(BoardStage context) {
		this.context = context;
		this.board = context.board;
	}

	
	private boolean isBlocked(int i, int k, int x, int y) {
		return false;
	}

	/**
	 * Reads the "dropEnds" layer value of (x, y), then scans the whole board (boardRows ×
	 * boardCols, not just the visible part) row by row for the first cell whose "dropStarts" value
	 * is equal. It returns that cell with width as column and height as row, or null if there is
	 * no value or no match.
	 */
	private Dimension searchDropSource(int x, int y) {
		String v = board.levelData.getLayerValue(x, y, "dropEnds");
		if (v != null) {
			for (int i = 0; i < board.boardRows; i++)
				for (int j = 0; j < board.boardCols; j++) {
					String v2 = board.levelData.getLayerValue(j, i, "dropStarts");
					if (v2 != null && v2.equals(v)) {
						Dimension d = new Dimension();
						d.width = j;
						d.height = i;

						return d;
					}
				}
		}
		return null;
	}

	protected BoardElement getBelow(int x, int y) {
		return getLowerNeighbor(x, y);
	}

	protected Map<String, String> nextElementData(Cell cell) {
		Map<String, String> data;
		// Sources are tried in order: the scripted list for this exact cell, then the board-wide
		// scripted list, then the cell's own element and magic strings, then a random roll.
		// Scripted entries are removed as they are used, so each one spawns a single tile.
		Map<GridPoint2, List<Map<String, String>>> seqsData = board.levelData.getSeqsData();
		List<Map<String, String>> seq = board.levelData.getSeqsList();
		GridPoint2 t = new GridPoint2(cell.getColumn(), cell.getRow());
		if (seqsData != null && seqsData.size() > 0 && seqsData.get(t) != null && seqsData.get(t).size() > 0) {
			data = seqsData.get(t).remove(0);
		} else if (seq != null && seq.size() > 0) {
			data = seq.remove(0);
		} else {
			String e = cell.getElements();
			String m = cell.getMagics();

			// If the cell has no preset element, a random one is rolled; the cell's magics string
			// is still added on top in that case.
			if (e == null) {
				data = createElementData(cell);
			} else {
				data = new HashMap<String, String>();
				data.put("elements", e);
			}

			if (m != null) {
				data.put("magics", m);
			}
		}

		return data;
	}

	/** 填充空位，返回是否有元素被生成或移动 */
	@Override
	public boolean canProceed() {
		//先尝试填充......
		fillAll();

		// newTiles holds every tile placed or moved by fillAll, so a non-empty list means the
		// board changed and the fill animations must start.
		boolean filled = board.newTiles != null && board.newTiles.size() > 0;
		if (filled) {
			sortAndIndexColumns();
			for (BoardElement item : board.newTiles) {
				item.startPendingActions();
			}
		}
		return filled;
	}

	protected boolean canFall(BoardElement tile, int dstCol, int dstRow) {
		// A tile may move only if it is present and reports isLocked(); the isBlocked check is
		// added to that.
		return tile != null && tile.isLocked() && !isBlocked(tile.getColumn(), tile.getRow(), dstCol, dstRow);
	}

	protected boolean canSlideIn(BoardElement tile, int i, int j, Direction d) {
		return tile != null && tile.isBlocked();
	}

	protected BoardElement getLowerNeighbor(int i, int z) {
		// Takes the tile at row z + 1 in column i, and returns it only when canFall accepts it for
		// the empty cell (i, z).
		BoardElement tile = board.getTile(i, z + 1);
		return !canFall(tile, i, z) ? null : tile;
	}

	protected Map<String, String> createElementData(Cell cell) {
		Map<String, String> data = new HashMap<>();

		// Rolls on the weights from getElementChances, which can include the two special entries
		// for a random barrier producer or a random dynamic element.
		ElementType type = ElementFactory.randomElementType(getElementChances());
		if (type == ElementType.randomBarrierProducer) {
			// MathUtils.random(int, int) includes both ends, so a min of 1 and a max of 3 gives 1,
			// 2 or 3 as the "numbers" value.
			data.put("numbers", "" + MathUtils.random(board.levelData.getBombMinAmount(), board.levelData.getBombMaxAmount()));
		} else if (type == ElementType.randomDynamicElements) {
			// A dynamic element is re-rolled on the level's plain element weights, so the stored
			// element code is a regular type and the tile is only marked with the dynamics key.
			type = ElementFactory.randomElementType(board.levelData.getElementChance());
			data.put("dynamics", DynamicElement.elementKey);
		}

		data.put("elements", type.code);

		return data;
	}

	protected void fillAll() {
		// Each fillOneCell call does at most one move and then returns, so the loop runs until a
		// full scan finds nothing to do. diagonalFall refills straight down after each slide.
		while (fillOneCell())
			;
		while (diagonalFall())
			;
	}

	protected BoardElement getLowerLeft(int x, int z) {
		// Returns the tile below-left of (x, z) only if (x, z) has no drop source, the tile passes
		// canSlideIn, and that tile's cell does not itself start a drop link. Otherwise it returns
		// null.
		BoardElement t = board.getTile(x - 1, z + 1);
		return findDropSource(x, z) != null || canSlideIn(t, x, z, Direction.rightBottom) == false || searchDropTarget(x - 1, z + 1) != null ? null : t;
	}

	protected void sortAndIndexColumns() {
		Map<Integer, List<BoardElement>> cols = new HashMap<Integer, List<BoardElement>>();

		// Groups the new and moved tiles by column before each group is sorted by row.
		for (BoardElement t : board.newTiles) {
			List<BoardElement> col = cols.get(t.getColumn());
			if (col == null) {
				col = new ArrayList<BoardElement>();
				cols.put(t.getColumn(), col);
			}
			col.add(t);
		}

		for (List<BoardElement> col : cols.values()) {
			//按行升序排列
			Collections.sort(col, new Comparator<BoardElement>() {
				public int compareByRow(BoardElement a, BoardElement b) {
					return a.getRow() - b.getRow();
				}

				@Override
				public int compare(BoardElement o1, BoardElement o2) {
					return compareByRow(o1, o2);
				}
			});
		}

		// After sorting, the tile with the lowest row in each column gets cascadeIndex 0. For rows
		// 5, 3 and 4 in one column, rows 3, 4 and 5 get 0, 1 and 2.
		for (Integer col : cols.keySet()) {
			List<BoardElement> te = cols.get(col);
			for (int i = 0; i < te.size(); i++) {
				te.get(i).cascadeIndex = i;
			}
		}
	}

	protected BoardElement getLowerRight(int x, int k) {
		BoardElement t = board.getTile(x + 1, k + 1);
		return findDropSource(x, k) != null || canSlideIn(t, x, k, Direction.leftBottom) == false || searchDropTarget(x + 1, k + 1) != null ? null : t;
	}

	/**
	 * 为第一个空位生成或移入一个元素，成功时返回true
	 */
	protected boolean fillOneCell() {
		// Rows are scanned from board.minRow up to visibleRows and columns left to right. The
		// first empty cell that can be filled wins, and the method returns at once after one move.
		List<BoardElement> fillingTiles = board.newTiles;
		for (int row = board.minRow; row < board.visibleRows; row++) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				//目标列的指向元素=空
				if (board.getTile(col, row) != null) {
					continue;
				}

				//可以生成新元素
				if (board.controller.isDropCell(col, row)) {//如果可以生成
					//生成一个新元素
					Cell cell = board.tileFinder.findGem(col, row);
					if (cell == null) {
						cell = new Cell(col, row);
						board.tileFinder.addGem(cell);
					}

					// The delay is read before markProcessed is called and is then passed to
					// appearFrom to stagger the spawn animation.
					int delay = cell.getDelay();
					cell.markProcessed(); //已经处理 
					BoardElement tile = context.createTile(col, row, nextElementData(cell));//这里生成新元素
					context.elementGroup.addElement(tile);
					board.setTile(col, row, tile);
					fillingTiles.add(tile);
					tile.appearFrom(tile.getX(), tile.getY(), delay);
					if (!fillingTiles.contains(tile)) {
						fillingTiles.add(tile);
					}
					return true;
				} else {
					//移动
					Dimension src = findDropSource(col, row);
					if (src != null) {
						BoardElement t = board.getTile(src.width, src.height);
						if (canFall(t, col, row)) {
							int fromCol = t.getColumn();
							int fromRow = t.getRow();
							// The destination is set before the source cell is cleared, and this
							// uses t's old column and row; setColumn and setRow must come after
							// both calls or the wrong cell would be emptied.
							board.setTile(col, row, t);
							board.setTile(t.getColumn(), t.getRow(), null);
							t.setColumn(col);
							t.setRow(row);
							t.bounceTo(fromCol, fromRow);
							if (!fillingTiles.contains(t)) {
								fillingTiles.add(t);
							}
							return true;
						}
					} else {//没有掉落源
						// With no linked source, the tile from row + 1 is pulled in; fromCol and
						// fromRow are saved first because setColumn and setRow overwrite them.
						BoardElement below = getBelow(col, row);
  						if (below != null) {
 							int fromCol = below.getColumn();
							int fromRow = below.getRow();
							below.setColumn(col);
							below.setRow(row);
							board.setTile(col, row, below);
							board.setTile(fromCol, fromRow, null);
							below.slideIn(fromCol, fromRow);
							if (!fillingTiles.contains(below)) {
								fillingTiles.add(below);
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	/** 查找掉落源 */
	public Dimension findDropSource(int x, int y) {
		// Drop links that point outside the visible area are ignored, so a tile outside the play
		// area is never pulled in.
		Dimension src = searchDropSource(x, y);
		if (src == null || src.width < board.minCol || src.width >= board.visibleColumns || src.height < board.minRow || src.height >= board.visibleRows) {
			return null;
		}

		return src;
	}

	/** 对角线掉落 */
	protected boolean diagonalFall() {
		List<BoardElement> items = board.newTiles;
		// Rows are scanned from the last visible row back to minRow, so lower empty cells are
		// served first.
		for (int i = board.visibleRows - 1; i >= board.minRow; i--) {
			for (int j = board.minCol; j < board.visibleColumns; j++) {
				if (board.getTile(j, i) != null) {
					continue;
				}

				//判断左下、右下是否可以掉落
				BoardElement left = getLowerLeft(j, i);
				BoardElement right = getLowerRight(j, i);
				BoardElement mover = null;
				if (left != null && right != null) {
					// When both diagonal neighbours can slide in, one is picked at random.
					mover = MathUtils.randomBoolean() ? left : right;
				} else if (left != null) {
					mover = left;
				} else if (right != null) {
					mover = right;
				}

				if (mover != null) {
					int fromCol = mover.getColumn();
					int fromRow = mover.getRow();
					mover.setColumn(j);
					mover.setRow(i);
					board.setTile(j, i, mover);
					board.setTile(fromCol, fromRow, null);
					mover.slideIn(fromCol, fromRow);
					if (!items.contains(mover)) {
						items.add(mover);
					}
					// A slide can open a column that can now fill straight down, so vertical
					// filling runs again before returning true. The outer loop then restarts the
					// diagonal scan.
					while (fillOneCell())
						;
					return true;
				}
			}
		}
		return false;
	}

	/** 查找掉落目标 */
	public Dimension findDropTarget(int x, int y) {
		Dimension dst = searchDropTarget(x, y);
		if (dst == null || dst.width < board.minCol || dst.width >= board.visibleColumns || dst.height < board.minRow || dst.height >= board.visibleRows) {
			return null;
		}

		return dst;
	}

	//获得元素的比率
	protected Map<String, Integer> getElementChances() {
		chances.clear(); //可以被子类复写
		// Starts from the level's element weights, then adds bomb and dynamic entries under their
		// type codes, each only when its configured chance is positive.
		chances.putAll(board.levelData.getElementChance());
		int bombSpawnChance = board.levelData.getBombSpawnChance();
		int dynamicChance = board.levelData.getDynamicChance();
		if (bombSpawnChance > 0) {
			// The bomb entry is also left out once the board holds the maximum number of bombs;
			// with a maximum of 3 and three on the board, no bomb can be rolled.
			if (canSpawnBomb()) {
				chances.put(ElementType.randomBarrierProducer.code, bombSpawnChance);
			}
		}

		if (dynamicChance > 0) {
			chances.put(ElementType.randomDynamicElements.code, dynamicChance);
		}

		return chances;
	}

	protected int countBombs() {
		// Counts the BarrierProducer instances the controller reports on the board; null or empty
		// counts as 0.
		List<BoardElement> bombs = board.controller.getElementsOfClass(BarrierProducer.class);
		if (bombs != null && bombs.size() > 0) {
			return bombs.size();
		}

		return 0;
	}

	public Dimension searchDropTarget(int x, int y) {
		// This is the mirror of searchDropSource: it matches this cell's "dropStarts" value
		// against the first "dropEnds" cell on the whole board.
		String v = board.levelData.getLayerValue(x, y, "dropStarts");
		if (v != null) {
			for (int i = 0; i < board.boardRows; i++)
				for (int j = 0; j < board.boardCols; j++) {
					String v2 = board.levelData.getLayerValue(j, i, "dropEnds");
					if (v2 != null && v2.equals(v)) {
						Dimension d = new Dimension();
						d.width = j;
						d.height = i;

						return d;
					}
				}
		}
		return null;
	}

	protected boolean canSpawnBomb() {
		// A maximum of zero or less turns bomb spawning off entirely, rather than meaning no
		// limit.
		int maxNumber = board.levelData.getBombMaxNumber();
		if (maxNumber > 0) {
			return countBombs() < maxNumber;
		}

		return false;
	}

}
