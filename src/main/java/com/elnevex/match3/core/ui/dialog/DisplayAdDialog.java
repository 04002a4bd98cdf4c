/*
 * Shows a promoted game's image with download and close buttons. The constructor loads the layout,
 * finds actors, adds listeners and starts the show action. When the AdGame has both an image name
 * and an image URL, it then fills imageGroup with a RemoteImage sized to the group. Clicking the
 * image or the download button opens the game's download URL and reports clickRecommendImageEvent
 * through pushNotifier. With a null adGame, only the close button responds.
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
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.GameConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 活动推荐广告
 */
public class DisplayAdDialog extends Group{
	private Actor downloadButton;
	private Actor closeButton;
	private Actor grayBg;
	private Group imageGroup;
	private AdGame adGame;
	
	public DisplayAdDialog(AdGame adGame){
		this.adGame = adGame;
	    loadLayout();
		findViews();
		addListeners();
		show();
		if(adGame!=null && adGame.getDisplayImageUrl()!=null && adGame.getDisplayImageName()!=null){
			// A solid image the size of the group supplies the default drawable given to
			// RemoteImage.
			Image drawableImage = SceneUtils.createSolidImage((int)imageGroup.getWidth(), (int)imageGroup.getHeight());
			Image remoteImage = new RemoteImage(this.adGame.getDisplayImageName(), this.adGame.getDisplayImageUrl(), drawableImage.getDrawable());
			remoteImage.setSize(imageGroup.getWidth(), imageGroup.getHeight());
			imageGroup.addActor(remoteImage);
		}
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutByName(this, "displayAdDialog");
	}
	
	private void findViews(){
		downloadButton = findActor("download");
		imageGroup = (Group)findActor("imageGroup");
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
		// The image and download listeners read adGame, so they are attached only when it is
		// non-null.
		if(adGame!=null){
			imageGroup.addListener(new ClickListener(){

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Any exception from the sound, opening the URL or the notifier is swallowed,
					// so super.clicked still runs.
					try {
						SoundManager.playSound("sound.button.click");
						String downloadUrl = adGame.getDownloadUrl();
						// A null or empty URL skips opening, but the event is still reported.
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
			// Same handling as the image click, so both targets behave identically.
			downloadButton.addListener(new ClickListener(){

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
	 * Hides the gray background at once, then plays DialogHide; its runnable runs callback if not
	 * null, then removes the dialog.
	 */
	public void hide(final Runnable callback){
		grayBg.setVisible(false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("r.runnable", new Runnable(){
			public void run(){
				if(callback!=null){
					callback.run();
				}
				DisplayAdDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", map);
	}

}
