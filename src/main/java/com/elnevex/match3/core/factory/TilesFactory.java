/*
 * Creates the floor tile for a cell. The layer key "tiles2" or "tiles3" selects an ice tile class
 * and any other key a plain Tile. A null type marks the tile blank, and the layer key is stored on
 * the tile.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.IceTileLevel2;
import com.elnevex.match3.core.IceTileLevel3;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;

public class TilesFactory {

	public static Tile createTiles(int col, int row, String type, String layerKey, BoardStage context) {
		Tile tiles = null;
		boolean isBlank = type == null;
		if ("tiles2".equals(layerKey)) {
			tiles = new IceTileLevel2(col, row, isBlank, context);
		} else if ("tiles3".equals(layerKey)) {
			tiles = new IceTileLevel3(col, row, isBlank, context);
		} else {
			tiles = new Tile(col, row, isBlank, context);
		}
		if (tiles != null) {
			tiles.setLayerKey(layerKey);
		}
		return tiles;
	}
}
