/*
 * Shows the loading screen's background and progress bar while the "loadingScreen" resource group
 * loads. Each frame the bar follows the asset manager's progress. Once the loader reports it is
 * done, the work runs only once: it sets up boosters, sometimes shows a full-screen ad, and moves
 * to the level map when a session is logged in or to the menu otherwise. An aspect ratio above
 * 0.65625 picks the pad background.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.actors.ProgressBar;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.PhaseResourceLoader;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.utils.PlayerDataStore;

/**
 * 加载界面。
 */
public class LoadingScreen extends StageScreen{

	boolean loadDone;
	
	private ProgressBar progressBar;
	
	@Override
	protected void postRender(float delta) {
		progressBar.setValue(assets.getAssetManager().getProgress());
		
		//资源加载完成
		if(PhaseResourceLoader.getInstance().updateLoading() && !loadDone){
			// Set before any switching so that later frames, while the next screen loads, do not
			// repeat the work; onPreShow clears it on each show.
			loadDone = true;
			
			PlayerDataStore.getInstance().initBoosters();
			
			// When a full-screen ad is available it is shown about half the time, chosen by a
			// random coin flip.
			if (LorroLix.fullScreenAd != null && MathUtils.randomBoolean()) {
				LorroLix.fullScreenAd.show();
			}
			
			Match3Game game = GameHolder.getGame(Match3Game.class); 
			//已登录则直接进入关卡界面，否则进入菜单界面
			if(SocializeRegistry.session !=null && SocializeRegistry.session.isLoggedIn()){
				game.setScreenWithLoading(game.levelScreen);
			}else{
				game.setScreenWithLoading(game.menuScreen);
			}
		}
	}
	
	@Override
	protected void onPreShow() {
		loadDone = false;
	}
	
	@Override
	protected void onEnter(){
		PhaseResourceLoader.getInstance().loadGroup("loadingScreen");
	}
	
	@Override
	protected void onAfterSetup() {
		//背景
		String bg = GameConstants.aspectRatio > 0.65625f ? "menu/menuBgPad": "menu/menuBg";
		super.addActor2(SceneUtils.createSizedImage(bg, 720, 1280));
		
		//layout;
		super.applyToRoot("ui/screen/loading.xml");
		Group group =(Group) findActor2("loadingGroup");
		TextureRegion bgRegion = SceneUtils.findRegion("menu/progressBg");
		TextureRegion keyRegion = SceneUtils.findRegion("menu/progressBar");
		// The bar takes the size of the layout's loadingGroup, with 1 as its full value, matching
		// the 0 to 1 progress reported by the asset manager.
		progressBar = new ProgressBar(1, bgRegion, keyRegion);
		progressBar.setSize(group.getWidth(), group.getHeight());
		progressBar.setValue(0);
		group.addActor(progressBar);
	}
	
	@Override
	protected void onLateShow() {
		SoundManager.playMusic("music.level.bg",0.8f);
	}
}
