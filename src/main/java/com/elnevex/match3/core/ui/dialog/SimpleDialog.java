/*
 * Shows a title and description with OK and close buttons, without any animation. Both buttons
 * remove the dialog immediately, and OK then runs okCallback when it is set.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.uiediter.UiFactory;

public class SimpleDialog extends Group {
	Label titleLabel;
	Label descLabel;
	Actor okButton;
	Actor closeButton;
	Runnable okCallback;
	
	String title;
	String description;
	
	public SimpleDialog(String title, String description){
		this.title = title;
		// Stored before loadLayout and findViews because findViews writes them into the labels.
		this.description = description;
		loadLayout();
		findViews();
		addListeners();
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutByName(this, "simpleDialog");
	}
	
	private void findViews(){
		titleLabel = findActor("titleLabel");
		descLabel = findActor("descLabel");
		okButton = findActor("ok");
		closeButton = findActor("close");
		
		titleLabel.setText(title);
		descLabel.setText(description);
		
		// Both labels are centered after their text is set, since the preferred width depends on
		// it.
		titleLabel.setX(titleLabel.getParent().getWidth()/2 - titleLabel.getPrefWidth()/2);
		descLabel.setX(descLabel.getParent().getWidth()/2 - descLabel.getPrefWidth()/2);
		
	}
	private void addListeners(){
		okButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The dialog is removed before okCallback runs; with a null okCallback, OK behaves
				// like close.
				SimpleDialog.this.remove();
				if(okCallback!=null){
					okCallback.run();
				}
				super.clicked(event, x, y);
			}
			
		});
		
		closeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SimpleDialog.this.remove();
				super.clicked(event, x, y);
			}
			
		});
	}
	
}
