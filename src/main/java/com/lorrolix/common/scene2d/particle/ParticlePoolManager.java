/*
 * Keeps one ParticleEffectPool per path-and-scale pair inside a lazily created singleton. obtain2
 * looks up the pool for a key; on first use it builds one from a loaded effect, copied and scaled
 * for that key, then takes an effect from it. registerPool installs a pool under a key. dispose
 * drops every pool and the singleton, so the next call starts with an empty map.
 */
package com.lorrolix.common.scene2d.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.ObjectMap;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.loader.assets.ParticleAsset;
import com.lorrolix.common.utils.ResourceLoader;

/**
 * 管理多个effect pool。
 * <p>
 * 注意：每个池中PooledEffect的最大个数是100。
 */
public class ParticlePoolManager {
	private ObjectMap<PoolKey, ParticleEffectPool> pools = new ObjectMap<ParticlePoolManager.PoolKey, ParticleEffectPool>();
	
	private ParticlePoolManager(){
		
	}
	
	public static synchronized ParticleEffectPool.PooledEffect obtain2(PoolKey key) {
		return getInstance().obtainEffect(key);
	}
	
	public static void dispose() {
		Gdx.app.log("lorrolix-common", "ParticleEffectPools.dispose()");
		if (null != instance) {
			instance.clearPools();
			instance = null;
		}
	}

	public static void registerPool(PoolKey key, ParticleEffectPool pool) {
		ParticlePoolManager.getInstance().putPool(key, pool);
	}
	
	private ParticleEffectPool.PooledEffect obtainEffect(PoolKey key){
		ParticleEffectPool pool = pools.get(key);
		if(pool==null){
			// The asset is fetched as ParticleAsset or as ParticleEffect depending on
			// GameConstants.soundEffectsEnabled. Either way it is copied, so scaling never alters
			// the loaded asset.
			ParticleEffect effect = GameConstants.soundEffectsEnabled ? ResourceLoader.getInstance().get(key.path,ParticleAsset.class) :ResourceLoader.getInstance().get(key.path,ParticleEffect.class);
			ParticleEffect particleEffect = new ParticleEffect(effect);
			if(key.scale!=1){
				particleEffect.scaleEffect(key.scale);
			}
			// The pool starts with room for 2 effects and keeps at most 100 freed ones for reuse.
			pool = new ParticleEffectPool(particleEffect, 2, 100);
			registerPool(key, pool);
		}
		return pool.obtain();
	}

	private static ParticlePoolManager instance;

	private synchronized static ParticlePoolManager getInstance() {
		if (null == instance)
			instance = new ParticlePoolManager();
		return instance;
	}
	
	private void putPool(PoolKey key,ParticleEffectPool pool){
		pools.put(key, pool);
	}
	
	private void clearPools(){
		pools.clear();
		pools = null;
	}
	
	/**
	 * Keys compare path with equals and scale by its float bits. So PoolKey(p) equals PoolKey(p,
	 * 1), while 0.0 and -0.0 select different pools.
	 */
	public static class PoolKey{
		String path;
		float scale;
		
		public PoolKey(String path){
			this(path,1);
		}
		
		public PoolKey(String path,float scale){
			super();
			this.path = path;
			this.scale = scale;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((path == null) ? 0 : path.hashCode());
			result = prime * result + Float.floatToIntBits(scale);
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			PoolKey other = (PoolKey) obj;
			if (path == null) {
				if (other.path != null)
					return false;
			} else if (!path.equals(other.path))
				return false;
			if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
				return false;
			return true;
		}
		
	}
	
}
