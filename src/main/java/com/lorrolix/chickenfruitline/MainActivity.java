package com.lorrolix.chickenfruitline;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.ads.AdsDelegate;
import com.lorrolix.common.billing.BillingHelper;
import com.lorrolix.common.entity.ServerConfig;
import com.lorrolix.common.net.GdxNetImpl;
import com.lorrolix.common.platformutils.LevelAnalytics;
import com.lorrolix.common.platformutils.PlatformHelper;
import com.lorrolix.common.platformutils.ShareHandler;
import com.lorrolix.common.platformutils.SystemStatusChecker;
import com.lorrolix.common.platformutils.TextPixmapGenerator;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.SocializeUserService;
import com.lorrolix.social.SocializeHandler;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.enums.BuyCoinType;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

public class MainActivity extends AndroidApplication {

	private void initShareSdk() {
		try {
			ShareSDK.initSDK(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initAnalytics() {
		try {
			UMGameAgent.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initGameServices() {
		AdsDelegate adsDelegate = new AdsDelegate(this);
		LorroLix.fullScreenAd = adsDelegate;
		LorroLix.videoAd = adsDelegate;
		LorroLix.adLifecycle = adsDelegate;
		LorroLix.preferences = new ShareHandler(this);
		LorroLix.loginService = new PlatformHelper();
		LorroLix.ratingPrompt = new SystemStatusChecker(this);
		LorroLix.pushNotifier = new LevelAnalytics(this);
		LorroLix.analytics = null;
		LorroLix.payment = new BillingHelper(this, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgW1qmLIE4W+wdRhnfKPJaXvQ4obeVNCT7osD/U9bjXfKzf7zjkGRLKWsJD7LzyEDu9Bmr5CEvwva0Baa+X9KouMQRIJBBGi/OZruNA4wmVHV3EuOHlViwYGVk51EdFdkoBCeXvWp75+ntbUPgxssLfx5OlmWDv/9HYrcs3/YA1ukFIOX9cl74f0RkBIiJgqjMEbvfK2CtTsBbyX8RsNXL7dE5S3Ep5xa0THxrfCwn9VKNk9AthNpUiuH9C8nd7aswh2sWaQUNctpu+pjApJINdtEmq0jhLNdQ8gqpnP/2rr4BgWWZFHcPCt/0UNyHYYKBTKYtJjiE8VpWjFuU7T+jQIDAQAB",
				Arrays.asList(
						BuyCoinType.coins1.produceId, 
						BuyCoinType.coins2.produceId, 
						BuyCoinType.coins3.produceId, 
						BuyCoinType.coins4.produceId, 
						BuyCoinType.coins5.produceId)
				);
		ServerConfig userProfile = new ServerConfig();
		userProfile.setApplicationId(com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.setRestApiKey(com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.setSecretKey(com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_USER", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_LEVEL_DATA", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_BATCH", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_ONLINE_CONFIG", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_RECOMMEND_GAME", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_CHAT_MESSAGE", com.lorrolix.common.utils.StringEncoder.decode(""));
	    userProfile.putParam("URL_AD_GAME", com.lorrolix.common.utils.StringEncoder.decode(""));
	    LorroLix.userProfile= userProfile;
		LorroLix.fileAccess = new SocializeUserService();
		LorroLix.netClient = new GdxNetImpl();
	}
	
	private void initSocialize() {
		SocializeRegistry.session = new SocializeHandler(this);
	}
	
	private View createGameView(){
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		TextPixmapGenerator.install();
		Match3Game game = new Match3Game();
		return initializeForView(game, cfg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(GameConstants.gameName, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (LorroLix.payment != null) {
            if (!LorroLix.payment.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(GameConstants.gameName, "onActivityResult handled by IABUtil.");
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//init setting
		com.lorrolix.common.GameConstants.assetPrefix=GameConstants.gameName;
		
		//init sdk
		initShareSdk();
		initAnalytics();
		initGameServices();
		initSocialize();
		
		View gameView = createGameView();
        setContentView(gameView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(LorroLix.adLifecycle != null) {
			LorroLix.adLifecycle.onError();
		}
		if(LorroLix.payment != null) {
			LorroLix.payment.dispose();
		}
		LorroLix.payment = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		if(LorroLix.adLifecycle != null) {
			LorroLix.adLifecycle.onShow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(this);
		if(LorroLix.adLifecycle != null) {
			LorroLix.adLifecycle.onClose();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(LorroLix.adLifecycle != null) {
			LorroLix.adLifecycle.onReward();
		}
	}
}
