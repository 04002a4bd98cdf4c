/*
 * A special board piece that matches with any element and holds a two-hit counter, drawn by a
 * GhostView Spine animation. The full constructor sets the counter to 2, and each initialize call
 * takes one off. Once it reaches 1, canDrop becomes true and getSecondDelay returns 0.5. onCreated
 * passes the counter to GhostView.playState, and reset sets it back to 2 and returns to the idle
 * loop.
 */
package com.elnevex.match3.core.elements;

import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.GhostView;
import com.elnevex.match3.core.enums.ElementType;
import com.lorrolix.common.utils.SoundManager;

/**
 * Devourer element
 */
public class Devourer2 extends BoardElement {

    /** Hits left before being destroyed */
    public int hitsLeft;

    /** Pending hit operation */
    public boolean hitPending;

    public Devourer2() {
    }

    /**
     * Only this constructor sets hitsLeft to 2; the no-argument form leaves it at 0 until
     * createCopy copies it over.
     */
    public Devourer2(int columnIndex, int rowIndex, ElementType elementType, BoardStage board) {
        super(columnIndex, rowIndex, elementType, board);
        hitsLeft = 2;
    }

    @Override
    protected float getSecondDelay() {
        // The half-second delay applies only when exactly one hit is left; at any other count the
        // inherited delay is used.
        return hitsLeft == 1? 0.5f: super.getSecondDelay();
    }


    @Override
    protected void initialize() {
        super.initialize();
        // Each initialization uses up one hit: 2 becomes 1 and then 0. The pending flag is cleared
        // at the same point.
        hitsLeft--;
        hitPending = false;
    }

    @Override
    public BoardElement createCopy() {
        Devourer2 copy = new Devourer2();
        copy.setColumn(getColumn());
        copy.setRow(getRow());
        copy.elementType = elementType;
        copy.board = board;
        copy.grid = grid;
        copy.topLink = topLink;
        copy.hitsLeft = hitsLeft;
        copy.tapHandler = tapHandler;
        copy.actionHandler = actionHandler;
        copy.inputListener = inputListener;
        // hitsLeft is copied, but hitPending is not, so a copy always starts with it false.
        return copy;
    }

    @Override
    public boolean canMatchWith(BoardElement other) {
        // devourer can match everything
        return true;
    }

    @Override
    public void initController() {
        controller = new GhostView(this);
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    /**
     * The controller must already be a GhostView, which initController sets up, or the cast fails.
     */
    public void reset() {
        hitsLeft = 2;
        ((GhostView)controller).playIdle();
    }

    @Override
    public void onCreated() {
        ((GhostView)controller).playState(hitsLeft);
    }

    @Override
    public void onPrepare() {
        SoundManager.playSound("sound.devourer.crush");
    }

    @Override
    public boolean canDrop() {
        // A fresh devourer at 2 cannot drop; after one initialize it is at 1 and can.
        return hitsLeft <= 1;
    }
}
