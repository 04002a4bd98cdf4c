/*
 * Holds one node of a tree of animation action definitions: an action type, an id, a map of
 * loosely typed properties and an ordered list of child actions with a back link to the parent.
 * Property values are stored as plain Objects and read back through typed getters that convert
 * each value's string form, and copy() clones a whole subtree.
 */
package com.lorrolix.common.uiediter.entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionDefine {
	private String actionId;

	private ActionType actionType;//动作类型

	/**
	 * Set from outside and never read in this class; copy() does not carry it over, so a copy
	 * starts at 0.
	 */
	private int index;  //角标

	/**
	 * Kept in insertion order; addAction only appends and does not set the child's parent, so a
	 * caller building a tree must also call setParent, as copy() does.
	 */
	private List<ActionDefine> actions = new ArrayList<ActionDefine>(3);  //子动作

	private ActionDefine parent;

	private Map<String, Object> props = new HashMap<String, Object>(5);  //属性 - 该动作的属性

	public String getActionId() {
		return actionId;
	}

	public void setIndex(int index){
		this.index = index;
	}
	
	public void setActionType(ActionType actionType) {
		this.actionType = actionType;
	}


	public void addAction(ActionDefine action) {
		actions.add(action);
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void putProp(String key, Object value) {
		props.put(key, value);
	}

	public ActionType getActionType() {
		return actionType;
	}

	public Object getProp(String key) {
		return props.get(key);
	}

	public void setParent(ActionDefine parent) {
		this.parent = parent;
	}

	public String getPropString(String key) {
		Object value = this.getProp(key);
		return value != null ? value.toString() : null;
	}

	public List<ActionDefine> getActions() {
		return actions;
	}

	/**
	 * Parses the value's string form, so a stored "1.5" and a stored Float 1.5f both give 1.5; a
	 * missing key gives null, and a non-numeric value throws NumberFormatException.
	 */
	public Float getPropFloat(String key) {
		Object value = this.getProp(key);
		return value != null ? Float.parseFloat(value.toString()) : null;
	}

	public Map<String, Object> getProps() {
		return props;
	}

	/**
	 * Deep-copies the subtree: props go into a new HashMap whose values are still shared, and each
	 * child is copied recursively and re-parented to the new node; the top copy has no parent.
	 */
	public ActionDefine copy() {
		ActionDefine action = new ActionDefine();
		action.actionId = this.actionId;
		action.actionType = this.actionType;
		action.props = new HashMap<String, Object>(this.props);

		if (this.actions.size() > 0) {
			for (ActionDefine child : this.actions) {
				ActionDefine cCopy = child.copy();
				action.addAction(cCopy);
				cCopy.setParent(action);
			}
		}
		return action;
	}

	/**
	 * Integer.parseInt rejects decimals, so "2" gives 2 but "2.0" throws NumberFormatException.
	 */
	public Integer getPropInteger(String key) {
		Object value = this.getProp(key);
		return value != null ? Integer.parseInt(value.toString()) : null;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; any other non-null value, such
	 * as "1", gives false.
	 */
	public Boolean getPropBoolean(String key) {
		Object value = this.getProp(key);
		return value != null ? Boolean.parseBoolean(value.toString()) : null;
	}

	@Override
	public String toString() {
		return "ActionDefine [id=" + actionId + ", actionType=" + actionType
				+ ", actions=" + actions + ", props=" + props + "]";
	}
	
	
	/**
	 * Each constant passes its own name as both code and declaration.
	 */
	public static enum ActionType {
		/*
		 * 动作类型
		 */
		sequence("sequence", "sequence"),
		parallel("parallel", "parallel"),
		repeat("repeat", "repeat"),
		scaleBy("scaleBy", "scaleBy"),
		scaleTo("scaleTo", "scaleTo"),
		moveTo("moveTo", "moveTo"),
		moveBy("moveBy", "moveBy"),
		rotateTo("rotateTo", "rotateTo"),
		rotateBy("rotateBy", "rotateBy"),
		alpha("alpha", "alpha"),
		delay("delay", "delay"),
		forever("forever", "forever"),
		visible("visible", "visible"),
		removeActor("removeActor", "removeActor"),
		bezinerMoveTo("bezinerMoveTo", "bezinerMoveTo"),
		bezinerMoveBy("bezinerMoveBy", "bezinerMoveBy"),
		parabolaMoveTo("parabolaMoveTo", "parabolaMoveTo"),
		runnable("runnable", "runnable");

		public String code; // 代码

		public String declaration; // 声明

		ActionType(String code, String declaration) {
			this.code = code;
			this.declaration = declaration;
		}
	}
}
