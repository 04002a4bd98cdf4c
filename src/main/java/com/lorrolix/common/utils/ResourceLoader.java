/*
 * Loads game assets in directory groups through one shared libGDX AssetManager and hands them out
 * by short resource keys. Each load method takes a group path and lists the matching files. For
 * each file it maps a derived key to the asset path in keyToPath, records that key under the group
 * in groupKeys, and queues the file with a custom or built-in loader. The caller must then drive
 * the manager from getAssetManager until loading finishes, and call setLoaded2 for the group. get
 * resolves a key, building the object directly when the manager has not loaded it; unload drops a
 * whole group, and dispose tears everything down and resets the singleton.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.loader.ActionLoader;
import com.lorrolix.common.loader.AnimationLoader;
import com.lorrolix.common.loader.FileDecipher;
import com.lorrolix.common.loader.FontFileLoader;
import com.lorrolix.common.loader.FreeSkeletonPoolLoader;
import com.lorrolix.common.loader.OnlineConfigLoader;
import com.lorrolix.common.loader.ParticleAssetLoader;
import com.lorrolix.common.loader.SpineJsonLoader;
import com.lorrolix.common.loader.SpineLoader;
import com.lorrolix.common.loader.TextureAssetLoader;
import com.lorrolix.common.loader.UIAssetLoader;
import com.lorrolix.common.loader.assets.ActionAsset;
import com.lorrolix.common.loader.assets.AnimationAsset;
import com.lorrolix.common.loader.assets.FontFileAsset;
import com.lorrolix.common.loader.assets.OnlineConfigAsset;
import com.lorrolix.common.loader.assets.ParticleAsset;
import com.lorrolix.common.loader.assets.SkeletonPoolAsset;
import com.lorrolix.common.loader.assets.SpineAsset;
import com.lorrolix.common.loader.assets.SpineJsonAsset;
import com.lorrolix.common.loader.assets.TextureAsset;
import com.lorrolix.common.loader.assets.UIAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 资源统一加载入口
 * 
 */
public class ResourceLoader implements Disposable{

    /**
     * Created lazily by getInstance and set back to null by dispose, so a later getInstance builds
     * a fresh manager.
     */
    private static ResourceLoader instance = null;

    /**
     * Holds every asset queued by the load methods. Its asset paths are the values stored in
     * keyToPath.
     */
    private AssetManager assetManager;

    public static String batSuffix = ".bat";
    public static String pngSuffix = ".png";
    public static String atlasSuffix = ".atlas";
    public static String jsonSuffix = ".json";
    public static String mp3Suffix = ".mp3";
    public static String fntSuffix = ".fnt";
    public static String particleSuffix = ".p";
    public static String xmlSuffix = ".xml";

    /**
     * Base name of the single atlas that loadParticlesEx2 attaches to every particle file.
     */
    public static String particlePrefix = "particle";

    /**
     * Maps a resource key (the asset path minus the group's root directory and the file extension)
     * to the full asset path used with assetManager.
     */
    private Map<String, String> keyToPath;
    /**
     * Maps a group path, exactly as passed to a load method, to every resource key registered for
     * it. unloadGroup walks this set.
     */
    private Map<String, Set<String>> groupKeys;
    /**
     * loadedPaths and loadingPaths hold group paths, not single asset paths. A group in either set
     * is skipped by every load method until unload removes it.
     */
    private Set<String> loadedPaths;
    private Set<String> loadingPaths;

    // key used to decipher encrypted resource files
    public static String indexDigits = "YOUR_DECIPHER_KEY";

