/*
 * A piece that marks the level as won on the grid when it is initialized. It matches any element
 * and can be moved, but it never drops.
 */
package com.elnevex.match3.core.elements;

import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Score element - flags the grid when initialized
 */
public class ScoreElement extends BoardElement {

    public ScoreElement() {
    }

    public ScoreElement(int columnIndex, int rowIndex, ElementType elementType, BoardStage board) {
        super(columnIndex, rowIndex, elementType, board);
    }

    @Override
    protected void initialize() {
        // This replaces the inherited initialization entirely; the only effect is setting levelWon
        // on the shared grid object.
        this.grid.levelWon = true;
    }

    @Override
    public BoardElement createCopy() {
        // Only position, type, board and grid are copied; topLink and the handlers keep the new
        // object's defaults.
        ScoreElement copy = new ScoreElement();
        copy.setColumn(getColumn());
        copy.setRow(getRow());
        copy.elementType = elementType;
        copy.board = board;
        copy.grid = grid;
        return copy;
    }

    @Override
    public boolean canMatchWith(BoardElement other) {
        return true;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public boolean canDrop() {
        return false;
    }
}
