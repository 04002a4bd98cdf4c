/*
 * Asks the player to confirm leaving. OK runs okCallback without hiding or playing a sound. Cancel
 * and close hide the dialog with an animation. "More" opens a store developer page chosen by
 * platform. When showAd is true, a random remind AdGame is fetched before the listeners are built.
 * If that game has an image name and URL, its remote image replaces the drawable of the "image"
 * actor, and clicking it opens the download URL and reports clickRecommendImageEvent.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.GameConstants;

import java.util.HashMap;
import java.util.Map;

public class ExitDialog extends Group {
	private Actor moreButton;
	private Actor okButton;
	private Actor cancelButton;
	private Actor closeButton;
	private Actor grayBg;
	private Image adImage;
	private Runnable okCallback;
	private AdGame adGame;
	
	/**
	 * drawableImage is passed to RemoteImage as its third argument and is used only when an ad
	 * with an image name and URL is shown.
	 */
	public ExitDialog(boolean showAd, String drawableImage){
		// the ad game must be known before the listeners are added
		if(showAd){
			adGame = AdGameUtil.getRandomRemindAdGame();
		}
		loadLayout();
		findViews();
		addListeners();
		show();
		if(showAd){
			if(adGame!=null && adGame.getDisplayImageName()!=null && adGame.getDisplayImageUrl()!=null){
				Image remoteImage = new RemoteImage(adGame.getDisplayImageName(), adGame.getDisplayImageUrl(), drawableImage);
				// Only the RemoteImage's drawable is copied into adImage; the RemoteImage actor
				// itself is never added to the dialog.
				adImage.setDrawable(remoteImage.getDrawable());
			}
		}
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutByName(this, "exitDialog");
	}
	
	private void findViews(){
		adImage = (Image)findActor("image");
		okButton = findActor("ok");
		moreButton = findActor("more");
		cancelButton = findActor("cancel");
		closeButton = findActor("close");
		grayBg = findActor("grayBg");
	}
	
	private void show(){
        SoundManager.playSound("sound.popup.open");
		setColor(Color.CLEAR);
		ActionUtil.addActionByName(this, "DialogShow");
	}
	
	private void addListeners(){
		moreButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				try {
					SoundManager.playSound("sound.button.click");
					// On iOS, the App Store developer page is chosen; on every other platform, the
					// Google Play developer page.
					String url = LorroLix.platform == LorroLix.Platform.ios ? "https://itunes.apple.com/us/developer/sample-developer/id0000000000" : "https://play.google.com/store/apps/developer?id=SampleStudio";
					Gdx.net.openURI(url);
				} catch (Exception e) {
				}
				super.clicked(event, x, y);
			}
			
		});
		
		okButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The dialog stays on screen here; the caller's callback decides what happens on
				// confirmation.
				if(okCallback!=null){
					okCallback.run();
				}
				super.clicked(event, x, y);
			}
			
		});
		
		cancelButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(null);
				super.clicked(event, x, y);
			}
			
		});
		
		closeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(null);
				super.clicked(event, x, y);
			}
			
		});
		
		// adGame is null when showAd is false or no ad was found, so the ad image then gets no
		// click listener.
		if(adGame!=null){
			adImage.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					try {
						SoundManager.playSound("sound.button.click");
						String downloadUrl = adGame.getDownloadUrl();
						if(downloadUrl!=null && !"".equals(downloadUrl)){
		        			Gdx.net.openURI(downloadUrl);
		        		}
						if(LorroLix.pushNotifier != null){
							LorroLix.pushNotifier.onError(GameConstants.clickRecommendImageEvent);
						}
					} catch (Exception e) {
					}
					super.clicked(event, x, y);
				}
				
			});
		}
		
	}
	
	/**
	 * Same hide sequence as the other dialogs: the gray background is hidden first, then
	 * DialogHide's runnable runs callback and removes the dialog.
	 */
	public void hide(final Runnable callback){
		grayBg.setVisible(false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("r.runnable", new Runnable(){
			public void run(){
				if(callback!=null){
					callback.run();
				}
				ExitDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", map);
	}

	public void setOkCallback(Runnable okCallback) {
		this.okCallback = okCallback;
	}
	
}
