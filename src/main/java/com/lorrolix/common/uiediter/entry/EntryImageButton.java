/*
 * Describes a button entry by the image names for its up, down and checked states plus a transform
 * flag, all stored as strings on top of the EntryBase fields.
 */
package com.lorrolix.common.uiediter.entry;

public class EntryImageButton extends EntryBase {
	/*正常状态图片*/
	private String imageUp;
	/*DOWN状态图片*/
	private String imageDown;
	/*点击状态图片*/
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
	 * Prints the state images and transform only, not the inherited position or size.
	 */
	@Override
	public String toString() {
		return "EntryImageButton [imageUp=" + imageUp + ", imageDown="
				+ imageDown + ", imageChecked=" + imageChecked
				+ ", transform=" + transform + "]";
	}
}
