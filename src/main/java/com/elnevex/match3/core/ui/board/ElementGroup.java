/*
 * Holds the board's pieces. createElements builds one element per grid position from the level
 * data's context, stores the non-null ones in a map keyed by GridPoint2, and then adds the
 * non-blank ones as children, walking from the highest row index down. The visibility methods read
 * elements from the board through level.getTile rather than from this map, showing either those
 * inside the scroll window or all of them. A single selection highlight is created on first use
 * and moved over whichever element is selected.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.factory.ElementFactory;
import com.elnevex.match3.core.ui.hud.SelectDirectorGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 元素组
 */
public class ElementGroup extends Group {
	public GameBoard level;
	public BoardStage game;
	/**
	 * GridPoint2 compares by value, so a freshly built new GridPoint2(col, row) finds the stored
	 * entry. Positions where the factory returns null have no entry.
	 */
	public Map<GridPoint2, BoardElement> elements;
	private SelectDirectorGroup highlight;

	/**
	 * @param screen 屏幕
	 */
	public ElementGroup(BoardStage screen) {
		this.game = screen;
		this.level = screen.board;

		elements = new HashMap<>();
		setSize(level.boardCols * 98f, level.boardRows * 98f);
		setTransform(false);
	}

	/**
	 * 创建元素
	 */
	public void createElements() {
		final int boardCols = level.boardCols;
		final int boardRows = level.boardRows;
		int horizontalOffset = boardCols - 7;
		if (boardRows - 9 < 0) {
		}
		for (int rows = 0; rows < boardRows; rows++) {
			for (int cols = 0; cols < boardCols; cols++) {
				BoardElement newElement = ElementFactory.buildElement(cols, rows, level.levelData.getContext(cols, rows), game);
				if (newElement != null) {
					elements.put(new GridPoint2(cols, rows), newElement);

				}
			}
		}

		// Elements are attached only after the whole map is filled, because addAllElements reads
		// from it. Subclasses override addAllElements to change where the elements go.
		addAllElements();
	}

	/**
	 * 添加元素组
	 *
	 * @param element 元素
	 */
	public void addElement(BoardElement element) {
		// Blank elements stay in the map but are never added as actors, so they are not drawn.
		if (element.elementType != ElementType.blank) {
			addActor(element);

		}
	}

	/**
	 * 添加元素
	 */
	protected void addAllElements() {

		// Rows run from the highest index down to 0. Elements in lower-index rows are therefore
		// added later and draw over those in higher-index rows.
		for (int rows = level.boardRows - 1; rows >= 0; rows--) {
			for (int cols = 0; cols < level.boardCols; cols++) {
				BoardElement element = elements.get(new GridPoint2(cols, rows));

				if (element != null) addElement(element);
			}
		}

	}

	/**
	 * 显示提示
	 */
	public void showHighlight(BoardElement selectedElement) {
		// The highlight is created on the first call and added after the existing elements, so it
		// draws above any element already in the group.
		if (highlight == null) {
			highlight = new SelectDirectorGroup();
			addActor(highlight);
		}
		if (!highlight.isVisible()) highlight.setVisible(true);
		// The highlight's lower-left corner is set to the element's x and y.
		highlight.setPosition(selectedElement.getX(), selectedElement.getY());
	}

	/**
	 * @return 所有的元素
	 */
	public Map<GridPoint2, BoardElement> getElements() {
		return elements;
	}

	/**
	 * Updates the visibility of the elements according to the visibility of the cells.
	 */
	public void updateVisibility() {
		BoardElement element;
		final int boardCols = level.boardCols;
		final int boardRows = level.boardRows;
		for (int rows = 0; rows < boardRows; rows++) {
			for (int cols = 0; cols < boardCols; cols++) {
				// Elements come from the board, not this group's map, so an element the board
				// holds is updated even if it is not in the map.
				element = level.getTile(cols, rows);
				if (element == null) {
					continue;
				}
				// Columns are checked against minCol and visibleColumns and rows against minRow
				// and visibleRows, the same way as in the other layers.
				if (element.getColumn() >= level.minCol && element.getColumn() < level.visibleColumns && element.getRow() >= level.minRow && element.getRow() < level.visibleRows)
					element.setVisible(true);
				else
					element.setVisible(false);
			}
		}
	}

	/**
	 * Shows all of the elements irrespective of the visibility of cells.
	 */
	public void showAll() {
		BoardElement element;
		final int boardCols = level.boardCols;
		final int boardRows = level.boardRows;
		for (int rows = 0; rows < boardRows; rows++) {
			for (int cols = 0; cols < boardCols; cols++) {
				element = level.getTile(cols, rows);
				if (element == null) {
					continue;
				}
				element.setVisible(true);
			}
		}

	}

	/**
	 * Hides the selection highlight.
	 */
	public void hideHighlight() {
		if (highlight != null) highlight.setVisible(false);
	}


}
