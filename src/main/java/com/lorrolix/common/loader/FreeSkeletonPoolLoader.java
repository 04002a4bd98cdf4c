/*
 * AssetManager loader whose load ignores its file and instead disposes SkeletonPools, returning an
 * empty SkeletonPoolAsset. Queuing it makes the pool cleanup happen at the point AssetManager
 * loads it. It declares no dependencies, and the raw overrides cast parameters to the typed
 * overloads.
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
import com.lorrolix.common.loader.assets.SkeletonPoolAsset;
import com.lorrolix.common.utils.SkeletonPools;

public class FreeSkeletonPoolLoader extends SynchronousAssetLoader{

	public FreeSkeletonPoolLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,FreeSkeletonPoolLoaderParameters parameter) {
		return null;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public SkeletonPoolAsset loadPool(AssetManager assetManager, String fileName, FileHandle file, FreeSkeletonPoolLoaderParameters parameter){
		try {
			// Errors are logged and swallowed, so the load still completes with an empty asset.
			SkeletonPools.dispose();
		} catch (Exception e) {
			Gdx.app.error("FreeSkeletonPoolLoader", "load() - error,e="+e.getMessage(),e);
		}
		return new SkeletonPoolAsset();
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (FreeSkeletonPoolLoaderParameters)parameter);
	}

	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadPool(assetManager, fileName, file, (FreeSkeletonPoolLoaderParameters)parameter);
	}
	
	/**
	 * Empty parameters type that binds descriptors to SkeletonPoolAsset.
	 */
	static public class FreeSkeletonPoolLoaderParameters extends AssetLoaderParameters<SkeletonPoolAsset> {
	}
	
}
