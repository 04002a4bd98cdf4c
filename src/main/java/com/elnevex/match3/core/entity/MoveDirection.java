/*
 * Pairs a target grid cell with a direction string; fields are public, and the no-arg constructor
 * leaves both null.
 */
package com.elnevex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

//格子移动方向
public class MoveDirection {
	//目标所在的格子
	public GridPoint2 point;
	//移动的方向
	public String direction;

	public MoveDirection() {
		super();
	}

	public MoveDirection(GridPoint2 gp, String direct) {
		super();
		this.point = gp;
		this.direction = direct;
	}

	@Override
	public String toString() {
		return "MoveDirection [point=" + point + ", direct=" + direction + "]";
	}

}
