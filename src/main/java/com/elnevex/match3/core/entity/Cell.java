package com.elnevex.match3.core.entity;

/**
 * A START point of the level's "points" layer: a cell where new elements spawn, with the fixed
 * element and magic codes it spawns (null = random) and the number spawned since the last reset.
 */
public class Cell {
	private int x;
	private int y;
	private String elements;
	private String magics;
	private int delay;

	public Cell(int x, int y) {
		this(x, y, null, null);
	}

	public Cell(int x, int y, String elements, String magics) {
		this.x = x;
		this.y = y;
		this.elements = elements;
		this.magics = magics;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Column and row are the same numbers as x and y; the two pairs of getters always agree.
	 */
	public int getColumn() {
		return x;
	}

	public int getRow() {
		return y;
	}

	public String getElements() {
		return elements;
	}

	public String getMagics() {
		return magics;
	}

	/** The spawn's place in this turn's queue at this cell, which delays its appearance. */
	public int getDelay() {
		return delay;
	}

	/**
	 * Called once per spawn, so the next spawn at this cell this turn queues one place later.
	 */
	public void markProcessed() {
		delay++;
	}

	/** Starts a new turn's queue. */
	public void update() {
		// Must run before a new turn's spawns, or their delays continue from the last turn.
		delay = 0;
	}
}
