/*
 * Combines an image button and a label in one entry: image names for the up, down and checked
 * states, a font, literal text, a color and a transform flag, all stored as strings on top of the
 * EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

public class EntryTextImageButton extends EntryBase {
	/*正常状态图片*/
	private String imageUp;
	/*DOWN状态图片*/
	private String imageDown;
	/*点击状态图片*/
	private String imageChecked;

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
    
    /*是否缩放图片*/
    private String transform;

	public String getImageUp() {
		return imageUp;
	}

	public void setImageUp(String imageUp) {
		this.imageUp = imageUp;
	}

	public String getImageDown() {
		return imageDown;
	}

	public void setImageDown(String imageDown) {
		this.imageDown = imageDown;
	}

	public String getFont() {
		return font;
	}

	public void setImageChecked(String imageChecked) {
		this.imageChecked = imageChecked;
	}

	public String getText() {
		return text;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getColor() {
		return color;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The transform flag is a raw string; interpreting it is left to the code that builds the
	 * button.
	 */
	public String getTransform() {
		return transform;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setTransform(String transform) {
		this.transform = transform;
	}

	/**
	 * Lists every field declared here, including the checked-state image, but none of the
	 * inherited EntryBase values.
	 */
	@Override
	public String toString() {
		return "EntryTextImageButton [imageUp=" + imageUp + ", imageDown="
				+ imageDown + ", imageChecked=" + imageChecked + ", font="
				+ font + ", text=" + text + ", color=" + color
				+ ", transform=" + transform + "]";
	}
}
