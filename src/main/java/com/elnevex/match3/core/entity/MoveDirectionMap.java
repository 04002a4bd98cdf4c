/*
 * Wraps a map from grid points to MoveDirection entries, offering a lookup by key or a scan by
 * target point.
 */
package com.elnevex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

import java.util.Map;

//格子移动方向
public class MoveDirectionMap {
	
	private Map<GridPoint2, MoveDirection> directions;

	public MoveDirection getDirection(GridPoint2 gp) {
		return directions.get(gp);
	}

	public Map<GridPoint2, MoveDirection> getDirections() {
		return directions;
	}


	public void setDirections(Map<GridPoint2, MoveDirection> directions) {
		this.directions = directions;
	}
	
	public MoveDirection findDirection(GridPoint2 gp) {
		MoveDirection gm = null;
		// Matches each entry's point field, not its key, so it needs a full scan; directions must
		// be set first.
		for (GridPoint2 tmp : directions.keySet()) {
			gm = directions.get(tmp);
			if (gm.point.x == gp.x && gm.point.y == gp.y) {
				return gm;
			}
		}
		return null;
	}
}
