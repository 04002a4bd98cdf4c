/*
 * Scans every board cell once at construction and collects those with a "points" entry into an
 * ItemBoard: "START" cells become Cell objects carrying their seed strings, "END" cells become
 * Obstacle objects, and other values are ignored.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.Cell;
import com.elnevex.match3.core.entity.ItemBoard;
import com.elnevex.match3.core.entity.Obstacle;

import java.util.Map;

public class PointMapBuilder {
	private ItemBoard pointMap;
	private GameBoard level;

	public PointMapBuilder(GameBoard level) {
		this.level = level;
		buildPointMap();
	}

	private void buildPointMap() {
		pointMap = new ItemBoard();

		// 获取棋盘数据
		Map<GridPoint2, Map<String, String>> dataMap = level.levelData.getDataMap();

		for (int y = 0; y < level.boardRows; y++) {
			for (int x = 0; x < level.boardCols; x++) {
				// 单元格
				GridPoint2 cellPoint = new GridPoint2(x, y);
				// A fresh GridPoint2 works as the key because it compares by x and y; every cell
				// within boardRows by boardCols needs an entry, or cellData is null and the next
				// line throws.
				Map<String, String> cellData = dataMap.get(cellPoint);
				String pointType = cellData.get("points");
				if (pointType != null) {
					if ("START".equals(pointType)) {
						String pointSeeds = cellData.get("pointSeeds");
						String pointSeedMagics = cellData.get("pointSeedMagics");
						Cell cell = new Cell(x, y, pointSeeds, pointSeedMagics);
						pointMap.addGem(cell);

					} else if ("END".equals(pointType)) {
						Obstacle obstacle = new Obstacle(x, y);
						pointMap.addObstacle(obstacle);
					}
				}
			}
		}

	}

	public ItemBoard getPointMap() {
		return pointMap;
	}
}
