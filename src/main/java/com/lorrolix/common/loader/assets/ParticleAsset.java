package com.lorrolix.common.loader.assets;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

/**
 * Particle effect loaded by ParticleAssetLoader, its images taken from a shared atlas.
 */
public class ParticleAsset extends ParticleEffect {
}
