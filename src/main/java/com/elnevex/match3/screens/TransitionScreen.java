/*
 * Plays a transition animation while resources load, then switches to the next screen. postRender
 * polls the loader on every frame. Once loading reports done, at least transitionDuration seconds
 * have passed and a next screen is set, the group mapped to that screen is passed to unloadGroup
 * and startExit runs once. startExit switches and releases the previous screen, then plays the out
 * animation, whose completion hides the previous screen. onPreShow resets the timer and flag so
 * the screen can be reused.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.Screen;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.scene2d.ui.screens.BaseScreen;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.PhaseResourceLoader;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;

/**
 * 过渡界面
 *
 */
public class TransitionScreen extends BaseScreen {
    /**
     * Minimum time in seconds the transition stays up, even when loading finishes sooner.
     */
    public static float transitionDuration = 1.0f ;
    SpineActor transitionActor;
    Screen nextScreen;
    /**
     * Keeps startExit to a single call per show, because postRender keeps running after the exit
     * starts.
     */
    boolean finished = false;
    float elapsed = 0;
    public void setNextScreen(Screen screen) {
        nextScreen = screen;
    }

    @Override
    protected void postRender(float delta) {
        //如果资源加载完成且时间大于最小转场时间,则转到下一个界面
        elapsed += delta;
        // updateLoading is evaluated first on every frame, so loading advances while the timer
        // runs. For example, if loading is done at 0.4s, the exit still waits until elapsed
        // reaches 1.0.
        if (PhaseResourceLoader.getInstance().updateLoading() && !finished && elapsed>=transitionDuration) {
            // With no next screen set, the loader keeps being polled and the screen never exits.
            if (nextScreen != null) {
                PhaseResourceLoader.getInstance().unloadGroup(GameHolder.getGame(Match3Game.class).screenNames.get(nextScreen));
                finished = true;
                startExit();
            }
        }
    }

    @Override
    protected void onPreShow() {
        finished = false;
        elapsed = 0;
    }

    @Override
    protected void onAfterSetup() {
        // Uses the alternate enter animation when the aspect ratio is above 0.65625, matching the
        // out animation chosen in startExit.
        String animName = GameConstants.aspectRatio>0.65625f?"enter2":"enter";
        transitionActor = new SpineActor("transitions");
        // The Spine actor is placed at the stage center.
        transitionActor.setPosition(stage.getWidth()/2, stage.getHeight()/2);
        transitionActor.playAnimation(animName, false);

        stage.addActor(transitionActor);
    }

    /**
     * Replaced with an empty body, so this screen does no input setup of its own.
     */
    @Override
    protected void setupInput() {

    }

    public void startExit() {

        final Match3Game game = GameHolder.getGame(Match3Game.class);
        // The switch and release happen before the out animation plays, and hidePreviousScreen
        // waits for that animation to complete.
        game.switchScreen(nextScreen, false);
        game.releasePreviousScreen();

        String animName = GameConstants.aspectRatio>0.65625f?"out2":"out";
        transitionActor.playAnimation(animName, false).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                GameHolder.getGame(Match3Game.class).hidePreviousScreen();
            }
        });
    }
}
