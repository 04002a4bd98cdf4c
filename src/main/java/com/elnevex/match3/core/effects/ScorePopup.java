/*
 * A pooled floating score label that ignores touches. Callers set the text and then play the
 * animation. The animation's last step frees the popup back to the shared pool, whose reset clears
 * its actions and removes it from its parent.
 */
package com.elnevex.match3.core.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lorrolix.common.uiediter.ActionFacade;
import com.lorrolix.common.utils.SceneUtils;

public class ScorePopup extends Group implements Pool.Poolable{
	private Label label;
	
	public ScorePopup(){
		label = SceneUtils.createLabel("size40_mb", "200", Color.WHITE);
		label.setPosition(0, 0);
		this.addActor(label);
		this.setTouchable(Touchable.disabled);
	}
	
	public void playScoreAnimation(){
		this.addAction(Actions.sequence(
				ActionFacade.createAction("GameAddScore"),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						// Freeing here calls reset, so the popup leaves the stage only after the
						// named action has finished.
						Pools.get(ScorePopup.class).free(ScorePopup.this);
					}
				})));
	}
	
	/**
	 * The group takes the label's preferred size and then recenters its origin, so any scaling in
	 * the named action pivots on the text's middle.
	 */
	public void setScoreText(String text){
		label.setText(text);
		this.setSize(label.getPrefWidth(), label.getPrefHeight());
		SceneUtils.centerOrigin(this);
	}

	@Override
	public void reset() {
		this.clearActions();
		this.remove();
	}
}
