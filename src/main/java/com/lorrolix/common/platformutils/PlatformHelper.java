package com.lorrolix.common.platformutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrolix.common.callback.LoginService;

import java.io.FileOutputStream;

/**
 * Makes the small JPEG copy of a screenshot that the game shares.
 */
public class PlatformHelper implements LoginService {

	/**
	 * The longer side becomes size pixels (an image already that small keeps its size); a failure is
	 * only printed, and leaves no copy.
	 */
	@Override
	public void resizeImage(String srcPath, String destPath, int size) {
		try {
			// decodeFile returns null for an unreadable file, and the resulting exception is
			// caught below.
			Bitmap src = BitmapFactory.decodeFile(srcPath);
			// A 2000 x 1000 image with size 500 gives a scale of 0.25, so the copy is 500 x 250.
			float scale = Math.min(1f, (float) size / Math.max(src.getWidth(), src.getHeight()));
			// Each side stays at least 1 pixel, even for a very thin image.
			Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
					Math.max(1, Math.round(src.getHeight() * scale)), true);
			FileOutputStream out = new FileOutputStream(destPath);
			try {
				small.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
