/*
 * Asks the player to rate the game. The constructor loads the "rateDialog" layout, finds the rate,
 * close and gray backdrop actors, wires their clicks and starts the open animation. Either button
 * closes the dialog through hide(), passing the runnable set by setRateAction or setCloseAction.
 * The rate button also reports clickRateImageEvent through pushNotifier when it is present.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.GameConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价对话框
 */
public class RateDialog extends Group{
	private Actor grayBg;
	private Actor rateButton;
	private Actor closeButton;
	

	/**
	 * These are read when a button is clicked, not when it is wired, so setters called after
	 * construction still take effect; a null value means the dialog just closes.
	 */
	private Runnable rateAction;
	private Runnable closeAction;
	
	public RateDialog(){
		this(true);
	}
	
	public RateDialog(boolean showGrayBg){
		loadLayout();
		
		initViews();
		bindListeners();
		
		
		show();
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutByName(this,"rateDialog");
	}
	
	private void initViews() {
		rateButton = findActor("rate");
		closeButton = findActor("close");
		grayBg = findActor("grayBg");
	}
	
	private void show(){
		SoundManager.playSound("sound.popup.open");
		this.setColor(Color.CLEAR);
		ActionUtil.addActionByName(this, "DialogShow");
	}

	private void bindListeners() {
		rateButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				// The hide animation starts before the event is reported, and the rate action
				// itself runs only after that animation ends.
				hide(rateAction);
				
				if(LorroLix.pushNotifier!=null){
					LorroLix.pushNotifier.onError(GameConstants.clickRateImageEvent);
				}
				super.clicked(event, x, y);
			}
		});
		
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				
				hide(closeAction);
				super.clicked(event, x, y);
			}
		});
	}
	
	public void hide(Runnable finishedRunnable){
		grayBg.setVisible(false);
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("r.runnable", new Runnable(){
			@Override
			public void run() {
				if(finishedRunnable!=null) finishedRunnable.run();
				// The action runs first and the dialog is removed afterwards, so it is still
				// attached while the action runs.
				RateDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", params);
	}

	public void setRateAction(Runnable rateAction) {
		this.rateAction = rateAction;
	}

	public void setCloseAction(Runnable closeAction) {
		this.closeAction = closeAction;
	}
}
