/*
 * Mirrors the plain image button entry but names localizable images for the up, down and checked
 * states, plus a transform flag, all stored as strings on top of the EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

//本地化ImageButton
public class EntryLocalizableImageButton extends EntryBase {
	/*正常状态本地化图片名称*/
	private String imageUp;
	/*Down状态本地化图片名称*/
	private String imageDown;
	/*检查时本地化的图片名称*/
	private String imageChecked;
	
	/*是否缩放*/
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

	public String getTransform() {
		return transform;
	}

	public void setImageChecked(String imageChecked) {
		this.imageChecked = imageChecked;
	}

	public void setTransform(String transform) {
		this.transform = transform;
	}

	/**
	 * Only the state images and transform are printed; inherited fields are omitted.
	 */
	@Override
	public String toString() {
		return "EntryLocalizableImageButton [imageUp=" + imageUp
				+ ", imageDown=" + imageDown + ", imageChecked=" + imageChecked
				+ ", transform=" + transform + "]";
	}
}
