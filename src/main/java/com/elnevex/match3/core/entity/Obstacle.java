package com.elnevex.match3.core.entity;

/**
 * An END point of the level's "points" layer: the cell where goal elements leave the board.
 */
public class Obstacle {
	private int x;
	private int y;

	/**
	 * Only the position is kept; nothing else is stored per END point.
	 */
	public Obstacle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
