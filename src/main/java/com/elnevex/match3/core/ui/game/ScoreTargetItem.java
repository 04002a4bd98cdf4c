/*
 * Score goal widget: a label with the goal and a progress bar whose maximum is the goal's target
 * count, redrawn after each progress change. Setup runs from the TargetItem constructor through
 * onInit, and addProgress lets the base class clamp the value and notify the host before
 * refreshing the bar.
 */
package com.elnevex.match3.core.ui.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.scene2d.ui.actors.ProgressBar;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.enums.TargetPair;

/** 分数目标 */
public class ScoreTargetItem extends TargetItem {
	Group goalBar;
	Group progressGroup;
	
	ProgressBar progressBar;
	Label numLabel;
	Actor okActor;
	Vector2 position2 = new Vector2();

	public ScoreTargetItem(TargetPair targetType) {
		super(targetType);
	}

	@Override
	protected void onInit() {
		super.onInit();
		// This runs inside the superclass constructor, before this class's field initializers, so
		// fields set here must have no initializer in their declaration or it would overwrite them
		// afterwards.
		loadLayout();
		findViews();
		refreshDisplay();
	}

	@Override
	public void addProgress(int num) {
		super.addProgress(num);
		refreshDisplay();
	}
	
	protected void loadLayout() {
		UiFactory.loadLayoutByName(this, "scoreTargetItem");
	}
	
	protected void findViews() {
		goalBar = (Group) findActor("numGroup");
		progressGroup = (Group)findActor("progressGroup");
		numLabel = (Label) findActor("numLabel");
		okActor = findActor("ok");
		//进度条
		Group progressGroup = (Group)findActor("progressGroup");
		TextureRegion bgRegion = SceneUtils.findRegion("game/targetScoreProgressBg");
		TextureRegion fgRegion = SceneUtils.findRegion("game/targetScoreProgress");
		progressBar = new ProgressBar(targetType.targetCount, bgRegion, fgRegion);
		progressBar.setSize(progressGroup.getWidth(), progressGroup.getHeight());
		// Bar and group have the same size after setSize, so both centring offsets work out to 0.
		progressBar.setPosition(progressGroup.getWidth() / 2 - progressBar.getWidth() / 2
				, progressGroup.getHeight() / 2 - progressBar.getHeight() / 2);
		progressGroup.addActor(progressBar);
	}
	
	protected void refreshDisplay() {
		// The label shows the goal itself, not the progress; the bar carries the progress.
		numLabel.setText("" + targetCount);
		SceneUtils.centerLabelHorizontally(numLabel);
		progressBar.setValue(progress);
	}
	
	@Override
	public void playShowAnim() {
		okActor.addAction(sequence(scaleTo(0, 0), visible(true)
				, scaleTo(1.2f, 1.2f, 0.2f)
				, scaleTo(1, 1, 0.1f)));
	}
}
