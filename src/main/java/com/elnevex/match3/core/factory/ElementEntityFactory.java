/*
 * Builds a BoardTile from a positional argument array of column, row, type code and BoardStage,
 * marking the tile blank when the code is the blank or dropable-blank code.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.BoardTile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

public class ElementEntityFactory {
	
	public static BoardTile create(Object... o) {
		// Arguments are read by position and cast directly, so fewer than four entries or a wrong
		// type throws at runtime.
		int col = (int) o[0];
		int row = (int) o[1];
		String type = (String) o[2];
		BoardStage context = (BoardStage) o[3];

		boolean isBlank = ElementType.blank.code.equals(type) || ElementType.dropableBlank.code.equals(type);

		return new BoardTile(col, row, isBlank, context);
	}

}
