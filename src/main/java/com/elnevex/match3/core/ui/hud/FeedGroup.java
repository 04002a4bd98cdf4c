/*
 * Builds a display-only group from the named layout; touch is disabled so taps fall through to
 * actors beneath it.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lorrolix.common.uiediter.UiFactory;

public class FeedGroup extends Group {
  public FeedGroup() {
    initView();
  }

  private void initView() {
    UiFactory.loadLayoutByName(this, "feedGroup");
    setTouchable(Touchable.disabled);
  }
}
