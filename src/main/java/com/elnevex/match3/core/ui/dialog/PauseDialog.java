/*
 * Pause overlay with resume and quit buttons. Each button plays a click sound, runs the DialogHide
 * animation, and then runs its callback before the dialog removes itself; a callback left unset is
 * skipped.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;

import java.util.HashMap;
import java.util.Map;

public class PauseDialog extends Group {
    private Actor resumeButton, quitButton, grayBg;
    private Runnable onQuit, onResume;

    public PauseDialog() {
        loadLayout();
        findButtons();
        bindListeners();
        show();
    }

    private void loadLayout() {
        UiFactory.loadLayoutByName(this, "pauseDialog");
    }

    private void show() {
        SoundManager.playSound("sound.popup.open");
        // Starts transparent so nothing is drawn before the DialogShow action brings the dialog
        // in.
        setColor(Color.CLEAR);
        ActionUtil.addActionByName(this, "DialogShow");
    }

    private void findButtons() {
        resumeButton = findActor("resume");
        quitButton = findActor("quit");
        grayBg = findActor("grayBg");
    }

    private void bindListeners() {
        // Both callbacks are read when the button is tapped, so setOnResume and setOnQuit can be
        // called any time after construction.
        resumeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                hide(onResume);
                super.clicked(event, x, y);
            }
        });
        quitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                hide(onQuit);
                super.clicked(event, x, y);
            }
        });
    }

    public void hide(final Runnable onHidden) {
        // The grey backdrop vanishes at once, while the rest of the dialog animates out.
        grayBg.setVisible(false);
        Map<String, Object> map = new HashMap<String, Object>();
        // The callback runs before remove(), while the dialog is still attached to its parent.
        map.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if (onHidden != null) {
                    onHidden.run();
                }
                PauseDialog.this.remove();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogHide", map);
    }

    public void setOnQuit(Runnable onQuit) {
        this.onQuit = onQuit;
    }

    public void setOnResume(Runnable onResume) {
        this.onResume = onResume;
    }
}
