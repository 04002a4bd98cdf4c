/*
 * getDependencies queues the atlas named by atlasPath as a FontFileAsset, passing digits through
 * to its loader. load then takes that atlas, resolves jsonPath through this loader's resolver and
 * reads the skeleton at scale 1. The returned asset holds atlas, file and data together.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonJson;
import com.lorrolix.common.loader.assets.FontFileAsset;
import com.lorrolix.common.loader.assets.SpineJsonAsset;

/**
 * Loads a Spine JSON skeleton as a SpineJsonAsset; its atlas is a FontFileAsset dependency that
 * gets the digits passed on.
 */
public class SpineJsonLoader extends SynchronousAssetLoader<SpineJsonAsset, SpineJsonLoader.SpineJsonLoaderParameters> {

	public SpineJsonLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineJsonLoaderParameters parameter) {
		// Parameters must be given: this method and load read their fields with no null check, so
		// every skeleton needs an atlasPath and a jsonPath.
		FontFileLoader.FontFileLoaderParameters param = new FontFileLoader.FontFileLoaderParameters();
		param.digits = parameter.digits;
		Array<AssetDescriptor> arr = new Array<AssetDescriptor>();
		arr.add(new AssetDescriptor<FontFileAsset>(parameter.atlasPath, FontFileAsset.class, param));
		return arr;
	}

	@Override
	public SpineJsonAsset load(AssetManager assetManager, String fileName, FileHandle file, SpineJsonLoaderParameters parameter) {
		// Already loaded here, since AssetManager finishes the dependencies before calling load.
		FontFileAsset atlas = assetManager.get(parameter.atlasPath, FontFileAsset.class);
		// The skeleton is read from jsonPath, not from fileName or file, so the asset's key and
		// its JSON file may differ.
		FileHandle skeletonFile = resolve(parameter.jsonPath);
		SkeletonJson json = new SkeletonJson(atlas);
		// Scale 1 keeps the skeleton's sizes as written in the JSON.
		json.setScale(1.0F);
		SpineJsonAsset asset = new SpineJsonAsset();
		asset.setAtlas(atlas);
		asset.setSkeletonFile(skeletonFile);
		asset.setSkeletonData(json.readSkeletonData(skeletonFile));
		return asset;
	}

	static public class SpineJsonLoaderParameters extends AssetLoaderParameters<SpineJsonAsset> {
		public String digits;
		public String jsonPath;
		public String atlasPath;
	}
}
