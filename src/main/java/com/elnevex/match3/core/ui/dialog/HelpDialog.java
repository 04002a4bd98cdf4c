/*
 * Shows a help page whose layout comes from a path. The int constructor builds that path from an
 * index and delegates to the String constructor. That constructor loads the layout, finds the
 * close button and gray background, wires close and plays the show action. Closing hides the
 * dialog with the DialogHide animation and then removes it.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * help dialog
 */
public class HelpDialog extends Group {
	private Actor closeButton;
	private Actor grayBg;
	String layoutPath;
	
	public HelpDialog(int index){
		// For example, index 3 gives "ui/help/help_3.xml".
		this(helpLayoutPath(index));
	}
	
	public HelpDialog(String layoutPath){
		// Must be set before loadLayout, which reads it.
		this.layoutPath = layoutPath;
		loadLayout();
		findViews();
		addListeners();
		show();
	}
	
	public static String helpLayoutPath(int index){
		return "ui/help/help_"+index+".xml";
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutFromPath(this, layoutPath);
	}
	
	private void findViews(){
		closeButton = findActor("close");
		grayBg = findActor("grayBg");
	}
	
	private void show(){
		SoundManager.playSound("sound.popup.open");
		setColor(Color.CLEAR);
		ActionUtil.addActionByName(this, "DialogShow");
	}
	
	private void addListeners(){
		closeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(null);
				super.clicked(event, x, y);
			}
			
		});
	}
	
	/**
	 * The gray background is hidden at once; callback (if not null) runs before the dialog is
	 * removed.
	 */
	public void hide(final Runnable callback){
		grayBg.setVisible(false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("r.runnable", new Runnable(){
			public void run(){
				if(callback!=null){
					callback.run();
				}
				HelpDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", map);
	}
}
