/*
 * Shows one pass condition as a card. The constructor loads the "targetDesc" layout and fills its
 * image and text from the given PassCondition. It then starts the "GamePassConditionShow" action
 * at once, which moves the group in and back out with a sound at each stage and finally runs
 * onFinish. All the work happens in the constructor, so the caller only has to add the group to a
 * stage.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.entity.PassCondition;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示游戏目标对话框
 */
public class PassConditionDialog2 extends Group{
	
	int targetIndex;
	PassCondition passCondition;
	
	private Runnable onFinish;
	
	public PassConditionDialog2(int targetIndex, PassCondition passCondition, Runnable onFinish){
		this.targetIndex = targetIndex;
		this.passCondition = passCondition;
		this.onFinish = onFinish;
		
		loadLayout();
		setupTargetDesc();
		
		showWithAnimation();
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutByName(this,"targetDesc");
	}
	
	private void setupTargetDesc(){
		//物品图片
		Image targetItemImg = (Image)findActor("targetItemImg");
		
		// The image name is looked up from the condition type's type value alone, while the label
		// text is built from the whole condition.
		String targetImg = ConditionImages.getTypeImage(passCondition.getPassConditionType().type);
		targetItemImg.setDrawable(SceneUtils.createDrawable(targetImg));
		
		//描述label
		Label targetDescLabel = (Label)findActor("targetDescLabel");
		targetDescLabel.setText(ConditionImages.describeCondition(passCondition));
		
		SceneUtils.centerOrigin(targetDescLabel);
	}
	
	private void showWithAnimation(){
		// The card starts at y 1280 and is centred on x 360; for a width of 400 the x is 360 - 200
		// = 160.
		this.setPosition(360-this.getWidth()/2, 1280);
		
		Map<String,Object> params = new HashMap<String,Object>();
		// Both stops keep the same x, so the card moves only vertically: first to be centred on y
		// 640, then back to 1280.
		params.put("m1.x", 360-this.getWidth()/2);
		params.put("m1.y", 640-this.getHeight()/2);
		params.put("m2.x", 360-this.getWidth()/2);
		params.put("m2.y", 1280f);
		params.put("r1.runnable", new Runnable(){
			@Override
			public void run() {
				SoundManager.playSound("sound.tip.come");
			}
		});
		params.put("r2.runnable", new Runnable(){
			@Override
			public void run() {
				SoundManager.playSound("sound.tip.gone");
			}
		});
		// The caller's onFinish is handed to the action under the "r" step, after the two sound
		// runnables.
		params.put("r.runnable", onFinish);
		
		ActionUtil.addActionWithParams(this, "GamePassConditionShow", params);
	}
}
