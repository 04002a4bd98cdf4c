package com.lorrolix.common.loader.assets;

/**
 * A Spine skeleton read from JSON by SpineJsonLoader, its atlas a FontFileAsset.
 */
public class SpineJsonAsset extends SpineAsset {
}
