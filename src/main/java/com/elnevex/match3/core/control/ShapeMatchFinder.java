/*
 * Picks a match by shape. findGroups flood-fills the tile map into connected groups of at least
 * three frozen tiles, sorted largest first, and findMatches takes the largest. findLargestGroup
 * then picks a root tile and runs PathFinder from it to each other tile, over a grid where only
 * that group's cells are open. It returns the tiles along the longest distinct path found. Grid
 * points are relative to the area's start column and row, and are shifted back when tiles are
 * looked up.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GridSearcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shape based match finder
 * <p/>
 * The largest connected group is taken and the longest path through it is used as the match.
 */
public class ShapeMatchFinder extends BasicMatchFinder {

    public ShapeMatchFinder(GridSearcher game) {
        super(game);
    }

    /**
     * Returns null when no path is found. Otherwise it returns the longest path's tiles in path
     * order, skipping points that map to no tile in the area.
     */
    private List<BoardElement> findLargestGroup(Map<GridPoint2, BoardElement> tileMap, List<BoardElement> tilesInAGroup,
                                                int startCol, int pastEndCol, int startRow, int pastEndRow) {
        List<BoardElement> largest = null;
        List<List<GridPoint2>> paths = new ArrayList<List<GridPoint2>>();
        List<BoardElement[]> checkedTilePairs = new ArrayList<BoardElement[]>();

        BoardElement rootTile = pickRootTile(tileMap, tilesInAGroup, startCol, pastEndCol, startRow, pastEndRow);

        for (BoardElement tile : tilesInAGroup) {
            if (rootTile.equals(tile)) {
                continue;
            }

            // The root is fixed, so each pair is the root plus another tile; this check only skips
            // a tile that is listed more than once.
            if (!containsPair(checkedTilePairs, rootTile, tile)) {
                BoardElement[] pair = new BoardElement[]{rootTile, tile};
                checkedTilePairs.add(pair);
            } else {
                continue;
            }

            // The grid depends only on the group and the area, so every iteration builds the same
            // grid.
            int[][] obstacleGrid = buildObstacleGrid(tileMap, tilesInAGroup, startCol, pastEndCol, startRow, pastEndRow);

            // Coordinates are area-relative: with startCol 2, a tile in column 5 becomes x 3 in
            // the grid.
            GridPoint2 startPoint = new GridPoint2(rootTile.getColumn() - startCol, rootTile.getRow() - startRow);
            GridPoint2 endPoint = new GridPoint2(tile.getColumn() - startCol, tile.getRow() - startRow);
            PathFinder pathFinder = new PathFinder(obstacleGrid, startPoint, endPoint);
            pathFinder.findPaths();
            pathFinder.sortPathsByLength();
            List<List<GridPoint2>> categorizedPaths = pathFinder.getPaths();
            // Paths to all targets are pooled, and duplicates are dropped with
            // PathFinder.containsSamePath.
            for (List<GridPoint2> path : categorizedPaths) {
                if (!PathFinder.containsSamePath(paths, path)) {
                    paths.add(path);
                }
            }
        }

        //Sort paths by length, longest goes first.
        Collections.sort(paths, new Comparator<List<GridPoint2>>() {
            public int compareBySize(List<GridPoint2> o1, List<GridPoint2> o2) {
                return o2.size() - o1.size();
            }

            @Override
            public int compare(List<GridPoint2> o1, List<GridPoint2> o2) {
                return compareBySize(o1, o2);
            }
        });

        //Get the longest path and find tiles which are on this path.
        if (paths.size() > 0) {
            List<GridPoint2> pointPath = paths.get(0);
            //Since the tileMap's coordinates might be different from pointPath's coordinates, we need to adjust.
            largest = new ArrayList<BoardElement>();
            for (GridPoint2 point : pointPath) {
                BoardElement tile = GameBoard.getTileInArea(tileMap, point.x + startCol, point.y + startRow,
                        startCol, pastEndCol, startRow, pastEndRow);
                if (tile != null) {
                    largest.add(tile);
                }
            }
        }

        return largest;
    }

