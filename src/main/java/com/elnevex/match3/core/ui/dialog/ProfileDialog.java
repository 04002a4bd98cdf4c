/*
 * Shows the player's profile. The constructor loads the saved UserProfile, builds the layout from
 * profile_dialog.xml, looks up its actors, wires the buttons and plays the opening animation, in
 * that order because each step reads what the one before set. With a logged-in social session, the
 * "hasLogin" group shows name, head picture and stats, and an asynchronous rank request later
 * overwrites the stats; otherwise only "notLogin" shows. Every button leaves through hide(), which
 * fades the dialog out, runs an optional follow-up and removes the group.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.Callback;
import com.lorrolix.common.font.FontManager;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.GetUserRankPositionResp;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.lorrolix.common.utils.ScreenshotUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

/**用户资料对话框
 */
public class ProfileDialog extends Group{
	/**
	 * Loaded fresh from PlayerDataStore on each construction; its firstLaunch flag decides which
	 * view is built.
	 */
	UserProfile account;
	
	Label nameLabel;
	Label passLevelLabel;
	Label scoreLabel;
	Label rankLabel;
	
	private Actor closeButton;
	private Actor shareButton;
	private Actor facebookButton;
	private Actor logoutButton;
	private Actor grayBg;
	private Image headImage;
	
	/**
	 * Written by the rank callback and read by refreshRankLabels; rankCount stays 0 until a
	 * successful response arrives.
	 */
	int rankPassLevel;
	int rankScore;
	int rankCount = 0;
	
	public ProfileDialog(){
		initAccount();
		loadLayout();
		initViews();
		bindListeners();
		
		show();
	}
	
	private void initAccount(){
		account = PlayerDataStore.getInstance().loadGameState();
		// The firstLaunch flag is forced true when a session exists and is logged in. Both
		// initViews and loadRankData test that flag, so a logged-in session always gets the
		// logged-in view; otherwise the stored flag is kept as it is.
		if(SocializeRegistry.session!=null&&SocializeRegistry.session.isLoggedIn()){
			account.setFirstLaunch(true);
		}
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutFromPath(this, "ui/component/profile_dialog.xml");
	}

	private void initViews() {
		closeButton = findActor("close");
		shareButton = findActor("share");
		facebookButton = findActor("loginWithFacebook");
		logoutButton = findActor("logout");
		headImage = findActor("head");
		nameLabel = findActor("myName");
		passLevelLabel = findActor("passLevelsLabel");
		scoreLabel = findActor("myScoreLabel");
		rankLabel = findActor("myRankLabel");
		grayBg = findActor("grayBg");

		Group group1 = findActor("hasLogin");
		Group group2 = findActor("notLogin");
		
		// The hasLogin and notLogin groups are exclusive: exactly one of them is made visible.
		if(account.isFirstLaunch()){
			group1.setVisible(true);
			group2.setVisible(false);
			String name = account.getUser().getDisplayName();
			// A null display name becomes "", so both FontManager.addText and the label receive a
			// non-null string.
			if(name==null) name="";
			FontManager.addText(name);
			nameLabel.setText(name);
			
			passLevelLabel.setText(""+account.getUser().getPassLevel());
			scoreLabel.setText(""+account.getUser().getScore());
			// A placeholder until the rank callback replaces it; if the request fails or returns
			// null data, the text stays "loading...".
			rankLabel.setText("loading...");
			
			loadRankData();
			//head
			Drawable defaultHead = UiFactory.create("headSomeone", Image.class).getDrawable();
			// The RemoteImage is built only to take its drawable, with the "headSomeone" drawable
			// passed in as its default.
			Image remoteHead = new RemoteImage(account.getUser().getHeadPicFileName(), account.getUser().getHeadPicUrl(), defaultHead);
			headImage.setDrawable(remoteHead.getDrawable());
		}else{
			//未登录
			group1.setVisible(false);
			group2.setVisible(true);
		}
	}

