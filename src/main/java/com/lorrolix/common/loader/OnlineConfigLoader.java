/*
 * AssetManager loader whose load ignores the file name and handle and returns an empty
 * OnlineConfigAsset, so fetching the online configuration can sit in the loading queue like any
 * file. It declares no dependencies, and the raw overrides cast parameters to
 * OnlineConfigLoaderParameters.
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
import com.lorrolix.common.loader.assets.OnlineConfigAsset;
import com.lorrolix.common.utils.OnlineConfigUtil;

/**
 * 加载时调用 OnlineConfigUtil 读取在线配置。
 */
public class OnlineConfigLoader extends SynchronousAssetLoader{

	public OnlineConfigLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,OnlineConfigLoaderParameters parameter) {
		return null;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public OnlineConfigAsset loadConfig(AssetManager assetManager, String fileName, FileHandle file, OnlineConfigLoaderParameters parameter){
		try {
			// A failure is logged and not rethrown, so the asset is recorded as loaded anyway.
			OnlineConfigUtil.loadOnlineConfigs();
		} catch (Exception e) {
			Gdx.app.error("OnlineConfigLoader", "load() - error,e="+e.getMessage(),e);
		}
		return new OnlineConfigAsset();
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (OnlineConfigLoaderParameters)parameter);
	}

	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadConfig(assetManager, fileName, file, (OnlineConfigLoaderParameters)parameter);
	}
	
	/**
	 * No fields; it exists to give descriptors the OnlineConfigAsset type.
	 */
	static public class OnlineConfigLoaderParameters extends AssetLoaderParameters<OnlineConfigAsset> {
	}
	
}
