package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.uiediter.UiFactory;

/**
 * Label showing progress as "current/total", for example "3/10"; it takes no input.
 */
public class ItemCountGroup extends Group {
  Label countLabel;
  
  public ItemCountGroup() {
    initView();
  }

  private void initView() {
    UiFactory.loadLayoutByName(this, "currCountLabel");
    countLabel = (Label) findActor("countLabel");
    
    setTouchable(Touchable.disabled);
  }
  
  /**
   * The values are not checked, so a current above the total is shown as given.
   */
  public void setProgress(int total, int current) {
    countLabel.setText(current + "/" + total);
    // Text width changes with the digit count, so the origin is centred again after each update.
    SceneUtils.centerOrigin(countLabel);
  }
}
