/*
 * Loads a Spine skeleton through AssetManager. getDependencies asks for the texture atlas named in
 * the parameters, and once that atlas is loaded, loadSpine reads the skeleton JSON against it. It
 * returns a SpineAsset that bundles the atlas, the skeleton file and the SkeletonData. The asset's
 * own file name is not read; both paths come from SpineLoaderParameters.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.lorrolix.common.loader.assets.SpineAsset;

public class SpineLoader extends SynchronousAssetLoader{

	public SpineLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,SpineLoaderParameters parameter) {
		Array<AssetDescriptor> arr = null;
		// Without parameters or an atlasPath, no dependency is declared. loadSpine needs both, so
		// such a load fails at assetManager.get.
		if(parameter != null && parameter.atlasPath != null){
			arr = new Array<AssetDescriptor>();
			TextureAtlasLoader.TextureAtlasParameter param = new TextureAtlasLoader.TextureAtlasParameter();
			arr.add(new AssetDescriptor<TextureAtlas>(parameter.atlasPath,TextureAtlas.class,param));
		}
		return arr;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public SpineAsset loadSpine(AssetManager assetManager, String fileName, FileHandle file, SpineLoaderParameters parameter){
		// This works because the atlas was declared as a dependency, so AssetManager has already
		// loaded it.
		TextureAtlas atlas = assetManager.get(parameter.atlasPath,TextureAtlas.class);
		// The skeleton is read from internal storage, not through this loader's resolver.
		FileHandle skeletonFileHandle = Gdx.files.internal(parameter.skeletonPath);
		
		SkeletonJson skeletonReader = new SkeletonJson(atlas);
        // Scale 1 keeps skeleton coordinates as they are in the JSON.
        skeletonReader.setScale(1.0F);
        SkeletonData skeletonData = skeletonReader.readSkeletonData(skeletonFileHandle);
		
		SpineAsset _spineAsset = new SpineAsset();
		_spineAsset.setAtlas(atlas);
		_spineAsset.setSkeletonFile(skeletonFileHandle);
		_spineAsset.setSkeletonData(skeletonData);
		return _spineAsset;
	}
	
	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadSpine(assetManager, fileName, file, (SpineLoaderParameters)parameter);
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (SpineLoaderParameters)parameter);
	}

	static public class SpineLoaderParameters extends AssetLoaderParameters<SpineAsset> {
		/**
		 * Atlas loaded first as a dependency; required.
		 */
		public String atlasPath;
		/**
		 * Internal path of the skeleton JSON; required.
		 */
		public String skeletonPath;
	}
	
}
