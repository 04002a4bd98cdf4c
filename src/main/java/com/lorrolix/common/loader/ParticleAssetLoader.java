/*
 * Loads a particle effect file as a ParticleAsset. The class extends the raw
 * SynchronousAssetLoader, so AssetManager calls the two overridden untyped methods, which cast the
 * parameters and forward to the typed getDependencies and loadParticle. With an atlasPath the
 * effect's images come from a FontFileAsset that loads first as a dependency; otherwise they are
 * read from a folder.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.assets.FontFileAsset;
import com.lorrolix.common.loader.assets.ParticleAsset;

public class ParticleAssetLoader extends SynchronousAssetLoader{

	public ParticleAssetLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Only an atlasPath creates a dependency, the FontFileAsset, which gets digits passed through
	 * to its loader.
	 */
	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,ParticleAssetLoaderParameters parameter) {
		// Null, not an empty array, when there is nothing to wait for, and the effect then loads
		// with no dependencies.
		Array<AssetDescriptor> arr = null;
		if(parameter != null && parameter.atlasPath!=null){
			arr = new Array<AssetDescriptor>();
			FontFileLoader.FontFileLoaderParameters param = new FontFileLoader.FontFileLoaderParameters();
			param.digits = parameter.digits;
			arr.add(new AssetDescriptor<FontFileAsset>(parameter.atlasPath,FontFileAsset.class,param));
		}
		return arr;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public ParticleAsset loadParticle(AssetManager assetManager, String fileName, FileHandle file, ParticleAssetLoaderParameters parameter){
		ParticleAsset bfontA = new ParticleAsset();
		
		// Source order: the loaded atlas first, then an explicit directory, else the .p file's
		// own folder.
		if(parameter != null && parameter.atlasPath != null)
			bfontA.load(file, assetManager.get(parameter.atlasPath,FontFileAsset.class), parameter.dataName);
		else if(parameter != null && parameter.directory != null)
			bfontA.load(file,parameter.directory);
		else{
			bfontA.load(file,file.parent());
		}
		return bfontA;
	}
	
	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		// Parameters of any other type make this cast throw a ClassCastException; null passes
		// through and selects the effect file's own folder.
		return loadParticle(assetManager, fileName, file, (ParticleAssetLoaderParameters)parameter);
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		// Null parameters pass through here and give no dependencies.
		return getDependencies(fileName, file, (ParticleAssetLoaderParameters)parameter);
	}

	static public class ParticleAssetLoaderParameters extends AssetLoaderParameters<ParticleAsset> {
		public String atlasPath;
		/**
		 * Passed with the atlas to the effect's load as the prefix put before each image name when
		 * it is looked up; read only when atlasPath is set.
		 */
		public String dataName;
		/**
		 * Read only when atlasPath is null.
		 */
		public FileHandle directory;
		public String digits;
	}
	
}
