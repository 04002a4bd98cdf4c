/*
 * Draws the ghost overlay as one actor instead of a group. Each ghost from the level's "ghosts"
 * layer is stored both in a map by grid position and in a plain list, and draw paints every
 * visible one offset by this actor's position. The tiles are never attached to a group, so this
 * layer's draw is the only thing that renders them, and their act methods are not called from
 * here. Visibility follows the same scroll window as the other board layers. removeGhost drops a
 * tile from both collections, so it stops being drawn.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GhostTile;
import com.elnevex.match3.core.board.BoardStage;

import java.util.HashMap;
import java.util.Map;

/**
 * 迷雾层
 */
public class GhostLayer extends Actor {
    public BoardStage game;
    public GameBoard level;

    private Map<GridPoint2, GhostTile> ghosts;
    /**
     * Draw list only; tiles in it are drawn in the order they were added, from row 0 upward.
     */
    Array<Actor> children = new Array<>();

    public GhostLayer(BoardStage game) {
        this.game = game;
        this.level = game.board;

        setTouchable(Touchable.disabled);
        setSize(level.boardCols * 98f, level.boardRows * 98f);
        createGhosts();
    }

    /**
     * Returns null for a null layer value, though createGhosts only calls it with a non-null
     * value.
     */
    private GhostTile createGhost(int col, int row, String layerValue) {
        return layerValue != null ? new GhostTile(col, row) : null;
    }

    private void createGhosts() {
        ghosts = new HashMap<GridPoint2, GhostTile>();
        for (int rows = 0; rows < level.boardRows; rows++) {
            for (int cols = 0; cols < level.boardCols; cols++) {
                final String ghostValue = level.levelData.getLayerValue(cols, rows, "ghosts");
                if (ghostValue != null) {
                    GhostTile ghost = createGhost(cols, rows, ghostValue);
                    ghosts.put(new GridPoint2(cols, rows), ghost);
                    // Positions are relative to this layer, so column 2, row 4 goes to (196, 392).
                    ghost.setPosition(cols * 98f, rows * 98f);
                    addChildActor(ghost);
                }
            }
        }
    }

    public Map<GridPoint2, GhostTile> getGhosts() {
        return ghosts;
    }

    public void addChildActor(Actor actor) {
        children.add(actor);
    }

    public void removeGhost(GhostTile ghostToClear) {
        // removeValue with false matches by equals rather than identity. The map removal rebuilds
        // the key from the tile's own column and row, so those must still match the position the
        // tile was stored under.
        children.removeValue(ghostToClear, false);
        ghosts.remove(new GridPoint2(ghostToClear.getCol(), ghostToClear.getRow()));
    }

    public void updateVisibility() {
        GhostTile ghost;
        final int boardCols = level.boardCols;
        final int boardRows = level.boardRows;
        for (int rows = 0; rows < boardRows; rows++) {
            for (int cols = 0; cols < boardCols; cols++) {
                ghost = ghosts.get(new GridPoint2(cols, rows));
                if (ghost == null) {
                    continue;
                }
                // A ghost is visible only with its column in [minCol, visibleColumns) and its row
                // in [minRow, visibleRows).
                if (ghost.getCol() >= level.minCol && ghost.getCol() < level.visibleColumns && ghost.getRow() >= level.minRow && ghost.getRow() < level.visibleRows)
                    ghost.setVisible(true);
                else
                    ghost.setVisible(false);
            }
        }
    }

    public void showAll() {
        GhostTile ghost;
        final int boardCols = level.boardCols;
        final int boardRows = level.boardRows;
        for (int rows = 0; rows < boardRows; rows++) {
            for (int cols = 0; cols < boardCols; cols++) {
                ghost = ghosts.get(new GridPoint2(cols, rows));
                if (ghost == null)
                    continue;
                else ghost.setVisible(true);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Each visible tile is shifted by the layer's x and y, drawn, then moved back, so stored
        // positions stay layer-relative. With the layer at (40, 100), a tile at (196, 392) draws
        // at (236, 492). parentAlpha is passed through unchanged; this actor's own color is not
        // applied.
        for (Actor child : children) {
            if (child.isVisible()) {
                float oldX = child.getX();
                float oldY = child.getY();
                child.setX(getX() + oldX);
                child.setY(getY() + oldY);
                child.draw(batch, parentAlpha);

                child.setX(oldX);
                child.setY(oldY);
            }
        }
    }
}
