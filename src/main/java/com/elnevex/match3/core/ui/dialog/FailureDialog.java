/*
 * Shown when a level is lost. The label displays the level index from gameContext. Retry hides the
 * dialog and opens a PassConditionDialog for the same level on the game stage; that dialog's close
 * callback switches to the level screen. Close stops the music and switches to the level screen
 * after the hide animation. The constructor does not call show, so the caller must call show()
 * itself.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * level failure dialog
 *
 */
public class FailureDialog extends Group {
	Actor retryButton;
	Actor closeButton;
	Actor grayBg;
	GameStage gameContext;
	
	public FailureDialog(GameStage gameContext){
		this.gameContext = gameContext;
		loadLayout();
		findViews();
		addListeners();
	}
	
	private void loadLayout(){
		UiFactory.loadLayoutFromPath(this, "ui/component/failure_dialog.xml");
	}
	
	private void findViews(){
		retryButton = findActor("retry");
		closeButton = findActor("close");
		grayBg = findActor("grayBg");
		Label levelLabel = findActor("levelLabel");
		// The label is centered only after its text is set, because getPrefWidth depends on that
		// text.
		levelLabel.setText("Level "+gameContext.level.levelIndex);
		levelLabel.setX(levelLabel.getParent().getWidth()/2-levelLabel.getPrefWidth()/2);
	}
	
	private void addListeners(){
		retryButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				hide(null);
		        // startLevel runs immediately rather than after the hide animation. The pass
		        // dialog is added to gameContext.stage, not to this group, so it stays when this
		        // dialog removes itself.
		        startLevel(gameContext.level.levelIndex,new Runnable(){
		            public void run() {
		                Match3Game game = GameHolder.getGame(Match3Game.class);
			        	game.setScreenWithLoading(game.levelScreen);
		            }
		        });
		        
			}
		});
		
		closeButton.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.playSound("sound.button.click");
				SoundManager.stopMusic();
				// The screen change sits in the hide callback, so it happens only when DialogHide
				// runs its runnable, after the music has already stopped.
				hide(new Runnable(){
		            public void run() {
		                Match3Game game = GameHolder.getGame(Match3Game.class);
			        	game.setScreenWithLoading(game.levelScreen);
		            }
		        });
				super.clicked(event, x, y);
			}
			
		});
	}
	
	public void show(){
		SoundManager.playSound("sound.popup.open");
		setColor(Color.CLEAR);
		ActionUtil.addActionByName(this, "DialogShow");
	}

    protected void startLevel(int levelIndex, Runnable runnable) {
        // Loads the definition for the given index so the pass dialog can show that level's
        // conditions.
        LevelDataDefinition levelData = LevelDataReaderAgent.getLevelData(levelIndex);
        PassConditionDialog passDialog = new PassConditionDialog(levelData);
        passDialog.setCloseCallback(runnable);
        gameContext.stage.addActor(passDialog);
    }

	/**
	 * Hides the gray background, then plays DialogHide; its runnable runs callback if not null and
	 * removes the dialog.
	 */
	public void hide(final Runnable callback){
		grayBg.setVisible(false);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("r.runnable", new Runnable(){
			public void run(){
				if(callback!=null){
					callback.run();
				}
				FailureDialog.this.remove();
			}
		});
		ActionUtil.addActionWithParams(this, "DialogHide", map);
	}
}
