/*
 * Reuses the level settings panel but expands only music, sound and exit. The profile button stays
 * hidden because this show() never reveals it, and the slots and delays match the game panel's
 * layout.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SimpleLevelSettingPanel extends LevelSettingPanel {
  @Override
  public void show() {
    expanded = true;
    musicGroup.clearActions();
    soundGroup.clearActions();
    exitButton.clearActions();
    musicGroup.setVisible(true);
    soundGroup.setVisible(true);
    exitButton.setVisible(true);
    bgActor.setVisible(true);
    bgActor.setSize(720, 1280);
    
    refreshToggles();
    
    // Music waits 0.1s and lands at 0.4s, sound waits 0.05s, and exit moves at once, each over
    // 0.3s with a swing-out ease.
    musicGroup.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0.1f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(25, 213, 0.3f, Interpolation.swingOut)
        )
    ));
    soundGroup.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0.05f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(162, 159, 0.3f, Interpolation.swingOut)
        )
    ));
    exitButton.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(206, 24, 0.3f, Interpolation.swingOut)
        )
    ));
  }
}
