/*
 * AssetManager calls getDependencies first, which parses the atlas file and queues one
 * TextureAsset per page. Once those textures exist it calls load, which attaches them to the pages
 * and builds the atlas. The parsed data is held in a field between the two calls.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.assets.FontFileAsset;
import com.lorrolix.common.loader.assets.TextureAsset;

/**
 * Loads a texture atlas as a FontFileAsset; each page image is a TextureAsset dependency that
 * gets the digits passed on.
 */
public class FontFileLoader extends SynchronousAssetLoader<FontFileAsset, FontFileLoader.FontFileLoaderParameters> {
	/**
	 * getDependencies sets this and load uses it and clears it, so the two calls for one atlas
	 * must not interleave with those of another atlas on the same loader.
	 */
	private TextureAtlasData data;

	public FontFileLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FontFileLoaderParameters parameter) {
		// Page image paths resolve against the atlas file's own folder, and false keeps the
		// regions unflipped.
		data = new TextureAtlasData(file, file.parent(), false);
		Array<AssetDescriptor> arr = new Array<AssetDescriptor>();
		for (Page page : data.getPages()) {
			TextureAssetLoader.TextureAssetLoaderParameters param = new TextureAssetLoader.TextureAssetLoaderParameters();
			// Without loader parameters the pages load with null digits.
			param.digits = parameter != null ? parameter.digits : null;
			arr.add(new AssetDescriptor<TextureAsset>(page.textureFile, TextureAsset.class, param));
		}
		return arr;
	}

	@Override
	public FontFileAsset load(AssetManager assetManager, String fileName, FileHandle file, FontFileLoaderParameters parameter) {
		for (Page page : data.getPages()) {
			// Backslashes become forward slashes before the lookup, e.g. fonts\a.png becomes
			// fonts/a.png, so the page finds the texture loaded for it.
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), TextureAsset.class);
		}
		FontFileAsset atlas = new FontFileAsset(data);
		// Dropped so the parsed data is not kept once the atlas holds it.
		data = null;
		return atlas;
	}

	static public class FontFileLoaderParameters extends AssetLoaderParameters<FontFileAsset> {
		public String digits;
	}
}