	private void loadRankData() {
		if(account.isFirstLaunch()){
			int passLevel = account.getUser().getPassLevel();
			int score = account.getUser().getScore();
			// Sends the stored pass level and score with a callback; only a true result with
			// non-null data changes the rank fields.
			LorroLix.fileAccess.onFailure(passLevel, score, new Callback() {
				@Override
				public void onResult(Callback.CallbackData callbackData) {
					if(callbackData.result){
						GetUserRankPositionResp gur = (GetUserRankPositionResp) callbackData.data;
						if(gur!=null){
							rankPassLevel = gur.getPassLevel();
							rankScore = gur.getScore();
							rankCount = gur.getCount();
							
							// The label update is posted with Gdx.app.postRunnable so it runs on
							// the render thread, not on whatever thread delivered the callback.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									refreshRankLabels();
								}
							});
						}
					}
				}
			});
		}
	}
	
	/**
	 * Replaces the pass level and score taken from the saved profile with the values in the rank
	 * response, and sets the rank text to its count.
	 */
	private void refreshRankLabels(){
		passLevelLabel.setText(""+rankPassLevel);
		scoreLabel.setText(""+rankScore);
		rankLabel.setText(""+rankCount);
	}

	private void bindListeners() {
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(null);
				super.clicked(event, x, y);
			}
		});
		
		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				// Sharing needs both loginService and preferences; if either is null, the click
				// only plays its sound.
				if(LorroLix.loginService!=null&&LorroLix.preferences!=null){
					String orgFileName = GameConstants.orgScreenShotName+System.currentTimeMillis()+GameConstants.pngExtension;
					orgFileName = ScreenshotUtils.saveScreenshot(0, 0 , (int)Gdx.graphics.getWidth(), (int)Gdx.graphics.getHeight(), orgFileName);
					// The small file name is the saved name with the screenShotName prefix in
					// place of orgScreenShotName and the jpg extension in place of png, so both
					// files carry the same timestamp.
					String smallFileName = orgFileName.replace(GameConstants.orgScreenShotName, GameConstants.screenShotName).replace(GameConstants.pngExtension, GameConstants.jpgExtension);
					LorroLix.loginService.resizeImage(orgFileName, smallFileName, GameConstants.smallSize);
					String shareContent = OnlineConfigUtil.getValue("SHARE_CONTENT");
					// With no SHARE_CONTENT value nothing is shared, although the screenshot and
					// its resized copy have already been written.
					if(shareContent!=null){
						LorroLix.preferences.onResult(shareContent, smallFileName, null);
					}
				}
				super.clicked(event, x, y);
			}
		});
		
		facebookButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(new Runnable() {
					@Override
					public void run() {
						Match3Game game = GameHolder.getGame(Match3Game.class);
						game.menuScreen.setAutoConnect(true);
						game.setScreenWithLoading(game.menuScreen);
					}
				});
				super.clicked(event, x, y);
			}
		});
		
		logoutButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(new Runnable() {
					@Override
					public void run() {
						// With no session, the dialog just closes and the current screen stays.
						if(SocializeRegistry.session!=null){
							//结束会话
							SocializeRegistry.session.logout();
							//重新回到主菜单
							Match3Game game = GameHolder.getGame(Match3Game.class);
							game.setScreenWithLoading(game.menuScreen);
						}
					}
				});
				super.clicked(event, x, y);
			}
		});
	}
	
	public void show(){
		SoundManager.playSound("sound.popup.open");
		// Starts from Color.CLEAR, which has alpha 0, and the "DialogShow" action animates it from
		// there.
		this.setColor(Color.CLEAR);
		ActionUtil.addActionByName(this, "DialogShow");
	}
	
	public void hide(Runnable finishedRunnable){
		// The gray backdrop is hidden at once, before the hide animation starts.
		grayBg.setVisible(false);
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("r.runnable", new Runnable(){
			@Override
			public void run() {
				// The follow-up runs before remove(), so the dialog is still on the stage while it
				// runs; a null follow-up just removes the dialog.
				if(finishedRunnable!=null) finishedRunnable.run();
				ProfileDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", params);
	}
}
