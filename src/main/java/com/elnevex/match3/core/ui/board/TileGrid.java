package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.TileTransformActor;
import com.elnevex.match3.core.board.BoardStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TileGrid contains all tiles for a given level
 */
public class TileGrid extends Actor {

    /** Mapping for grid positions to tiles */
    private Map<GridPoint2, TileTransformActor> tileMap;
    /** Our list of tiles sorted by frame */
    private List<TileTransformActor> tiles = new ArrayList<TileTransformActor>();

    /** Store extra actors to draw on top of the grid */
    Array<Actor> extraActors = new Array<Actor>();

    public BoardStage levelContext;
    public GameBoard levelConfig;
    /**
     * Create a new grid
     * 
     * @param levelContext The stage holding the board of the level
     */
    public TileGrid(BoardStage levelContext) {
        // The grid keeps this stage and reads the board config from it once, so a later change to
        // the stage's board does not reach this grid.
        this.levelContext=levelContext;
    	this.levelConfig=levelContext.board;
        // The grid takes no input itself, so touches pass through to the actors beneath it.
        setTouchable(Touchable.disabled);
        // each tile cell is 98 units wide and high
        setSize(levelConfig.boardCols * 98.0F, levelConfig.boardRows * 98.0F);
        buildTiles();
    }

    /**
     * Returns null for an empty cell. A value that is not an integer throws NumberFormatException
     * and aborts building the grid.
     */
    private TileTransformActor createTile(int x, int y, String value) {
    	TileTransformActor tile = null;
        if (value != null) {
            tile = new TileTransformActor(x, y);
            tile.setFrame(Integer.parseInt(value));
        }
        return tile;
    }
    
    /**
     * Fill the grid with tiles
     */
    private void buildTiles() {
        // The map is keyed by GridPoint2, which compares by value, so lookups can use a freshly
        // built point.
        tileMap = new HashMap<GridPoint2, TileTransformActor>();
        for (int y = 0; y < levelConfig.boardRows; ++y) {
            for (int x = 0; x < levelConfig.boardCols; ++x) {
            	
            	// Cells are read row by row, with y as the outer loop, so tiles arrive in
            	// row-major order before the sort.
            	String value=levelConfig.levelData.getLayerValue(x, y, "transforms");
                TileTransformActor tile = createTile(x, y, value);
                if (tile != null) {
                    tileMap.put(new GridPoint2(x, y), tile);
                    tiles.add(tile);
                    // Tiles sit at 98-unit steps, so cell (2,3) is placed at (196, 294).
                    tile.setPosition(x * 98.0F, y * 98.0F);
                    // Every tile also goes into extraActors, and that list, not the sorted list,
                    // sets the draw order.
                    addExtraActor(tile);
                }
            }
        }

        // Sort ascending
        if (tiles.size() > 0) {
            // The sort is stable, so tiles with equal frames keep their row-major order.
            Collections.sort(tiles, new Comparator() {
                public int compareFrames(TileTransformActor first, TileTransformActor second) {
                    // Subtracting frames could overflow only for frame values far apart near the
                    // int limits.
                    return first.getFrame() - second.getFrame();
                }

                @Override
                public int compare(Object first, Object second) {
                    return compareFrames((TileTransformActor) first, (TileTransformActor) second);
                }
            });
            // After the sort, only one tile with the lowest frame gets the alternate texture.
            tiles.get(0).setUseAltTexture(true);
        }
    }
    
    public Map<GridPoint2, TileTransformActor> getTileMap() {
        return tileMap;
    }

    /**
     * Add an extra actor to be drawn on top of the grid
     * 
     * @param actor
     */
    public void addExtraActor(Actor actor) {
        extraActors.add(actor);
    }

    /**
     * Tiles outside the visible window are hidden and tiles inside it are shown. Columns are
     * tested against minCol and rows against minRow.
     */
    public void updateVisibility(){
        for (int y = 0; y < levelConfig.boardRows; ++y) {
            for (int x = 0; x < levelConfig.boardCols; ++x) {
            	TileTransformActor tile = tileMap.get(new GridPoint2(x, y));
                if (tile != null) {
                	if (tile.getColumn() < levelConfig.minCol || tile.getColumn() >= levelConfig.visibleColumns || tile.getRow() < levelConfig.minRow || tile.getRow() >= levelConfig.visibleRows) {
                		tile.setVisible(false);
                	}else{
                		tile.setVisible(true);
                	}
                }
            }
        }
    }
    
    /**
     * Makes every tile visible regardless of the visible-window fields. Empty cells are skipped.
     */
    public void showAllTiles(){
        for (int y = 0; y < levelConfig.boardRows; ++y) {
            for (int x = 0; x < levelConfig.boardCols; ++x) {
                TileTransformActor tile = tileMap.get(new GridPoint2(x, y));
                if (tile != null) {
                	tile.setVisible(true);
                }
            }
        }
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
        //This statement draws all extraActors
        for (Actor actor : extraActors) {
            // Hidden actors are skipped entirely, so their positions are never touched.
            if (actor.isVisible()) {
                float lastX = actor.getX();
                float lastY = actor.getY();
                // Child positions are local to the grid, so they are shifted by the grid's offset
                // only for this draw call.
                actor.setX(getX() + lastX);
                actor.setY(getY() + lastY);
                actor.draw(batch, parentAlpha);
                // The local position is restored afterwards so later calls do not add the offset
                // again.
                actor.setX(lastX);
                actor.setY(lastY);
            }
        }
    }
}
