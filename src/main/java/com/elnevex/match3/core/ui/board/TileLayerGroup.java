/*
 * Stacks up to three TileLayer instances named "tiles", "tiles2" and "tiles3", added in that order
 * so later layers draw on top. A layer is kept, attached as a child and recorded with its CellGrid
 * only when it built at least one tile; empty layers are discarded. updateLayers and showAllLayers
 * forward to each kept layer.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.entity.CellGrid;

import java.util.HashMap;
import java.util.Map;

public class TileLayerGroup extends Group {

	protected GameBoard level;
	protected Map<String, TileLayer> layers;
	protected BoardStage game;
	/**
	 * Holds the same keys as layers, each mapped to that layer's CellGrid.
	 */
	protected Map<String, CellGrid> entityMaps;

	public TileLayerGroup(BoardStage game) {
		this.game = game;
		this.level = game.board;
		layers = new HashMap<String, TileLayer>();
		entityMaps = new HashMap<String, CellGrid>();
		createLayers();

		setTransform(false);
		setTouchable(Touchable.disabled);
		setSize(level.boardCols * 98f, level.boardRows * 98f);
	}

	protected void createLayers() {
		// Constructing a TileLayer already builds its tiles, so its entities can be checked for
		// emptiness right away.
		TileLayer layer = new TileLayer(game, "tiles");
		if (layer.getEntities() != null && !layer.getEntities().isEmpty()) {
			layers.put("tiles", layer);
			addActor(layer);
			entityMaps.put("tiles", layer.getEntities());
		}

		layer = new TileLayer(game, "tiles2");
		if (layer.getEntities() != null && !layer.getEntities().isEmpty()) {
			layers.put("tiles2", layer);
			addActor(layer);
			entityMaps.put("tiles2", layer.getEntities());
		}

		layer = new TileLayer(game, "tiles3");
		if (layer.getEntities() != null && !layer.getEntities().isEmpty()) {
			layers.put("tiles3", layer);
			addActor(layer);
			entityMaps.put("tiles3", layer.getEntities());
		}

	}

	public void updateLayers() {
		// HashMap order is unspecified, but each layer updates only its own tiles, so the order
		// does not affect the result.
		for (TileLayer layerGroup : layers.values()) {
			layerGroup.updateTiles();
		}
	}

	public void showAllLayers() {
		for (TileLayer layerGroup : layers.values()) {
			layerGroup.showAllTiles();
		}
	}

	public Map<String, CellGrid> getEntityMaps() {
		return entityMaps;
	}
}
