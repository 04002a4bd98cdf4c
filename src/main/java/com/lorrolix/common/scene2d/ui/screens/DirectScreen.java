/*
 * Shows a loading screen while ResourceLoader's AssetManager loads the bundles named in a
 * LoadConfig, then switches the game to the next screen. show starts the loading screen and queues
 * one load per config entry. Each render draws the loading screen and advances loading. Once the
 * manager reports it is done, render calls setLoaded2 for each bundle, runs the configured startup
 * class unless config.started is set, and hands over through the game held by GameHolder.
 */
package com.lorrolix.common.scene2d.ui.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.ResourceLoader;

import java.util.Collection;
import java.util.Map;

public class DirectScreen implements Screen {

	public enum ResourceType{
		Texture,Sound,Music,BitmapFont,ParticleEffect,Spine
	}

	public static class LoadConfig{
		/**
		 * A Map holds one bundle name per resource type, so one config cannot queue two texture
		 * sets.
		 */
		public Map<ResourceType,String> resources;
		public String startupClass;
		/**
		 * Set only after the startup class runs without error, and blocks it from running again
		 * when the same config is reused.
		 */
		public boolean started;
	}

	private ResourceLoader resourceLoader;
	//待渲染画面，如加载画面
	private Screen loadingScreen;
	//下一个要显示的画面
	private Screen nextScreen;
	private LoadConfig config;

	public DirectScreen(ResourceLoader resourceLoader, Screen loadingScreen, Screen nextScreen, LoadConfig config) {
		this.resourceLoader = resourceLoader;
		this.loadingScreen = loadingScreen;
		this.nextScreen = nextScreen;
		this.config = config;
	}

	@Override
	public void render(float delta) {
		loadingScreen.render(delta);

		// Each update loads a slice and returns true only once every queued asset is finished, so
		// the switch below happens on the first frame after loading completes.
		if (resourceLoader.getAssetManager().update()) { // Load some, will return true if done loading
			Game g = GameHolder.getGame(Game.class);
			unloadResources();//卸载资源
			if(config != null && config.startupClass != null && !config.started){//运行启动类
				runStartupClass(config.startupClass);
			}
			g.setScreen(nextScreen);
		}
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		loadingScreen.show();

		loadResources();
	}

	private void loadResources() {
		if (config != null) {
			Map<ResourceType,String> resources = config.resources;
			for(ResourceType t:resources.keySet()){
				String name = resources.get(t);
				if(t == ResourceType.Texture){
					resourceLoader.loadTextureSet(name);
				}else if(t == ResourceType.Sound){
					resourceLoader.loadSounds2(name);
				}else if(t == ResourceType.Music){
					resourceLoader.loadMusics2(name);
				}else if(t == ResourceType.BitmapFont){
					resourceLoader.loadFonts2(name);
				}else if(t == ResourceType.ParticleEffect){
					resourceLoader.loadParticleEffects(name);
				}else if(t == ResourceType.Spine){
					resourceLoader.loadSpineDatas(name);
				}
			}

		}
	}

	private void runStartupClass(String name){
		try{
			// The class needs an accessible no-argument constructor and must implement Runnable.
			// Any failure is printed and leaves started false.
			Class<?> c = Class.forName(name);
			Runnable r = (Runnable)c.newInstance();
			r.run();
			config.started = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	private void unloadResources() {
		if (config != null) {
			Collection<String> resources = config.resources.values();
			for (String bundle : resources) {
				resourceLoader.setLoaded2(bundle);
			}
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

}
