/*
 * Routes every action request to one of two static factories, chosen by
 * GameConstants.cheatsEnabled: the hot-reloading DebugActionFactory when the flag is set,
 * otherwise the caching ActionFactory. The flag is read again on each call, so load, create and
 * dispose must all see the same value. Definitions loaded into one factory are not visible to the
 * other.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lorrolix.common.GameConstants;

import java.util.Map;

public class ActionFacade {
	
    /**
     * 根据{@linkplain com.lorrolix.common.uiediter.entry.ActionDefine#getActionId()}查询然后创建Action
     * @param actionDefineId
     */
    public static Action createAction(String actionDefineId){
        if(GameConstants.cheatsEnabled){
            return DebugActionFactory.createAction(actionDefineId);
        }else{
            return ActionFactory.createAction(actionDefineId);
        }
    }
    
    /**
     * 支持基于参数构造Action，参数格式为"aaa.bbb"形式，其中aaa为要配置属性的actionId,而bbb为需要配置的属性名称.<br/>
     * @param actionDefineId
     * @param param
     */
    public static Action createActionWithParams(String actionDefineId,Map<String,Object> param){
    	 if(GameConstants.cheatsEnabled){
             return DebugActionFactory.createActionWithParams(actionDefineId, param);
         }else{
             return ActionFactory.createActionWithParams(actionDefineId, param);
         }
    }
    
    public static void dispose() {
        if(GameConstants.cheatsEnabled){
            DebugActionFactory.dispose();
        }else{
            ActionFactory.dispose();
        }
    }
    
    /**
     * In debug mode, load calls reload, which parses the file again every time, whereas
     * ActionFactory skips a path it has already loaded.
     */
    public static void load(String assetsFilePath){
        if(GameConstants.cheatsEnabled){
            DebugActionFactory.reload(assetsFilePath);
        }else{
            ActionFactory.load(assetsFilePath);
        }
    }
    
}
