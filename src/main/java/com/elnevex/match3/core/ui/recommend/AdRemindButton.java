/*
 * Shows a randomly chosen recommended-game icon that pulses forever, with its size, position,
 * origin and rotation taken from an AdGame picked by AdGameUtil. A click plays a sound, adds a
 * DisplayAdDialog for the current adGame to the parent group and notifies pushNotifier when one is
 * set. It then runs hideWithAnimation, which flattens the icon, calls refresh to pick another game
 * while it is flat, and grows it back. Each frame, act keeps the group hidden until both images
 * report cached.
 */
package com.elnevex.match3.core.ui.recommend;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.AdGame;
import com.lorrolix.common.scene2d.ui.actors.RemoteImage;
import com.lorrolix.common.utils.AdGameUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.core.ui.dialog.DisplayAdDialog;

/**
 *
 * 推荐游戏提醒按钮
 */
public class AdRemindButton extends Group {
	/**
	 * Read when the click happens, so after a refresh the dialog shows the newly chosen game.
	 */
	AdGame adGame;
	RemoteImage imageItem;
	/**
	 * Never added as a child; act uses it only to wait until the display image is cached as well
	 * before showing the button.
	 */
	RemoteImage displayItem;

	public AdRemindButton() {
		initView();
	}

	private void initView() {
		adGame = AdGameUtil.getRandomRemindAdGame();
		// With no game, nothing is built and no listener is added, so imageItem stays null and act
		// keeps the group hidden.
		if(adGame!=null) {
			float width = adGame.getWidth();
			float height = adGame.getHeight();
			float x = adGame.getX();
			float y = adGame.getY();
			float originX = adGame.getOriginX();
			float originY = adGame.getOriginY();
			float rotation = adGame.getRotation();

			// A zero size falls back to 160, so an entry without a size gives a 160 by 160 icon.
			if (width == 0) {
				width = 160;
			}
			if (height == 0) {
				height = 160;
			}


			//创建一个空的图片
			Image image = SceneUtils.createSolidImage((int) width, (int) height);

			// Both images start from the same placeholder drawable, built at the final size.
			imageItem = new RemoteImage(adGame.getImageName(), adGame.getImageUrl(), image.getDrawable());
			displayItem = new RemoteImage(adGame.getDisplayImageName(), adGame.getDisplayImageUrl(), image.getDrawable());

			imageItem.setSize(width, height);
			addActor(imageItem);

			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			setRotation(rotation);

			// Repeats forever: 1.2 s growing to 1.2x, then 1.2 s shrinking back, scaled about the
			// origin taken from the AdGame.
			addAction(Actions.forever(Actions.sequence(
					Actions.scaleTo(1.2f,1.2f,1.2f),
					Actions.scaleTo(1,1,1.2f)
					)));
			initListener();
		}
	}

	private void refresh() {
		adGame = AdGameUtil.getRandomRemindAdGame();
		if(adGame!=null) {
			float width = adGame.getWidth();
			float height = adGame.getHeight();
			float x = adGame.getX();
			float y = adGame.getY();
			float originX = adGame.getOriginX();
			float originY = adGame.getOriginY();
			float rotation = adGame.getRotation();

			if (width == 0) {
				width = 160;
			}
			if (height == 0) {
				height = 160;
			}

			// The old icon must leave the group first, or every refresh would stack another child.
			// The listener and pulse action from initView stay in place and are not added again.
			imageItem.remove();
			//创建一个空的图片
			Image image = SceneUtils.createSolidImage((int) width, (int) height);

			imageItem = new RemoteImage(adGame.getImageName(), adGame.getImageUrl(), image.getDrawable());
			displayItem = new RemoteImage(adGame.getDisplayImageName(), adGame.getDisplayImageUrl(), image.getDrawable());

			imageItem.setSize(width, height);
			addActor(imageItem);

			setSize(width, height);
			setPosition(x, y);
			setOrigin(originX, originY);
			setRotation(rotation);
		}
	}

	private void initListener() {
			addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSound("sound.button.click");
					DisplayAdDialog dialog = new DisplayAdDialog(adGame);
					getParent().addActor(dialog);
					if(LorroLix.pushNotifier!=null){
						LorroLix.pushNotifier.onError(GameConstants.clickRecommendReminderEvent);
					}

					hideWithAnimation();
					super.clicked(event, x, y);
				}

			});
	}

	/**
	 * Waits 0.4 s, flattens the height over 0.3 s, swaps the game through refresh while flat, then
	 * restores the height over 0.3 s, so one cycle takes about 1 s.
	 */
	private void hideWithAnimation(){
		addAction(Actions.sequence(
						Actions.delay(0.4f),
						Actions.scaleTo(1.0f,0f,0.3f, Interpolation.pow2In),
						Actions.run(new Runnable() {
				@Override
				public void run() {
					refresh() ;
				}
			}),
		Actions.scaleTo(1.0f,1f,0.3f,Interpolation.pow2Out)
		));


	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if(imageItem!=null && imageItem.isCached() && displayItem!=null && displayItem.isCached()){
			setVisible(true);
		}else{
			setVisible(false);
		}
	}
}
