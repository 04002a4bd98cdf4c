/*
 * Builds the board's frame. It makes one tile actor per board cell, then adds images along the
 * outer edges of non-blank cells and into the inner corners of blank cells, plus animated arrows
 * at the first visible row or column when the board is scrolled. The constructor creates every
 * cell first and then draws borders over the whole grid. Later, showAllCells or
 * updateCellVisibility refreshes each cell's neighbors and visibility and then rebuilds the
 * borders, either for the full grid or only for the window from level.minCol/minRow up to
 * visibleColumns/visibleRows. Cells are kept in a map keyed by the string "col,row", while border
 * images are tracked in a separate list so each rebuild can remove the previous set.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardTile;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.factory.ElementEntityFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 关卡背景图
 */
public class BorderGroup extends Group {

    /**
     * Every image and arrow added by rebuildBorders, and nothing else. Cell actors are never put
     * here, so clearing this list during a rebuild leaves the cells in place.
     */
    Array<Actor> borderActors = new Array<Actor>();
    private GameBoard level;
    private int columns;
    private int rows;
    private BoardStage game;
    /**
     * Keys are "column,row", so column 3, row 5 is "3,5". The map is filled once by createCells
     * with one entry per grid position.
     */
    private Map<String, BoardTile> cells;

    public BorderGroup(BoardStage game) {
        this.game = game;
        this.level = game.board;
        this.columns = level.boardCols;
        this.rows = level.boardRows;
        cells = new HashMap<>();
        // Cells must exist before rebuildBorders runs, because that pass looks up each cell and
        // reads its position and blocked flags. Passing true draws borders around the full grid
        // rather than the scroll window.
        createCells();
        rebuildBorders(true);

        // Each cell is 98 by 98 units, so a board of 7 columns and 9 rows gives a 686 by 882
        // group.
        setSize(columns * 98f, rows * 98f);
        setTransform(false);
        setTouchable(Touchable.disabled);
    }

    private BoardTile createCell(int col, int row, String layerValue) {
        return ElementEntityFactory.create(col, row, layerValue, game);
    }

