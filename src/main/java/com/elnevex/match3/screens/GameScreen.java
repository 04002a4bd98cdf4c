/*
 * Plays one level. level and boosterTypes are read only in onAfterSetup, so setLevel and
 * setBoosters must be called before that step to take effect. onAfterSetup builds a GameBoard for
 * the level and passes it with the stage to a GameStage, which it starts. It then attaches the
 * pause panel and deducts the chosen boosters from the player's store. The panel's show and extra
 * callbacks switch pauseState, and dispose clears the effect pools shared through libGDX Pools.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.utils.Pools;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.Toggleable;
import com.elnevex.match3.core.effects.LightStar;
import com.elnevex.match3.core.effects.ScorePopup;
import com.elnevex.match3.core.effects.SelectStar;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.hud.GameSettingPanel;
import com.elnevex.match3.core.utils.ElementRemover;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.List;

/**
 * 游戏界面
 *
 */
public class GameScreen extends StageScreen implements Toggleable {
	/**
	 * Set by the pause panel's callbacks and cleared again by reset and onPreShow.
	 */
	int pauseState; //0没暂停  1暂停中
	GameStage gameController;
	GameBoard levelBoard;

	List<BoosterType> boosterTypes;
	GameSettingPanel pausePanel;
	int level = 1;


	/**
	 * Deducts one unit of each listed type through PlayerDataStore; a null or empty list deducts
	 * nothing, and a type listed twice is deducted twice.
	 */
	private void grantBoosters(){
		if(boosterTypes != null && boosterTypes.size() > 0){
			for(BoosterType type:boosterTypes){
				PlayerDataStore.getInstance().consumeBooster(type,1);
			}
		}
	}


	private void setupPausePlane(){
		pausePanel = new GameSettingPanel();
		pausePanel.setShowCallback(new Runnable() {
			public void run() {
				pauseState = 1;
			}
		});
		pausePanel.setExtraCallback(new Runnable() {
			public void run() {
				pauseState = 0;
			}
		});
		pausePanel.setExitCallback(new Runnable() {
			public void run() {
				// Leaving the level goes through the GameStage's controller, so this relies on
				// gameController having been created in onAfterSetup.
				gameController.controller.showMenu();
			}
		});
		// The panel starts with its top edge at the stage's bottom edge, so it stays out of view
		// until it is shown.
		pausePanel.setPosition(0,-pausePanel.getHeight());
		stage.addActor(pausePanel);
		// GameStage keeps its own reference to the panel, so gameController must already exist
		// when this method runs.
		gameController.settingsPanel = pausePanel;
	}
	@Override
	public void reset() {
		pauseState = 0;
	}
	@Override
	public void setActive(boolean active) {

	}
	public void setLevel(int levelNo) {
		this.level = levelNo;
	}

	public void setBoosters(List<BoosterType> boosterTypes) {
		this.boosterTypes = boosterTypes;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Pools.get returns the one pool shared per class, so pooled effects are dropped here
		// instead of surviving into the next screen.
		Pools.get(LightStar.class).clear();
		Pools.get(SelectStar.class).clear();
		Pools.get(ScorePopup.class).clear();
		ElementRemover.dispose();
	}

	@Override
	protected void exitApp() {
	}

	@Override
	protected void onPreShow() {
		pauseState = 0;
		if (LorroLix.pushNotifier != null){
			// The level number is sent as a decimal string.
			LorroLix.pushNotifier.onInfo(""+level);
		}
	}

	@Override
	protected void onAfterSetup() {

		// Screens with an aspect ratio above 0.65625 get the pad background; all others get the
		// phone one.
		String bgPath = GameConstants.aspectRatio > 0.65625f ? "game/gameBgPad" : "game/gameBg";
		//background
		super.addActor2(SceneUtils.createSizedImage(bgPath, 720f, 1280f));

		levelBoard = new GameBoard(this, level);
		levelBoard.boosters = this.boosterTypes;
		gameController = new GameStage(levelBoard, stage);
		int passLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel();
		// The bonus is flagged only when the level being played equals the stored pass level.
		levelBoard.bonusPending = (level == passLevel);

		gameController.start();

		// Runs after the GameStage is created because setupPausePlane writes
		// gameController.settingsPanel.
		setupPausePlane();
		grantBoosters();
	}

	@Override
	protected void onLateShow() {
		SoundManager.playMusic("music.game.bg",0.9f);
	}
}
