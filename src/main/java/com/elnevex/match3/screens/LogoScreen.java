/*
 * Shows the logo on a white background while the "logoScreen" resource group loads. onEnter starts
 * the load, onAfterSetup shows the logo and loads the login platform, and postRender polls the
 * loader each frame. Once loading is done it switches to the loading screen and frees itself,
 * including the logo texture.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.ui.screens.BaseScreen;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.PhaseResourceLoader;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.utils.LoginPlatformStore;

/**
 * logo
 */
public class LogoScreen extends BaseScreen {
	
	/** logo图片。*/
	Texture logoTexture;
	
	@Override
	protected void clearScreen(){
		// Clears to opaque white on each frame instead of the base screen's usual clear.
		Gdx.gl.glClearColor(1, 1, 1, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	protected void postRender(float delta) {
		//logo资源加载完事，进入加载界面。
		if(PhaseResourceLoader.getInstance().updateLoading()){
			Match3Game game = GameHolder.getGame(Match3Game.class);
			// The screen switch comes before dispose, which frees the stage and the logo texture,
			// so this screen must not be shown again afterwards.
			game.setScreen(game.loadingScreen);
			dispose();
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		logoTexture.dispose();
	}
	
	@Override
	protected void onEnter(){
		PhaseResourceLoader.getInstance().loadGroup("logoScreen");
	}
	
	@Override
	protected void onAfterSetup() {
		logoTexture = SceneUtils.loadTexture("imageCommon/logo.png");
		Image image = new Image(logoTexture);
		image.setSize(398, 398);
		// Places the 398-unit logo at x = 360 - 199 = 161, with its bottom edge at y = 450.
		image.setPosition(360 - image.getWidth()/2, 450);
		stage.addActor(image);
		
		//初始化登录平台
		LoginPlatformStore.getInstance().loadLoginPlatform();
	}
	
	@Override
	protected void initStage() {
		batch = createBatch();
		// The stage uses a FitViewport at the design size, scaled to the window with its camera
		// centred, so the fixed coordinates above map to the same place on any screen.
		stage = new Stage(new FitViewport(GameConstants.designWidth, GameConstants.designHeight), batch);
		stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}
}
