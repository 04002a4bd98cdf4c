/*
 * Plays a looping highlight: the frame fades to 0.2 opacity and back to full, while the director
 * actor moves 20 units down-left and back, each half taking 0.6s.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.uiediter.UiFactory;

public class SelectDirectorGroup extends Group {
  Actor frameActor, directorActor;
  
  public SelectDirectorGroup() {
    initView();
  }

  private void initView() {
    UiFactory.loadLayoutByName(this, "currSelectDirector");
    frameActor = findActor("frame");
    directorActor = findActor("director");
    setTouchable(Touchable.disabled);
    
    frameActor.addAction(Actions.forever(Actions.sequence(
        Actions.alpha(0.2f, 0.6f),
        Actions.alpha(1, 0.6f)
    )));
    // The relative moves cancel out on each cycle, so the actor never drifts from its layout
    // position.
    directorActor.addAction(Actions.forever(Actions.sequence(
        Actions.moveBy(-20, -20, 0.6f),
        Actions.moveBy(20, 20, 0.6f)
    )));
  }
}
