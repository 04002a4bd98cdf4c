/*
 * Describes a text label entry: font name, literal text, color, a size value and separate X and Y
 * font scale factors, all stored as strings beside the EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

public class EntryLabel extends EntryBase{

	 /**
     * 字体名称
     */
    private String font;

    /**
     * 标签文字
     */
    private String text;
    
    /**
     * 颜色
     */
    private String color;
    
    /*大小  暂未使用*/
    private String size;
    
    /*字体X轴方向的缩放值*/
    private String fontScaleX;
    
    /*字体Y轴方向的缩放值*/
    private String fontScaleY;

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}


	/**
	 * Font scale values come back exactly as set, with no parsing and no default, so a label that
	 * never had one set returns null.
	 */
	public String getFontScaleX() {
		return fontScaleX;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFontScaleY() {
		return fontScaleY;
	}

	public void setFontScaleX(String fontScaleX) {
		this.fontScaleX = fontScaleX;
	}

	public void setFontScaleY(String fontScaleY) {
		this.fontScaleY = fontScaleY;
	}

	/**
	 * Prints the label fields only; inherited position and size are omitted.
	 */
	@Override
	public String toString() {
		return "EntryLabel [font=" + font + ", text=" + text + ", color="
				+ color + ", size=" + size + ", fontScaleX=" + fontScaleX
				+ ", fontScaleY=" + fontScaleY + "]";
	}
	
}
