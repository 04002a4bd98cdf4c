/*
 * Extends BaseScreen with a second Stage on a StretchViewport that is drawn before the main stage,
 * and so beneath it; here the main stage uses a FitViewport instead. The stretched stage fills the
 * whole window, while the fitted stage keeps the design aspect ratio. resetStage, hide and dispose
 * apply to both stages.
 */
package com.lorrolix.common.scene2d.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.lorrolix.common.GameConstants;

public class StageScreen extends BaseScreen{
	protected Stage stretchStage;
	protected Batch extraBatch;

	@Override
	protected void renderStage(float delta) {
		// Drawing this stage first puts its actors behind everything on the main stage.
		stretchStage.getViewport().update(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), true);
		stretchStage.draw();
		stretchStage.act();
		super.renderStage(delta);
	}

	public void addActor2(Actor actor){
		stretchStage.addActor(actor);
	}

	@Override
	protected void resetStage() {
		super.resetStage();
		stretchStage.clear();
		stretchStage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	@Override
	public void dispose() {
		super.dispose();
		if(stretchStage != null){
			stretchStage.dispose();
			stretchStage = null;
		}
		if(extraBatch != null){
			extraBatch.dispose();
			extraBatch = null;
		}
	}

	@Override
	public void hide() {
		super.hide();
		if(stretchStage != null){
			stretchStage.clear();
		}
	}

	@Override
	protected void initStage() {
		stretchStage = new Stage(new StretchViewport(GameConstants.designWidth,GameConstants.designHeight),createBatch());
		stretchStage.getViewport().update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
		// Its actors never take touches, and only the main stage is registered in BaseScreen's
		// input chain.
		stretchStage.getRoot().setTouchable(Touchable.disabled);//设置touch穿透
		stretchStage.getRoot().setTransform(false);//提高渲染效率
		
		// FitViewport scales uniformly and letterboxes, so the interactive UI is never distorted
		// while the stage behind it stretches to the window edges.
		stage = new Stage(new FitViewport(GameConstants.designWidth,GameConstants.designHeight),createBatch());
		stage.getViewport().update(Gdx.graphics.getWidth(),Gdx.graphics.getHeight(),true);
	}
}
