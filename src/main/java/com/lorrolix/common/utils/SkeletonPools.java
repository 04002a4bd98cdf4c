/*
 * Hands out Spine Skeleton instances from one pool per skeleton name and scale. obtain goes
 * through a lazily created singleton. The first request for a key builds its pool, and that pool's
 * first new object loads and caches the key's SkeletonData, so later skeletons share it. dispose
 * drops the singleton, and the next obtain starts again with empty pools and an empty data cache.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.loader.assets.SpineAsset;
import com.lorrolix.common.loader.assets.SpineJsonAsset;

/**
 * 骨骼动画pools。天生有缓存骨骼数据的作用
 */
public class SkeletonPools {

	/**
	 * Keys compare the name and the exact bits of scale, so "hero" at 1.0 and at 0.5 get separate
	 * pools and data; 0.0 and -0.0 count as different scales.
	 */
	public static class SkeletonKey {

		String skeletonName;
		float scale;

		public SkeletonKey(String skeletonName, float scale) {
			this.skeletonName = skeletonName;
			this.scale = scale;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SkeletonKey other = (SkeletonKey) obj;
			if (skeletonName == null) {
				if (other.skeletonName != null)
					return false;
			} else if (!skeletonName.equals(other.skeletonName))
				return false;
			if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
				return false;
			return true;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((skeletonName == null) ? 0 : skeletonName.hashCode());
			result = prime * result + Float.floatToIntBits(scale);
			return result;
		}

	}

	private static SkeletonPools instance;

	private ObjectMap<SkeletonKey, Pool<Skeleton>> pools = new ObjectMap<SkeletonKey, Pool<Skeleton>>();
	/**
	 * Holds SkeletonData per key, filled by a pool's factory the first time that key needs a new
	 * skeleton.
	 */
	private ObjectMap<SkeletonKey, SkeletonData> skeletons = new ObjectMap<SkeletonKey, SkeletonData>();

	private SkeletonPools() {
	}

	public static Skeleton obtain(SkeletonKey key){
		return getInstance().fetchSkeleton(key);
	}
	
	/**
	 * 释放所有骨骼动画的pool
	 */
	public static void dispose(){
		Gdx.app.log("gamekit-common", "SkeletonPools.dispose()");
		if(instance!=null){
			instance.clearPools();
			instance = null;
		}
	}

	/**
	 * 从key对应的pool中取出骨骼；pool不存在时先创建并登记。骨骼数据按key缓存。
	 */
	private Skeleton fetchSkeleton(final SkeletonKey key) {
		Pool<Skeleton> pool = pools.get(key);
		if (pool == null) {
			// 10 is the initial capacity and 40 the most free skeletons the pool keeps; more can
			// be obtained, and freed ones beyond 40 are dropped.
			pool = new Pool<Skeleton>(10, 40) {
				protected Skeleton createSkeleton() {
					SkeletonData skeletonData = skeletons.get(key);
					if (skeletonData == null) {
						SpineAsset asset = null;
						// GameConstants.musicEnabled chooses whether the asset is fetched as
						// SpineJsonAsset or as SpineAsset.
						if (GameConstants.musicEnabled) {
							asset = ResourceLoader.getInstance().get(key.skeletonName, SpineJsonAsset.class);
						} else {
							asset = ResourceLoader.getInstance().get(key.skeletonName, SpineAsset.class);
						}
						// At scale 1 the asset's own data is used; any other scale rereads the
						// skeleton file through a SkeletonJson scaled by that factor, so 0.5
						// halves bone lengths and attachment sizes.
						if (key.scale == 1) {
							skeletonData = asset.getSkeletonData();
						}else{
							SkeletonJson json = new SkeletonJson(asset.getAtlas());
							json.setScale(key.scale);
							skeletonData = json.readSkeletonData(asset.getSkeletonFile());
						}
						skeletons.put(key, skeletonData);
					}
					return new Skeleton(skeletonData);
				}

				@Override
				protected Skeleton newObject() {
					return createSkeleton();
				}

			};
			registerPool(key, pool);
		}

		// Returns a skeleton freed back earlier if there is one, otherwise a new one built on the
		// cached data.
		return pool.obtain();
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	private synchronized static SkeletonPools getInstance() {
		if (instance == null) {
			instance = new SkeletonPools();
		}
		return instance;
	}

	/**
	 * A caller can install its own pool for a key; it replaces any pool already stored there.
	 */
	public static void registerPool(SkeletonKey key,Pool<Skeleton> pool) {
		getInstance().putPool(key, pool);
	}

	private void putPool(SkeletonKey key,Pool<Skeleton> pool){
		pools.put(key, pool);
	}
	
	private void clearPools(){
		pools.clear();
		// Only dispose calls this, and it nulls instance right after, so the next access builds a
		// fresh instance with new maps.
		pools = null;
	}
	
}
