package com.lorrolix.common.loader.assets;

/**
 * Marker asset of a layout file, which UIAssetLoader has preloaded into UiFactory.
 */
public class UIAsset {
}
