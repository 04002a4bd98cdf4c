/*
 * Lists every simple path between two cells of an int grid by depth-first search over the eight
 * neighbouring cells, where only cells holding 0 can be entered. During a search, cells on the
 * current path are marked -1 and reset to 0 on the way back. Each time the target is reached the
 * path is copied into solutions, unless a path with the same set of cells is already stored. The
 * search is cut short after more than 10000 visits, or once a found path covers at least as many
 * cells as were free at construction.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * 路径发现器
 */
public class PathFinder {

	/**
	 * Neighbour steps in clockwise order; search tries them in this order, which fixes the order
	 * in which solutions are found.
	 */
	static GridPoint2[] neighborOffsets = new GridPoint2[8];

	/**
	 * Nine rows of seven cells; since only 0 is open to search, the 1 cells act as walls.
	 */
	public static int[][] layout = { { 0, 1, 1, 1, 1, 1, 0 }, { 0, 1, 1, 1, 1, 1, 0 }, { 0, 1, 1, 1, 1, 1, 0 },
			{ 0, 1, 1, 1, 1, 1, 0 }, { 0, 1, 1, 1, 1, 1, 0 }, { 0, 1, 1, 1, 1, 1, 0 }, { 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0 } };

	private int[][] grid; //布局
	private GridPoint2 start; //起点
	private GridPoint2 target; //目标位置
	private java.util.Stack<GridPoint2> path = new Stack<GridPoint2>();
	private List<List<GridPoint2>> solutions = new ArrayList<List<GridPoint2>>();
	private int visitCount = 0; //访问计数（次数）
	/**
	 * The number of cells holding 0 when the finder was built; a path at least this long cannot
	 * get longer, so it ends the search.
	 */
	private int freeCellCount = 0; //空闲格子数
	boolean limitReached = false;//限制到达

	static {//8个方向
		//	  7  0  1
		//	  6     2	
		//	  5  4  3
		neighborOffsets[0] = new GridPoint2(0, 1); 
		neighborOffsets[1] = new GridPoint2(1, 1);
		neighborOffsets[2] = new GridPoint2(1, 0);
		neighborOffsets[3] = new GridPoint2(1, -1);
		neighborOffsets[4] = new GridPoint2(0, -1);
		neighborOffsets[5] = new GridPoint2(-1, -1);
		neighborOffsets[6] = new GridPoint2(-1, 0);
		neighborOffsets[7] = new GridPoint2(-1, 1);
	}

	public PathFinder(int[][] grid, GridPoint2 start, GridPoint2 target) {
		this.grid = grid;
		this.start = start;
		this.target = target;
		this.visitCount = 0;
		// Free cells are counted before the search starts, because search temporarily changes
		// cells to -1.
		this.freeCellCount = countFreeCells();
		this.limitReached = false;
	}

	private void search(GridPoint2 current) {
		visitCount++;
		// Grid access is [y][x], rows first; the start cell is entered whatever value it holds.
		grid[current.y][current.x] = -1;
		path.add(current); //开始加上这个
		int x = current.x;
		int y = current.y;
		if (target.x == current.x && target.y == current.y) {
			recordPath();
			grid[current.y][current.x] = 0;
		} else {
			for (int i = 0; i < neighborOffsets.length; i++) { //8个方向
				if (neighborOffsets[i].x + x < grid[0].length && neighborOffsets[i].x + x >= 0
						&& neighborOffsets[i].y + y < grid.length && neighborOffsets[i].y + y >= 0) {
					GridPoint2 nextCell = new GridPoint2(neighborOffsets[i].x + x, neighborOffsets[i].y + y);
					if (grid[neighborOffsets[i].y + y][neighborOffsets[i].x + x] == 0) {//如果是0
						// Once either limit is hit, no further neighbours are entered, so the
						// current branches unwind without going deeper.
						if (visitCount > 10000 || limitReached) {
							continue;
						}
						search(nextCell);//继续遍历next格子
					}
				}
			}
		}
		// Popping and resetting to 0 lets other branches pass through this cell later.
		path.pop(); //结束移除这个
		grid[current.y][current.x] = 0;
	}

	//包含相同的路径
	public static boolean containsSamePath(List<List<GridPoint2>> solutions, List<GridPoint2> newPath) {
		// Two paths count as equal when each contains every point of the other, so the same cells
		// visited in a different order are treated as one solution.
		boolean containsNew = false;
		for (List<GridPoint2> p : solutions) {
			if (p.containsAll(newPath) && newPath.containsAll(p)) {
				containsNew = true;
				break;
			}
		}
		return containsNew;
	}

	/*
	 * 获得空闲的格子
	 */
	private int countFreeCells() {
		int count = 0;
		for (int[] row : grid) {
			for (int i : row) {
				if (i == 0)
					count++;
			}
		}
		return count;
	}

	private void recordPath() {
		List<GridPoint2> solution = new ArrayList<GridPoint2>();
		for (GridPoint2 c : path) {
			solution.add(c);
		}
		// Adding a path that covers every free cell sets limitReached and stops all further
		// expansion.
		if (!containsSamePath(solutions, solution)) {
			solutions.add(solution);//保存路径结果
			if (solution.size() >= freeCellCount) {
				limitReached = true;
			}
		}
	}

	/*
	 * .寻找路径
	 */
	public void findPaths() {
		// Solutions accumulate across calls, and the limits are never reset, so each finder should
		// be searched once.
		search(start);
	}

	/*
	 * 根据路径长度对其进行排序
	 */
	public void sortPathsByLength() {
		Collections.sort(solutions, new Comparator<List<GridPoint2>>() {
			public int compareByLength(List<GridPoint2> sol1, List<GridPoint2> sol2) {
				// sol2 minus sol1 sorts in descending order, so the longest path comes first.
				return sol2.size() - sol1.size();
			}

			@Override
			public int compare(List<GridPoint2> o1, List<GridPoint2> o2) {
				return compareByLength(o1, o2);
			}
		});
	}

	public List<List<GridPoint2>> getPaths() {
		return solutions;
	}

}
