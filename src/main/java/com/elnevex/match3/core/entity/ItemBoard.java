/*
 * Holds gems and obstacles in two unordered lists and answers coordinate queries by linear scan,
 * so each lookup costs time in proportion to the list size. Lookups return the first match in
 * insertion order when several items share a cell, and null when none do.
 */
package com.elnevex.match3.core.entity;

import java.util.ArrayList;
import java.util.List;

public class ItemBoard {
	private List<Cell> gems = new ArrayList<Cell>();
	private List<Obstacle> obstacles = new ArrayList<Obstacle>();

	public ItemBoard() {}

	public Cell findGem(int x, int y) {
		for (Cell gem : gems) {
			if (gem.getX() == x && gem.getY() == y) {
				return gem;
			}
		}
		return null;
	}
	
	public List<Cell> getGemsInColumn(int x) {
		List<Cell> outs = new ArrayList<Cell>();
		for (Cell gem : gems) {
			if (gem.getX() == x) {
				outs.add(gem);
			}
		}
		return outs;
	}
	
	public void updateGems() {
		for (Cell gem : gems) {
			gem.update();
		}
	}
	
	public void addObstacle(Obstacle o) {
		obstacles.add(o);
	}

	public void addGem(Cell o) {
		gems.add(o);
	} 

	public Obstacle findObstacle(int x, int y) {
		for (Obstacle o : obstacles) {
			if (o.getX() == x && o.getY() == y) {
				return o;
			}
		}
		return null;
	}

	public List<Cell> getGems() {
		// Returns the live list, so changes made by callers alter the board.
		return gems;
	}

	public boolean hasGem(int x, int y) {
		return findGem(x, y) != null;
	}

	public boolean hasObstacle(int x, int y) {
		return findObstacle(x, y) != null;
	}
	
}
