/*
 * Lazily created singleton that stores the top-level ActionDefine trees parsed from XML files,
 * keyed by action id; create calls find nothing until load has run for the right file.
 * createAction builds straight from the stored definition, while createActionWithParams builds
 * from a copy onto which parameters are applied. dispose drops the singleton, so the next call
 * starts with a new, empty instance.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.lorrolix.common.uiediter.entry.ActionDefine;
import com.lorrolix.common.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * xml->ActionDefine->Action<br/>
 * ActionDefine仅仅是Action相关的配置信息
 *
 */
public class ActionFactory {
    private static ActionFactory instance;
    private Map<String, ActionDefine> actionDefines = new HashMap<>();
    /**
     * Paths already parsed, so a repeated load of the same file is skipped. The set belongs to the
     * instance, so dispose also forgets it.
     */
    private Set<String> loadedPaths = new HashSet<>(2);

	private ActionFactory() {
	}

	public static Action createAction(String actionId) {
        return getInstance().buildCachedAction(actionId);
	}
	
	public static Action createActionWithParams(String actionId,Map<String,Object> param) {
        return getInstance().buildAction(actionId, param);
	}

	public static void dispose() {
        Gdx.app.log("lorrolix-common", "ActionFactory.dispose()");
		if (instance != null) {
            instance.clearCache();
			instance = null;
		}
	}
	
	/**
	 * Each key is split at its first dot, so "jump.duration" sets prop "duration" on the
	 * definition with id "jump", and "a.b.c" sets prop "b.c" on id "a". Keys without a dot, or
	 * with nothing before the dot, are ignored. A definition without an id receives nothing, but
	 * its children are still visited.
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

	private Action buildAction(String actionId, Map<String, Object> param) {
		Action action=null;
        ActionDefine ad = actionDefines.get(actionId);
        if(ad!=null){
	    	// Parameters are applied to the definition returned by copy(), not to the stored one.
	    	ActionDefine newActionDefine=ad.copy();
	    	applyParams(newActionDefine, param);
	    	action=ActionBuilder.createAction(newActionDefine);
        }
	    return action;
	}

	private static synchronized ActionFactory getInstance() {
		if (instance == null) {
			instance = new ActionFactory();
		}
		return instance;
	}

	public static void load(String assetsFilePath){
    	getInstance().loadFromFile(assetsFilePath);
    }
	
	private Action buildCachedAction(String actionId) {
        Action a = null;
        ActionDefine ad = actionDefines.get(actionId);
        if(ad != null) {
        	a = ActionBuilder.createAction(ad);
        }

        return a;
    }

    /**
     * Only called from dispose, just before the instance reference is dropped, so the nulled map
     * is never used again.
     */
    private void clearCache() {
    	actionDefines.clear();
    	actionDefines=null;
	}
    
    private void loadFromFile(String assetsFilePath) {
        Gdx.app.log("lorrolix-common", "ActionFactory.innerLoad() - assetsFilePath=" + assetsFilePath);
        if(loadedPaths.contains(assetsFilePath)){
            return ;
        }
        loadedPaths.add(assetsFilePath);
        List<ActionDefine> actionDefs = ActionDefineParser.parseActions(assetsFilePath);
        if (actionDefs != null && actionDefs.size() > 0) {
        	for (ActionDefine ad : actionDefs) {
                // A later definition with the same id replaces the earlier one, even when it comes
                // from another file. A definition without an id is stored under the null key.
                actionDefines.put(ad.getActionId(), ad);
            }
        }
    }
}
