/*
 * Holds one string, given at construction, in a private field.
 */
package com.lorrolix.common.platformutils;

/**
 * 文字容器，保存一段字符串
 */
public class TextHolder {
	private String text = null;
	
	public TextHolder(String text){
		this.text = text;
	}
}
