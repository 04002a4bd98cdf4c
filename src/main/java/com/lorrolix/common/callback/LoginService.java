package com.lorrolix.common.callback;

/**
 * Platform help for sharing: writes a smaller copy of an image.
 */
public interface LoginService {

	/**
	 * Writes to destPath a copy of the image at srcPath scaled down to size pixels.
	 */
	void resizeImage(String srcPath, String destPath, int size);
}
