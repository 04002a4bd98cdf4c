/*
 * Shows a popup where the player picks how many hearts (lives) to buy at 5 coins each, then spends
 * the coins and adds the lives. The constructor loads the layout, looks up child actors by name,
 * attaches click listeners and starts the show animation; that animation's runnable slides in a
 * TopBar panel. The shared count field drives the number label, the price text and the purchase. A
 * successful buy hides the dialog after a short delay and runs successCallback. Without enough
 * coins, a BuyCoinDialog opens on top, and closing it brings the panel back.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.CloudSync;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Buy hearts popup dialog
 */
public class BuyHeartDialog extends Group {
    //if show gray bg for this dialog
    boolean showGrayBg;
    Label titleLabel;
    Label descLabel;
    Label numLabel;
    Image bigImage;
    Image smallImage;
    Actor incrButton;
	Actor decrButton;
	Actor closeButton;
    Actor coinIcon;
	Actor grayBg;
    ImageLabelButton buyButton;
	Runnable successCallback;
	Runnable cancelCallback;
    TopBar tipPanel;
	
	/**
	 * Starts at 1 so that it matches the initial price text "5" set in findViews (1 × 5).
	 */
	int count = 1;//current selected heart count
	
	/**
	 * The order matters: findViews needs the actors created by loadLayout, and addListeners needs
	 * the fields filled by findViews.
	 */
	public BuyHeartDialog(boolean showGrayBg){
		this.showGrayBg = showGrayBg;
		loadLayout();
        findViews();
        addListeners();
        show();
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutFromPath(this, "ui/component/buy_heart.xml");
	}
	
	private void findViews(){
		titleLabel = findActor("titleLabel");
		descLabel = findActor("descLabel");
		numLabel = findActor("numLabel");
		bigImage = findActor("bigImg");
		smallImage = findActor("smallImg");
		incrButton = findActor("incr");
		decrButton = findActor("decr");
        closeButton = findActor("close");
		decrButton = findActor("decr");
        coinIcon = findActor("coin");
		grayBg = findActor("grayBg");
        buyButton = findActor("buy");
        numLabel.setText(""+count);
        // Centers the label in its parent using its preferred width; this is repeated after every
        // text change because the width grows with the digit count.
        numLabel.setX(numLabel.getParent().getWidth()/2 - numLabel.getPrefWidth()/2);
        buyButton.setOrigin(buyButton.getWidth()/2, buyButton.getHeight()/2);
        buyButton.setText("5");
		// Without the gray background, any actions on it are cleared and it is hidden, so nothing
		// makes it appear during the show animation.
		if(!showGrayBg){
			grayBg.clearActions();
			grayBg.setVisible(false);
		}
	}
    
    private void createTipPanel(){
        tipPanel = new TopBar(false, true, true);
        // The x is centered about 360 and the panel starts at y 1280; showTipPanel then moves it
        // down by its own height.
        tipPanel.setPosition(360-tipPanel.getWidth()/2, 1280);
        tipPanel.setVisible(false);
        this.addActor(tipPanel);
    }
    
