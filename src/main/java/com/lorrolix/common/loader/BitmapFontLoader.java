package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.asset.BitmapFontAsset;
import com.lorrolix.common.loader.asset.FontFileAsset;

public class BitmapFontLoader extends SynchronousAssetLoader{

	public BitmapFontLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * Only a fontPath creates a dependency, the FontFileAsset, which gets dataPath passed through
	 * to its loader.
	 */
	public Array<AssetDescriptor> getDependencies(String fileName,FileHandle file,BitmapFontLoaderParameters parameter) {
		Array<AssetDescriptor> arr = null;
		if(parameter != null && parameter.fontPath!=null){
			arr = new Array<AssetDescriptor>();
			FontFileLoader.FontFileLoaderParameters param = new FontFileLoader.FontFileLoaderParameters();
			param.dataPath = parameter.dataPath;
			arr.add(new AssetDescriptor<FontFileAsset>(parameter.fontPath,FontFileAsset.class,param));
		}
		return arr;
	}
	
	/**
	 * 返回的对象即 assetManager.get(fileName) 所得的对象。
	 */
	public BitmapFontAsset loadBitmapFont(AssetManager assetManager, String fileName, FileHandle file, BitmapFontLoaderParameters parameter){
		BitmapFontAsset bfontA = new BitmapFontAsset();
		
		// Source order: the loaded font file first, then an explicit directory, else the .fnt
		// file's own folder.
		if(parameter != null && parameter.fontPath != null)
			bfontA.load(file, assetManager.get(parameter.fontPath,FontFileAsset.class), parameter.dataName);
		else if(parameter != null && parameter.directory != null)
			bfontA.load(file,parameter.directory);
		else{
			bfontA.load(file,file.parent());
		}
		return bfontA;
	}
	
	@Override
	public Object load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return loadBitmapFont(assetManager, fileName, file, (BitmapFontLoaderParameters)parameter);
	}
	
	@Override
	public Array getDependencies(String fileName, FileHandle file, AssetLoaderParameters parameter) {
		return getDependencies(fileName, file, (BitmapFontLoaderParameters)parameter);
	}

	static public class BitmapFontLoaderParameters extends AssetLoaderParameters<BitmapFontAsset> {
		public String fontPath;
		public String dataName;
		public FileHandle directory;
		public String dataPath; 
	}
	
}
