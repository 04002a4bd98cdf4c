/*
 * Shows a yes/no confirmation for one booster type, with the booster's image taken from the
 * layout's "boosterImg" slot. Each button plays a click sound, runs the callback set for it, if
 * there is one, and then detaches the dialog from its parent. Callbacks are read at click time, so
 * the setters may be called any time before the tap.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.enums.BoosterType;

public class BoosterConfirmDialog extends Group {
  Image boosterImage;
  Actor yesButton;
  Actor noButton;
  Runnable yesCallback;
  Runnable noCallback;
  BoosterType boosterType;
  
  public BoosterConfirmDialog(BoosterType boosterType) {
    this.boosterType = boosterType;
    initView();
    // Listeners attach to the buttons that initView looks up, so initView has to run first;
    // otherwise yesButton and noButton would still be null here.
    addListeners();
    initPlaceholder();
  }

  private void initView() {
    UiFactory.loadLayoutByName(this, "boosterSelectGroup");
    boosterImage = (Image) findActor("boosterImg");
    yesButton = findActor("yes");
    noButton = findActor("no");
    
    boosterImage.setDrawable(SceneUtils.createDrawable(boosterType.image));
  }

  private void initPlaceholder() {
  }

  private void addListeners() {
    noButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        BoosterConfirmDialog.this.closeWith(noCallback);
      }
    });
    yesButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        BoosterConfirmDialog.this.closeWith(yesCallback);
      }
    });
  }
  
  // Runs the chosen callback (if any) and removes the dialog from the stage.
  private void closeWith(Runnable callback) {
    // The callback runs before remove(), so it still executes while the dialog is attached to its
    // parent.
    if (callback != null) {
      callback.run();
    }
    this.remove();
  }

  public void setYesCallback(Runnable yesCallback) {
    this.yesCallback = yesCallback;
  }

  public void setNoCallback(Runnable noCallback) {
    this.noCallback = noCallback;
  }
}
