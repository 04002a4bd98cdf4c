/*
 * Builds one named layer of background tiles. For every grid position it asks TilesFactory for a
 * tile from the layer's value in the level data, records each non-null tile in a CellGrid, and
 * adds it as a child. updateTiles later re-reads the tiles from the board by the same layer name,
 * refreshes their images, moves crushed ones to the top of this layer's draw order, and applies
 * the scroll window. showAllTiles makes every tile visible.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.entity.CellGrid;
import com.elnevex.match3.core.factory.TilesFactory;

public class TileLayer extends Group {

	private String layerName;
	GameBoard level;
	private CellGrid entities;
	BoardStage game;

	public TileLayer(BoardStage game, String layerName) {
		this.game = game;
		this.level = game.board;
		this.layerName = layerName;

		setTouchable(Touchable.disabled);
		setTransform(false);
		setSize(level.boardCols * 98f, level.boardRows * 98f);

		createTiles();
	}

	protected Tile createTile(int col, int row, String layerValue) {
		return (TilesFactory.createTiles(col, row, layerValue, layerName, game));
	}

	/**
	 * A new CellGrid replaces any earlier one each time this runs. Positions where the factory
	 * returns null are simply left unset.
	 */
	protected void createTiles() {
		entities = new CellGrid();
		for (int rows = 0; rows < level.boardRows; rows++) {
			for (int cols = 0; cols < level.boardCols; cols++) {
				final Tile tile = createTile(cols, rows,
						level.levelData.getLayerValue(cols, rows, layerName));
				if (tile != null) {
					entities.setCell(cols, rows, tile);
					addTile(tile);
				}
			}
		}
	}

	public void addTile(Tile tile) {
		if (tile != null)
			addActor(tile);
	}

	/**
	 * Updates the visibility of the tiles according to the visibility of the cells.
	 */
	public void updateTiles() {
		Tile t;
		for (int rows = 0; rows < level.boardRows; rows++) {
			for (int cols = 0; cols < level.boardCols; cols++) {
				// Tiles are looked up on the board by layer name rather than read from entities,
				// so the board's current tile at each position is the one that gets updated.
				t = level.getLayerTile(cols, rows, layerName);
				if (t == null) {
					continue;
				}
				// setZIndex with Integer.MAX_VALUE moves the tile to the last child position, so
				// it draws above the others in this layer.
				if (t.isCrushed())
					t.setZIndex(Integer.MAX_VALUE);
				t.refreshImages(false);
				// A tile's row holds its column (TilesFactory builds new Tile(col, row, ...)), so
				// getRow is checked against minCol and visibleColumns, getColumn against minRow.
				if (t.getRow() >= level.minCol && t.getRow() < level.visibleColumns
						&& t.getColumn() >= level.minRow && t.getColumn() < level.visibleRows)
					t.setVisible(true);
				else
					t.setVisible(false);
			}
		}
	}

	/**
	 * Shows all of the tiles irrespective of the visibility of cells.
	 */
	public void showAllTiles() {

		Tile t;
		for (int rows = 0; rows < level.boardRows; rows++) {
			for (int cols = 0; cols < level.boardCols; cols++) {
				t = level.getLayerTile(cols, rows, layerName);
				if (t == null) {
					continue;
				} else
					t.setVisible(true);
			}
		}

	}

	public CellGrid getEntities() {
		return entities;
	}

}
