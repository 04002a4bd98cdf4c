/*
 * AssetManager loader whose load preloads the named file through AnimationManager and hands back
 * an empty AnimationAsset, so the manager can track the file. It declares no dependencies, and the
 * raw overrides cast parameters to AnimationLoaderParameters.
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
import com.lorrolix.common.loader.assets.AnimationAsset;
import com.lorrolix.common.utils.AnimationManager;

public class AnimationLoader extends SynchronousAssetLoader{

	public AnimationLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,AnimationLoaderParameters parameter) {
		return null;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public AnimationAsset loadAnimation(AssetManager assetManager, String fileName, FileHandle file, AnimationLoaderParameters parameter){
		try {
			// An exception here is only logged; a new AnimationAsset is returned whether or not
			// preloading worked.
			AnimationManager.preload(fileName);
		} catch (Exception e) {
			Gdx.app.error("AnimationLoader", "load() - fileName="+fileName+",error,e="+e.getMessage(),e);
		}
		return new AnimationAsset();
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (AnimationLoaderParameters)parameter);
	}

	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadAnimation(assetManager, fileName, file, (AnimationLoaderParameters)parameter);
	}
	
	/**
	 * Empty options type that ties descriptors to AnimationAsset.
	 */
	static public class AnimationLoaderParameters extends AssetLoaderParameters<AnimationAsset> {
	}
	
}
