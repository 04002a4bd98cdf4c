/*
 * Keeps one lazily created instance that caches parsed layout entries and turns them into fresh
 * actor trees on demand. preload parses a layout file once per path and registers each top-level
 * child under its entry id. createActor and create look an id up and build a new actor from the
 * cached entry each time, returning null for an unknown id. createGroup also accepts a file path,
 * parsing and caching that file's root on first use. Ids and paths share one map, so a later entry
 * with the same key replaces the earlier one.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorrolix.common.uiediter.entry.EntryBase;
import com.lorrolix.common.uiediter.entry.EntryGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 在线版UI工厂，根据UI配置文件创建Actor，并缓存已解析的配置
 */
public class OnlineUiFactory {

    private static OnlineUiFactory instance;

    private Map<String, EntryBase> entries;
    private Set<String> loadedFiles;

    private OnlineUiFactory() {
        entries = new HashMap<String, EntryBase>();
        loadedFiles = new HashSet<String>();
    }

    /**
     * 创建一个Actor。
     */
    public static Actor createActor(String actorName) {
        return getInstance().findActor(actorName);
    }

    private Group buildGroup(EntryGroup node) {
        Group group = (Group) ActorBuilder.buildActor(node, null);

        return group;
    }

    private static synchronized OnlineUiFactory getInstance() {
        if (instance == null) {
            instance = new OnlineUiFactory();
        }
        return instance;
    }

    /**
     * 创建一个Actor，并转换为指定类型
     */
    public static <T> T create(String name, Class<T> clazz) {
        return getInstance().findCached(name, clazz);
    }

    public static Group createGroup(String groupName){
        return getInstance().findGroup(groupName);
    }


    private <T> T findCached(String name, Class<T> clazz) {
        EntryBase node = entries.get(name);
        // The cast to T is unchecked and erased, so a mismatched type fails with
        // ClassCastException only where the caller uses the result.
        return node != null ? (T) ActorBuilder.buildActor(node, null) : null;
    }

    /**
     * 预先加载一个布局文件，缓存其中的顶层元素。
     */
    public static void preload(String assetsFilePath) {
        getInstance().loadFile(assetsFilePath);
    }

    private Actor findActor(String actorName) {

        Actor actor = null;
        EntryBase node = entries.get(actorName);
        if (node != null) {
            actor = ActorBuilder.buildActor(node, null);
        }
        return actor;
    }

    private void loadFile(String assetsFilePath) {

        Gdx.app.log("lorrolix-common", "OnlineUIFactory.innerLoad() - assetsFilePath=" + assetsFilePath);
        // loadedFiles makes a repeated preload of the same path do nothing. An entry whose id is
        // already registered from another file is overwritten.
        if (!loadedFiles.contains(assetsFilePath)) {
            EntryGroup rootNode = ActorDefineParser.parseFile(assetsFilePath);

            if (rootNode != null && rootNode.getChildren() != null && rootNode.getChildren().size() > 0) {
                for (EntryBase child : rootNode.getChildren()) {
                    entries.put(child.getEntryId(), child);
                }
            }
            loadedFiles.add(assetsFilePath);
        }
    }

    private Group findGroup(String groupName) {

        // The cast throws ClassCastException if the key names a non-group entry. On a miss,
        // groupName is treated as an asset path instead.
        EntryGroup node = (EntryGroup) entries.get(groupName);

        if(node == null){
            node =  ActorDefineParser.parseFile(groupName);
            entries.put(groupName,node);
        }

        return buildGroup(node);
    }




}
