/*
 * Turns a finished level's progress into a saved record when the entity changes. It works out
 * stars from the move count and coins from the stars, and writes both back onto the entity. It
 * then updates the stored player profile, saves the level and profile locally, and sends the
 * user's totals to the social service only when the run counts as new progress or a better result.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.entity.LevelProgress;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.listener.EntityListener;
import com.elnevex.match3.core.utils.LevelJudge;
import com.elnevex.match3.core.utils.PlayerDataStore;

/**
 * 保存游戏结果
 * 
 */
public class LevelResultSaver implements EntityListener {
	public BoardStage context;
	public GameBoard board;

	public LevelResultSaver(BoardStage context) {
		this.context = context;
		this.board = context.board;
	}

	@Override
	public void onEntityChanged(LevelProgress entity) {
		boolean submit = true;
		int moveCount = entity.getMoveCount();
		// Stars come from comparing the move count against the level's star thresholds; the coin
		// reward is then derived from the level index and that star count.
		int score = LevelJudge.calculateStarsByThreshold(moveCount, board.levelData.getStarScores());
		int coin = LevelJudge.calculateStars(board.levelIndex, score);
		entity.setRemaining(coin);
		entity.setCollected(score);

		LevelData levelData = new LevelData();
		// The entity's score is used as the level number here and in the pass-level comparison
		// below, while the move count is stored as the level score.
		levelData.setLevel(entity.getScore());
		levelData.setScore(moveCount);
		levelData.setStarNum(score);
		levelData.setCoin(coin);

		UserProfile gameUser = PlayerDataStore.getInstance().loadGameState();
		int passLevel = gameUser.getUser().getPassLevel();
		// A level number above the stored pass level means new progress: the pass level moves up
		// and the move count is added to the total score.
		if (entity.getScore() > passLevel) {//通过关卡
			gameUser.getUser().setPassLevel(entity.getScore());
			gameUser.getUser().setScore(moveCount + gameUser.getUser().getScore());
		} else {//挑战关卡
			LevelData data = PlayerDataStore.getInstance().getLevelData(board.levelIndex);
			if (data != null && levelData.getScore() > data.getScore()) { //最高分数
				// On a replay only the improvement counts. A saved 800 followed by a new 1000 adds
				// 200 to the total; an equal or lower result, or no saved record, turns off
				// submission.
				gameUser.getUser().setScore(gameUser.getUser().getScore() + levelData.getScore() - data.getScore());
			} else {
				submit = false;
			}
		}
		
		//1,保存关卡结果
		PlayerDataStore.getInstance().saveLevel(levelData);
		//2,保存金币结果
		gameUser.setCoins(gameUser.getCoins() + 1);
		// The level record and the profile are saved locally whether or not anything is submitted.
		PlayerDataStore.getInstance().saveGameState(gameUser);
		
		//提交数据

		if (SocializeRegistry.session != null && SocializeRegistry.session.isLoggedIn() && submit) {
			// Reached only when a session exists, it is logged in, and the run counted as progress
			// or an improvement.
			Gdx.app.log(GameConstants.gameName, "saveGameData() - start submit,gameUser=" + gameUser);
			SocializeUser user = new SocializeUser();
			user.setObjectId(gameUser.getUser().getObjectId());
			user.setPassLevel(gameUser.getUser().getPassLevel());
			user.setScore(gameUser.getUser().getScore());
			// The submitted coin total is the profile's coin count plus this level's reward.
			user.setCoin(gameUser.getUser().getCoin() + coin);
			user.setBoosterInfo(gameUser.getUser().getBoosterInfo());
            LorroLix.fileAccess.onFailure(user, new Callback() {
				@Override
				public void onResult(CallbackData result) {
					Gdx.app.log(GameConstants.gameName, "saveGameData() - result=" + result);
				}
			});
		}
	}
}
