package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GridSearcher;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.listener.MatchFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本的匹配寻找器
 *  MatchFinder is used to find the matched tiles. More than one group of tiles might be found,
 * in this case, the group with the highest score is chosen.
 */
public class BasicMatchFinder implements MatchFinder{

    GridSearcher game;
    GameBoard board;

    public BasicMatchFinder(GridSearcher game) {
        this.game = game;
        this.board = game.board;
    }

    /**
     * For an matched group, we need to analyze more information about it so as
     * we can choose one of them finally.
     */
    class Candidate implements Comparable {
        /**
         * A three or more tiles match.
         */
        List<BoardElement> group;

        /**
         * The tiles involved when the group is cleared, which might be different from the tiles in the group.
         */
        List<BoardElement> tiles;

        /**
         * A copy of the tiles on the board.
         */
        Map<GridPoint2, BoardElement> tileMap;

        int score;

        public Candidate() {
            score = 0;
        }

        /**
         * The other candidate's score minus this one's gives descending order, so after sorting
         * the highest score is first.
         */
        public int compareScore(Candidate another) {
            //The candidate with highest score will win.
            return another.score - this.score;
        }

        /**
         * The score is used to evaluate a candidate. You can override this method to change default
         * strategy.
         */
        public Candidate computeScore() {
            // Score adds up across calls because it is never reset, so computeScore must run once
            // for each candidate.
            for (BoardElement element : tiles) {
                score += tileScore(element);
            }

            // Group size earns a tier bonus: 6 to 10 tiles give +10, 11 to 14 give +20, and 30 or
            // more give +80. Fewer than 6 give nothing.
            int size = group.size();
            if(size >= 30) {
                score += 80;
            } else if(size >= 27) {
                score += 70;
            } else if(size >= 24) {
                score += 60;
            } else if(size >= 21) {
                score += 50;
            } else if(size >= 19) {
                score += 40;
            } else if(size >= 15) {
                score += 30;
            } else if(size >= 11) {
                score += 20;
            } else if(size >= 6) {
                score += 10;
            }

            return this;
        }

        public Candidate setGroup(List<BoardElement> group) {
            this.group = group;
            return this;
        }

        public Candidate setTileMap(Map<GridPoint2, BoardElement> tileMap) {
            this.tileMap = tileMap;
            return this;
        }

        public Candidate setTiles(List<BoardElement> tiles) {
            this.tiles = tiles;
            return this;
        }

        @Override
        public int compareTo(Object another) {
            return compareScore((Candidate) another);
        }
    }

    /**
     * Whether a tile is protected from being cleared. Currently no tile is protected.
     */
    private boolean isProtected(BoardElement tile) {
        return false;
    }

    /**
     * 对组进行评分
     */
    private Candidate scoreGroup(List<BoardElement> group) {
        // Each candidate gets its own fresh copy of the board, so scoring one group cannot change
        // the tiles seen by another.
        Map<GridPoint2, BoardElement> localTileMap = buildTileMap();
        //Collect all the connected tiles that will be cleared at the same time as the group is cleared.
        List<List<BoardElement>> groups = board.controller.findGroups(localTileMap, group, board.minCol, board.visibleColumns,
                board.minRow, board.visibleRows);

        //展开
        List<BoardElement> tiles = new ArrayList<BoardElement>();
        tiles.addAll(flattenGroups(groups));
        return new Candidate().setGroup(group).setTiles(tiles).setTileMap(localTileMap).computeScore();
    }

    private Map<GridPoint2, BoardElement> buildTileMap() {
        Map<GridPoint2, BoardElement> localTileMap = new HashMap<GridPoint2, BoardElement>();
        for (int y = 0; y < board.boardRows; y++) {
            for (int x = 0; x < board.boardCols; x++) {
                if (board.getTile(x, y) != null) {
                    localTileMap.put(new GridPoint2(x, y), board.getTile(x, y).createCopy());
                }
            }
        }
        return localTileMap;
    }

    private List<BoardElement> flattenGroups(List<List<BoardElement>> groups) {
        List<BoardElement> tiles = new ArrayList<BoardElement>();
        for (List<BoardElement> group : groups) {
            for (BoardElement temp : group) {
                // Tiles found in more than one group are counted once. contains makes this
                // quadratic in the number of tiles.
                if (!tiles.contains(temp)) {
                    tiles.add(temp);
                }
            }
        }
        return tiles;
    }

