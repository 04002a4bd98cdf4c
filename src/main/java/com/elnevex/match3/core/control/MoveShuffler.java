/*
 * Reshuffles the board when this CompletionCheck runs while input is enabled. It copies the tiles,
 * randomly permutes the movable copies among their own positions, and repeats until the copies
 * hold a match or maxAttempts runs out. Only then is the winning permutation, kept in moves as
 * original spot to new spot, applied to the real tiles. Those tiles are then marked as new tiles,
 * play a drop-in effect, and input is locked. The lists and maps are reused fields that are
 * cleared on every shuffle.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.listener.CompletionCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动洗牌器，用于没有可移动的时候
 * MoveShuffler is a CompletionCheck implementation for shuffling the tiles on the board.
 */
public class MoveShuffler implements CompletionCheck {
    /**
     * Public and static, so every MoveShuffler shares the same retry limit.
     */
    public static int maxAttempts = 100;

    BoardStage context;
    GameBoard board;
    /**
     * A map which has the from spot as the key, and the to spot as the value.
     */
    Map<GridPoint2, GridPoint2> moves = new HashMap<GridPoint2, GridPoint2>();

    List<GridPoint2> freeSpots = new ArrayList<GridPoint2>();

    List<BoardElement> movableTiles = new ArrayList<BoardElement>();

    Map<GridPoint2, BoardElement> tileMap;

    Map<GridPoint2, BoardElement> shuffledTiles;

    public MoveShuffler(BoardStage context) {
        this.context = context;
        this.board = context.board;
        tileMap = new HashMap<GridPoint2, BoardElement>();
        shuffledTiles = new HashMap<GridPoint2, BoardElement>();
    }

    /**
     * 是否是可移动的元素
     */
    private boolean isMovable(BoardElement element) {
        // Only frozen tiles without an action handler are moved; all others keep their spots.
        return element.isFrozen() && element.actionHandler == null;
    }

    private void shuffleTiles() {
        freeSpots.clear();
        movableTiles.clear();
        tileMap.clear();
        shuffledTiles.clear();

        //收集元素
        collectTiles();

        //找出可移动的元素
        for (int y = board.minRow; y < board.visibleRows; y++) {
            for (int x = board.minCol; x < board.visibleColumns; x++) {
                BoardElement element = tileMap.get(new GridPoint2(x, y));
                if (element != null && isMovable(element)) {
                    movableTiles.add(element);
                    freeSpots.add(new GridPoint2(element.getColumn(), element.getRow()));
                }
            }
        }

        moves.clear();

        //随机地重新摆放元素
        for (BoardElement element : movableTiles) {
            // Drawing and then removing a random remaining spot gives each tile a distinct target.
            // With spots A and B, the first tile takes either one and the second gets the one
            // left.
            int index = MathUtils.random(0, freeSpots.size() - 1);
            GridPoint2 spot = freeSpots.remove(index);

            // The key is read before setColumn and setRow change the copy. shuffledTiles holds
            // only the moved copies, so the match test sees only movable tiles.
            moves.put(new GridPoint2(element.getColumn(), element.getRow()), new GridPoint2(spot));
            element.setColumn(spot.x);
            element.setRow(spot.y);
            shuffledTiles.put(spot, element);
        }
    }

    /**
     * 收集元素
     */
    private void collectTiles() {
        tileMap.clear();

        for (int y = 0; y < board.boardRows; y++) {
            for (int x = 0; x < board.boardCols; x++) {
                // The board's tiles are copied, so shuffling changes positions only on the copies.
                if (board.getTile(x, y) != null) {
                    tileMap.put(new GridPoint2(x, y), board.getTile(x, y).createCopy());
                }
            }
        }
    }

    private void onShuffled() {

    }

    @Override
    public boolean isComplete() {
        boolean shuffled = false;
        if (board.inputEnabled) {
            SoundManager.playSound("sound.nomove");
            shuffleTiles();

            //当洗牌成功的时候，直接跳出循环
            int attempts = 0;
            // Each retry reshuffles from fresh copies of the unchanged board.
            while (!board.controller.hasMatchIn(shuffledTiles, board.minCol, board.visibleColumns, board.minRow, board.visibleRows)) {
                shuffleTiles();
                // After maxAttempts failed shuffles the method returns false, the board is left
                // untouched and inputEnabled stays set.
                if (++attempts >= maxAttempts) {
                    return shuffled;
                }
            }

            // Every tile is read at its original spot and retargeted first, then placed in a
            // second pass. This way placing one tile cannot overwrite a spot whose tile has not
            // been read yet.
            List<BoardElement> list = new ArrayList<BoardElement>();
            //now once we are able to have perform a swap, we apply that swap
            for (GridPoint2 from : moves.keySet()) {
                GridPoint2 to = moves.get(from);
                //从原始的地方把element取出来
                BoardElement element = board.getTile(from.x, from.y);
                element.setColumn(to.x);
                element.setRow(to.y);
                list.add(element);
            }

            //再实际放
            for (BoardElement element : list) {
                board.setTile(element.getColumn(), element.getRow(), element);
            }

            // newTiles is replaced with exactly the moved tiles.
            board.newTiles.clear();
            board.newTiles.addAll(list);

            shuffled = true;
            board.inputEnabled = false;

            for(BoardElement element : list) {
                element.playDropIn();
            }

            onShuffled();
        }
        return shuffled;
    }
}
