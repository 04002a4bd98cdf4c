package com.lorrolix.common.utils;

import com.badlogic.gdx.Game;

/**
 * Holds the running game, so that screens and dialogs can reach it.
 */
public class GameHolder {
	private static Game game;

	public static void setGame(Game game) {
		GameHolder.game = game;
	}

	public static <T extends Game> T getGame(Class<T> type) {
		// Returns null before setGame. Throws ClassCastException if the held game is not a T.
		return type.cast(game);
	}
}
