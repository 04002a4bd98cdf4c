/*
 * Label whose initial text is parsed as an int; text that is not an integer makes construction
 * throw.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Value must be a Integer value
 */
public class IntegerLabel extends Label{
	private Integer value;
	
	public IntegerLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		
		value = Integer.parseInt(text.toString());
	}

}
