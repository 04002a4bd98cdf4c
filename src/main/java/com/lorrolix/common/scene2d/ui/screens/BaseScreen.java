/*
 * Base libGDX screen that owns one Stage on a StretchViewport of the design size and drives a
 * fixed lifecycle. show runs the hooks in order. setupStage, between onEnter and onAfterSetup,
 * creates the stage on the first show and clears it on later ones, and setupInput puts the
 * escape/back handler ahead of the stage. Each render clears to black, then calls preRender,
 * renderStage and postRender. hide empties the stage and dispose frees the stage and batch, so a
 * later show builds them again.
 */
package com.lorrolix.common.scene2d.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.utils.ResourceLoader;
import com.lorrolix.common.uiediter.UiFactory;

public class BaseScreen extends ScreenAdapter {
	protected Stage stage;
	protected Batch batch;
	protected ResourceLoader assets = ResourceLoader.getInstance();

	public <T extends Actor> T findActor2(String name) {
		// findActor searches the whole actor tree under the root and returns the first actor it
		// meets with this name, or null.
		return stage.getRoot().findActor(name);
	}

	/**
	 * 渲染舞台
	 * @param delta
	 */
	protected void renderStage(float delta) {
		// Updating the viewport to the window size on every frame keeps the scaling right after a
		// resize without relying on the resize callback; true recentres the camera.
		stage.getViewport().update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
		stage.draw();
		stage.act();
	}

	/**
	 * 按名称查找舞台中的Actor
	 * @param name
	 * @param <T>
	 */
	@SuppressWarnings("unchecked")
	public <T extends Actor> T getActor(String name){
		return (T)findActor2(name);
	}

	protected void resetStage() {
		// A reused stage loses every actor here, so hooks that run after setupStage must add the
		// screen's actors again on each show.
		stage.clear();
		stage.getViewport().update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
	}

	/**
	 * 每帧执行
	 * @param delta
	 */
	public void renderFrame(float delta){
		preRender(delta);
		renderStage(delta);
		postRender(delta);
	}

	/**
	 * 清屏
	 */
	protected void clearScreen(){
		Gdx.gl.glClearColor(0,0,0,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * 将本style，加到顶层节点中
	 * @param style
	 */
	public void applyToRoot(String style){
		UiFactory.loadLayoutFromPath(stage.getRoot(),style);
	}
	/**
	 * 初始化Actor等。可以由子类来重载
	 */
	protected void setupStage(){
		if( stage  == null ){
			initStage();
		}else{
			resetStage();
			//reinit
		}
	}

	protected void initStage() {
		batch = createBatch();
		stage = new Stage(new StretchViewport(GameConstants.designWidth,GameConstants.designHeight),batch);

		stage.getViewport().update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
	}

	@Override
	public void render(float delta){
		clearScreen();
		renderFrame(delta);
	}

	@Override
	public void show(){
		// onPreShow and onEnter run before setupStage, so on the first show stage is still null
		// inside them; hooks from onAfterSetup on can use it.
		onPreShow();
		onEnter();
		setupStage();
		onAfterSetup();
		onLayoutReady();
		onInputReady();
		setupInput();
		onLateShow();
	}

	@Override
	public void dispose(){
		if(stage != null){
			stage.dispose();
			// Nulling the fields makes a later show rebuild them through initStage rather than
			// reuse disposed objects.
			stage = null;
		}
		if(batch != null){
			batch.dispose();
			batch = null;
		}
	}

	protected Batch createBatch() {
		return new PolygonSpriteBatch();
	}

	/**
	 * 进入前调用
	 */
	protected void onPreShow() {
	}

	protected void onEnter() {
	}

	@Override
	public void hide() {
		if(stage != null){
			stage.clear();
		}
	}

	/**
	 * 在初始化舞台之后调用
	 */
	protected void onAfterSetup() {
	}

	protected void onLayoutReady() {
	}

	protected void onInputReady() {
	}

	protected void setupInput() {
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// This processor is first, and keyDown returns true only for escape and back, so the stage
		// receives all other key-down events.
		inputMultiplexer.addProcessor(new InputMultiplexer(){
			@Override
			public boolean keyDown(int keycode) {
				if(keycode== Input.Keys.ESCAPE||keycode== Input.Keys.BACK){//Android back
					exitApp();
					return true;
				}
				return false;
			}
		});
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);
		// Keeps the Android back key inside the app, so the handler above receives it instead of
		// the system's default back action running.
		Gdx.input.setCatchBackKey(true);
	}

	protected void onLateShow() {
	}

	/**
	 * 渲染之后调用。子类可重写
	 * @param delta
	 */
	protected void postRender(float delta) {
	}

	/**
	 * 渲染之前调用。子类可重写
	 * @param delta
	 */
	protected void preRender(float delta) {
	}

	protected void exitApp(){
		Gdx.app.exit();
	}

	public Stage getStage(){
		return stage;
	}
}
