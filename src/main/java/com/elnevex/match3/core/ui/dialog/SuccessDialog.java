/*
 * Shows the level-won dialog. The constructor only loads success_dialog.xml, fills the labels and
 * wires the buttons; the caller must then call show(). The fade-in from show() ends by sliding in
 * a TopBar result panel and starting the star and coin animations. Each coin flies to a fixed
 * point and adds one coin to the panel; when the last coin lands, the panel refreshes, CloudSync
 * uploads the user and canContinue unlocks the next and close buttons. Both buttons hide the
 * dialog and then switch to the level screen, for the next level or the same one.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager.PoolKey;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.CloudSync;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

/**游戏胜利对话框
 */
public class SuccessDialog extends Group{
	/**
	 * Created by showResultPanel during show() and null before that, which the coin callbacks
	 * check.
	 */
	TopBar resultPanel;
	
	Group starGroup;
	Group rewardGroup;
	Actor nextButton;
	Actor closeButton;
	Actor grayBg;
	
	/**
	 * Stays false until the coin animation ends, so both buttons ignore clicks until then. This
	 * also keeps hide(), which uses resultPanel, from running before show() has created the panel.
	 */
	boolean canContinue = false;
	
	GameStage levelContext;
	
	public SuccessDialog(GameStage levelContext){
		this.levelContext = levelContext;
		
		loadLayout();
		bindViews();
		bindListeners();
	}
	
