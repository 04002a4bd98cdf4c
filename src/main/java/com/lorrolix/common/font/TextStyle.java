/*
 * A style is fixed once built, since there are no setters. The no-argument constructor gives
 * 30-pixel white text with no outline, bold, underline or strike-through; the full constructor
 * sets every attribute at once.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.graphics.Color;

/**
 * How DynamicBitmapFont's glyphs are drawn: size in pixels, fill colour, optional outline, and
 * bold, underline and strike-through.
 */
public class TextStyle {
	private int fontSize = 30;
	/**
	 * This is the shared Color.WHITE object itself, not a copy, so changing the returned colour in
	 * place would change that constant everywhere.
	 */
	private Color color = Color.WHITE;
	private Color strokeColor;
	/**
	 * Stays 0 unless the full constructor sets it.
	 */
	private float strokeWidth;
	private boolean bold;
	private boolean underline;
	private boolean strikeThru;

	public TextStyle() {
	}

	public TextStyle(int fontSize, Color color, Color strokeColor, float strokeWidth, boolean bold, boolean underline,
			boolean strikeThru) {
		this.fontSize = fontSize;
		this.color = color;
		this.strokeColor = strokeColor;
		this.strokeWidth = strokeWidth;
		this.bold = bold;
		this.underline = underline;
		this.strikeThru = strikeThru;
	}

	public int getFontSize() {
		return fontSize;
	}

	public Color getColor() {
		return color;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isUnderline() {
		return underline;
	}

	public boolean isStrikeThru() {
		return strikeThru;
	}
}
