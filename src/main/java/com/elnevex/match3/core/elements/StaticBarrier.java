/*
 * A board cell that draws nothing and cannot be moved, so it takes up a position without being
 * seen.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Element that is not drawn and cannot move
 */
public class StaticBarrier extends BoardElement {

    public StaticBarrier() {
    }

    public StaticBarrier(int columnIndex, int rowIndex, ElementType elementType, BoardStage board) {
        super(columnIndex, rowIndex, elementType, board);
    }

    @Override
    public BoardElement createCopy() {
        // As in ScoreElement, topLink and the handlers are not copied, so the copy has none of
        // them.
        StaticBarrier copy = new StaticBarrier();
        copy.setColumn(getColumn());
        copy.setRow(getRow());
        copy.elementType = elementType;
        copy.board = board;
        copy.grid = grid;
        return copy;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
       // no need to draw
    }

    @Override
    public boolean isMovable() {
        return false;
    }
}
