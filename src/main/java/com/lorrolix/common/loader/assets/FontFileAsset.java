package com.lorrolix.common.loader.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Texture atlas loaded by FontFileLoader, its pages loaded as TextureAsset.
 */
public class FontFileAsset extends TextureAtlas {

	public FontFileAsset(TextureAtlasData data) {
		// Each page's texture must already be set in data.
		super(data);
	}
}
