/*
 * The load is done for its effect on UiFactory; the returned UIAsset only lets AssetManager track
 * the layout file like any other asset, and there are no dependencies.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.assets.UIAsset;
import com.lorrolix.common.uiediter.UiFactory;

/**
 * Asset loader that preloads a layout file into UiFactory, so its top-level entries can be built
 * by id, and returns an empty marker asset.
 */
public class UIAssetLoader extends SynchronousAssetLoader<UIAsset, UIAssetLoader.UIAssetLoaderParameters> {

	public UIAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public UIAsset load(AssetManager assetManager, String fileName, FileHandle file, UIAssetLoaderParameters parameter) {
		try {
			// fileName is the AssetManager key, handed on as is.
			UiFactory.preload(fileName);
		} catch (Exception e) {
			// The error is logged and not rethrown, so a failed preload still yields a UIAsset and
			// AssetManager counts the load as done; only the log shows it.
			Gdx.app.error("UIAssetLoader", "load() - fileName="+fileName+",error,e="+e.getMessage(),e);
		}
		return new UIAsset();
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, UIAssetLoaderParameters parameter) {
		// Null means AssetManager has nothing to load before this file.
		return null;
	}

	static public class UIAssetLoaderParameters extends AssetLoaderParameters<UIAsset> {
	}
}
