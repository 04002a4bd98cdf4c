/*
 * Decodes the image file into a Pixmap and wraps it in a TextureAsset; there are no dependencies
 * and the digits parameter is not read here.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.assets.TextureAsset;

/**
 * Loads an image file as a TextureAsset; the file is read as it is.
 */
public class TextureAssetLoader extends SynchronousAssetLoader<TextureAsset, TextureAssetLoader.TextureAssetLoaderParameters> {

	public TextureAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public TextureAsset load(AssetManager assetManager, String fileName, FileHandle file, TextureAssetLoaderParameters parameter) {
		// The Pixmap passes to the texture, whose data was built to dispose it after upload, so
		// nothing here keeps or disposes it.
		return new TextureAsset(new Pixmap(file));
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAssetLoaderParameters parameter) {
		// Null tells AssetManager there is nothing to load first.
		return null;
	}

	static public class TextureAssetLoaderParameters extends AssetLoaderParameters<TextureAsset> {
		public String digits;
	}
}
