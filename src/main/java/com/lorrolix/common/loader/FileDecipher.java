/*
 * Decodes an altered image file into a Pixmap in one static call, and logs and returns null when
 * reading or decoding fails.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * 将文件前 24 个字节与 key 的 hashCode 异或后解码为 Pixmap。
 */
public class FileDecipher {

	public static Pixmap decipherPixmap2(FileHandle fileHandle,String key) {
		Pixmap pixmap = null;
		try {
			byte[] bytes = fileHandle.readBytes();

			int deCount = 0;
			for (int i = 0; i < bytes.length; i++) {
				if (++deCount <= 24) {
					// byte ^= int keeps only the low 8 bits of the hash, so each of these bytes is
					// flipped against that one byte.
					bytes[i] ^= key.hashCode();
				}else{
					bytes[i] = bytes[i];
				}
			}

			pixmap = new Pixmap(bytes, 0, bytes.length);

		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.log("FileDecipher",
					"decipherPixmap()- error,handle=" + fileHandle, e);
		}
		return pixmap;
	}

}
