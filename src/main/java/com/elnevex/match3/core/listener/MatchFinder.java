/*
 * Returns the elements that match inside a row and column range of an element map.
 */
package com.elnevex.match3.core.listener;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.BoardElement;

import java.util.List;
import java.util.Map;

public interface MatchFinder {

    List<BoardElement> findMatches(Map<GridPoint2, BoardElement> itemMap, int minR, int minC, int maxR, int maxC);
}
