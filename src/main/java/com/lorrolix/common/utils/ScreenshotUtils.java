/*
 * Captures a rectangle of the current frame buffer, reorders its rows so they run top to bottom,
 * and writes it as a PNG under /sdcard/, returning the written path or null if anything fails.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 截图工具
 */
public class ScreenshotUtils {
	
	/**
	 * Rows are reordered by copying: with height 3, output row 0 takes source row 2, row 1 stays,
	 * and row 2 takes row 0; each row is width * 4 bytes, one byte per RGBA channel.
	 */
	private static Pixmap getFramebufferPixmap(int x,int y,final int width, final int height,boolean yDown){
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, width, height);

		// 翻转Y坐标
		if (yDown) {
			ByteBuffer pixels = pixmap.getPixels();
			int numBytes = width * height * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = width * 4;
			for (int i = 0; i < height; i++) {
				((Buffer) pixels).position((height - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
		}
		return pixmap;
	}
	
	/**
	 * 保存截图。目的地位于/sdcard/下。
	 * 
	 * @param x
	 *            截图起点x坐标
	 * @param y
	 *            截图起点y坐标
	 * @param width
	 *            截图宽度
	 * @param height
	 *            截图高度
	 * @param dest
	 *            目的地文件路径
	 * @return 保存的文件路径。null表示保存失败
	 */
	public static String saveScreenshot(int x, int y, final int width, final int height, String dest) {
		String ret = null;
		try{
			FileHandle f = Gdx.files.absolute("/sdcard/" + dest);
			if (f.exists()) {
				// Any existing file is deleted first so the new PNG replaces it.
				f.delete();
			}

			Pixmap pixmap = getFramebufferPixmap(x, y, width, height, true);

			PixmapIO.writePNG(f, pixmap);
			pixmap.dispose();
			// Set only after the PNG is written; any exception leaves ret null.
			ret = f.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
}