	/**
	 * starCount sets how many stars animate: star1 at 0.5 s, star2 at 1 s and star3 at 1.5 s. For
	 * a count of 2 only the first two appear, and a count below 1 shows none. Each star starts
	 * transparent at scale 10, fades in over 0.1 s while shrinking to scale 1 over 0.2 s, then
	 * plays its sound and adds a particle at its centre to starGroup.
	 */
	private void showStars(int starCount, Group group){
		final Image star1 = group.findActor("star1");
		final Image star2 = group.findActor("star2");
		final Image star3 = group.findActor("star3");
		
		Interpolation ipl = Interpolation.pow2In;
		
		if(starCount>=1){
			//星星出现动画
			star1.setScale(10);
			star1.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.visible(true),
					Actions.delay(0.5f),
					Actions.parallel(
							Actions.alpha(1, 0.1f, ipl),
							Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)
					),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							SoundManager.playSound("sound.star.1");
							
							ParticleActor pa = new ParticleActor(new PoolKey("starA"));
							pa.setPosition(star1.getX(Align.center), star1.getY(Align.center));
							starGroup.addActor(pa);
						}
					})
			));
		}
		
		if(starCount>=2){
			star2.setScale(10);
			star2.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.visible(true),
					Actions.delay(1),
					Actions.parallel(
							Actions.alpha(1, 0.1f, ipl),
							Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)
					),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							SoundManager.playSound("sound.star.2");
							ParticleActor pa = new ParticleActor(new PoolKey("starB"));
							pa.setPosition(star2.getX(Align.center), star2.getY(Align.center));
							starGroup.addActor(pa);
						}
					})
			));
		}
		
		// The third star tests ==, so it appears only for a count of exactly 3.
		if(starCount==3){
			star3.setScale(10);
			star3.addAction(Actions.sequence(
					Actions.alpha(0),
					Actions.visible(true),
					Actions.delay(1.5f),
					Actions.parallel(
							Actions.alpha(1, 0.1f, ipl),
							Actions.scaleTo(1, 1, 0.2f, Interpolation.pow3In)
					),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							SoundManager.playSound("sound.star.3");
							ParticleActor pa = new ParticleActor(new PoolKey("starC"));
							pa.setPosition(star3.getX(Align.center), star3.getY(Align.center));
							starGroup.addActor(pa);
						}
					})
			));
		}
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutFromPath(this, "ui/component/success_dialog.xml");
	}
	
	private void bindViews() {
		starGroup = findActor("starGroup");
		rewardGroup = findActor("rewardGroup");
		nextButton = findActor("next");
		closeButton = findActor("close");
		grayBg = findActor("grayBg");
		
		Label levelLabel = findActor("levelLabel");
		Label myCoins = findActor("myCoins");
		Label myScore = findActor("myScore");
		
		int score = levelContext.level.moveCounter.getMoveCount();
		// The same getRemaining value is read again by showCoins as the number of coins to fly.
		int coins = levelContext.level.moveCounter.getRemaining();

		// The level index is shown as it is, for example "Level 5".
		levelLabel.setText("Level "+levelContext.level.levelIndex);
		SceneUtils.centerOrigin(levelLabel);
		
		myScore.setText(""+score);
		myCoins.setText(""+coins);
	}
	
	private void showCoins(){
		Actor coin = findActor("coin");
		
		int starCount = levelContext.level.moveCounter.getCollected();
		int coins = levelContext.level.moveCounter.getRemaining();
		
		showStars(starCount, this);
		
		if(coins>0){
			for(int i=0;i<coins;i++){
				final Actor coin2 = UiFactory.createActor("coin");
				coin2.setSize(coin.getWidth(), coin.getHeight());
				SceneUtils.centerOrigin(coin2);
				// Each copy takes the layout coin's size and stage position and is added to
				// levelContext.stage rather than to this group, so the stage coordinates from
				// localToStageCoordinates apply to it directly.
				Vector2 pt = coin.localToStageCoordinates(new Vector2());
				coin2.setPosition(pt.x, pt.y);
				levelContext.stage.addActor(coin2);
				
				Map<String,Object> params = new HashMap<String,Object>();
				// Start delays step by 0.2 s: for 3 coins they start after 0.5, 0.7 and 0.9 s, and
				// each flies for 0.6 s to (421, 1192).
				params.put("d1.duration", 0.5+i*0.2f);
				params.put("bmt.x", 421f);
				params.put("bmt.y", 1192f);
				params.put("bmt.duration", 0.6f);
				
				final int index = i;
				params.put("r1.runnable", new Runnable(){
					@Override
					public void run() {
						if(resultPanel!=null) resultPanel.addCoins(1);
						coin2.remove();
						
						// All flight times are equal and the delays rise, so the coin with index
						// coins - 1 lands last, and the refresh, upload and unlock come after
						// every coin has been added. The refresh and upload need resultPanel, but
						// canContinue is set either way.
						if(index==coins - 1){
							//播放完毕
							if(resultPanel!=null) {
								resultPanel.refresh();
								CloudSync.uploadCurrentUser();
							}
							SuccessDialog.this.canContinue  = true;
						}
					}
				});
				ActionUtil.addActionWithParams(coin2, "CoinFlyTop", params);
			}
		}else{
			// With no coins, the buttons unlock at once, with no refresh or upload.
			SuccessDialog.this.canContinue  = true;
		}
	}
	
	private void createResultPanel(){
		resultPanel = new TopBar(false, false,true);
		// The panel is centred on x 360 at y 1280 and hidden; showResultPanel then moves it down
		// by its own height over 0.2 s.
		resultPanel.setPosition(360-resultPanel.getWidth()/2, 1280);
		resultPanel.setVisible(false);
		
		this.addActor(resultPanel);
	}
	
	/**显示结果面板*/
	private void showResultPanel(){
		createResultPanel();
		resultPanel.addAction(Actions.sequence(
			Actions.visible(true),
			Actions.moveBy(0, -resultPanel.getHeight(), 0.2f, Interpolation.pow2Out)
		));
	}
	
	/**隐藏结果面板*/
	private void hideResultPanel(){
		// Mirrors showResultPanel: the panel moves back up by its height, then is removed from the
		// dialog.
		resultPanel.addAction(Actions.sequence(
			Actions.moveBy(0, resultPanel.getHeight(), 0.2f, Interpolation.pow2In),
			Actions.removeActor()
		));
	}
	
	private void bindListeners() {
		nextButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canContinue){
					SoundManager.playSound("sound.button.click");
					
					hide(new Runnable(){
						@Override
						public void run() {
							int levelIndex = levelContext.level.levelIndex+1;
							// Level numbers wrap, so after level GameConstants.largeSize the next
							// level is 1.
							if(levelIndex>GameConstants.largeSize) levelIndex = 1;
							
							//下一关
							Match3Game game = GameHolder.getGame(Match3Game.class);
							game.levelScreen.setTargetLevel(levelIndex);
							
							UserProfile up = PlayerDataStore.getInstance().loadGameState();
							//如果通过关卡等于本关，而且本关不是重复游玩的关卡，才增加通过关卡
							if(up.getUser().getPassLevel()==levelContext.level.levelIndex&&!levelContext.level.bonusPending){
								game.levelScreen.setAdvanceEnabled(true);
							}
							game.setScreenWithLoading(game.levelScreen);
						}
					});
					
					super.clicked(event, x, y);
				}
			}
		});
		
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(canContinue){
					SoundManager.playSound("sound.button.click");
					// Only the close path stops the music before leaving.
					SoundManager.stopMusic();
					
					hide(new Runnable(){
						@Override
						public void run() {
							Match3Game game = GameHolder.getGame(Match3Game.class);
							// Reopens the level screen on the same level, without enabling
							// advance.
							game.levelScreen.setTargetLevel(levelContext.level.levelIndex);
							game.setScreenWithLoading(game.levelScreen);
						}
					});
					
					super.clicked(event, x, y);
				}
			}
		});
	}
	
	public void show(){
		this.setColor(Color.CLEAR);
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("r.runnable", new Runnable(){
			@Override
			public void run() {
				// The panel is created before showCoins starts, because the coin callbacks add
				// coins to it.
				SuccessDialog.this.showResultPanel();
				SuccessDialog.this.showCoins();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogShow", params);
	}
	
	public void hide(Runnable finishedRunnable){
		// The backdrop and result panel leave at once; the dialog itself is removed only after
		// "DialogHide" ends and the follow-up has run.
		grayBg.setVisible(false);
		
		hideResultPanel();
		
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("r.runnable", new Runnable(){
			@Override
			public void run() {
				if(finishedRunnable!=null) finishedRunnable.run();
				SuccessDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", params);
	}
}
