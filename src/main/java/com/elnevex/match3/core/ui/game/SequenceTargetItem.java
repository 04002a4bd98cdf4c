/*
 * Sequence goal widget: tile types must be cleared in a set order, and it shows the current type
 * with its count and a preview of the next one. findViews takes the goal's sequence list, and
 * advance pops its head on setup and on every refresh call, so the list is used up as the player
 * moves through it. Overall progress is shown as progress/targetCount.
 */
package com.elnevex.match3.core.ui.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.enums.TargetPair;

import java.util.List;

/** 消除序列 */
public class SequenceTargetItem extends TargetItem {
	Image targetImage;
	Image nextImage;
	/** 显示数量的那块区域 */
	Group numGroup;
	Label numLabel;
	Label countLabel;
	Actor okActor;
	
	/** 待消除的列表 */
	List<TargetPair> queue;
	/** 当前待消除的类型 */
	TargetPair current;
	Vector2 position3 = new Vector2();
	
	public SequenceTargetItem(TargetPair targetType) {
		super(targetType);
	}

	@Override
	protected void onInit() {
		super.onInit();
		loadLayout();
		findViews();
		refreshCount();
	}
	
	@Override
	public void addProgress(int num) {
		super.addProgress(num);
		refreshCount();
	}
	
	protected void loadLayout() {
		UiFactory.loadLayoutByName(this, "seqTargetItem");
	}

	protected void findViews() {
		numGroup = (Group) findActor("numGroup");
		targetImage = (Image) findActor("targetImg");
		nextImage = (Image) findActor("nextImg");
		numLabel = (Label) findActor("numLabel");
		countLabel = (Label) findActor("countLabel");
		okActor = findActor("ok");
		
		// The list is not copied, so each advance removes entries from targetType.seqList itself.
		queue = targetType.seqList;
		advance();
	}

	/** 前进到下一个待消除类型 */
	public void advance() {
		// With [A, B]: current is A and the preview is B; with [B]: current is B and the preview
		// is hidden; when empty, current is null and the count is hidden.
		if(queue != null && queue.size() > 0) {
			current = queue.remove(0);
			targetImage.setDrawable(SceneUtils.createDrawable(ConditionImages.getTypeImage(current.type)));
			countLabel.setText("" + current.targetCount);
			SceneUtils.centerLabelHorizontally(countLabel);
			if(queue.size() > 0) {
				TargetPair next = queue.get(0);
				nextImage.setDrawable(SceneUtils.createDrawable(ConditionImages.getTypeImage(next.type)));
			}else {
				//已无下一个待消除类型
				nextImage.setVisible(false);
			}
		}else {
			//队列已空
			current = null;
			countLabel.setVisible(false);
		}
	}

	@Override
	public Vector2 getPosition() {
		// Centre of the target image in stage coordinates; position3 is reused, so the returned
		// vector changes on the next call.
		return targetImage.localToStageCoordinates(position3.set(targetImage.getWidth() / 2, targetImage.getHeight() / 2));
	}

	/** 更新进度数量 */
	protected void refreshCount() {
		// Progress 3 of 10 shows "3/10".
		numLabel.setText(progress + "/" + targetCount);
		SceneUtils.centerLabelHorizontally(numLabel);
	}

	@Override
	public void playShowAnim() {
		okActor.addAction(sequence(scaleTo(0, 0), visible(true)
				, scaleTo(1.2f, 1.2f, 0.2f)
				, scaleTo(1, 1, 0.1f)));
	}

	@Override
	public void refresh() {
		// Each refresh moves to the next type in the sequence.
		advance();
	}

	public TargetPair getCurrent() {
		return current;
	}
}
