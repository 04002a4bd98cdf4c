/*
 * Describes a label whose text is referred to by a key rather than stored literally, along with
 * its font and color, all held as strings beside the EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

//本地化string
public class EntryLocalizableLabel extends EntryBase {

	 /**
     * 字体名称
     */
    private String font;

    /**
     * 标签文字ID
     */
    private String key;
    
    /**
     * 颜色
     */
    private String color;

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * Returns the text key, not the text that ends up displayed.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return "EntryLocalizableLabel [font=" + font + ", key=" + key
				+ ", color=" + color + "]";
	}
}
