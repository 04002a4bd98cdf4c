package com.lorrolix.common.loader.assets;

/**
 * Marker asset of an animation file, which AnimationLoader has preloaded into AnimationManager.
 */
public class AnimationAsset {
}
