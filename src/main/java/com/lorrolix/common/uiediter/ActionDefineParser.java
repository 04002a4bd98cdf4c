/*
 * Reads action XML, from an internal file path or from a string, into ActionDefine trees. Each
 * direct child of the root element becomes a top-level definition at depth 0, and
 * parseActionDefine descends depth-first, but only into container types. Every XML attribute,
 * including type and id, is copied as a string into the definition's props, which ActionBuilder
 * later reads by name. Each child definition gets a parent link back to its container.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.lorrolix.common.uiediter.entry.ActionDefine;
import com.lorrolix.common.utils.FileUtil;
import com.lorrolix.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析游戏编辑器xml配置到动作定义
 *
 */
public class ActionDefineParser {

	/**
	 * 深度优先
	 * @param element
	 * @param depth
	 */
	private static ActionDefine parseActionDefine(XmlReader.Element element, int depth) {
		// The index records nesting depth: a sequence under the root gets 0, and a moveTo inside
		// it gets 1.
		ActionDefine actionDefine = new ActionDefine();
		actionDefine.setIndex(depth);
		// A missing type attribute makes XmlReader throw. An unrecognised type yields a null
		// action type rather than an error.
		ActionDefine.ActionType actType = findActionType(element.getAttribute("type"));
		String actionId = element.getAttribute("id", null);
		if (StringUtils.isNotBlank(actionId)) {
			actionDefine.setActionId(actionId);
		}
		actionDefine.setActionType(actType);

        ObjectMap<String, String> attributes = element.getAttributes();

        ObjectMap.Keys<String> keys = attributes.keys();
        while (keys.hasNext) {
            String key = keys.next();
            String value=attributes.get(key);
            actionDefine.getProps().put(key,value);
        }
        // Only these four types read child elements; child elements under a leaf type are silently
        // ignored.
        if(actType==ActionDefine.ActionType.sequence
                || actType==ActionDefine.ActionType.parallel
                || actType==ActionDefine.ActionType.repeat
                || actType==ActionDefine.ActionType.forever){
        	
            int count = element.getChildCount();
            for (int i = 0; i < count; i++) {
                // Children are parsed in document order, so a sequence runs them as they appear in
                // the XML.
                ActionDefine childActionDefine = parseActionDefine(element.getChild(i), depth + 1);
                actionDefine.addAction(childActionDefine);
                childActionDefine.setParent(actionDefine);
            }                               
        }

		return actionDefine;
	}

	/**
	 * 将xml分析成为一系列的ActionDefine，这个xml是以Action开始的.
	 * @param element
	 */
	private static List<ActionDefine> parseChildren(XmlReader.Element element) {
		// The root element itself never becomes a definition; only its direct children do.
		List<ActionDefine> actionDefines = new ArrayList<>();
		int count = element.getChildCount();
		for (int i = 0; i < count; i++) {
			ActionDefine actionDefine = parseActionDefine(element.getChild(i), 0);
			actionDefines.add(actionDefine);
		}
		return actionDefines;
	}

	public static List<ActionDefine> parseActions(String actionEntryFilePath) {
		String xml = FileUtil.readInternalString(actionEntryFilePath);
		List<ActionDefine> actionDefines = parseXml(xml);
		return actionDefines;
	}

	public static List<ActionDefine> parseXml(String xml) {
		XmlReader xmlReader = new XmlReader();
		XmlReader.Element actionsElement = xmlReader.parse(xml);
		List<ActionDefine> actions = parseChildren(actionsElement);
		return actions;
	}
	
	/**
	 * Linear scan over the enum constants in which the first code that matches wins. A null or
	 * unknown type returns null, because equals(null) is false.
	 */
	private static ActionDefine.ActionType findActionType(String type){
		ActionDefine.ActionType[] types=ActionDefine.ActionType.values();
		for(ActionDefine.ActionType atType:types){
			if(atType.code.equals(type)){
				return atType;
			}
		}
		
		return null;
	}

}
