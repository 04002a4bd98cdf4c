/*
 * Static helpers that attach scene2d actions to actors, building them by name or by name plus a
 * parameter map through ActionFacade, and skipping the attach when the actor or built action is
 * null.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.uiediter.ActionFacade;

import java.util.Map;

public class ActionUtil {
	public static void addAction(Actor actor,Action action){
		if(actor!=null && action!=null)
			actor.addAction(action);
	}
	
	public static void addActionByName(Actor actor,String actionName){
		Action action = ActionFacade.createAction(actionName);
		addAction(actor,action);
	}
	
	public static void addActionWithParams(Actor actor,String actionName,Map<String,Object> params){
		Action action = ActionFacade.createActionWithParams(actionName, params);
		addAction(actor,action);
	}
}