    /**
     * With ignoreVisibility true the scan covers every column and row. Otherwise it covers columns
     * minCol to visibleColumns - 1 and rows minRow to visibleRows - 1, so visibleColumns and
     * visibleRows act as exclusive upper bounds. The arrow passes run only in the windowed case.
     */
    private void rebuildBorders(boolean ignoreVisibility) {

        //移除原有
        if (borderActors.size > 0) {
            // Old decorations are detached from the group before the list is cleared; clearing the
            // list alone would leave them on screen under the new set.
            for (Actor actor : borderActors)
                actor.remove();
            borderActors.clear();
        }

        final int minCol = ignoreVisibility ? 0 : level.minCol;
        final int maxCols = ignoreVisibility ? columns : level.visibleColumns;

        final int minRow = ignoreVisibility ? 0 : level.minRow;
        final int maxRows = ignoreVisibility ? rows : level.visibleRows;

        //画外围图样
        for (int cols = minRow; cols < maxRows; cols++) {
            for (int rows = minCol; rows < maxCols; rows++) {
                final BoardTile currentCell = cells.get(rows + "," + cols);
                // Blank cells get no outer edges or outer corners; they are handled in the inner
                // pass below.
                if (currentCell.isBlank) {
                    continue;
                }
                //draw border
                if (currentCell.blockedUp) {
                    Image outImg = SceneUtils.createImage("game/out_top");
                    outImg.setSize(98, 29.4f);
                    outImg.setPosition(currentCell.getX(), currentCell.getTop());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
                if (currentCell.blockedDown) {
                    Image outImg = SceneUtils.createImage("game/out_bottom");
                    outImg.setSize(98, 26.46f);
                    outImg.setPosition(currentCell.getX(), currentCell.getY() - outImg.getHeight());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
                if (currentCell.blockedLeft) {
                    Image outImg = SceneUtils.createImage("game/out_left");
                    outImg.setSize(28.42f, 98);
                    outImg.setPosition(currentCell.getX() - outImg.getWidth(), currentCell.getY());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
                if (currentCell.blockedRight) {
                    Image outImg = SceneUtils.createImage("game/out_right");
                    outImg.setSize(32.34f, 98);
                    outImg.setPosition(currentCell.getRight(), currentCell.getY());
                    addActor(outImg);
                    borderActors.add(outImg);
                }

                // corners
                if (currentCell.blockedLeft && currentCell.blockedUp && currentCell.blockedUpLeft) {
                    Image outImg = SceneUtils.createImage("game/out_corner_left_top");
                    outImg.setSize(28.42f, 29.4f);
                    outImg.setPosition(currentCell.getX() - outImg.getWidth(), currentCell.getTop());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
                if (currentCell.blockedRight && currentCell.blockedUp && currentCell.blockedUpRight) {
                    Image outImg = SceneUtils.createImage("game/out_corner_right_top");
                    outImg.setSize(32.34f, 29.4f);
                    outImg.setPosition(currentCell.getRight(), currentCell.getTop());
                    addActor(outImg);
                    borderActors.add(outImg);
                }

                if (currentCell.blockedLeft && currentCell.blockedDown && currentCell.blockedDownLeft) {
                    Image outImg = SceneUtils.createImage("game/out_corner_left_bottom");
                    outImg.setSize(28.42f, 26.46f);
                    outImg.setPosition(currentCell.getX() - outImg.getWidth(), currentCell.getY() - outImg.getHeight());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
                if (currentCell.blockedRight && currentCell.blockedDown && currentCell.blockedDownRight) {
                    Image outImg = SceneUtils.createImage("game/out_corner_right_bottom");
                    outImg.setSize(32.34f, 26.46f);
                    outImg.setPosition(currentCell.getRight(), currentCell.getY() - outImg.getHeight());
                    addActor(outImg);
                    borderActors.add(outImg);
                }
            }
        }

        //画内部图样
        for (int cols = minRow; cols < maxRows; cols++) {
            for (int rows = minCol; rows < maxCols; rows++) {
                final BoardTile currentCell = cells.get(rows + "," + cols);
                if (currentCell.isBlank) {
                    if (!currentCell.blockedLeft && !currentCell.blockedUp) {
                        Image outImg = SceneUtils.createImage("game/in_corner_left_top");
                        outImg.setSize(49, 49);
                        // For a cell at (98, 196), the top is 294, so the image lands at (98, 245)
                        // and fills the cell's top-left quarter.
                        outImg.setPosition(currentCell.getX(), currentCell.getTop() - outImg.getHeight());
                        addActor(outImg);
                        borderActors.add(outImg);
                    }
                    if (!currentCell.blockedRight && !currentCell.blockedUp) {
                        Image outImg = SceneUtils.createImage("game/in_corner_right_top");
                        outImg.setSize(49, 49);
                        outImg.setPosition(currentCell.getRight() - outImg.getWidth(), currentCell.getTop() - outImg.getHeight());
                        addActor(outImg);
                        borderActors.add(outImg);
                    }
                    if (!currentCell.blockedLeft && !currentCell.blockedDown) {
                        Image outImg = SceneUtils.createImage("game/in_corner_left_bottom");
                        outImg.setSize(49, 49);
                        outImg.setPosition(currentCell.getX(), currentCell.getY());
                        addActor(outImg);
                        borderActors.add(outImg);
                    }
                    if (!currentCell.blockedRight && !currentCell.blockedDown) {
                        Image outImg = SceneUtils.createImage("game/in_corner_right_bottom");
                        outImg.setSize(49, 49);
                        outImg.setPosition(currentCell.getRight() - outImg.getWidth(), currentCell.getY());
                        addActor(outImg);
                        borderActors.add(outImg);
                    }
                }
            }
        }

        // arrows
        if (!ignoreVisibility && level.boardRows > 9 && level.minRow > 0) {
            for (int cols = 0; cols < columns; cols++) {
                final BoardTile firstBoardCell = cells.get(cols + "," + level.minRow);
                // Blank cells, or positions with no entry, get no arrow.
                if (firstBoardCell != null && !firstBoardCell.isBlank) {
                    Image arrow = SceneUtils.createSizedImage("game/directDown", 98f, 98f);
                    // Align.center puts the arrow's center at the given point. For a cell center
                    // of (147, 441), the arrow's center goes to (147, 371), which is 70 below.
                    arrow.setPosition(firstBoardCell.getX(Align.center), firstBoardCell.getY(Align.center) - 70, Align.center);
                    arrow.setTouchable(Touchable.disabled);
                    addActor(arrow);
                    borderActors.add(arrow);
                    ActionUtil.addActionByName(arrow, "GameDirectDown");
                }
            }
        }

        // The left arrows appear only when columns are scrolled past (minCol > 0) on boards wider
        // than 7; each one is offset 50 left of the cell center.
        if (!ignoreVisibility && level.boardCols > 7 && level.minCol > 0) {
            for (int rows = 0; rows < this.rows; rows++) {
                final BoardTile firstBoardCell = cells.get(level.minCol + "," + rows);
                if (firstBoardCell != null && !firstBoardCell.isBlank) {
                    Image arrow = SceneUtils.createSizedImage("game/directLeft", 98f, 98f);
                    // For a cell center of (343, 147), the arrow's center goes to (293, 147).
                    arrow.setPosition(firstBoardCell.getX(Align.center) - 50, firstBoardCell.getY(Align.center), Align.center);
                    arrow.setTouchable(Touchable.disabled);
                    addActor(arrow);
                    borderActors.add(arrow);
                    ActionUtil.addActionByName(arrow, "GameDirectLeft");
                }
            }
        }
    }

    /**
     * Builds a tile for each position from its "elements" layer value and adds it to this group.
     * Because the cells are added before any border image, later images draw over them.
     */
    private void createCells() {
        for (int rows = 0; rows < level.boardRows; rows++) {
            for (int cols = 0; cols < level.boardCols; cols++) {
                BoardTile cell = createCell(cols, rows, level.levelData.getLayerValue(cols, rows, "elements"));
                cells.put(cols + "," + rows, cell);
                addActor(cell);
            }
        }
    }


    /**
     * Returns the live map held by this group, so changes made through it affect later lookups.
     */
    public Map<String, BoardTile> getCells() {
        return cells;
    }

    /**
     * Shows all the cells irrespective of visibility.
     */
    public void showAllCells() {

        for (int rows = 0; rows < level.boardRows; rows++) {
            for (int columns = 0; columns < level.boardCols; columns++) {
                final BoardTile cell = cells.get(columns + "," + rows);
                if (cell != null) {
                    // Each cell's neighbors are updated before the rebuild at the end, because
                    // that rebuild reads the cells' blocked flags.
                    cell.updateNeighbors(true);
                    cell.setVisible(true);
                }

            }
        }

        rebuildBorders(true);
    }

    /**
     * Shows a cell only when its column is in [minCol, visibleColumns) and its row is in [minRow,
     * visibleRows). With minCol 2 and visibleColumns 9, columns 2 to 8 are shown. Borders are then
     * rebuilt for the same window.
     */
    public void updateCellVisibility() {

        for (int rows = 0; rows < level.boardRows; rows++) {
            for (int columns = 0; columns < level.boardCols; columns++) {
                BoardTile cell = cells.get(columns + "," + rows);
                if (cell != null) {
                    cell.updateNeighbors(false);
                    if (cell.col >= level.minCol && cell.col < level.visibleColumns && cell.row >= level.minRow && cell.row < level.visibleRows) {
                        cell.setVisible(true);
                    } else {
                        cell.setVisible(false);
                    }
                }
            }
        }

        rebuildBorders(false);
    }

}
