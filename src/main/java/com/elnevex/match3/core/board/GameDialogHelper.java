/*
 * Creates the level's dialogs and adds them to the screen's stage: the pause menu, the win or lose
 * result and the out-of-moves offer. Quitting from the pause menu stops music and loads the level
 * screen, and resuming restarts the background music and calls reset on the level's host.
 * showResult may show a full-screen ad, plays a sound, shows the matching dialog, and then reports
 * the level index to the push notifier. showNoMoreMoves wires three callbacks: closing reports a
 * loss through mainActor.showResult(false), while watching an ad or buying adds 3 or 5 moves
 * through the step listener.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.ui.dialog.FailureDialog;
import com.elnevex.match3.core.ui.dialog.PauseDialog;
import com.elnevex.match3.core.ui.dialog.SuccessDialog;
import com.elnevex.match3.core.ui.dialog.SupplyDialog;

/**
 * 关卡中所需要显示的一些对话框辅助类，如关卡成功，失败及其他一些对话框。
 */
public class GameDialogHelper {
    GameStage screen;
    /**
     * Cached at construction; some methods read screen.level instead, which is the same object
     * unless the screen replaces it.
     */
    GameBoard model;

    public GameDialogHelper(GameStage screen) {
        this.screen = screen;
        this.model = screen.level;
    }

    private PauseDialog createMenuPopup() {
        PauseDialog dialog = new PauseDialog();
        dialog.setOnQuit(new Runnable() {
            @Override
            public void run() {
                SoundManager.stopMusic();
                Match3Game game = GameHolder.getGame(Match3Game.class);
                if (GameConstants.offlineMode) {
                    // In offline mode the level screen gets this level as its target before
                    // switching back to it.
                    game.levelScreen.setTargetLevel(model.levelIndex);
                    game.setScreenWithLoading(game.levelScreen);
                } else {
                    game.setScreenWithLoading(game.levelScreen);
                }
            }
        });

        dialog.setOnResume(new Runnable() {
            @Override
            public void run() {
                SoundManager.playMusic("music.game.bg");
                // Resuming calls reset on the level's host.
                screen.level.host.reset();
            }
        });
        return dialog;
    }

    private SuccessDialog createWinDialog() {
        return new SuccessDialog(screen);
    }

    private FailureDialog createLoseDialog() {
        return new FailureDialog(screen);
    }

    public void showMenu() {
        PauseDialog dialog = createMenuPopup();
        screen.stage.addActor(dialog);
    }

    public void showResult(boolean win) {
        if (win) {
            // After a win, an ad can appear only above level index 3, and then only on a random
            // half of wins; a lost level shows the ad whenever one is configured.
            if (screen.level.levelIndex > 3) {
                if (LorroLix.fullScreenAd != null) {
                    if (MathUtils.randomBoolean()) {
                        LorroLix.fullScreenAd.show();
                    }
                }
            }

            SoundManager.playSound("sound.game.success");
            SuccessDialog dialog = createWinDialog();
            screen.stage.addActor(dialog);
            dialog.show();
        } else {
            if (LorroLix.fullScreenAd != null) {
                LorroLix.fullScreenAd.show();
            }
            SoundManager.playSound("sound.game.failed");
            FailureDialog loseDialog = createLoseDialog();
            screen.stage.addActor(loseDialog);
            loseDialog.show();
        }


        // Runs after the dialog is shown and sends the level index as a string, with onWarn for a
        // win and onDebug for a loss.
        if (LorroLix.pushNotifier != null) {
            if (win) {
                LorroLix.pushNotifier.onWarn("" + model.levelIndex);
            } else {
                LorroLix.pushNotifier.onDebug("" + model.levelIndex);
            }
        }
    }

    public void showNoMoreMoves() {
        // The moves added when the ad is watched and when moves are bought.
        final int watchAdMoves = 3;
        final int buyMoves = 5;
        SupplyDialog dialog = new SupplyDialog(screen);
        SoundManager.playSound("sound.nomore.moves");
        Runnable closeCallback = new Runnable() {
            @Override
            public void run() {
                SoundManager.playSound("sound.nomore.moves");
                screen.mainActor.showResult(false);
            }
        };
        Runnable watchAdCallback = new Runnable() {
            @Override
            public void run() {
                SoundManager.playSound("sound.nomore.moves");
                screen.mainActor.stepListener.onStep(watchAdMoves);
            }
        };
        Runnable buyActionCallback = new Runnable() {
            @Override
            public void run() {
                SoundManager.playSound("sound.nomore.moves");
                screen.mainActor.stepListener.onStep(buyMoves);
            }
        };
        dialog.setWatchAdCallback(watchAdCallback);
        dialog.setBuyCallback(buyActionCallback);
        dialog.setCloseCallback(closeCallback);

        screen.stage.addActor(dialog);
    }
}