    private boolean needsClearing(BoardElement tile) {
        //若图层没有清掉，则需要清掉
        return tile.actionHandler == null
                && tile.isFrozen()
                && ((tile.getLayer("tiles3") != null && !tile.getLayer("tiles3").isCrushed())
                || (tile.getLayer("tiles2") != null && !tile.getLayer("tiles2").isCrushed())
                || (tile.getLayer("tiles") != null && !tile.getLayer("tiles").isCrushed()));
    }

    /**
     * A Devourer scores 30, a tile with an action handler 20, and a plain tile 10. A tile that
     * still has an uncleared layer adds 10, so a plain tile with layers scores 20.
     */
    private int tileScore(BoardElement tile) {
        int score = 20;
        if (!isProtected(tile)) {
            if (tile instanceof Devourer) score = 30;
            else if (tile.getActionHandler() == null) score = 10;
        }
        return needsClearing(tile) ? (score += 10) : score;
    }

    /**
     * Find the matched tiles, if more than one group of matches were found, the groups are scored
     * and the best one is chosen.
     */
    @Override
    public List<BoardElement> findMatches(Map<GridPoint2, BoardElement> localTileMap, int startCol, int pastEndCol, int startRow, int pastEndRow) {
        //Find all the connected tiles, a group contains three or more tiles.
        List<BoardElement> matchedTiles = null;
        List<List<BoardElement>> groups = findGroups(localTileMap, startCol, pastEndCol, startRow, pastEndRow);

        // No group means null, not an empty list, and callers must handle that.
        if (groups.size() == 0) {
            return null;
        }

        if (groups.size() == 1) {
            matchedTiles = groups.get(0);
        } else if (groups.size() >= 2) {//找寻最佳的消除组，最有可能进行的消除方案
            //Only choose the best group
            List<Candidate> ratings = new ArrayList<Candidate>();
            for (List<BoardElement> group : groups) {
                Candidate rate = scoreGroup(group);
                ratings.add(rate);
            }

            // Sorting puts the highest scores first. Collections.sort is stable, so on equal
            // scores the earlier group found wins.
            Collections.sort(ratings);
            matchedTiles = ratings.get(0).group;
        }

        return matchedTiles;
    }

    /**
     * 查找并且联系
     */
    protected void collectConnected(Map<GridPoint2, BoardElement> localTileMap, BoardElement last, int startCol,
                                    int pastEndCol, int startRow, int pastEndRow, List<BoardElement> group) {
        List<BoardElement> neighbors = game.getConnectedNeighbors(localTileMap, last, startCol, pastEndCol,
                startRow, pastEndRow);
        if (neighbors != null && neighbors.size() > 0) {
            for (BoardElement neighbor : neighbors) {
                // The membership check ends the recursion on cycles. Recursion depth grows with
                // the size of the group.
                if (!group.contains(neighbor)) {
                    group.add(neighbor);
                    collectConnected(localTileMap, neighbor, startCol, pastEndCol, startRow, pastEndRow, group);
                }
            }
        }
    }

    /**
     * 查找组
     */
    public List<List<BoardElement>> findGroups(Map<GridPoint2, BoardElement> localTileMap, int startCol, int pastEndCol, int startRow, int pastEndRow) {
        List<List<BoardElement>> groups = new ArrayList<List<BoardElement>>();
        for (int y = startRow; y < pastEndRow; y++) {
            for (int x = startCol; x < pastEndCol; x++) {
                BoardElement tile = board.getTileFrom(localTileMap, x, y);
                if (game.isFilled(tile)) {// 是否已填充
                    List<BoardElement> group = new ArrayList<BoardElement>();
                    List<BoardElement> neighbors = game.getConnectedNeighbors(localTileMap, tile, startCol, pastEndCol,
                            startRow, pastEndRow);
                    //Each of the tiles in neighbors is connected to tile directly.
                    if (neighbors != null && neighbors.size() >= 2) {
                        //添加三个元素其中第2个是中线
                        group.add(neighbors.get(0));
                        group.add(tile);
                        group.add(neighbors.get(1));
                        groups.add(group);
                    }
                }
            }
        }
        return groups;
    }
}
