/*
 * Label that loads glyphs for its text on demand and keeps its size at its preferred size.
 */
package com.lorrolix.common.font;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class FontLabel extends Label {

	public FontLabel(CharSequence text, LabelStyle style) {
		super(prepareText(text, style), style);
		setSize(getPrefWidth(),getPrefHeight());
	}

	private static CharSequence prepareText(CharSequence text, LabelStyle style) {
		((DynamicBitmapFont) style.font).addText(text+"");
		return text;
	}

	@Override
	public void setFontScale(float fontScaleX) {
		super.setFontScale(fontScaleX);
		setSize(getPrefWidth(),getPrefHeight());
	}

	@Override
	public void setText(CharSequence newText) {
		super.setText(prepareText(newText, getStyle()));
		setSize(getPrefWidth(),getPrefHeight());
	}

}
