/*
 * Debug counterpart of ActionFactory that hot-reloads action XML. Each create call first checks,
 * at most once every 3 seconds per file, whether the source file's modification time has changed,
 * and if so parses the whole file again. Four maps hold the state: definitions by action id, the
 * file each id came from, and, per file, the last seen modification time and the last check time.
 * reload fills all four; an id that never came through reload has no path, is never checked, and
 * create returns null for it.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.lorrolix.common.uiediter.entry.ActionDefine;
import com.lorrolix.common.utils.FileUtil;
import com.lorrolix.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于调试，支持热加载，配置文件修改后无需重启即可看到效果.<br/>
 */
public class DebugActionFactory {
    private static DebugActionFactory instance;
    private Map<String, ActionDefine> actionDefines = new HashMap<>();
    /**
     * Maps each action id to the path it was loaded from, so isModified knows which file to check.
     */
    private Map<String,String> assetPaths=new HashMap<>();
    private Map<String,Long> lastModifiedTimes=new HashMap<>();
    private Map<String,Long> lastCheckTimes=new HashMap<>();
    
	private DebugActionFactory() {
	}

	public static Action createAction(String actionId) {
        return getInstance().reloadIfChangedAndCreate(actionId);
	}
	
	public static Action createActionWithParams(String actionId,Map<String,Object> param) {
        return getInstance().reloadIfChangedAndCreateWithParams(actionId,param);
	}

	public static void dispose() {
		Gdx.app.log("lorrolix-common", "DebugActionFactory.dispose()");
		if (instance != null) {
            instance.clearCache();
			instance = null;
		}
	}
	
    /**
     * Same parameter rule as ActionFactory: a key "id.prop" sets prop on the definition with that
     * id, anywhere in the copied tree.
     */
    private void applyParams(ActionDefine newActionDefine, Map<String,Object> param){
    	if(StringUtils.isNotBlank(newActionDefine.getActionId())){
    		Set<String> keys=param.keySet();
    		for(String key:keys){
    			int pos=key.indexOf(".");
    			if(pos>=0){
    				String objectId=key.substring(0,pos);
    				String propName=key.substring(pos+1);
    				Object propValue=param.get(key);
    				if(StringUtils.isNotBlank(objectId) && objectId.equals(newActionDefine.getActionId())){
    					newActionDefine.putProp(propName, propValue);
    				}
    			}
    		}
    	}
    	
    	if(newActionDefine.getActions()!=null){
    		for(ActionDefine ad:newActionDefine.getActions()){
    			applyParams(ad, param);
    		}
    	}
    }

	private Action reloadIfChangedAndCreateWithParams(String actionId,Map<String,Object> param) {
		String assetPath=assetPaths.get(actionId);
		// The whole file is parsed again, so every id from that file is refreshed together.
		// Because loadFromFile only puts entries, an id deleted from the file keeps its old
		// definition.
		if(isModified(actionId)){
			loadFromFile(assetPath);
		}
		return createCachedActionWithParams(actionId,param);
	}

	private static synchronized DebugActionFactory getInstance() {
		if (instance == null) {
			instance = new DebugActionFactory();
		}
		return instance;
	}

	public static void reload(String assetsFilePath){
		getInstance().loadFromFile(assetsFilePath);
    }
	
	private Action reloadIfChangedAndCreate(String actionId) {
		String assetPath=assetPaths.get(actionId);
		if(isModified(actionId)){
			loadFromFile(assetPath);
		}
		return createCachedAction(actionId);
	}

	private Action createCachedActionWithParams(String actionId,Map<String,Object> param) {
		Action action=null;
        ActionDefine actionDefine = actionDefines.get(actionId);
        if(actionDefine!=null){
            // Parameters are applied to the definition returned by copy(), not to the one in the
            // cache.
            ActionDefine newActionDefine=actionDefine.copy();
            applyParams(newActionDefine, param);
        	action = ActionBuilder.createAction(newActionDefine);
        }
        return action;
	}

    private void clearCache() {
    	actionDefines.clear();
        actionDefines=null;
	}
	
	private Action createCachedAction(String actionId) {
		Action a = null;
        ActionDefine ad = actionDefines.get(actionId);
        if(ad != null) {
        	a = ActionBuilder.createAction(ad);
        }
		return a;
	}

	private void loadFromFile(String assetsFilePath) {
		Gdx.app.log("lorrolix-common", "DebugActionFactory.innerLoad() - assetsFilePath=" + assetsFilePath);
		// The path is resolved to one File, so the parsed content and the recorded modification
		// time both come from the same file.
		File fh = FileUtil.getFile(assetsFilePath);
        List<ActionDefine> actionDefs = ActionDefineParser.parseActions(fh.getAbsolutePath());
        if (actionDefs != null && actionDefs.size() > 0) {
        	for (ActionDefine ad : actionDefs) {
                actionDefines.put(ad.getActionId(), ad);
                assetPaths.put(ad.getActionId(), assetsFilePath);
            }
        }
        // Modification and check times are written together for each loaded path, which is what
        // lets isModified read the modification time without a null check.
        lastModifiedTimes.put(assetsFilePath, Long.valueOf(fh.lastModified()));
        lastCheckTimes.put(assetsFilePath, System.currentTimeMillis());
        System.out.println("assetsFilePath="+assetsFilePath+",lastModified="+fh.lastModified());
	}

	/**
     * 每3秒去检测一下。
     * @param actionId
     */
    private boolean isModified(String actionId){
    	// Returns false for an id that was never loaded or a file with no recorded check time, so
    	// those ids are never reloaded.
    	String assetsFilePath = assetPaths.get(actionId);
    	Long lastCheckObj=lastCheckTimes.get(assetsFilePath);
    	if(assetsFilePath==null || lastCheckObj==null){
    		return false;
    	}
    	long lastCheck=lastCheckObj.longValue();
    	long now=System.currentTimeMillis();
    	
    	// If the last check was at 10000 ms, a call at 12500 (difference 2500) skips the disk and
    	// a call at 13001 (difference 3001) checks it. The check time is updated even when nothing
    	// changed, and any difference in modification time, older or newer, counts as modified.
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
}
