package com.elnevex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.elnevex.match3.core.elements.NormalElement;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Holds per-type pools of NormalElement behind a lazily created singleton. All access goes through
 * the static methods.
 */
public class ElementRemover {

    /**
     * Pool map
     */
    private ObjectMap<ElementType, Pool<NormalElement>> pools;

    /**
     * singleton instance
     */
    private static ElementRemover instance;

    /**
     * Instance constructor.
     */
    private ElementRemover() {
        this.pools = new ObjectMap<ElementType, Pool<NormalElement>>();
    }

    public static NormalElement obtain(ElementType type) {
        return getInstance().obtainInstance(type);
    }

    /**
     * Dispose/clear all pools elements.
     */
    public static void dispose() {
        // After dispose, the next static call builds a fresh instance with no pools, so any pools
        // registered earlier are gone.
        Gdx.app.log("lorrolix-common", "BasicElementPools.dispose()");
        if (instance != null) {
            instance.clearPools();
            instance = null;
        }
    }

    public static void release(NormalElement element) {
        getInstance().releaseInstance(element);
    }

    /**
     * Replaces any pool already registered for the type.
     */
    public static void registerPool(ElementType type, Pool<NormalElement> pool) {
        getInstance().putPool(type, pool);
    }

    /**
     * Obtains a new element instance from the pool defined by the element type.
     *
     * @return NormalElement instance.
     */
    private NormalElement obtainInstance(final ElementType elementType) {
        // The pool for a type is created on first use.
        Pool<NormalElement> instancePool = this.pools.get(elementType);

        if (instancePool == null) {
            // create a new pool
            instancePool = new Pool<NormalElement>(10, 40) {
                protected NormalElement createElement() {
                    return new NormalElement(elementType);
                }

                @Override
                protected NormalElement newObject() {
                    return this.createElement();
                }
            };
            registerPool(elementType, instancePool);
        }

        return instancePool.obtain();
    }

    /**
     * Lazy load of singleton.
     * @return ElementRemover instance.
     */
    private static synchronized ElementRemover getInstance() {
        if (instance == null) {
            instance = new ElementRemover();
        }

        return instance;
    }

    /**
     * Frees the instance providing it back to the pool
     * @param element instance to be freed.
     */
    private void releaseInstance(NormalElement element) {
        if (element == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }

        // An element whose type has no pool is dropped without error.
        Pool pool = this.pools.get(element.getElementType());
        if (pool != null) {
            pool.free(element);
        }
    }

    /**
     * Adds a pool to the pool map.
     * @param poolClass element type which is the key for the pool instance.
     * @param pool Pool instance
     */
    private void putPool(ElementType poolClass, Pool<NormalElement> pool) {
        this.pools.put(poolClass, pool);
    }

    /**
     * Dispose/clear all pools elements.
     */
    private void clearPools() {
        // This also drops the map itself, so the instance is unusable afterward, which is why
        // dispose discards it.
        this.pools.clear();
        this.pools = null;
    }

}
