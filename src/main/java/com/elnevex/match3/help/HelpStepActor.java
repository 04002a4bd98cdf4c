/*
 * Builds the on-screen form of one tutorial step from its data: an optional cover image, an
 * optional gesture image that loops through move targets, and an optional button image. Each image
 * uses the position and size given in the step. Children are added in that order, so the button
 * draws on top, and clicking it runs the Runnable given to setOnClick.
 */
package com.elnevex.match3.help;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.SceneUtils;

import java.util.List;

/**
 * 新手页面的每一步
 */
public class HelpStepActor extends Group {
	HelpStep step;

	Runnable onClick;

	public HelpStepActor(HelpStep step) {
		this.step = step;
		buildActors();
	}

	private void buildActors() {

		// 遮罩
		HelpStep.Cover cover = step.getCover();
		if (cover != null) {
			Image img = SceneUtils.createImage(cover.getImg());
			img.setPosition(cover.getX(), cover.getY());
			img.setSize(cover.getWidth(), cover.getHeight());
			addActor(img);
			img.setTouchable(Touchable.disabled);//遮罩透传点击事件
		}

		// 提示手势
		HelpStep.Motion motion = step.getMotion();
		if (motion != null) {
			Image img = SceneUtils.createImage(motion.getImg());
			img.setPosition(motion.getX(), motion.getY());
			img.setSize(motion.getWidth(), motion.getHeight());
			addActor(img);

			List<HelpStep.MoveAction> mas = motion.getMoveActions();
			// Each MoveAction moves the image to its x and y over its time in seconds. The whole
			// sequence then repeats forever, moving from the last point back to the first.
			if (mas != null && mas.size() > 0) {
				SequenceAction sa = Actions.sequence();
				for (HelpStep.MoveAction ma : mas) {
					sa.addAction(Actions.moveTo(ma.x, ma.y, ma.time));
				}
				img.addAction(Actions.forever(sa));
			}
		}

		// 提示按钮
		HelpStep.Button button = step.getButton();
		if (button != null) {
			Image img = SceneUtils.createImage(button.getImg());
			img.setPosition(button.getX(), button.getY());
			img.setSize(button.getWidth(), button.getHeight());
			addActor(img);

			addClickListener(img);
		}
	}

	private void addClickListener(Image img) {
		img.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The runnable is read at click time, so one set after construction still applies;
				// with none set, a click does nothing more.
				if (onClick != null) {
					onClick.run();
				}
				super.clicked(event, x, y);
			}
		});
	}

	/**
	 * 当新手按钮被点击时被触发
	 */
	public void setOnClick(Runnable onClick) {
		this.onClick = onClick;
	}
}
