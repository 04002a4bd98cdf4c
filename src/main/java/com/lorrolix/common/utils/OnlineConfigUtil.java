/*
 * Fetches remote key/value configuration over HTTP and caches it in a Preferences store, with one
 * entry per config name plus a save timestamp. loadOnlineConfigs refetches only when nothing is
 * cached or the cache is more than a day old; the response arrives asynchronously and replaces the
 * whole store. getValue reads the cached entry and picks the Chinese, iOS or English value by
 * platform. A missing entry falls back to the localization table and triggers another fetch.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.entity.OnlineConfig;
import com.lorrolix.common.entity.resp.GetOnlineConfigResp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线配置工具
 */
public class OnlineConfigUtil {
	private static final String KEY_LAST_TIME = "LAST_TIME";//缓存加载时间的key
	private static OnlineConfigUtil instance;
	private Preferences pref;
	
	private OnlineConfigUtil(){
		pref = Gdx.app.getPreferences(GameConstants.assetPrefix+"_onlineConfig");
	}
	
	/**
	 * 检查是否需要加载
	 */
	private void checkLoad(){
		// Zero means no successful save yet. Example: saved at T and checked at T plus
		// oneDayMillis plus 1 ms, so the cache is stale and a fetch starts.
		long lastsSaveTime = pref.getLong(KEY_LAST_TIME,0);
		if(lastsSaveTime==0 || System.currentTimeMillis()-lastsSaveTime>GameConstants.oneDayMillis){//本地没有配置或缓存已过期需要重新加载
			innerLoadOnlineConfigs();
		}else{
			Gdx.app.log("lorrolix-common", "checkLoad() - don't need load.");
		}
	}
		
	private static OnlineConfigUtil getInstance(){
		if(instance==null)
			instance = new OnlineConfigUtil();
		return instance;
	}
	
	private OnlineConfig getLocalOnlineConfig(String key) {
		OnlineConfig o = null;
		// A missing key gives an empty or null string, which parseToBean turns into null.
		String config = pref.getString(key);
		if(config!=null)
			o = parseToBean(config);
		return o;
	}
	
	/**
	 * 根据key和当前平台获取配置的值
	 */
	public static String getValue(String key){
		return getInstance().innerGetValue(key);
	}
	
	private  String innerGetValue(String key) {
		String v = null;
		try {
			OnlineConfig o = getLocalOnlineConfig(key);
			if(o!=null){
				v = o.getEnValue();
				if(LorroLix.platform == LorroLix.Platform.china)
					v = o.getZhValue();
				else if(LorroLix.platform == LorroLix.Platform.ios)
				{
					v = o.getIosValue();
				}
			}else{
				// The fetch is asynchronous, so this call still returns the localization value;
				// later calls see the cache once it is saved.
				v = LocalizationManager.getInstance().getString(key);
				innerLoadOnlineConfigs();
			}
		} catch (Exception e) {
			// Any failure is logged, and the value found so far, possibly null, is returned.
			Gdx.app.error("lorrolix-common","innerGetValue() - errer,e="+e.getMessage(),e);
		}
		return v;
	}
	
	private void innerLoadOnlineConfigs(){
		Gdx.app.log("lorrolix-common","innerLoadOnlineConfigs()");
		final List<OnlineConfig> retList = new ArrayList<OnlineConfig>();
		Net.HttpRequest httpRequest = new Net.HttpRequest("GET");
		httpRequest.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpRequest.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpRequest.setUrl(LorroLix.userProfile.getParam("URL_ONLINE_CONFIG"));
		
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener(){

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String resultAsString = httpResponse.getResultAsString();
				int statusCode = httpResponse.getStatus().getStatusCode();
				// Only a 2xx response with a non-empty result list touches the cache; any other
				// outcome leaves the old entries and timestamp, so the next expired check fetches
				// again.
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson = new Gson();
						GetOnlineConfigResp resp = gson.fromJson(resultAsString, GetOnlineConfigResp.class);
						Gdx.app.log("lorrolix-common", "innerLoadOnlineConfigs() - resp="+resp);
						if(resp!=null && resp.getResults()!=null && resp.getResults().size()>0){
							for(OnlineConfig o:resp.getResults()){
								retList.add(o);
							}
							saveToLocal(retList);
						}
					}catch(Exception e){
						Gdx.app.error("lorrolix-common", "innerLoadOnlineConfigs() - error="+e.getMessage(),e);
					}
				}else{
					Gdx.app.error("lorrolix-common", "innerLoadOnlineConfigs() - statusCode="+statusCode);
				}
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "innerLoadOnlineConfigs.failed() - t="+t.getMessage(),t);
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "innerLoadOnlineConfigs.cancelled()");
			}});
	}
	
	public static void loadOnlineConfigs(){
		getInstance().checkLoad();
	}
	
	private OnlineConfig parseToBean(String config){
		OnlineConfig o = null;
		if(config!=null && config.length()>0){
			// The pipe is escaped because split takes a regex. Fields must not contain '|', and
			// trailing empty fields are dropped, e.g. "id|n|en|zh|d|" yields 5 parts and is read
			// without an iOS value.
			String[] parts = config.split("\\|");
			o = new OnlineConfig();
			// Five parts is the form without an iOS value; any count other than five or six
			// returns an OnlineConfig with nothing set.
			if(parts!=null && parts.length==5){
				o.setObjectId(parts[0]);
				o.setName(parts[1]);
				o.setEnValue(parts[2]);
				o.setZhValue(parts[3]);
				o.setDesc(parts[4]);
			}
			else if(parts!=null && parts.length==6)
			{
				o.setObjectId(parts[0]);
				o.setName(parts[1]);
				o.setEnValue(parts[2]);
				o.setZhValue(parts[3]);
				o.setDesc(parts[4]);
				o.setIosValue(parts[5]);
			}
		}
		return o;
	}
	
	private String parseToString(OnlineConfig o){
		StringBuilder sb = new StringBuilder();
		sb.append(o.getObjectId());sb.append("|");
		sb.append(o.getName());sb.append("|");
		sb.append(o.getEnValue());sb.append("|");
		sb.append(o.getZhValue());sb.append("|");
		sb.append(o.getDesc());sb.append("|");
		// A null iOS value is appended as the text "null" and read back as that string.
		sb.append(o.getIosValue());

		return sb.toString();
	}
	
	private void saveToLocal(List<OnlineConfig> list){
		Gdx.app.log("lorrolix-common", "saveToLocal() \uff0d list="+list);
		// Clearing first removes names absent from the new list, along with the old timestamp
		// until it is rewritten below.
		pref.clear();
		if(list!=null && list.size()>0){
			for(OnlineConfig o:list){
				pref.putString(o.getName(), parseToString(o));
			}
		}
		pref.putLong(KEY_LAST_TIME,System.currentTimeMillis());
		pref.flush();
	}
}
