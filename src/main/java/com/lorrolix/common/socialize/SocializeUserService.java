/*
 * Talks to a REST user table through the libGDX network client. It pages through a leaderboard
 * ordered by level and then score, creates a user record, looks one up by channel user id,
 * computes a player's rank position, and updates a record's non-null fields. Each request sends
 * the application id and REST key headers from LorroLix.userProfile to the URL held in its
 * URL_USER parameter. Each outcome (response, failure or cancellation) becomes a
 * Callback.CallbackData that is passed to the caller's callback when that callback is not null.
 * The rank lookup chains the two private count queries and starts the second only after the first
 * succeeds.
 */
package com.lorrolix.common.socialize;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.lorrolix.common.Callback;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.callback.ShareListener;
import com.lorrolix.common.socialize.entity.CountResp;
import com.lorrolix.common.socialize.entity.GetSocializeUserResp;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.socialize.entity.InsertResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享用户Service
 * 
 *
 */
public class SocializeUserService implements ShareListener {

	public static int DEFAULT_LIMIT=1000;//查询limit
	
	/**
	 * 给定关卡在排名中的名次
	 */
	private void getCountByPassLevel2(final int passLevel,final Callback callback) {
		// Counts the players who reached a strictly higher level than passLevel. The result is the
		// first part of the rank that onFailure(int, int, Callback) builds.
		Gdx.app.log("lorrolix-common", "getCountByPassLevel() - passLevel="+passLevel);
		// For passLevel 5 the filter reads {"passLevel":{"$gt":5}}. Players on level 5 itself are
		// left out here, and the score query counts them instead.
		String where="where={\"passLevel\":{\"$gt\":"+passLevel+"}}";
		// count=1 together with limit=0 asks the server for the number of matches with no rows,
		// and CountResp reads that number back.
		String urlparams=where+"&count=1&limit=0";
		String url=LorroLix.userProfile.getParam("URL_USER")+"?"+urlparams;
		System.out.println("getCountByPassLevel="+url);
		final Net.HttpRequest httpGet = new Net.HttpRequest("GET");
		httpGet.setUrl(url);
		httpGet.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpGet.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpGet.setTimeOut(GameConstants.minAdWatchMillis);
		// The data starts out as a failure with msg "error". Non-2xx, failed and cancelled paths
		// change only msg, so they all reach the callback with result false.
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		LorroLix.netClient.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String json=httpResponse.getResultAsString();
				int statusCode=httpResponse.getStatus().getStatusCode();
				// Only a 2xx status is parsed. Any other status is reported with its code in msg.
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson=new Gson();
						CountResp resp=gson.fromJson(json, CountResp.class);
						Gdx.app.log("lorrolix-common", "getCountByPassLevel() - resp="+resp);
						// result becomes true once the body parses. If Gson returns null, for
						// example for an empty body, data is null and msg stays "error".
						callbackData.result=true;
						if(resp!=null){
							callbackData.msg="success";
							callbackData.data=resp.getCount();
						}else{
							callbackData.data=null;
						}
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}catch(Exception e){
						// A parse error is logged and its message goes into msg for the callback.
						Gdx.app.error("lorrolix-common", "getCountByPassLevel() - error, e="+e.getMessage(),e);
						callbackData.msg="failed,msg="+e.getMessage();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}
				}else{
					Gdx.app.error("lorrolix-common", "getCountByPassLevel() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}

			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "getCountByPassLevel.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "getCountByPassLevel.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
		});
	
	}
	
	/**
	 * 给定关卡、分数在排名中的名次
	 */
	private void getCountByPassLevelAndScore2(final int passLevel,final int score,final Callback callback) {
		Gdx.app.log("lorrolix-common", "getCountByPassLevelAndScore() - score="+score);
		// This counts players on exactly the same level with a strictly higher score, so a tie
		// does not push a player down. Level 5 and score 900 give
		// {"passLevel":5,"score":{"$gt":900}}.
		String where="where={\"passLevel\":"+passLevel+",\"score\":{\"$gt\":"+score+"}}";//分数从大到小，因此大于score
		String urlparams=where+"&count=1&limit=0";
		String url=LorroLix.userProfile.getParam("URL_USER")+"?"+urlparams;
		System.out.println("getCountByScore="+url);
		final Net.HttpRequest httpGet = new Net.HttpRequest("GET");
		httpGet.setUrl(url);
		httpGet.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpGet.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpGet.setTimeOut(GameConstants.minAdWatchMillis);
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		// Responses are handled the same way as in getCountByPassLevel2. On a 2xx status,
		// CountResp's count becomes data.
		LorroLix.netClient.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String json=httpResponse.getResultAsString();
				int statusCode=httpResponse.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson=new Gson();
						CountResp resp=gson.fromJson(json, CountResp.class);
						Gdx.app.log("lorrolix-common", "getCountByPassLevelAndScore() - resp="+resp);
						callbackData.result=true;
						if(resp!=null){
							callbackData.msg="success";
							callbackData.data=resp.getCount();
						}else{
							callbackData.data=null;
						}
						if(callback!=null){
							callback.onResult(callbackData);
						}
						
					}catch(Exception e){
						Gdx.app.error("lorrolix-common", "getCountByPassLevelAndScore() - error, e="+e.getMessage(),e);
						callbackData.msg="failed,msg="+e.getMessage();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}
				}else{
					Gdx.app.error("lorrolix-common", "getCountByPassLevelAndScore() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}

			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "getCountByPassLevelAndScore.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "getCountByPassLevelAndScore.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
		});
	
	}

	/**
	 * Fetches one page of users, highest passLevel first and, within a level, highest score first.
	 * data receives the results list, or null when the body holds none.
	 */
	@Override
	public void onResult(int page,int pageSize, final Callback callback) {
		// A leading minus asks for descending order. The comma-separated field list is URL-encoded
		// because it goes into the query string.
		String orderUrl="order="+URLEncoder.encode("-passLevel,-score");
		String urlLimit="limit="+pageSize;
		// page is 1-based. Page 3 with pageSize 20 skips (3-1)*20 = 40 rows and returns rows 41 to
		// 60.
		String urlSkip="skip="+(page-1)*pageSize;
		String url=LorroLix.userProfile.getParam("URL_USER")+"?"+orderUrl+"&"+urlLimit+"&"+urlSkip;
		Net.HttpRequest httpGet = new Net.HttpRequest("GET");
		httpGet.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpGet.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpGet.setTimeOut(GameConstants.minAdWatchMillis);
		httpGet.setUrl(url);
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		LorroLix.netClient.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String json=httpResponse.getResultAsString();
				int statusCode=httpResponse.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson=new Gson();
						GetSocializeUserResp resp=gson.fromJson(json, GetSocializeUserResp.class);
						Gdx.app.log("lorrolix-common", "getUserTopRank() - resp="+resp);
						callbackData.result=true;
						// This handler sets msg to "success" on every parsed 2xx response, even
						// when data ends up null.
						callbackData.msg="success";
						if(resp!=null && resp.getResults()!=null){
							callbackData.data=resp.getResults();
						}else{
							callbackData.data=null;
						}
						if(callback!=null){
							callback.onResult(callbackData);
						}
						
					}catch(Exception e){
						Gdx.app.error("lorrolix-common", "getUserTopRank() - error, e="+e.getMessage(),e);
						callbackData.msg="failed,msg="+e.getMessage();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}
				}else{
					Gdx.app.error("lorrolix-common", "getUserTopRank() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "getUserTopRank.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "getUserTopRank.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
		});
	}

	/**
	 * Creates a user record by POSTing the whole ShareTarget as JSON. On a 2xx status, data is the
	 * new record's objectId, which onFailure(ShareTarget, Callback) needs to address that record
	 * later.
	 */
	@Override
	public void onResult(ShareTarget user,final Callback callback) {
		Gdx.app.log("lorrolix-common", "register() - user="+user);
		Net.HttpRequest httpPost = new Net.HttpRequest("POST");
		String url=LorroLix.userProfile.getParam("URL_USER");
		httpPost.setUrl(url);
		httpPost.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpPost.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		// The Content-Type header tells the server to read the body as JSON.
		httpPost.setHeader("Content-Type", "application/json");
		httpPost.setTimeOut(GameConstants.minAdWatchMillis);
		Gson gson=new Gson();
		// Gson serializes every field of the user object, so the request body follows the
		// ShareTarget field names.
		String json=gson.toJson(user);
		httpPost.setContent(json);
		
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		LorroLix.netClient.sendHttpRequest(httpPost, new Net.HttpResponseListener(){

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				// This local json shadows the request body above and holds the insert response
				// text.
				String json=httpResponse.getResultAsString();
				int statusCode=httpResponse.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson=new Gson();
						InsertResp resp=gson.fromJson(json, InsertResp.class);
						callbackData.result=true;
						callbackData.msg="success";
						callbackData.data=resp.getObjectId();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}catch(Exception e){
						Gdx.app.error("lorrolix-common", "register() - error, e="+e.getMessage(),e);
						callbackData.msg="failed,msg="+e.getMessage();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}
				}else{
					Gdx.app.error("lorrolix-common", "register() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}
			
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "register.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "register.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
			
		});
	}

	/**
	 * Looks up a user by channalUserId and passes the first matching record as data.
	 */
	@Override
	public void onResult(String channalUserId,final Callback callback) {
		Gdx.app.log("lorrolix-common", "findUser() - channalUserId="+channalUserId);
		// Building the filter as a map and serializing it with Gson quotes and escapes the id as
		// JSON. The whole filter is then URL-encoded for the query string.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("channalUserId", channalUserId);
		Gson gson=new Gson();
		String json=gson.toJson(map);
		String urlparams="where="+URLEncoder.encode(json);
		String url=LorroLix.userProfile.getParam("URL_USER")+"?"+urlparams;
		Net.HttpRequest httpGet = new Net.HttpRequest("GET");
		httpGet.setUrl(url);
		httpGet.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpGet.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpGet.setTimeOut(GameConstants.minAdWatchMillis);
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		LorroLix.netClient.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String json=httpResponse.getResultAsString();
				int statusCode=httpResponse.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					try{
						Gson gson=new Gson();
						GetSocializeUserResp resp=gson.fromJson(json, GetSocializeUserResp.class);
						Gdx.app.log("lorrolix-common", "findUser() - resp="+resp);
						callbackData.result=true;
						// A lookup with no match still gives result true, but data is null and msg
						// stays "error". Callers can tell "not found" from a failed request by
						// checking result and data together.
						if(resp!=null && resp.getResults()!=null && resp.getResults().size()>0){
							callbackData.msg="success";
							// When several records share the id, only the first result returned is
							// used.
							callbackData.data=resp.getResults().get(0);
						}else{
							callbackData.data=null;
						}
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}catch(Exception e){
						Gdx.app.error("lorrolix-common", "findUser() - error, e="+e.getMessage(),e);
						callbackData.msg="failed,msg="+e.getMessage();
						if(callback!=null){
							callback.onResult(callbackData);
						}
					}
				}else{
					Gdx.app.error("lorrolix-common", "findUser() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}

			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "findUser.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "findUser.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
		});
	
	}

	/**
	 * Computes a 1-based rank position for a level and score: players on higher levels, plus
	 * players on the same level with a higher score, plus one.
	 */
	@Override
	public void onFailure(final int passLevel,final int score, final Callback callback) {
		// counts[0] holds the higher-level count and counts[1] the same-level, higher-score count.
		// An array is used because the anonymous callbacks can write to its slots, while captured
		// locals must be final.
		final int []counts=new int[2];
		// rankData starts as a failure. It is the only object handed to the caller, whichever step
		// ends the chain.
		final Callback.CallbackData rankData=new Callback.CallbackData();
		rankData.result=false;
		// innerCallback runs after the second query. Example: 4 players on higher levels and 2 on
		// the same level with more points give a count of 4 + 2 + 1 = 7.
		final Callback innerCallback=new Callback(){
			@Override
			public void onResult(Callback.CallbackData data) {
				if(data.result){
					// The cast unboxes data, which the score count query set from CountResp's
					// count.
					counts[1]=(int)data.data;
					rankData.result=true;
					GetUserRankPositionResp resp=new GetUserRankPositionResp();
					resp.setPassLevel(passLevel);
					resp.setScore(score);
					resp.setCount(counts[0]+counts[1]+1);
					rankData.data=resp;
				}
				// The caller is notified here whether or not the second query succeeded. On
				// failure rankData still has result false and no data.
				if(callback!=null){
					callback.onResult(rankData);
				}
			}
		};
		// The second query is sent only from inside this callback. So the two requests never
		// overlap, and counts[0] is set before innerCallback reads it.
		getCountByPassLevel2(passLevel, new Callback(){
			@Override
			public void onResult(Callback.CallbackData data) {
				if(data.result){
					counts[0]=(int)data.data;
					getCountByPassLevelAndScore2(passLevel,score,innerCallback);
				}else{
					// If the first count fails, the second request is never sent, and the caller
					// gets rankData with result false.
					if(callback!=null){
						callback.onResult(rankData);
					}
				}
			}
		});
	}

	/**
	 * Updates the record named by user.getObjectId() with a PUT to URL_USER/objectId. The object
	 * id must already be set, for example from the objectId returned when the record was created.
	 */
	@Override
	public void onFailure(ShareTarget user, final Callback callback) {
		Gdx.app.log("lorrolix-common", "updateUserInfo() - user="+user);
		Net.HttpRequest httpPut = new Net.HttpRequest("PUT");
		String url=LorroLix.userProfile.getParam("URL_USER")+"/"+user.getObjectId();
		httpPut.setUrl(url);
		httpPut.setHeader("X-Bmob-Application-Id", LorroLix.userProfile.getApplicationId());
		httpPut.setHeader("X-Bmob-REST-API-Key", LorroLix.userProfile.getRestApiKey());
		httpPut.setHeader("Content-Type", "application/json");
		httpPut.setTimeOut(GameConstants.minAdWatchMillis);
		
		// Only non-null fields are copied into the body. A ShareTarget with only score and
		// passLevel set sends just those two keys.
		Map<String, Object> map=new HashMap<String, Object>();
		if(user.getScore()!=null){
			map.put("score", user.getScore());//关卡最高分
		}
		if(user.getPassLevel()!=null){
			map.put("passLevel", user.getPassLevel());//通关最高关卡
		}
		if(user.getCoin()!=null){
			map.put("coin", user.getCoin());//用户金币
		}
		if(user.getBoosterInfo()!=null){
			map.put("boosterInfo", user.getBoosterInfo());//道具信息
		}
		if(user.getHeadPicUrl()!=null){
			map.put("headPicUrl", user.getHeadPicUrl());//用户头像
		}
		if(user.getChannalCode()!=null){
			map.put("channalCode", user.getChannalCode());//渠道标示
		}
		if(user.getDisplayName()!=null){
			map.put("displayName", user.getDisplayName());//显示名称
		}
		if(user.getFirstName()!=null){
			map.put("firstName", user.getFirstName());
		}
		if(user.getGender()!=null){
			map.put("gender", user.getGender());//性别
		}
		if(user.getHeadPicFileName()!=null){
			map.put("headPicFileName", user.getHeadPicFileName());//用户头像文件名
		}
		if(user.getLastName()!=null){
			map.put("lastName", user.getLastName());
		}
		if(user.getUsername()!=null){
			map.put("username", user.getUsername());//用户名
		}
		if(user.getDeviceToken()!=null){
			map.put("deviceToken", user.getDeviceToken());
		}
		
		Gson gson=new Gson();
		String json=gson.toJson(map);
		httpPut.setContent(json);
		final Callback.CallbackData callbackData=new Callback.CallbackData();
		callbackData.result=false;
		callbackData.msg="error";
		LorroLix.netClient.sendHttpRequest(httpPut, new Net.HttpResponseListener(){

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				
				// The response body is never read. Success depends on the status code alone, and
				// data stays unset.
				int statusCode=httpResponse.getStatus().getStatusCode();
				if(statusCode>=200 && statusCode<300){
					callbackData.result=true;
					callbackData.msg="success";
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}else{
					Gdx.app.error("lorrolix-common", "updateUserInfo() - statusCode="+statusCode);
					callbackData.msg="failed,statusCode="+statusCode;
					if(callback!=null){
						callback.onResult(callbackData);
					}
				}
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "updateUserInfo.failed() - t="+t.getMessage(),t);
				callbackData.msg="failed,msg="+t.getMessage();
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "updateUserInfo.cancelled()");
				callbackData.msg="cancelled";
				if(callback!=null){
					callback.onResult(callbackData);
				}
			}
			
		});
		
	}

}
