/*
 * Lists the three tile levels, each with an image key and the number of explosions it needs, from
 * one to three.
 */
package com.elnevex.match3.core.enums;

/**
 * 地砖类型
 */
public enum TileType {
	tile1("tile1", "elements/tile1", 1), tile2("tile2", "elements/tile2", 2), tile3("tile3", "elements/tile3", 3);

	public String code;

	public String imageName;

	public int needExplodeTimes;

	private TileType(String code, String imageName, int needExplodeTimes) {
		this.code = code;
		this.imageName = imageName;
		this.needExplodeTimes = needExplodeTimes;
	}
}
