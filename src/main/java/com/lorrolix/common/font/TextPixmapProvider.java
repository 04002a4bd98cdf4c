package com.lorrolix.common.font;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Renders text in a style into a pixmap; DynamicBitmapFont gets its glyphs from it.
 */
public interface TextPixmapProvider {
	/**
	 * Draws the whole text, in the given style, as a single image.
	 */
	Pixmap generatePixmap(String text, TextStyle style);
}
