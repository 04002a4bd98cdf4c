package com.lorrolix.social;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.badlogic.gdx.Gdx;
import com.lorrolix.social.steps.AuthorizeStep;
import com.lorrolix.social.steps.CheckAccountStep;
import com.lorrolix.social.steps.FetchProfileStep;
import com.lorrolix.social.steps.FriendsStep;
import com.lorrolix.social.steps.InitLoginStep;
import com.lorrolix.social.steps.ResultStep;
import com.lorrolix.social.steps.SaveUserStep;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.chain.ChainDispatcher;
import com.lorrolix.common.socialize.SocializeSession;
import com.elnevex.match3.GameConstants;

import java.util.HashMap;
import java.util.Map;

public class SocializeHandler extends Handler implements SocializeSession{
    private Activity activity;

    public SocializeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isLoggedIn() {
    	String platformName = Facebook.NAME;
    	if(LorroLix.loginPlatform==LorroLix.LoginPlatform.weibo){
    		platformName = SinaWeibo.NAME;
    	}
		Platform plat = ShareSDK.getPlatform(activity,platformName);
		plat.SSOSetting(false);

		String userId = plat.getDb().getUserId();
		boolean logined = (userId!=null && !"".equals(userId))?(plat.getDb().getExpiresTime()>=System.currentTimeMillis()):false;
		
		return logined;
    }

    @Override
    public void login() {
        Bundle bundle = new Bundle();
        bundle.putInt("oper", 1);
        Message msg = new Message();
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void logout() {
        Bundle bundle = new Bundle();
        bundle.putInt("oper", 2);
        Message msg = new Message();
        msg.setData(bundle);
        sendMessage(msg);
	}
    
    public void innerLogin() {
    	Gdx.app.log(GameConstants.gameName, "SocializeHandler.innerLogin()");
    	Map<String,Object> params = new HashMap<String, Object>();
		params.put("context", activity);
		String platformName = Facebook.NAME;
    	if(LorroLix.loginPlatform==LorroLix.LoginPlatform.weibo){
    		platformName = SinaWeibo.NAME;
    	}
		params.put("platformName", platformName);
        params.put("result", false);
        params.put("msg", "error");
        ChainDispatcher dispatcher = new ChainDispatcher();
        dispatcher.setNext(new InitLoginStep());
        dispatcher.enqueue(new CheckAccountStep());
        dispatcher.enqueue(new AuthorizeStep());
        dispatcher.enqueue(new FetchProfileStep());
        dispatcher.enqueue(new SaveUserStep());
        dispatcher.enqueue(new ResultStep());
        dispatcher.process(params);
    }
    
    public void innerLogout(){
    	Gdx.app.log(GameConstants.gameName, "SocializeHandler.innerLogout()");
    	String platformName = Facebook.NAME;
		if (LorroLix.loginPlatform == LorroLix.LoginPlatform.weibo) {
			platformName = SinaWeibo.NAME;
		}
		SocializeHelper.logout(activity, platformName,
				new com.lorrolix.common.Callback() {
					@Override
					public void onResult(CallbackData result) {
						Gdx.app.log(GameConstants.gameName, "logout sucess");
					}
				});
    }
    
    public void innerGetFriends(){
    	Gdx.app.log(GameConstants.gameName, "SocializeHandler.innerGetFriends()");
        ChainDispatcher dispatcher = new ChainDispatcher();
        dispatcher.enqueue(new FriendsStep());
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("context", this);
        params.put("pageNum", 0);
        params.put("pageSize", 50);
        dispatcher.process(params);
    }
    
	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int oper = msg.getData().getInt("oper");
        switch(oper){
        case 1:
        	innerLogin();
        	break;
        case 2:
        	innerLogout();
        	break;
        case 3:
        	innerGetFriends();
        	break;
        }
    }
	
}
