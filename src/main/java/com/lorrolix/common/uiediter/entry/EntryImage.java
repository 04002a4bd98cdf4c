/*
 * Adds image settings to EntryBase: the drawable name, a color and separate horizontal and
 * vertical flip flags, all held as unparsed strings.
 */
package com.lorrolix.common.uiediter.entry;

//入口的图片信息
public class EntryImage extends EntryBase {
	/*图片名称*/
	private String drawable;

	//颜色
	private String color;
	
	//翻转图片
	private String flipX;
	private String flipY;

	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFlipX() {
		return flipX;
	}

	public void setFlipX(String flipX) {
		this.flipX = flipX;
	}

	public String getFlipY() {
		return flipY;
	}

	public void setFlipY(String flipY) {
		this.flipY = flipY;
	}

	/**
	 * Prints only the image fields; position, size and the other inherited values are left out.
	 */
	@Override
	public String toString() {
		return "EntryImage [drawable=" + drawable + ", color=" + color
				+ ", flipX=" + flipX + ", flipY=" + flipY + "]";
	}
}
