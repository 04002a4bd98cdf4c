package com.lorrolix.social;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.badlogic.gdx.Gdx;
import com.lorrolix.social.GameLogTags;
import com.lorrolix.common.Callback;
import com.lorrolix.common.socialize.ShareTarget;
import com.lorrolix.common.socialize.entity.SocializeUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeHelper {
	private static SocializeUser parseSinaUser(HashMap<String, Object> res) {
		SocializeUser user = new SocializeUser();
		user.setChannalCode("1");
		user.setChannalUserId(res.get("id")!=null?res.get("id").toString():null);
		user.setUsername((String) res.get("name"));
		String gender = (String) res.get("gender");
		user.setGender("m".equalsIgnoreCase(gender)?0:("f".equalsIgnoreCase(gender)?1:-1));
		user.setFirstName("");
		user.setLastName("");
		user.setDisplayName((String) res.get("screen_name"));
		String picUrl = (String) res.get("profile_image_url");
		user.setHeadPicUrl(picUrl);
		user.setHeadPicFileName(user.getChannalUserId());
		return user;
	}
	
	private static SocializeUser parseFacebookUser(HashMap<String, Object> res) {
		SocializeUser user = new SocializeUser();
		user.setChannalCode("2");
		user.setChannalUserId((String) res.get("id"));
		user.setUsername((String) res.get("name"));
		String gender = (String) res.get("gender");
		user.setGender("male".equalsIgnoreCase(gender)?0:("female".equalsIgnoreCase(gender)?1:-1));
		user.setFirstName((String) res.get("first_name"));
		user.setLastName((String) res.get("last_name"));
		user.setDisplayName((String) res.get("first_name"));
		Map<String, ?> value = (Map<String, ?>) res.get("picture");
		if (value != null) {
			Map<String, ?> value2 = (Map<String, ?>) value.get("data");
			if (value2 != null) {
				user.setHeadPicUrl((String) value2.get("url"));
			}
		}
		user.setHeadPicFileName(user.getChannalUserId());
		return user;
	}
	
	private static SocializeUser parseUser(Platform plat, HashMap<String, Object>res){
		SocializeUser user = null;
		if(SinaWeibo.NAME.equals(plat.getName())){
			user = parseSinaUser(res);
		}else if(Facebook.NAME.equals(plat.getName())){
			user = parseFacebookUser(res);
		}
    	return user;
	}
	
	public static void getCurrentUser(Context context, String platformName,final Callback callback){
    	Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getCurrUser() - context="+context+",platformName="+platformName);
    	Platform plat = ShareSDK.getPlatform(context, platformName);
        plat.SSOSetting(true);
        final Callback.CallbackData data = new Callback.CallbackData();
        data.result = false;
        data.msg = "error";
        plat.setPlatformActionListener(new PlatformActionListener() {
			 public void onError(Platform platform, int action, Throwable t) {
				Log.e(GameLogTags.tag, "SocializePlatformHelper.getCurrUser.onError() - platform="+platform+",action="+action+",t="+t.getMessage(), t);
				if(callback!=null){
					data.msg = "Network error!";
					callback.onResult(data);
				}
				
             }
             public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            	Log.i(GameLogTags.tag, "SocializePlatformHelper.getCurrUser.onComplete() - platform="+platform+",action="+action+",res="+res);
            	// 8: user info request finished
 				if(action == 8) {
 					SocializeUser user = parseUser(platform, res);
 					if(callback!=null){
	 					data.result = true;
	 					data.msg = "success";
	 					data.data = user;
	 					callback.onResult(data);
 					}
 					Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getCurrUser() - user="+user);
				}
             }
             public void onCancel(Platform platform, int action) {
            	Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getCurrUser.onCancel() - platform="+platform+",action="+action);
            	if(callback!=null){
            		data.msg = "You canceled!";
					callback.onResult(data);
            	}
             }
		});
	    plat.removeAccount(true);
		plat.showUser(null);
	}

	public static void logout(Context context, String platformName,final Callback callback){
    	Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.logout() - platformName="+platformName);
    	Platform plat = ShareSDK.getPlatform(context, platformName);
        plat.SSOSetting(true);
        plat.removeAccount();
        Callback.CallbackData data = new Callback.CallbackData();
        data.result = true;
        data.msg = "success";
        callback.onResult(data);
	}
	
    public static void loadFriends(final int pageSize, final int pageNum,final List<ShareTarget> friends, final Context context, final String platformName, final FriendsCallback callback){
		Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getFriends() - pageSize="+pageSize+",pageNum="+pageNum+",platformName="+platformName);
    	Platform plat = ShareSDK.getPlatform(context, platformName);
        plat.SSOSetting(true);
        plat.setPlatformActionListener(new PlatformActionListener() {
                 public void onError(Platform platform, int action, Throwable t) {
                	 Log.e(GameLogTags.tag, "onError() - platform="+platform+",action="+action+",t="+t.getMessage(), t);
                 }
                 
                 public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                	 Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getFriends.onComplete() - platform="+platform+",action="+action);
                	 // 2: friend list request finished
     				if(action == 2) {
     	            	if (Facebook.NAME.equals(platform.getName())) {
    						@SuppressWarnings("unchecked")
							List<Map<String, Object>> dataList = (List<Map<String, Object>>) res.get("data");
    						if(dataList!=null && dataList.size()>0){
    							Gdx.app.log(GameLogTags.tag, "onComplete() - dataList.size="+dataList.size());
    							List<ShareTarget> dataList2 = new ArrayList<ShareTarget>();
    							for(Object data : dataList){
    								SocializeUser user = new SocializeUser();
    								@SuppressWarnings("unchecked")
									Map<String, Object> dataMap = (Map<String, Object>)data;
    								user.setChannalUserId((String) dataMap.get("id"));
    								user.setUsername((String) dataMap.get("username"));
    								String gender = (String) dataMap.get("gender");
    								user.setGender("male".equalsIgnoreCase(gender)?0:("female".equalsIgnoreCase(gender)?1:-1));
    								user.setFirstName((String) dataMap.get("first_name"));
    								user.setLastName((String) dataMap.get("last_name"));
    								user.setDisplayName((String) dataMap.get("name"));
    								@SuppressWarnings("unchecked")
									Map<String, ?> value = (Map<String, ?>) dataMap.get("picture");
    								if (value != null) {
    									@SuppressWarnings("unchecked")
										Map<String, ?> value2 = (Map<String, ?>) value.get("data");
    									if (value2 != null) {
    										user.setHeadPicUrl((String) value2.get("url"));
    									}
    								}
    								dataList2.add(user);
    							}
    							friends.addAll(dataList2);
    							if(callback!=null && dataList2.size()>0){
    								callback.onPageLoaded(dataList2);
    							}
    							if(dataList.size()<pageSize){
    								if(dataList.size()<pageSize){
    									callback.onAllLoaded(friends);
    								}
    							}else{
    								loadFriends(pageSize, pageNum+1, friends, context, platformName, callback);
    							}
    						}else if(callback!=null){
    							callback.onAllLoaded(friends);
    						}
    				}
     				}
                 }
                 
                 public void onCancel(Platform platform, int action) {
                	Gdx.app.log(GameLogTags.tag, "SocializePlatformHelper.getFriends.onCancel() - platform="+platform+",action="+action);
                 }
		});
        String userId = plat.getDb().getUserId();
		if(userId==null || "".equals(userId)){
			plat.authorize();
		}
        plat.listFriend(pageSize, pageNum, null);
    }
    
    public interface FriendsCallback{
    	void onPageLoaded(List<ShareTarget> page);
    	
    	void onAllLoaded(List<ShareTarget> all);
    }
}
