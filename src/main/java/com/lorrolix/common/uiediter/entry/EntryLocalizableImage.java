/*
 * Describes an image entry that names a localizable image, storing only that drawable name on top
 * of the EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

//本地化图片
public class EntryLocalizableImage extends EntryBase{
	
	/*本地化图片名称，各个国家图片取决于文件命名约定*/
	private String drawable;

	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}

	@Override
	public String toString() {
		return "EntryLocalizableImage [drawable=" + drawable + "]";
	}
	
}
