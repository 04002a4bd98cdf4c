/*
 * Describes a container entry that holds child entries of any EntryBase type in insertion order,
 * plus a transform flag kept as text.
 */
package com.lorrolix.common.uiediter.entry;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup extends EntryBase {

	private String transform; //是否缩放
	
	List<EntryBase> children = new ArrayList<EntryBase>(3); //子入口

	public List<EntryBase> getChildren() {
		return children;
	}

	/**
	 * Appends to the live list returned by getChildren; the child itself keeps no link back to its
	 * group.
	 */
	public void addChild(EntryBase entry) {
		this.getChildren().add(entry);
	}

	public void setTransform(String transform) {
		this.transform = transform;
	}

	public String getTransform() {
		return transform;
	}

	@Override
	public String toString() {
		return "EntryGroup [transform=" + transform + ", children=" + children
				+ "]";
	}
	
}
