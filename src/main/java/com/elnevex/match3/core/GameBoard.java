/*
 * Builds the model for one match-3 level from its level index, loading the level definition and
 * deriving the board size, visible window, pass condition, move counter and helper structures in a
 * fixed order in the constructor. Tiles are kept in a map keyed by GridPoint2, with x as the row
 * and y as the column, and the static helpers read and write such maps. Tiles reach the board
 * through the owning GameBoard, for neighbour lookups in named layers and for the shared
 * dropDelays table that staggers their crush timings.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elnevex.match3.autoplay.AutoPlayResult;
import com.elnevex.match3.core.entity.CellGrid;
import com.elnevex.match3.core.entity.ItemBoard;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.LevelProgress;
import com.elnevex.match3.core.entity.MoveDirectionMap;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.core.utils.MatchSolver;
import com.elnevex.match3.core.utils.PointMapBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameBoard {
    public Map<GridPoint2, BoardElement> mapTiles;
    public int boardCols;
    public int boardRows;
    public int visibleColumns;
    public int visibleRows;
    public int maxColumns;
    public int maxRows;
    public int stepCount;
    public GridSearcher controller;
    public int minCol;
    public int minRow;
    public PassCondition passCondition;
    public int levelIndex;
    public LevelDataDefinition levelData;
    public int boardWidth;
    public int boardHeight;
    public LevelProgress moveCounter;
    public boolean paused;
    public boolean finished;
    public List<BoardElement> pendingTiles = new ArrayList<>();
    public List<BoardElement> clearedTiles = new ArrayList<>();
    public List<BoardElement> newTiles = new ArrayList<>();
    /**
     * Arrays.asList gives a fixed-size list: entries can be replaced with set, but add or remove
     * throws UnsupportedOperationException.
     */
    public List<Integer> thresholds = Arrays.asList(7, 13, 19, 25, 31, 37, 43, 49, 55, 63);
    public List<Actor> actors = new ArrayList<>();
    /**
     * Shared by every Tile: keyed by a tile's pendingCrushes count, each value is the delay the
     * next tile with that count will get, and Tile.updateDropDelay advances it by 0.05 each time.
     */
    public Map<Integer, Float> dropDelays = new HashMap<>();
    public boolean shuffling;
    public int rowCounter = 0;
    public int sequenceCounter = 0;
    public boolean needsRefresh = false;
    public boolean gameOver = false;
    public boolean levelWon = false;
    public boolean bonusPending = false;
    public int scoreMultiplier = 0;
    public boolean animating = false;
    public boolean inputEnabled;
    public BoosterType activeBooster = null;
    public BoardElement selectedTile = null;
    public List<BoosterType> boosters;
    public AutoPlayResult random = new AutoPlayResult();
    public boolean cascading;
    public Toggleable host;
    public long lastMatchTime;
    public long lastHintTime;
    public boolean hintShown;
    public long lastShuffleTime;
    public Map<GridPoint2, GhostTile> elementTiles;
    public Map<GridPoint2, TileTransformActor> rockTiles;
    public Map<GridPoint2, TileBumpActor> iceTiles;
    public Map<String, CellGrid> layerTiles;
    public Map<String, BoardTile> layerNames;
    public ItemBoard tileFinder;
    public MoveDirectionMap matchSolver;
    public int minimumMatchRun;
    public int bonusCount;
    public ElementType currentElementType;
    public boolean autoPlaying;
    public long startTime;
    public boolean initialized;
    public int comboCount;
    public boolean bonusActive;
    public boolean busy;
    public boolean devourerFalling;

    /**
     * The level index must be valid for LevelDataReaderAgent before construction, because
     * everything that follows reads from the level data it returns.
     */
    public GameBoard(Toggleable toggleable, int i) {

        this.host = toggleable;
        this.levelIndex = i;

        initState();
        setupDefaults();
    }

    private void setupDefaults() {
    }

    /**
     * Order matters: the level data must load before the dimensions and the pass condition read
     * it, and initMoveCounter must run after loadPassCondition because it reads the move limit and
     * target pair.
     */
    private void initState() {
        loadLevelData();
        initDimensions();
        initTileFinder();
        initMatchSolver();
        loadPassCondition();
        initMoveCounter();
        initController();
    }

    private void initDimensions() {
        this.boardCols = this.levelData.getSizeX();
        this.boardRows = this.levelData.getSizeY();
        this.minCol = 0;
        this.minRow = 0;
        // The visible window is capped at 7 columns by 9 rows, so a level with sizeX 9 shows 7
        // columns while sizeX 5 shows all 5.
        this.visibleColumns = (this.boardCols <= 7) ? this.boardCols : 7;
        this.visibleRows = (this.boardRows <= 9) ? this.boardRows : 9;
        // These are fixed constants and do not depend on the level data.
        this.maxColumns = 9;
        this.maxRows = 7;
        // The timing fields all start at construction time, so idle intervals for matches, hints
        // and shuffles are measured from board creation.
        this.startTime = System.currentTimeMillis();
        this.inputEnabled = false;
        this.cascading = false;
        this.shuffling = false;
        this.paused = false;
        this.sequenceCounter = 0;
        this.lastMatchTime = System.currentTimeMillis();
        this.lastHintTime = System.currentTimeMillis();
        this.lastShuffleTime = System.currentTimeMillis();
        this.clearedTiles.clear();
        this.newTiles.clear();
    }

    private void initController() {
        this.controller = new GridSearcher(this);
    }

    private void loadLevelData() {
        this.levelData = LevelDataReaderAgent.getLevelData(this.levelIndex);
    }

    private void loadPassCondition() {
        this.passCondition = this.levelData.getPassCondition();
    }

    /**
     * Copies the level index into the score slot and the pass condition's move limit into the
     * stars slot, with the move count starting at zero.
     */
    private void initMoveCounter() {
        this.moveCounter = new LevelProgress();
        this.moveCounter.setScore(this.levelIndex);
        this.moveCounter.setMoveCount(0);
        this.moveCounter.setStars(this.passCondition.getMoveLimit());
        this.moveCounter.setTargetPair(this.passCondition.getTargetPair());
    }

    private void initTileFinder() {
        this.tileFinder = new PointMapBuilder(this).getPointMap();
    }

    private void initMatchSolver() {
        this.matchSolver = new MatchSolver(this).getGraph();
    }

    /**
     * Reads from mapTiles, so that map must be filled before any lookup; the result is null if no
     * tile is stored there.
     */
    public BoardElement getTile(int row, int col) {
        return getTileFrom(this.mapTiles, row, col);
    }

    /**
     * A fresh GridPoint2 works as a lookup key because libGDX's GridPoint2 compares by its x and y
     * values; row goes into x and col into y.
     */
    public BoardElement getTileFrom(Map<GridPoint2, BoardElement> source,
                                    int row, int col) {
        return source.get(new GridPoint2(row, col));
    }

    /**
     * Bounds are half-open, min inclusive and max exclusive, so with maxRow 7 a row of 6 is looked
     * up while a row of 7 returns null without touching the map.
     */
    public static BoardElement getTileInArea(Map<GridPoint2, BoardElement> elements, int row, int col, int minRow, int maxRow, int minCol, int maxCol) {
        return row >= minRow && row < maxRow && col >= minCol && col < maxCol ? elements.get(new GridPoint2(row, col)) : null;
    }

    public static void putTile(Map<GridPoint2, BoardElement> source, int row, int col, BoardElement tile) {
        source.put(new GridPoint2(row, col), tile);
    }

    /**
     * Returns null when no layers are set up or no layer has that key; otherwise the cell comes
     * from that layer's grid.
     */
    public Tile getLayerTile(int row, int col, String key) {
        if (this.layerTiles != null) {
            CellGrid layer = this.layerTiles.get(key);
            if (layer != null) {
                return layer.getCell(row, col);
            }
        }
        return null;
    }

    public void setTile(int row, int col, BoardElement tile) {
        putTile(this.mapTiles, row, col, tile);
    }
}
