package com.lorrolix.common.loader.assets;

/**
 * Marker asset of freeing the skeleton pools, which FreeSkeletonPoolLoader does when it loads.
 */
public class SkeletonPoolAsset {
}
