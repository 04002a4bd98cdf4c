package com.lorrolix.common.loader.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * Texture built from a pixmap, which it frees once uploaded.
 */
public class TextureAsset extends Texture {

	public TextureAsset(Pixmap pixmap) {
		// A null format keeps the pixmap's own format. There are no mipmaps, and true disposes the
		// pixmap once it is uploaded.
		super(new PixmapTextureData(pixmap, null, false, true));
	}
}
