package com.lorrolix.common.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 飘浮文字：在舞台的某一点显示文字
 * <p>
 * The label is made by FloatingTextUtils (size40, white on 50% black), centred on the stage point
 * (x, y); it waits 1 second, fades out over 0.5 seconds, then removes itself and disposes its background.
 */
public class FloatingText {

    public static void show(String text, float x, float y, Stage stage) {
        Label label = FloatingTextUtils.createLabel("size40", text, Color.WHITE);
        label.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0, 0.5f),
                FloatingTextUtils.removeWithBackground(label)));
        label.setPosition(x - label.getWidth() / 2, y - label.getHeight() / 2);
        stage.addActor(label);
    }
}
