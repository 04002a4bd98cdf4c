/*
 * AssetManager loader that, when its file comes up, asks ActionFacade to load that file name and
 * returns an empty ActionAsset as the loaded object. The raw-typed overrides cast the parameters
 * to ActionLoaderParameters and delegate to the typed methods.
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
import com.lorrolix.common.loader.assets.ActionAsset;
import com.lorrolix.common.uiediter.ActionFacade;

public class ActionLoader extends SynchronousAssetLoader{

	public ActionLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,ActionLoaderParameters parameter) {
		// Null declares no dependencies.
		return null;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public ActionAsset loadAction(AssetManager assetManager, String fileName, FileHandle file, ActionLoaderParameters parameter){
		try {
			// Failures are logged and swallowed, so the file still counts as loaded with an empty
			// ActionAsset.
			ActionFacade.load(fileName);
		} catch (Exception e) {
			Gdx.app.error("ActionLoader", "load() - fileName="+fileName+",error,e="+e.getMessage(),e);
		}
		return new ActionAsset();
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (ActionLoaderParameters)parameter);
	}

	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadAction(assetManager, fileName, file, (ActionLoaderParameters)parameter);
	}
	
	/**
	 * Carries no options; it binds descriptors to ActionAsset.
	 */
	static public class ActionLoaderParameters extends AssetLoaderParameters<ActionAsset> {
	}
	
}
