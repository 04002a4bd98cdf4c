/*
 * Mutable holder for application credentials plus a string-to-string map of extra parameters.
 * Values go in through setters and putParam and come out through getters and getParam.
 */
package com.lorrolix.common.entity;

import java.util.HashMap;
import java.util.Map;

public class BmobParams {
	private String applicationId;
	private String restApiKey;
	private String accessKey;
	private String secretKey;
	private String masterKey;
	
	/**
	 * Extra parameters. putParam with an existing key replaces its value, and getParam returns
	 * null for a key that is absent.
	 */
	private Map<String,String> paraMap = new HashMap<String,String>();

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void putParam(String key,String value){
		this.paraMap.put(key, value);
	}
	
	public String getRestApiKey() {
		return restApiKey;
	}

	public void setRestApiKey(String restApiKey) {
		this.restApiKey = restApiKey;
	}

	public void setSecretKey(String secretKey){
		this.secretKey = secretKey;
	}
	
	public String getParam(String key){
		return this.paraMap.get(key);
	}

	@Override
	public String toString() {
		return "BmobParams [applicationId=" + applicationId + ", restApiKey="
				+ restApiKey + ", accessKey=" + accessKey + ", secretKey="
				+ secretKey + ", masterKey=" + masterKey + ", paraMap="
				+ paraMap + "]";
	}

}