    /**
     * The check ignores order, so (a, b) matches a stored (b, a).
     */
    private boolean containsPair(List<BoardElement[]> checkedTilePairs, BoardElement t1, BoardElement t2) {
        boolean result = false;
        for (BoardElement[] pairs : checkedTilePairs) {
            if ((pairs[0].equals(t1) && pairs[1].equals(t2)) || (pairs[0].equals(t2) && pairs[1].equals(t1))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private BoardElement pickRootTile(Map<GridPoint2, BoardElement> tileMap, List<BoardElement> tilesInAGroup,
                                      int startCol, int pastEndCol, int startRow, int pastEndRow) {
        List<BoardElement> tileFilter = new ArrayList<BoardElement>();
        for (BoardElement tile : tilesInAGroup) {
            List<BoardElement> neighbors = board.controller.getConnectedNeighbors(tileMap, tile, startCol, pastEndCol,
                    startRow, pastEndRow);
            // Tiles with exactly one connected neighbour are preferred as the root and one of them
            // is chosen at random. If there are none, any tile of the group is picked at random.
            if (neighbors != null && neighbors.size() == 1) {
                tileFilter.add(tile);
            }
        }

        return tileFilter.size() > 0 ? tileFilter.get(MathUtils.random(0, tileFilter.size() - 1)) : tilesInAGroup
                .get(MathUtils.random(0, tilesInAGroup.size() - 1));
    }

    /**
     * The grid is indexed [y][x]. The local rows holds the column span and cols the row span, so
     * an area of 6 columns by 9 rows gives 9 arrays of 6. Cells of group tiles are 0, and every
     * other cell, empty ones included, is 1.
     */
    private int[][] buildObstacleGrid(Map<GridPoint2, BoardElement> tileMap,
                                      List<BoardElement> tilesInAGroup, int startCol, int pastEndCol, int startRow, int pastEndRow) {
        int rows = pastEndCol - startCol;
        int cols = pastEndRow - startRow;

        int[][] grid = new int[cols][];
        for (int y = 0; y < cols; y++) {
            grid[y] = new int[rows];
            for (int x = 0; x < rows; x++) {
                BoardElement tile = GameBoard.getTileInArea(tileMap, x + startCol, y + startRow, startCol, pastEndCol,
                        startRow, pastEndRow);
                if (tilesInAGroup.contains(tile)) {
                    grid[y][x] = 0;
                } else {
                    grid[y][x] = 1;
                }
            }
        }
        return grid;
    }

    @Override
    public List<BoardElement> findMatches(Map<GridPoint2, BoardElement> tileMap, int startCol, int pastEndCol, int startRow, int pastEndRow) {
        List<List<BoardElement>> groups = findGroups(tileMap, startCol, pastEndCol, startRow, pastEndRow);

        // Only the largest group is examined, and null is returned when there is none.
        List<BoardElement> tilesInAGroup = groups.size() > 0 ? groups.get(0) : null;

        List<BoardElement> matchedTiles = tilesInAGroup != null ? findLargestGroup(tileMap, tilesInAGroup, startCol, pastEndCol, startRow, pastEndRow) : null;

        return matchedTiles;
    }

    @Override
    public List<List<BoardElement>> findGroups(Map<GridPoint2, BoardElement> tileMap, int startCol, int pastEndCol, int startRow, int pastEndRow) {
        //Find all the connected tiles, a group contains three or more tiles.
        List<List<BoardElement>> groups = new ArrayList<List<BoardElement>>();

        Set<BoardElement> residues = new HashSet<BoardElement>();

        // Every tile in the map can be a seed. residues holds tiles already swept into a
        // component, so each connected component is walked once.
        for (BoardElement tile : tileMap.values()) {
            if (tile == null || residues.contains(tile)) {
                continue;
            }
            if (tile.isFrozen()) {
                List<BoardElement> group = new ArrayList<BoardElement>();
                // The group starts empty, so the seed itself is included only if a neighbour's
                // search reaches back to it.
                collectConnected(tileMap, tile, startCol, pastEndCol, startRow, pastEndRow, group);

                if (group != null && group.size() > 0) {
                    if (group.size() >= 3) {
                        groups.add(group);
                    }
                    // Components smaller than three are still added to residues, so their tiles
                    // are not used as seeds again.
                    residues.addAll(group);
                }
            }
        }

        //Sort groups by length, the longest go first.
        if (groups.size() > 0) {
            // Sorts largest groups first by subtracting sizes. Equal sizes keep the map's
            // iteration order, since Collections.sort is stable.
            Collections.sort(groups, new Comparator<List<BoardElement>>() {
                public int compareBySize(List<BoardElement> o1, List<BoardElement> o2) {
                    return o2.size() - o1.size();
                }

                @Override
                public int compare(List<BoardElement> o1, List<BoardElement> o2) {
                    return compareBySize(o1, o2);
                }
            });
        }

        return groups;
    }
}
