package com.lorrolix.common.entity;

/**
 * One online setting by name, with its value for each platform (en, zh, ios) as the server keeps it.
 */
public class OnlineConfig {
	/**
	 * objectId is the server's row key. A setting is looked up by name.
	 */
	private String objectId;
	private String name;
	private String enValue;
	private String zhValue;
	/**
	 * desc is a note only and is not one of the three platform values.
	 */
	private String desc;
	private String iosValue;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnValue() {
		return enValue;
	}

	public void setEnValue(String enValue) {
		this.enValue = enValue;
	}

	public String getZhValue() {
		return zhValue;
	}

	public void setZhValue(String zhValue) {
		this.zhValue = zhValue;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Each value is stored as the server sends it; any may be null.
	 */
	public String getIosValue() {
		return iosValue;
	}

	public void setIosValue(String iosValue) {
		this.iosValue = iosValue;
	}
}
