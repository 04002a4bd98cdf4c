/*
 * Stores tiles in a hash map keyed by coordinate; each call builds a fresh GridPoint2, which finds
 * stored entries because GridPoint2 compares by x and y.
 */
package com.elnevex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.Tile;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图格子数据
 */
public class CellGrid {
	
	private Map<GridPoint2, Tile> cells = new HashMap<GridPoint2, Tile>();

	public CellGrid() {}
	
	public Tile getCell(int x, int y) {
		return cells.get(new GridPoint2(x, y));
	}

	public void setCell(int x, int y, Tile gc) {
		cells.put(new GridPoint2(x, y), gc);
	}
	
	public boolean isEmpty() {
		return cells.isEmpty();
	}
}
