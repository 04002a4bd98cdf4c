package com.lorrolix.common.loader.assets;

/**
 * Marker asset of the online configs, which OnlineConfigLoader has asked OnlineConfigUtil to load.
 */
public class OnlineConfigAsset {
}
