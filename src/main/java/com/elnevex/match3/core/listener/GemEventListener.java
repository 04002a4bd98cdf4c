/*
 * Callbacks for a selection and removal cycle on the board: its start and end, a selected cell,
 * and element match, remove, move, swap, fall and land events.
 */
package com.elnevex.match3.core.listener;

import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.Tile;

public interface GemEventListener {

    void onStart();
    void onElementMatched(BoardElement gem);

    void onCellSelected(Tile currentTile);

    void onEnd();

    void onElementRemoved(BoardElement dropable);

    void onElementMoved(BoardElement bringDownElement);

    void onElementSwapped(BoardElement dropable);

    void onElementFalling(BoardElement target);

    void onElementLanded(BoardElement target);
}
