/*
 * Shows a pop-up that offers extra moves, either for 3 coins or by watching a video ad, and
 * reports the outcome through the close, buy and watch-ad callbacks. The constructor loads the XML
 * layout, looks up its named actors, styles the ad button from the current ad state, wires the
 * click listeners and plays the show action. That order matters because each step uses actors
 * found by the one before it. A TopBar showing the coin count slides in from the top once the show
 * action's runnable runs, and slides out when the dialog hides or the coin-purchase sub-dialog
 * opens. Every exit goes through hide, which runs the chosen callback and then removes the dialog.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.Callback;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

public class SupplyDialog extends Group {
	GameStage game;
	GameBoard level;
	
	Label addLabel, addLabel2, numLabel;

	Image targetItemImage;

	/**
	 * These are set through the setters and any of them may stay null, which hide tolerates.
	 */
	Runnable closeCallback, buyCallback, watchAdCallback;

	/**
	 * Each showMovesPanel call creates a new panel and each hideMovesPanel call removes one; this
	 * field holds the latest.
	 */
	TopBar movesPanel;

	Actor closeButton;

	Actor grayBackground;

	ImageLabelButton watchAdButton;

	ImageLabelButton buyButton;

	public SupplyDialog(GameStage game) {
		this.game = game;
		this.level = game.level;
		
		loadLayout();
		findViews();
		updateWatchAdButton();

		bindListeners();

		show();
	}

	private void loadLayout() {
		UiFactory.loadLayoutFromPath(this, "ui/component/supply_dialog.xml");
	}

	/**
	 * A ready ad gives a white, touchable button reading "Free". Otherwise the button is gray and
	 * reads "No Ad!", and in offline mode it stays touchable so onWatchAdClicked can grant the
	 * moves without an ad.
	 */
	private void updateWatchAdButton() {
		if (LorroLix.videoAd!=null && LorroLix.videoAd.isReady()) {
			//有可播放的广告，显示有广告的图片
			watchAdButton.getImage().setColor(Color.WHITE);
			watchAdButton.setTouchable(Touchable.enabled);
			watchAdButton.setText("Free");
		}else {
			//没有广告，显示灰色按钮
			watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
			if (!GameConstants.offlineMode) {
				watchAdButton.setTouchable(Touchable.disabled);
			}
			watchAdButton.setText("No Ad!");
		}
	}

	private void bindListeners() {
		//关闭按钮
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				// Passes the close callback so the caller learns the offer was declined.
				SupplyDialog.this.hide(closeCallback);
				super.clicked(event, x, y);
			}
		});
		//播放视频按钮
		watchAdButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				onWatchAdClicked();
				super.clicked(event, x, y);
			}
		});
		//购买
		buyButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				onBuyClicked();
				super.clicked(event, x, y);
			}
		});
	}

	private void onWatchAdClicked() {
		if (LorroLix.videoAd!=null && LorroLix.videoAd.isReady()) {
			//有可播放的广告，显示加载中并播放
			watchAdButton.setText("loading...");
			watchAdButton.getImage().setColor(Color.LIGHT_GRAY);
			watchAdButton.setTouchable(Touchable.disabled);
			LorroLix.videoAd.onComplete(new Callback() {
				@Override
				public void onResult(Callback.CallbackData callbackData) {
					// A true result closes the dialog through watchAdCallback; otherwise the
					// message floats over the dialog in red.
					if(callbackData.result) {
						SupplyDialog.this.hide(watchAdCallback);
					}else {
						FloatingTextUtils.showFloatingText("size40", callbackData.msg, Color.RED, 1.5f , 0.5f, SupplyDialog.this);
					}
				}
			});
		}else {
			// With no ready ad, a click has an effect only in offline mode, where it counts as a
			// watched ad.
			if (GameConstants.offlineMode) {
				hide(watchAdCallback);
			}
		}
	}

	private void onBuyClicked() {
		// The price is 3 coins, matching the "3" set on buyButton in findViews; a balance of
		// exactly 3 is enough.
		if(PlayerDataStore.getInstance().getCoins()>=3) {
			//扣除金币
			RunnableAction action = Actions.run(new Runnable() {
				@Override
				public void run() {
					PlayerDataStore.getInstance().spendCoins(3);
					movesPanel.refresh();
				}
			});
			//变大，然后变小
			SoundManager.playSound("sound.magic.addtime");
			Actor coinActor = UiFactory.createActor("coin");
			coinActor.setPosition(421, 1192);
			SceneUtils.centerOrigin(coinActor);
			// The coin is added to the stage rather than the dialog, so it finishes its flight and
			// removes itself even after the dialog is gone.
			getStage().addActor(coinActor);
			coinActor.addAction(
				Actions.sequence(
					action,
					//移动到目标，然后消失
					Actions.parallel(
							Actions.moveTo(518, 445,0.6f,Interpolation.exp5)
							,Actions.sequence(
									Actions.scaleTo(3,3, 0.3f, Interpolation.pow2In),
									Actions.scaleTo(1,1, 0.3f, Interpolation.pow2In)
							)
					),
					Actions.removeActor()
				)
			);
			// The one-second delay covers the 0.6 s coin flight before the dialog hides with the
			// buy callback.
			addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run() {
					hide(buyCallback);
				}
			})));
		}else {
			//子购买界面
			SoundManager.playSound("sound.button.click");
			// The panel slides out while the BuyCoinDialog is shown; that dialog's close handler
			// brings back a new panel.
			hideMovesPanel();
			showSubDialog();
		}
	}

	private void createMovesPanel() {
		movesPanel = new TopBar( false, false, true);
		// The panel starts hidden at y 1280, centred on x 360; showMovesPanel then slides it down
		// by its own height.
		movesPanel.setPosition(360-movesPanel.getWidth()/2, 1280);
		movesPanel.setVisible(false);
		addActor(movesPanel);
	}
	
	private void showMovesPanel() {
		createMovesPanel();
		movesPanel.addAction(Actions.sequence(
				Actions.visible(true),
				Actions.moveBy(0, -movesPanel.getHeight(),0.2f, Interpolation.pow2Out)));
	}
	
	private void hideMovesPanel() {
		movesPanel.addAction(Actions.sequence(
				Actions.moveBy(0, movesPanel.getHeight(),0.2f, Interpolation.pow2In),
				Actions.removeActor()));
		
	}

	/**
	 * Needs loadLayout to have run first, and the casts require each named actor to have the type
	 * used here.
	 */
	public void findViews() {
		watchAdButton = (ImageLabelButton)findActor("watchAdBtn");
		buyButton  = (ImageLabelButton)findActor("buyBtn");
		closeButton = findActor("close");
		addLabel = (Label)findActor("addLabel");
		addLabel2 = (Label)findActor("addLabel2");
		grayBackground = findActor("grayBg");
		
		targetItemImage = (Image)findActor("targetItemImg");
		numLabel = (Label)findActor("numLabel");
		
		addLabel.setText("+3 Moves");
		addLabel2.setText("+5 Moves");
		buyButton.setText("3");
		
		//显示关卡目标
		targetItemImage.setDrawable(SceneUtils.createDrawable(ConditionImages.getTypeImage (game.level.passCondition.getPassConditionType().type)));

		TargetPair targetPair = level.moveCounter.getTargetPair();
		// Shows progress toward the level target as current/target, e.g. 7/20.
		numLabel.setText(targetPair.currCount+"/"+targetPair.targetCount);
		SceneUtils.centerOrigin(numLabel);
	}

	/**
	 * The background is hidden at once; inside the DialogHide action's runnable, the callback runs
	 * before remove().
	 */
	public void hide(final Runnable callback) {
		grayBackground.setVisible(false);
		hideMovesPanel();

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("r.runnable", new Runnable() {
			@Override
			public void run() {
				if(callback!=null){
					callback.run();
				}
				remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", params );
	}

	public void show() {
		SoundManager.playSound("sound.popup.open");

		// The dialog starts fully transparent; the runnable passed to DialogShow creates the moves
		// panel and slides it in.
		setColor(Color.CLEAR);

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("r.runnable", new Runnable() {
			@Override
			public void run() {
				showMovesPanel();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogShow", params );
	}

	public void setCloseCallback(Runnable closeCallback) {
		this.closeCallback = closeCallback;
	}

	protected void showSubDialog() {
		Group dialog = new BuyCoinDialog(false);
		((BuyCoinDialog)dialog).setOnClose(new Runnable() {
			@Override
			public void run() {
				showMovesPanel();
			}
		});
		// The sub-dialog is centred within this dialog's own bounds.
		dialog.setPosition(getWidth()/2-dialog.getWidth()/2, getHeight()/2-dialog.getHeight()/2);
		addActor(dialog);
	}

	public void setBuyCallback(Runnable buyCallback) {
		this.buyCallback = buyCallback;
	}
	
	public void setWatchAdCallback(Runnable callback) {
		this.watchAdCallback = callback;
	}

}
