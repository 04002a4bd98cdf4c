package com.lorrolix.common.uiediter;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorrolix.common.GameConstants;

/**
 * 统一UI工厂，它根据是否作弊模式，使用不同的UI工厂来创建UI
 */
public class UiFactory {

    /**
     * 创建一个Actor
     */
    public static Actor createActor(String actorName) {

        // Every method here picks DebugUIFactory when cheats are enabled, and otherwise picks the
        // cached OnlineUiFactory.
        return  GameConstants.cheatsEnabled?DebugUIFactory.createActor(actorName):OnlineUiFactory.createActor(actorName);

    }
    public static <T> T create(String groupName, Class<T> clazz){
        return  GameConstants.cheatsEnabled?DebugUIFactory.createActorAs(groupName,clazz):OnlineUiFactory.create(groupName,clazz);
    }

    /**
     * 预加载一个布局文件
     */
    public static void preload(String fileName){
        // Debug mode calls reload, while the online factory parses each path only once.
        if(GameConstants.cheatsEnabled){
            DebugUIFactory.reload(fileName);
        }else{
            OnlineUiFactory.preload(fileName);
        }
    }

    /**
     * 创建一个Group
     */
    public static Group createGroup(String groupName){
        return  GameConstants.cheatsEnabled?DebugUIFactory.createGroup(groupName):OnlineUiFactory.createGroup(groupName);
    }

    /**
     * Lays the loaded template with this id out in target: target takes its children and size.
     */
    public static void loadLayoutByName(Group target, String name){
        layoutInto(target, create(name, Group.class));
    }

    /**
     * Lays the root of this layout file out in target: target takes its children and size.
     */
    public static void loadLayoutFromPath(Group target, String path){
        layoutInto(target, createGroup(path));
    }

    private static void layoutInto(Group target, Group layout){
        target.setSize(layout.getWidth(), layout.getHeight());
        while(layout.hasChildren()){
            target.addActor(layout.getChild(0));
        }
    }

}
