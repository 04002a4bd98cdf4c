/*
 * Builds one level marker for the level map from the "levelHead" layout, showing its number, its
 * stars and whether it is locked, passed or current. The constructor clamps the star count and
 * hands off to updateState. updateState looks up the layout's named children on every call, so the
 * layout must contain star1 to star3, stateLock, statePass, light and levelLabel.
 */
package com.elnevex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.enums.LevelState;

/**
 * 一个关卡节点
 *
 */
public class LevelNode extends Group {
    //关卡
    int level;

    //得到的星星数
    int stars;

    Group levelGroup;

    /**
     * 构造函数
     */
    public LevelNode(int level, int stars, LevelState levelState) {
        // Clamps stars to 0..3, for example -1 becomes 0 and 5 becomes 3; with 0, no star is
        // shown.
        if (stars < 0) {
            stars = 0;
        }
        if (stars > 3) {
            stars = 3;
        }
        this.level = level;
        this.stars = stars;
        levelGroup = UiFactory.create("levelHead", Group.class);
        levelGroup.setPosition(0, 0);
        setSize(levelGroup.getWidth(), levelGroup.getHeight());
        addActor(levelGroup);
        updateState(levelState);
    }

    /**
     * 关卡状态
     */
    public void updateState(LevelState levelState) {
        Actor star1 = levelGroup.findActor("star1");
        Actor star2 = levelGroup.findActor("star2");
        Actor star3 = levelGroup.findActor("star3");

        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);

        Actor stateLock = levelGroup.findActor("stateLock");
        Actor statePass = levelGroup.findActor("statePass");
        Image light = levelGroup.findActor("light");

        Label levelLabel = levelGroup.findActor("levelLabel");
        levelLabel.setText("" + level);
        // Centres the number horizontally: with a parent 100 wide and text 30 wide, x becomes 50 -
        // 15 = 35.
        levelLabel.setX(levelLabel.getParent().getWidth() / 2 - levelLabel.getPrefWidth() / 2);

        if (levelState == LevelState.hasPass) {
            // Only one star actor is made visible, chosen by the count, so star1, star2 and star3
            // each stand for a whole one-, two- or three-star display.
            if (stars == 1) {
                star1.setVisible(true);
            } else if (stars == 2) {
                star2.setVisible(true);
            } else if (stars == 3) {
                star3.setVisible(true);
            }

            statePass.setVisible(true);
            stateLock.setVisible(false);

        } else if (levelState == LevelState.current) {
            statePass.setVisible(true);
            stateLock.setVisible(false);
            light.setOrigin(light.getWidth() / 2, light.getHeight() / 2);
            // Each loop grows the light to 3x while fading it out over 1 s, then snaps it back to
            // full size and opacity at once, so it ripples out from its centre.
            light.addAction(Actions.forever(Actions.sequence(
                    Actions.parallel(Actions.scaleTo(3.0f, 3.0f, 1.0f), Actions.alpha(0, 1.0f)),
                    Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.0f), Actions.alpha(1.0f, 0f))
            )));

        } else {
            statePass.setVisible(false);
            stateLock.setVisible(true);

        }

    }


}
