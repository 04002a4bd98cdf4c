/*
 * Provides the level-screen settings menu: one menu button expands music, sound, profile and exit
 * controls, and a full-screen background collapses them again. Opening and closing use staggered
 * animations that run from, and back to, one start point. The profile and exit callbacks both go
 * through hide(), so they run only after the collapse finishes. show() and refreshToggles are
 * protected so a subclass can expand a different set of items while reusing the layout, the
 * listeners and hide(). Music and sound state lives in SoundManager's static flags, which this
 * panel and the game panel both write.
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

public class LevelSettingPanel extends Group {
  /**
   * Set by show() and cleared by hide(); the menu button reads it to decide whether to expand or
   * collapse.
   */
  boolean expanded;
  Button menuButton;
  Button soundOnButton;
  Button soundOffButton;
  Button musicOnButton;
  Button musicOffButton;
  Button profileButton;
  Button exitButton;
  Actor bgActor;
  Group musicGroup;
  Group soundGroup;
  /**
   * Both are passed to hide(), never run directly, so each fires at the end of the collapse
   * animation.
   */
  Runnable profileCallback;
  Runnable exitCallback;
  
  public LevelSettingPanel() {
    initView();
    addListeners();
  }
  
  /**
   * The origin moves to the centre and transform is enabled, so scale actions grow the button
   * around its middle.
   */
  public static void setButtonOrigin(Button button) {
    button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
    button.setTransform(true);
  }

  private void initView() {
    Group group = UiFactory.create("levelSettingGroup", Group.class);
    group.setPosition(0, 0);
    addActor(group);
    // The child group is at 0,0, so the panel's bounds equal the loaded layout's bounds.
    setSize(group.getWidth(), group.getHeight());
    menuButton = (Button) group.findActor("menu");
    musicOnButton = (Button) group.findActor("musicOn");
    musicOffButton = (Button) group.findActor("musicOff");
    soundOnButton = (Button) group.findActor("soundOn");
    soundOffButton = (Button) group.findActor("soundOff");
    profileButton = (Button) group.findActor("profile");
    exitButton = (Button) group.findActor("exit");
    bgActor = group.findActor("bg");
    musicGroup = (Group) group.findActor("musicGroup");
    soundGroup = (Group) group.findActor("soundGroup");
    
    musicGroup.setVisible(false);
    soundGroup.setVisible(false);
    // Only the menu button starts visible; show() reveals the rest and hide() ends each item's
    // sequence by hiding it again.
    profileButton.setVisible(false);
    exitButton.setVisible(false);
    bgActor.setVisible(false);
    
    setButtonOrigin(menuButton);
    setButtonOrigin(soundOnButton);
    setButtonOrigin(soundOffButton);
    setButtonOrigin(musicOnButton);
    setButtonOrigin(musicOffButton);
    setButtonOrigin(profileButton);
    setButtonOrigin(exitButton);
    
    SceneUtils.centerOrigin(musicGroup);
    SceneUtils.centerOrigin(soundGroup);
  }

  // Collapses the panel; the callback runs after the last item has moved back.
  private void hide(final Runnable callback) {
    this.expanded = false;
    this.refreshToggles();
    // Shrinking the background to zero removes its hit area at once, while the items are still
    // animating home.
    bgActor.setSize(0, 0);
    // The collapse runs in the reverse order of show(): exit leaves first, then profile, sound and
    // music, 0.05s apart, each moving home over 0.3s.
    exitButton.addAction(Actions.sequence(
        Actions.delay(0f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false)
    ));
    profileButton.addAction(Actions.sequence(
        Actions.delay(0.05f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false)
    ));
    soundGroup.addAction(Actions.sequence(
        Actions.delay(0.1f),
        Actions.moveTo(12.5f, 10.5f, 0.3f, Interpolation.swingIn),
        Actions.visible(false)
    ));
    // Music starts last, after 0.15s, and ends at 0.15 + 0.3 = 0.45s, so the callback placed here
    // fires only once all four items are hidden.
    musicGroup.addAction(Actions.sequence(
        Actions.delay(0.15f),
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
        // Tapping the visible on-button means music is currently enabled, so this clears the flag,
        // swaps the pair, pauses playback and disables music.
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
        // Resumes with the level track before re-enabling music in SoundManager.
        SoundManager.playMusic("music.level.bg", 0.8f);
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
    // Covers the screen only while expanded, so a tap anywhere off the items collapses the panel
    // with no callback.
    bgActor.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        hide(null);
        super.clicked(event, x, y);
      }
    });
    
    // Like exit, the profile action is deferred to the end of hide()'s animation.
    profileButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound("sound.button.click");
        hide(profileCallback);
        super.clicked(event, x, y);
      }
    });
  }
  
  protected void show() {
    expanded = true;
    // Cancels any collapse still in progress so its trailing visible(false) cannot hide items that
    // are opening again.
    musicGroup.clearActions();
    soundGroup.clearActions();
    profileButton.clearActions();
    exitButton.clearActions();
    musicGroup.setVisible(true);
    soundGroup.setVisible(true);
    profileButton.setVisible(true);
    exitButton.setVisible(true);
    bgActor.setVisible(true);
    bgActor.setSize(720, 1280);
    
    refreshToggles();
    
    // Each item jumps to the start point, then waits its delay (music 0.15s, sound 0.1s, profile
    // 0.05s, exit none) before scaling to 1 and moving to its slot over 0.3s; exit settles at 0.3s
    // and music at 0.45s.
    musicGroup.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0.15f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(10, 230, 0.3f, Interpolation.swingOut)
        )
    ));
    soundGroup.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0.1f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(125, 193, 0.3f, Interpolation.swingOut)
        )
    ));
    profileButton.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0.05f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(212, 116, 0.3f, Interpolation.swingOut)
        )
    ));
    exitButton.addAction(Actions.sequence(
        Actions.moveTo(12.5f, 10.5f),
        Actions.delay(0f),
        Actions.parallel(
            Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
            Actions.moveTo(236, 4, 0.3f, Interpolation.swingOut)
        )
    ));
  }
  
  public void setProfileCallback(Runnable profileCallback) {
    this.profileCallback = profileCallback;
  }

  /**
   * Rebuilds both on/off pairs from the shared static flags, since the other settings panel may
   * have changed them since this one last drew.
   */
  protected void refreshToggles() {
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
  
  public void setExitCallback(Runnable exitCallback) {
    this.exitCallback = exitCallback;
  }
}