    private void showTipPanel(){
        // Each call builds a new panel and replaces tipPanel; hideTipPanel removes the current one
        // once its slide-up ends.
        createTipPanel();
        tipPanel.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.moveBy(0, -tipPanel.getHeight(), 0.2f, Interpolation.pow2Out)
            ));
    }
    
    private void hideTipPanel(){
        // tipPanel stays null until the show animation has run its runnable, so an early hide
        // skips this.
        if(tipPanel!=null){
            tipPanel.addAction(Actions.sequence(
                    Actions.moveBy(0, tipPanel.getHeight(), 0.2f, Interpolation.pow2In),
                    Actions.removeActor()
                ));
        }
    }
	
	private void addListeners(){
		closeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(cancelCallback);
				super.clicked(event, x, y);
			}
			
		});
		
		decrButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Keeps count at least 1.
				if(count>1){
					count--;
					numLabel.setText(""+count);
					numLabel.setX(numLabel.getParent().getWidth()/2 - numLabel.getPrefWidth()/2);
                    buyButton.setText(count*5+"");
				}
				super.clicked(event, x, y);
			}
			
		});
		
		incrButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Caps lives plus count at 5. For example, with 3 lives and count 1, 3+1<5 so
				// count becomes 2; a second click checks 3+2=5, which fails and shows the "Full
				// lives" text instead.
				if(PlayerDataStore.getInstance().getLives() + count < 5)
			    {
					count++;
					numLabel.setText(""+count);
					numLabel.setX(numLabel.getParent().getWidth()/2 - numLabel.getPrefWidth()/2);
                    buyButton.setText(count*5+"");
                } else {
                    FloatingTextUtils.showFloatingText("size48","Full lives is 5.",Color.RED, 1, 0.5f, BuyHeartDialog.this);
                }
				super.clicked(event, x, y);
			}
			
		});
		
		buyButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
                // The price is count*5; for example, count 2 needs at least 10 coins.
                if(PlayerDataStore.getInstance().getCoins()>=count*5){
                    SoundManager.playSound("sound.buy.coins");
                    PlayerDataStore.getInstance().spendCoins(count*5);
                    PlayerDataStore.getInstance().addLives(count);
                    // The panel refresh and the cloud upload both happen only when a panel exists.
                    if(tipPanel!=null){
                        tipPanel.refresh();
                        CloudSync.uploadCurrentUser();
                    }
                    FloatingTextUtils.showFloatingText("size48","Buy Success!",Color.GREEN, 1, 0.5f, BuyHeartDialog.this);
                    //succeed, hide and invoke the success callback
                    BuyHeartDialog.this.addAction(Actions.delay(0.5f,Actions.run(new Runnable(){
                        @Override
                        public void run() {
                            // This runs 0.5 s after the purchase, so the "Buy Success!" text shows
                            // before the hide animation starts.
                            hide(successCallback);
                        }
                    })));
                }else{
                    //coins not enough, hide the tip panel and popup a BuyCoin dialog
                    hideTipPanel();
                    // The coin dialog is added as a child of this dialog and centered using both
                    // widths and heights.
                    showNoCoinsDialog();
                }
				super.clicked(event, x, y);
			}
		});
	}
	
	/**
	 * Show me with an animation
	 */
	public void show(){
		SoundManager.playSound("sound.popup.open");
		// Starts fully transparent so the dialog is not drawn before the DialogShow action runs.
		setColor(Color.CLEAR);
		Map<String, Object> map = new HashMap<String, Object>();
		// The "r.runnable" entry passes this Runnable to the named action, so the tip panel
		// appears from inside the show action.
		map.put("r.runnable", new Runnable(){
			public void run(){
                showTipPanel();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogShow", map);
	}
	
	/**
	 * Hides the gray background and tip panel at once, then plays DialogHide; its runnable calls
	 * callback (if not null) before removing this dialog from its parent.
	 */
	public void hide(final Runnable callback){
		grayBg.setVisible(false);
        hideTipPanel();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("r.runnable", new Runnable(){
			public void run(){
				if(callback!=null){
					callback.run();
				}
				BuyHeartDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", map);
	}

    protected void showNoCoinsDialog() {
        BuyCoinDialog dialog = new BuyCoinDialog(false);
        // The tip panel was hidden before this dialog opened, so closing it shows a fresh panel
        // again.
        dialog.setOnClose(new Runnable(){
            public void run() {
                showTipPanel();
            }
        });
        dialog.setPosition(getWidth()/2-dialog.getWidth()/2, getHeight()/2-dialog.getHeight()/2);
        addActor(dialog);
    }
	
	public void setSuccessCallback(Runnable successCallback) {
		this.successCallback = successCallback;
	}

	public void setCancelCallback(Runnable cancelCallback) {
		this.cancelCallback = cancelCallback;
	}
    
}
