/*
 * Shows a short-lived text label centred in a Group or Stage. createLabel builds a label with a
 * half-transparent black backing sized to its text, and showFloatingText queues a delay, a fade
 * and a final removal on it. removeWithBackground frees the backing texture at the end of that
 * sequence. Each shown text makes its own texture, which stays alive until its actions finish.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 飘浮文字工具
 * <p>
 * 在父容器或舞台中央显示带半透明背景的文字，延迟后淡出并移除。
 */
public class FloatingTextUtils {

    static Label createLabel(String fontName, String text, Color color) {
        Label label = SceneUtils.createLabel(fontName, text, color);

        // The background goes on the label's own LabelStyle, made fresh in SceneUtils.createLabel,
        // so no other label sees it; its size is the preferred size rounded down, e.g. text
        // preferring 123.7 by 30.2 gets a 123 by 30 backing.
        label.getStyle().background = createSolidDrawable(new Color(0, 0, 0, 0.5f), (int) label.getPrefWidth(), (int) label.getPrefHeight());

        return label;
    }

    public static Drawable createSolidDrawable(Color color, int w, int h) {
        Pixmap pixmap = new Pixmap(w, h, Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, w, h);
        // The texture holds its own copy of the pixels, so the pixmap can be disposed straight
        // away. The texture itself is not disposed here; a floating text's removeWithBackground
        // disposes it.
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(pixmap)));
        pixmap.dispose();
        return drawable;
    }

    /** Removes the label and disposes the texture that createLabel made for its background. */
    static Action removeWithBackground(final Label label) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                // The label is detached first and its texture freed in the same step; the cast
                // holds for labels made by createLabel, whose background is a
                // TextureRegionDrawable.
                label.remove();
                ((TextureRegionDrawable) label.getStyle().background).getRegion().getTexture().dispose();
            }
        });
    }

    public static void showFloatingText(String fontName, String text, Color color, float delay,
                                        float duration, Group parent) {

        Label label = FloatingTextUtils.createLabel(fontName, text, color);

        // The label waits delay seconds, fades out over duration seconds, then removes itself from
        // its parent and disposes its background.
        label.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(0, duration),
                removeWithBackground(label)));
        // This position is overwritten by centerLabel once the label is in parent; that uses the
        // parent's size and the label's preferred size, both in the parent's coordinates.
        label.setPosition(parent.getWidth() / 2 - label.getPrefWidth() / 2, parent.getHeight() / 2
                - label.getHeight() / 2);
        parent.addActor(label);

        // Must come after addActor, because the one-argument centerLabel reads label.getParent(),
        // which is null before adding; e.g. parent 400 by 300 with a label preferring 100 by 20
        // gives (150, 140).
        SceneUtils.centerLabel(label);
    }

    public static void showFloatingText(String fontName, String text, Color color, float delay,
                                        float duration, Stage stage) {

        Label label = FloatingTextUtils.createLabel(fontName, text, color);

        label.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(0, duration),
                removeWithBackground(label)));
        label.setPosition(stage.getWidth() / 2 - label.getPrefWidth() / 2, stage.getHeight() / 2
                - label.getHeight() / 2);
        stage.addActor(label);

        // centerInStage uses the label's width and height rather than its preferred size, so the
        // result depends on the size the label has at this moment.
        SceneUtils.centerInStage(label, stage);
    }

    /**
     * Defaults to a 1 second pause followed by a 0.5 second fade.
     */
    public static void showFloatingText(String fontName, String text, Color color, Stage stage) {
        FloatingTextUtils.showFloatingText(fontName, text, color, 1f, 0.5f, stage);
    }

    public static void showFloatingText(String fontName, String text, Stage stage) {
        // Same timing defaults as above, drawn in white.
        FloatingTextUtils.showFloatingText(fontName, text, Color.WHITE, 1f, 0.5f, stage);
    }
}
