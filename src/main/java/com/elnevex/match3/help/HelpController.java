/*
 * Runs a level's beginner tutorial. The constructor reads that level's steps from a bundled JSON
 * file. Each advance call fades out the shown step and fades in the next one as a HelpStepActor on
 * the stage, so setStage must come first. A step's button either advances again or resets, which
 * ends the tutorial.
 */
package com.elnevex.match3.help;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.google.gson.Gson;
import com.elnevex.match3.core.utils.LevelDataReader;

/**
 * 新手帮助控制器
 */
public class HelpController {
	boolean showing;
	/**
	 * 当前场景舞台。
	 */
	Stage stage;
	/**
	 * 关卡
	 */
	int level;
	/**
	 * 当前步骤的顺序
	 */
	int stepIndex;
	/**
	 * 步骤的数量
	 */
	int stepCount;
	/**
	 * 新手教程数据。
	 */
	HelpData data;

	Group view;

	public HelpController(int level) {
		this.level = level;
		stepIndex = 0;
		stepCount = 0;
		// If the file is missing or has no steps, stepCount stays 0, so hasNextStep is false and
		// advance only hides.
		data = loadData();
		if (data != null && data.getSteps() != null) {
			stepCount = data.getSteps().length;
		}
	}

	/**
	 * 读取新手教程数据。
	 */
	private HelpData loadData() {
		HelpData helpData = null;
		FileHandle fh = helpFile();
		if (fh.exists()) {
			String str = fh.readString();
			Gson gson = new Gson();
			helpData = gson.fromJson(str, HelpData.class);
		}
		return helpData;
	}

	private FileHandle helpFile() {
		// There is one JSON file per level, named from num2Str of the level number.
		return Gdx.files.internal("help/help_" + LevelDataReader.num2Str(level) + ".json");
	}

	/**
	 * 显示当前步骤。
	 */
	private void showStep() {
		if (data != null && stepIndex < stepCount) {
			HelpStep step = data.getSteps()[stepIndex];
			if (step != null) {
				HelpStepActor sa = new HelpStepActor(step);
				stage.addActor(sa);
				view = sa;
				showing = true;

				//动画
				sa.setVisible(false);
				sa.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.alpha(1,0.2f, Interpolation.pow2In) ));

				HelpStep.Button button = step.getButton();
				if (button != null) {
					// This runs before advance increments stepIndex, so hasNextStep is true here
					// for any step that is shown.
					if ("showNext".equals(button.getOnclick()) && hasNextStep()) {
						sa.setOnClick(new Runnable() {
							@Override
							public void run() {
								advance();
							}
						});
					} else if ("finish".equals(button.getOnclick()) && hasNextStep()) {
						sa.setOnClick(new Runnable() {
							@Override
							public void run() {
								reset();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * 设置 UI 所用的舞台场景对象。
	 */
	public void setStage(Stage stage) {
		this.stage = stage;
	}

	/**
	 * @return boolean，是否有下个步骤
	 */
	public boolean hasNextStep() {
		return stepIndex < stepCount;
	}

	/**
	 * 前进到下个步骤。
	 */
	public void advance() {
		hideView();
		showStep();
		// showStep reads the index before it is increased. With 3 steps, the first call shows step
		// 0 and leaves 1; after the third call the index is 3, and later calls only hide.
		stepIndex++;
	}

	/**
	 * 重置到初始步骤。
	 */
	public void reset() {
		stepIndex = 0;
		// Zeroing stepCount keeps hasNextStep false, so later advance calls show nothing.
		stepCount = 0;
		hideView();
	}

	/**
	 * 隐藏显示内容。
	 */
	public void hideView() {
		if (view != null) {
			view.addAction(Actions.sequence(Actions.alpha(0,0.2f), Actions.removeActor()));
			// The fading actor removes itself from the stage; clearing view at once stops a second
			// hideView from acting on it.
			view = null;
		}
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}
}
