package com.lorrolix.common.socialize.entity;

/**
 * Server answer to an insert: the new row's objectId.
 */
public class InsertResp {
	/**
	 * Null if the answer has no objectId field.
	 */
	private String objectId;

	public String getObjectId() {
		return objectId;
	}
}
