/*
 * Drives a collapsible in-game menu in which one menu button fans out music, sound and exit
 * controls and folds them back. show() and hide() flip the expanded flag and animate each item out
 * from, or back to, one shared start point. While the panel is open, a screen-sized background
 * collapses it when tapped. Toggle buttons are resynced from SoundManager's static flags, which
 * the level panel also writes. The show callback fires before expanding, and the exit callback
 * fires only after the collapse animation ends.
 */
package com.elnevex.match3.core.ui.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;

public class GameSettingPanel extends Group {
  /**
   * True from show() until hide(); the menu button checks it to pick which of the two to call.
   */
  boolean expanded;
  Button menuButton;
  Button soundOnButton;
  Button soundOffButton;
  Button musicOnButton;
  Button musicOffButton;
  Button exitButton;
  Actor bgActor;
  Group musicGroup;
  Group soundGroup;
  Runnable showCallback;
  Runnable extraCallback;
  /**
   * Handed to hide() by the exit button, so it runs when the collapse finishes, not at tap time.
   */
  Runnable exitCallback;
  
  public GameSettingPanel() {
    initView();
    addListeners();
  }

  private void initView() {
    Group group = UiFactory.create("gameSettingGroup", Group.class);
    group.setPosition(0, 0);
    addActor(group);
    // The loaded child sits at 0,0 and the panel takes its size, so both coordinate spaces
    // coincide.
    setSize(group.getWidth(), group.getHeight());
    menuButton = (Button) group.findActor("menu");
    musicOnButton = (Button) group.findActor("musicOn");
    musicOffButton = (Button) group.findActor("musicOff");
    soundOnButton = (Button) group.findActor("soundOn");
    soundOffButton = (Button) group.findActor("soundOff");
    exitButton = (Button) group.findActor("exit");
    bgActor = group.findActor("bg");
    musicGroup = (Group) group.findActor("musicGroup");
    soundGroup = (Group) group.findActor("soundGroup");
    
    musicGroup.setVisible(false);
    soundGroup.setVisible(false);
    exitButton.setVisible(false);
    bgActor.setVisible(false);
    
    setButtonOrigin(menuButton);
    setButtonOrigin(soundOnButton);
    setButtonOrigin(soundOffButton);
    setButtonOrigin(musicOnButton);
    setButtonOrigin(musicOffButton);
    setButtonOrigin(exitButton);
    
    SceneUtils.centerOrigin(musicGroup);
    SceneUtils.centerOrigin(soundGroup);
  }

  /**
   * Centres the origin and enables transform so that scale actions on the button take effect
   * around its middle.
   */
  public static void setButtonOrigin(Button button) {
    button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
    button.setTransform(true);
  }

  private void addListeners() {
    menuButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        if (!expanded) {
          show();
        } else {
          hide(null);
        }
        super.clicked(event, x, y);
      }
    });
    
    musicOnButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        // The on-button shows while music is enabled, so tapping it turns music off: it clears the
        // flag, swaps the buttons, then pauses and disables music.
        SoundManager.musicEnabled = false;
        musicOnButton.setVisible(false);
        musicOffButton.setVisible(true);
        SoundManager.pauseMusic();
        SoundManager.disableMusic();
        super.clicked(event, x, y);
      }
    });
    musicOffButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        SoundManager.musicEnabled = true;
        musicOnButton.setVisible(true);
        musicOffButton.setVisible(false);
        // Restarts the game track before enableMusic(); the level panel plays a different track
        // name here.
        SoundManager.playMusic("music.game.bg", 0.7f);
        SoundManager.enableMusic();
        super.clicked(event, x, y);
      }
    });
    
    soundOnButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        SoundManager.soundEnabled = false;
        soundOnButton.setVisible(false);
        soundOffButton.setVisible(true);
        SoundManager.disableSound();
        super.clicked(event, x, y);
      }
    });
    soundOffButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        SoundManager.soundEnabled = true;
        soundOnButton.setVisible(true);
        soundOffButton.setVisible(false);
        SoundManager.enableSound();
        super.clicked(event, x, y);
      }
    });
    
    exitButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        hide(exitCallback);
        super.clicked(event, x, y);
      }
    });
    // While the panel is expanded this actor covers the screen, so a tap outside the items lands
    // here and collapses the panel.
    bgActor.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        hide(null);
        super.clicked(event, x, y);
      }
    });
  }
  
  private void refreshToggles() {
    // The flags are static and shared, so the on/off pairs are rebuilt from them instead of from
    // what this panel last showed.
    if (SoundManager.musicEnabled) {
      musicOnButton.setVisible(true);
      musicOffButton.setVisible(false);
    } else {
      musicOnButton.setVisible(false);
      musicOffButton.setVisible(true);
    }
    
    if (SoundManager.soundEnabled) {
      soundOnButton.setVisible(true);
      soundOffButton.setVisible(false);
    } else {
      soundOnButton.setVisible(false);
      soundOffButton.setVisible(true);
    }
  }

  private void show() {
    if (showCallback != null) {
      showCallback.run();
    }
    
    expanded = true;
    // Clearing pending actions stops an unfinished collapse from hiding the items again after they
    // are shown.
    musicGroup.clearActions();
    soundGroup.clearActions();
    exitButton.clearActions();
    musicGroup.setVisible(true);
    soundGroup.setVisible(true);
    exitButton.setVisible(true);
    bgActor.setVisible(true);
    bgActor.setSize(720, 1280);
    
    refreshToggles();
    
    // Each item snaps to the start point, waits a staggered delay (music 0.1s, sound 0.05s, exit
    // none), then scales to 1 and slides out over 0.3s. Exit lands at 0.3s and music last, at
    // 0.4s.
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
  
  // Collapses the panel; the callback runs after the last item has moved back.
  private void hide(final Runnable callback) {
    this.expanded = false;
    this.refreshToggles();
    // At zero size the background stays visible but has no area to hit, so it stops taking taps as
    // soon as the collapse starts.
    bgActor.setSize(0, 0);
    exitButton.addAction(Actions.sequence(
        Actions.delay(0f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false)
    ));
    soundGroup.addAction(Actions.sequence(
        Actions.delay(0.05f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false)
    ));
    // Music has the longest delay and finishes last, at 0.1 + 0.3 = 0.4s, so a callback placed
    // here runs only after every item is hidden.
    musicGroup.addAction(Actions.sequence(
        Actions.delay(0.1f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false),
        Actions.run(new Runnable() {
          
          @Override
          public void run() {
            if (callback != null) {
              callback.run();
            }
          }
        })
    ));
  }
  
  public void setExitCallback(Runnable exitCallback) {
    this.exitCallback = exitCallback;
  }

  public void setShowCallback(Runnable showCallback) {
    this.showCallback = showCallback;
  }

  public void setExtraCallback(Runnable extraCallback) {
    this.extraCallback = extraCallback;
  }
}
