/*
 * Debug factory for scene2d actors built from UI editor XML, using the same 3-second modification
 * polling as DebugActionFactory. reload parses a file into an EntryGroup and stores each top-level
 * child entry by entry id, together with its source path and timestamps. createActor and
 * createActorAs first reload the file if it changed, then build a new actor from the stored entry
 * through ActorBuilder. createGroup bypasses the cache and parses the given file on every call.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorrolix.common.uiediter.entry.EntryBase;
import com.lorrolix.common.uiediter.entry.EntryGroup;
import com.lorrolix.common.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于调试，支持热加载，配置文件修改后无需重启即可看到效果.<br/>
 */
public class DebugUIFactory {
    private static DebugUIFactory instance;
    private Map<String, EntryBase> actorDefines = new HashMap<>();
    private Map<String,String> assetPaths=new HashMap<>();
    private Map<String,Long> lastModifiedTimes=new HashMap<>();
    private Map<String,Long> lastCheckTimes=new HashMap<>();

	private DebugUIFactory() {
	}

	public static Group createGroup(String assetsFilePath) {
        return getInstance().createGroupFromFile(assetsFilePath);
	}

	public static Actor createActor(String actorId) {
		return getInstance().reloadIfChangedAndCreateActor(actorId);
	}

	public static <T> T createActorAs(String actorId, Class<T> cls) {
		return getInstance().reloadIfChangedAndCreateAs(actorId, cls);
	}

	/**
	 * Built with a null parent, and the result is cast to Group, which throws ClassCastException
	 * if the built actor is not a Group.
	 */
	private Group buildGroup(EntryGroup ed) {
        Actor ga = ActorBuilder.buildActor(ed, null);
        return (Group)ga;
	}

	private static synchronized DebugUIFactory getInstance() {
		if (instance == null) {
			instance =new DebugUIFactory();
		}
		return instance;
	}

	public static void reload(String assetsFilePath){
		getInstance().loadFromFile(assetsFilePath);
    }
	
	private <T> T reloadIfChangedAndCreateAs(String actorId, Class<T> cls) {
		String assetPath=assetPaths.get(actorId);
		// Reloading parses the whole source file, so every entry from it is refreshed; entries
		// removed from the file remain in the cache.
		if(isModified(actorId)){
			loadFromFile(assetPath);
		}
		return createCachedActorAs(actorId,cls);
	}

	
	/**
     * 每3秒去检测一下。
     * @param actorId
     */
    private boolean isModified(String actorId){
    	// Returns false for an id that was never registered through reload, so such ids are never
    	// refreshed and create returns null.
    	String assetsFilePath = assetPaths.get(actorId);
    	Long lastCheckObj=lastCheckTimes.get(assetsFilePath);
    	if(assetsFilePath==null || lastCheckObj==null){
    		return false;
    	}
    	long lastCheck=lastCheckObj.longValue();
    	long now=System.currentTimeMillis();
    	
    	// At most one disk check per file every 3000 ms: the check time is advanced even when the
    	// file is unchanged, so a change made right after a check shows up on the first call more
    	// than 3 s later.
    	if((now-lastCheck)>3000){//每3秒检测一次
    		lastCheckTimes.put(assetsFilePath, System.currentTimeMillis());
    		
        	long lastModified=lastModifiedTimes.get(assetsFilePath).longValue();
        	File fh = FileUtil.getFile(assetsFilePath);
        	if(fh.lastModified()!=lastModified){
        		return true;
        	}        	
    	}
    	
		return false;
    }

	/**
	 * 如果修改了，那么重新加载，重新创建.
	 * @param actorId
	 */
	private Actor reloadIfChangedAndCreateActor(String actorId) {
		String assetPath=assetPaths.get(actorId);
		if(isModified(actorId)){
			loadFromFile(assetPath);
		}
		return createCachedActor(actorId);
	}

	private Actor createCachedActor(String actorId) {
		Actor actor = null;
		EntryBase ed = actorDefines.get(actorId);
        if(ed != null) {
        	actor = ActorBuilder.buildActor(ed, null);
        }
		return actor;
	}

	private void loadFromFile(String assetsFilePath) {
		Gdx.app.log("lorrolix-common", "DebugUIFactory.innerLoad() - assetsFilePath=" + assetsFilePath);
		File fh = FileUtil.getFile(assetsFilePath);
        EntryGroup group = ActorDefineParser.parseFile(fh.getAbsolutePath());
        // Only direct children of the root group are registered; the root group itself and deeper
        // nested entries cannot be looked up by id.
        if (group != null && group.getChildren() != null && group.getChildren().size() > 0) {
        	for (EntryBase ed : group.getChildren()) {
                actorDefines.put(ed.getEntryId(), ed);
                assetPaths.put(ed.getEntryId(), assetsFilePath);
            }
        }
        // Modification and check times are recorded even when the file has no children, so an
        // empty file is still polled later.
        lastModifiedTimes.put(assetsFilePath, Long.valueOf(fh.lastModified()));
        lastCheckTimes.put(assetsFilePath, System.currentTimeMillis());
        System.out.println("assetsFilePath="+assetsFilePath+",lastModified="+fh.lastModified());
	}

	/**
	 * Because of type erasure, the cast to T is not checked here; a type mismatch surfaces as
	 * ClassCastException where the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	private <T> T createCachedActorAs(String actorId, Class<T> cls) {
		T actor=null;
        EntryBase ed = actorDefines.get(actorId);
        if(ed != null) {
        	actor = (T)ActorBuilder.buildActor(ed, null);
        }
		return actor;
	}
	
	/**
	 * The parsed group is not stored in any map, so a group from this path is neither cached nor
	 * tracked for changes; each call parses the file again instead.
	 */
	private Group createGroupFromFile(String assetsFilePath) {
        EntryGroup group = ActorDefineParser.parseFile(FileUtil.getFile(assetsFilePath).getAbsolutePath());
		return buildGroup(group);		
	}
	
}