    /**
     * Registers a custom loader for each project asset type, all resolving internal files.
     * Built-in types such as Texture, Music, Sound, BitmapFont and ParticleEffect use the
     * manager's default loaders.
     */
    private ResourceLoader() {
        assetManager = new AssetManager();
        assetManager.setLoader(TextureAsset.class, new TextureAssetLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(FontFileAsset.class, new FontFileLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(ParticleAsset.class, new ParticleAssetLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(SpineAsset.class, new SpineLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(SpineJsonAsset.class, new SpineJsonLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(ActionAsset.class, new ActionLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(AnimationAsset.class, new AnimationLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(UIAsset.class, new UIAssetLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(OnlineConfigAsset.class, new OnlineConfigLoader(new InternalFileHandleResolver()));
        assetManager.setLoader(SkeletonPoolAsset.class, new FreeSkeletonPoolLoader(new InternalFileHandleResolver()));

        groupKeys = new HashMap<String, Set<String>>();
        keyToPath = new HashMap<String, String>();

        loadedPaths = new HashSet<String>();

        loadingPaths = new HashSet<String>();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two managers. The returned
     * instance is shared until dispose.
     */
    public synchronized static ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * Drops rootPath.length() leading characters and the last extension, without checking that
     * path really starts with rootPath. For example, "image/ui.atlas" with rootPath "image/" gives
     * "ui". A path with no "." makes substring throw.
     */
    private String getKeyName(String path, String rootPath) {
        String key = path.substring(rootPath.length());
        key = key.substring(0, key.lastIndexOf("."));
        return key;
    }

    /**
     * Same rule applied to a directory plus a file name. For example, path "music/bgm/" with
     * rootPath "music/" and fileName "a.mp3" gives "bgm/a".
     */
    private String buildKey(String path, String rootPath, String fileName) {
        String key = path.substring(rootPath.length()) + fileName.substring(0, fileName.lastIndexOf("."));
        return key;
    }

    /**
     * With isDelete true, each key whose asset is currently loaded loses its keyToPath entry and
     * is unloaded from the manager, while keys whose assets are not loaded keep their mapping. The
     * group is then removed from groupKeys and from both state sets, so it can be loaded again.
     * With isDelete false only the unloading happens.
     */
    private void unloadGroup(String key, boolean isDelete) {
        Set<String> resourceKeys = groupKeys.get(key);
        if (resourceKeys != null && resourceKeys.size() > 0) {
            for (String resourceKey : resourceKeys) {
                String path = keyToPath.get(resourceKey);
                if (path != null) {
                    if (assetManager.isLoaded(path)) {
                        if (isDelete) {
                            keyToPath.remove(resourceKey);
                        }
                        assetManager.unload(path);
                        Gdx.app.log("example-common", path + " unloaded.");
                    }
                }

            }
        }
        if (isDelete) {
            groupKeys.remove(key);
            loadedPaths.remove(key);
            loadingPaths.remove(key);
        }
    }

    /**
     * Builds an object straight from the internal file, outside the AssetManager, so unload and
     * dispose never release it and the caller owns it. Returns null for any type not listed here.
     */
    @SuppressWarnings("unchecked")
    private <T> T createResource(String path, Class<T> type) {
        Gdx.app.log("example-common", "ResourceLoader.createResource() - path=" + path + ",type=" + type);
        T t = null;

        if (type == TextureAsset.class) {
            // Under the flag, the file is deciphered into pixel data with indexDigits; otherwise a
            // plain Texture is built and cast to T.
            if (GameConstants.vibrationEnabled) {
                t = (T) new TextureAsset(FileDecipher.decipherPixmap2(Gdx.files.internal(path), indexDigits));
            } else {
                t = (T) new Texture(Gdx.files.internal(path));
            }
        } else if (type == Texture.class) {
            t = (T) new Texture(Gdx.files.internal(path));
        } else if (type == FontFileAsset.class) {
            // Under the flag, only a message is printed and null is returned; otherwise the path
            // is read as a TextureAtlas.
            if (GameConstants.vibrationEnabled) {
                System.out.println("resource not exists, path=" + path + ",type=" + type);
            } else {
                t = (T) new TextureAtlas(Gdx.files.internal(path));
            }
        } else if (type == TextureAtlas.class) {
            t = (T) new TextureAtlas(Gdx.files.internal(path));
        } else if (type == Music.class) {
            t = (T) Gdx.audio.newMusic(Gdx.files.internal(path));
        } else if (type == Sound.class) {
            t = (T) Gdx.audio.newSound(Gdx.files.internal(path));
        } else if (type == BitmapFont.class) {
            t = (T) new BitmapFont(Gdx.files.internal(path), false);
        } else if (type == ParticleEffect.class) {
            ParticleEffect effect = new ParticleEffect();
            // Particle images are looked up in the file's own directory, so "particle/fire.p" uses
            // "particle". A path with no "/" makes substring throw.
            String relPath = path.substring(0, path.lastIndexOf("/"));
            effect.load(Gdx.files.internal(path), Gdx.files.internal(relPath));
            t = (T) effect;
        }
        return t;
    }

    /**
     * Queues a single atlas, filePath plus ".atlas", as a FontFileAsset whose loader receives
     * indexDigits. The group is filePath without the suffix, so "image/ui" registers key "ui"
     * under group "image/ui" when rootPath is "image/".
     */
    private void loadTextureAtlasEx2(String filePath, String rootPath) {
        Gdx.app.log("example-common", "loadTextureAtlasEx() - path=" + filePath);
        // Every load method uses this guard: a group already loaded or still loading is only
        // logged, so repeated calls never queue it twice.
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            String path = filePath + atlasSuffix;
            String resourceKey = getKeyName(path, rootPath);
            keyToPath.put(resourceKey, path);

            Set<String> keys = groupKeys.get(filePath);
            if (keys == null) {
                keys = new HashSet<String>();
                groupKeys.put(filePath, keys);
            }
            keys.add(resourceKey);

            FontFileLoader.FontFileLoaderParameters param = new FontFileLoader.FontFileLoaderParameters();
            param.digits = indexDigits;

            // Checking isLoaded first keeps an asset already held by the manager from being queued
            // again under the same path.
            if (!assetManager.isLoaded(path, FontFileAsset.class)) {
                assetManager.load(path, FontFileAsset.class, param);
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Loads every .png directly under filePath as a separate Texture with linear filtering, all
     * sharing one parameter object. Unlike the other directory loaders it adds "/" itself, so
     * filePath comes without a trailing separator. For example, "image/hero" holding "run.png",
     * with imageDirectory "image/", maps key "hero/run" to "image/hero/run.png".
     */
    private void loadTextures2(String filePath) {
        Gdx.app.log("example-common", "loadTextures() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(pngSuffix);
            // An empty directory still leaves the group marked as loading, so setLoaded2 or unload
            // is needed before the group can be tried again.
            if (childs != null && childs.length > 0) {

                TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
                param.minFilter = Texture.TextureFilter.Linear;
                param.magFilter = Texture.TextureFilter.Linear;

                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath + "/", GameConstants.imageDirectory, childs[i].name());
                    String path = filePath + "/" + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, Texture.class)) {
                        assetManager.load(path, Texture.class, param);
                    }
                }

            }
        } else {
            Gdx.app.log("example-common", "resouce is loading,path=" + filePath);
        }
    }

    private void loadTextureAtlas(String filePath) {
        loadTextureAtlasEx2(filePath, GameConstants.imageDirectory);
    }

    /**
     * Queues each .json file under filePath as a SpineJsonAsset, pairing it with an atlas of the
     * same name, so "spine/hero/hero.json" pairs with "spine/hero/hero.atlas". File names are
     * appended directly to filePath, so filePath must end with a separator.
     */
    private void loadSpineJsonData(String filePath) {
        Gdx.app.log("example-common", "innerLoadSpineDatas() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(jsonSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.spineDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);

                    SpineJsonLoader.SpineJsonLoaderParameters param = new SpineJsonLoader.SpineJsonLoaderParameters();
                    param.digits = indexDigits;
                    param.jsonPath = path;
                    // replace swaps every ".json" occurring in the path, not only the final
                    // suffix.
                    param.atlasPath = path.replace(jsonSuffix, atlasSuffix);
                    if (!assetManager.isLoaded(path, SpineJsonAsset.class)) {
                        assetManager.load(path, SpineJsonAsset.class, param);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Uses the same listing and key scheme as loadSpineJsonData, still picking .json files. It
     * queues a SpineAsset with skeleton and atlas paths and passes no deciphering key.
     */
    private void loadSpineBinaryData(String filePath) {
        Gdx.app.log("example-common", "innerLoadSpineDatas() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(jsonSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.spineDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);

                    SpineLoader.SpineLoaderParameters param = new SpineLoader.SpineLoaderParameters();
                    param.skeletonPath = path;
                    param.atlasPath = path.replace(jsonSuffix, atlasSuffix);
                    if (!assetManager.isLoaded(path, SpineAsset.class)) {
                        assetManager.load(path, SpineAsset.class, param);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Every particle file in the group shares one parameter object, which points at the single
     * atlas particleDirectory + "particle.atlas" and carries indexDigits.
     */
    private void loadParticlesEx2(String filePath) {
        Gdx.app.log("example-common", "loadParticlesEx() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(particleSuffix);
            ParticleAssetLoader.ParticleAssetLoaderParameters params = new ParticleAssetLoader.ParticleAssetLoaderParameters();
            params.atlasPath = GameConstants.particleDirectory + particlePrefix + atlasSuffix;
            params.digits = indexDigits;

            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.particleDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, ParticleAsset.class)) {
                        assetManager.load(path, ParticleAsset.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Uses libGDX's ParticleEffectLoader, which takes particle images from particleDirectory
     * instead of an atlas.
     */
    private void loadParticles2(String filePath) {
        Gdx.app.log("example-common", "loadParticles() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(particleSuffix);
            ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
            params.imagesDir = Gdx.files.internal(GameConstants.particleDirectory);

            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {
                    String resourceKey = buildKey(filePath, GameConstants.particleDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, ParticleEffect.class)) {
                        assetManager.load(path, ParticleEffect.class, params);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Returns the manager's shared instance when the key's path is loaded. Otherwise it returns a
     * new object from createResource on every call, and null for an unknown or empty key.
     */
    public <T> T get(String key, Class<T> type) {
        T r = null;
        String path = keyToPath.get(key);
        if (path != null && !"".equals(path)) {
            if (assetManager.isLoaded(path)) {
                r = assetManager.get(path, type);
            } else {
                r = createResource(path, type);
            }
        }
        return r;
    }

    /**
     * With GameConstants.vibrationEnabled the group is a single ciphered atlas filePath +
     * ".atlas"; otherwise it is every .png file inside the filePath directory.
     */
    public void loadTextureSet(String filePath) {
        if (GameConstants.vibrationEnabled) {
            loadTextureAtlas(filePath);
        } else {
            loadTextures2(filePath);
        }
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    /**
     * loadMusics2 and loadSounds2 both list .mp3 files and differ only in root directory and asset
     * type. libGDX streams Music, while a Sound is loaded fully into memory.
     */
    public void loadMusics2(String filePath) {
        Gdx.app.log("example-common", "loadMusics() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(mp3Suffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.musicDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, Music.class)) {
                        assetManager.load(path, Music.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouces is loading, path=" + filePath);
        }
    }

    /**
     * Keys here are relative to GameConstants.soundDirectory, and each file is queued as a Sound
     * with default parameters.
     */
    public void loadSounds2(String filePath) {
        Gdx.app.log("example-common", "loadSounds() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(mp3Suffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.soundDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, Sound.class)) {
                        assetManager.load(path, Sound.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Queues each .fnt file as a BitmapFont with the default loader, which resolves the font's
     * page images relative to the .fnt file.
     */
    public void loadFonts2(String filePath) {
        Gdx.app.log("example-common", "loadFonts() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(fntSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.fontDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);
                    if (!assetManager.isLoaded(path, BitmapFont.class)) {
                        assetManager.load(path, BitmapFont.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Disposes every asset the manager holds, empties all bookkeeping and clears the singleton;
     * objects built by createResource are not touched. A reference to this instance kept after
     * this call points at a disposed manager.
     */
    @Override
    public void dispose() {
        Gdx.app.log("example-common", "ResouceLoader.dispose()");
        assetManager.dispose();
        keyToPath.clear();
        groupKeys.clear();
        loadedPaths.clear();
        loadingPaths.clear();
        instance = null;
    }

    /**
     * GameConstants.soundEffectsEnabled selects atlas-based ParticleAsset loading; otherwise the
     * standard ParticleEffect loader is used.
     */
    public void loadParticleEffects(String filePath) {
        if (GameConstants.soundEffectsEnabled) {
            loadParticlesEx2(filePath);
        } else {
            loadParticles2(filePath);
        }
    }

    /**
     * GameConstants.musicEnabled selects the deciphered SpineJsonAsset path; otherwise files are
     * queued as SpineAsset.
     */
    public void loadSpineDatas(String filePath) {
        if(GameConstants.musicEnabled){
            loadSpineJsonData(filePath);
        }else{
            loadSpineBinaryData(filePath);
        }
    }
    
    /**
     * Queues each XML file under filePath as an ActionAsset with no parameters, with keys relative
     * to GameConstants.actionDirectory.
     */
    public void loadActions2(String filePath) {
        Gdx.app.log("example-common", "loadActions() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(xmlSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.actionDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);

                    if (!assetManager.isLoaded(path, ActionAsset.class)) {
                        assetManager.load(path, ActionAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }
    
    /**
     * Follows the same pattern as loadActions2, using animationDirectory and AnimationAsset.
     */
    public void loadAnimations2(String filePath) {
        Gdx.app.log("example-common", "loadAnimations() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(xmlSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.animationDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);

                    if (!assetManager.isLoaded(path, AnimationAsset.class)) {
                        assetManager.load(path, AnimationAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }

    /**
     * Follows the same pattern, using uiDirectory and UIAsset.
     */
    public void loadUIs2(String filePath) {
        Gdx.app.log("example-common", "loadUIs() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);
            FileHandle dir = FileUtil.getFileHandle(filePath);
            FileHandle[] childs = dir.list(xmlSuffix);
            if (childs != null && childs.length > 0) {
                for (int i = 0; i < childs.length; i++) {

                    String resourceKey = buildKey(filePath, GameConstants.uiDirectory, childs[i].name());
                    String path = filePath + childs[i].name();
                    keyToPath.put(resourceKey, path);

                    Set<String> keys = groupKeys.get(filePath);
                    if (keys == null) {
                        keys = new HashSet<String>();
                        groupKeys.put(filePath, keys);
                    }
                    keys.add(resourceKey);

                    if (!assetManager.isLoaded(path, UIAsset.class)) {
                        assetManager.load(path, UIAsset.class);
                    }
                }
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }
    
    /**
     * A single-file group: filePath serves at once as group, resource key and asset path, so
     * get(filePath, type) retrieves the result.
     */
    public void loadOnlineConfigs2(String filePath) {
        Gdx.app.log("example-common", "loadOnlineConfigs() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);

            keyToPath.put(filePath, filePath);

            Set<String> keys = groupKeys.get(filePath);
            if (keys == null) {
                keys = new HashSet<String>();
                groupKeys.put(filePath, keys);
            }
            keys.add(filePath);

            if (!assetManager.isLoaded(filePath, OnlineConfigAsset.class)) {
                Gdx.app.log("example-common", "loadOnlineConfigs()");
                assetManager.load(filePath, OnlineConfigAsset.class,null);
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }
    
    /**
     * The same single-file pattern as loadOnlineConfigs2, applied to SkeletonPoolAsset.
     */
    public void loadFreeSkeletonPools2(String filePath) {
        Gdx.app.log("example-common", "loadFreeSkeletonPools() - path=" + filePath);
        if (!loadedPaths.contains(filePath) && !loadingPaths.contains(filePath)) {
            loadingPaths.add(filePath);

            keyToPath.put(filePath, filePath);

            Set<String> keys = groupKeys.get(filePath);
            if (keys == null) {
                keys = new HashSet<String>();
                groupKeys.put(filePath, keys);
            }
            keys.add(filePath);

            if (!assetManager.isLoaded(filePath, SkeletonPoolAsset.class)) {
                Gdx.app.log("example-common", "loadFreeSkeletonPools()");
                assetManager.load(filePath, SkeletonPoolAsset.class,null);
            }
        } else {
            Gdx.app.log("example-common", "resouce is loading, path=" + filePath);
        }
    }
    
    /**
     * key is a group path as passed to a load method, not a resource key. Every loaded asset of
     * that group is unloaded, and the group can be loaded again afterwards.
     */
    public void unload(String key) {
        unloadGroup(key, true);
    }

    /**
     * Must be called once the manager has finished a group; until then the group stays in
     * loadingPaths and further load calls for it are ignored. Nothing here checks that the group's
     * assets are actually loaded.
     */
    public void setLoaded2(String filePath) {
        Gdx.app.log("example-common", "setLoaded() - path=" + filePath);
        loadedPaths.add(filePath);
        loadingPaths.remove(filePath);
    }

}
