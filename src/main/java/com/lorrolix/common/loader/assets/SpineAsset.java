package com.lorrolix.common.loader.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

/**
 * A Spine skeleton: its data, the atlas it was read with and its file, kept so that it can be read
 * again at another scale.
 */
public class SpineAsset {
	/**
	 * All three are null until set. SpineJsonLoader sets the atlas first, then the file, then the
	 * data.
	 */
	private TextureAtlas atlas;
	/**
	 * The file and atlas are what a read at another scale needs.
	 */
	private FileHandle skeletonFile;
	private SkeletonData skeletonData;

	public TextureAtlas getAtlas() {
		return atlas;
	}

	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public FileHandle getSkeletonFile() {
		return skeletonFile;
	}

	public void setSkeletonFile(FileHandle skeletonFile) {
		this.skeletonFile = skeletonFile;
	}

	public SkeletonData getSkeletonData() {
		return skeletonData;
	}

	public void setSkeletonData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}
}
