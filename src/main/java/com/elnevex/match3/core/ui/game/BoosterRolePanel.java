/*
 * Shows one booster's character slot: a background, a lock with the unlock level, a Spine
 * character and check and cross marks, all driven by five flags. Callers set the flags, through
 * setUnlocked and setRoleEnabled or through playPose and playNoHungry, and then call refresh,
 * which reads them and only then changes what is visible. The play methods switch the character's
 * Spine animation and attach listeners that play sounds on named animation events. posing stays
 * true while a check-mark animation runs, so callers can test getPosing before starting another.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.Event;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.game.RoleActor.State;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

public class BoosterRolePanel extends Group {
	Image bgImage;
	Image boosterImage;
	Image lockImage;
	Image yesImage;
	Image noImage;
	RoleActor roleActor;
	Label infoLabel;

	//是否已解锁
	boolean unlocked;
	//是否需要显示打勾按钮
	boolean yesVisible;
	//是否在摆姿势
	boolean posing;
	//是否可用
	boolean roleEnabled;
	//是否饿
	boolean hungry;
	
	BoosterType boosterType;

	/**
	 * 解锁的关卡
	 */
	int level;
	
	public BoosterRolePanel(BoosterType boosterType) {
		super();
		this.boosterType = boosterType;
		this.level = boosterType.unlockedLevel;
		
		init();
	}

	private void init() {
		// Loaded before the lookups below, which search this group's children by name.
		UiFactory.loadLayoutByName(this, "rolePanel");
		
		bgImage = (Image) findActor("bg");
		boosterImage = (Image) findActor("boosterImg");
		boosterImage.setDrawable(SceneUtils.createDrawable(boosterType.image));
		lockImage = (Image) findActor("hardLock");
		yesImage = (Image) findActor("yes");
		noImage = (Image) findActor("no");
		infoLabel = (Label) findActor("infoLabel");

		roleActor = new RoleActor(boosterType);
		roleActor.setStateAnimation(State.idle, true);
		// Centred on the panel's width as it is after the layout load and 10 units up, then
		// inserted right after the background so it draws above it and below the children that
		// follow.
		roleActor.setPosition(getWidth() / 2, 10);
		addActorAfter(bgImage, roleActor);
		roleActor.setVisible(false);
	}

	public void refresh() {
		// Both marks are reset on every call, so the cross shows only in the disabled branch and
		// the check only when yesVisible is set.
		yesImage.setVisible(false);
		noImage.setVisible(false);
		// Locked: dimmed background and the unlock level, so level 12 gives "Level 12"; yesVisible
		// is ignored here.
		if (!unlocked) {
			bgImage.setDrawable(SceneUtils.createDrawable("commons/roleBg2"));
			infoLabel.setText("Level " + level);
			SceneUtils.centerLabelHorizontally(infoLabel);
			lockImage.setVisible(true);
			infoLabel.setVisible(true);
			roleActor.setVisible(false);
			boosterImage.setVisible(false);
		} else {
			//可用
			if(roleEnabled){
				bgImage.setDrawable(SceneUtils.createDrawable("commons/roleBg"));
				lockImage.setVisible(false);
				infoLabel.setVisible(false);
				roleActor.setVisible(true);
			}else{
				// Unlocked but disabled: dimmed background plus the cross, with the character
				// still shown.
				bgImage.setDrawable(SceneUtils.createDrawable("commons/roleBg2"));
				noImage.setVisible(true);
				lockImage.setVisible(false);
				infoLabel.setVisible(false);
				roleActor.setVisible(true);
			}
			if(yesVisible){
				yesImage.setVisible(true);
			}else{
				yesImage.setVisible(false);
			}
		}
	}
	
	public void setRoleEnabled(boolean roleEnabled) {
		this.roleEnabled = roleEnabled;
	}
	
	public void playPose() {
		// MathUtils.random with two ints is inclusive, so the key ends in .1 or .2 followed by the
		// booster code.
		SoundManager.playSound("sound.role.pose." + MathUtils.random(1, 2) + "." + boosterType.code);
		RunnableAction runnableAction = Actions.run(new Runnable() {
			@Override
			public void run() {
				posing = false;
			}
		});
		// Set before the action is queued; the runnable at the end of the sequence clears it after
		// the 0.2 s pop, and yesVisible below keeps the check shown on the next refresh.
		posing = true;
		yesImage.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true), 
				Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut), runnableAction));
		yesVisible = true;
	}
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public void playNoHungry() {
		SoundManager.playSound("sound.role.nohungry");
		RunnableAction runnableAction = Actions.run(new Runnable() {
			@Override
			public void run() {
				posing = false;
			}
		});
		posing = true;
		// Grows to 1.2 over 0.1 s, shrinks to 0 over 0.1 s, then hides, so posing is true for
		// about 0.2 s.
		yesImage.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(0, 0, 0.1f), Actions.visible(false), runnableAction));
		yesVisible = false;
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog() {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("d.duration", 0);
		// Runs the named action on this panel with its d.duration parameter set to 0.
		ActionUtil.addActionWithParams(this, "DialogRolePanel", params);
	}

	/**
	 * 是否准备好了
	 */
	public boolean isReady() {
		return roleActor.isEggState();
	}

	public void playHungry() {
		// The flag is set even when the animation is already playing; the check below keeps a
		// repeat call from restarting the loop or adding another listener.
		hungry = true;
		String ani = roleActor.getAnimationName(State.hungry);
		if (ani != null && !ani.equals(roleActor.getCurrentAnimation())) {
			roleActor.playAnimation(ani, true).setListener(new AnimationStateAdapter(){
				@Override
				public void event(TrackEntry entry, Event event) {
					// Fires on each pass of the looping animation that reaches the hungry event.
					if("hungry".equals(event.getData().getName())){
						SoundManager.playSound("sound.role.hungry." + boosterType.code);
					}
				}
			});
		}
	}

	public void resetToIdle() {
		SoundManager.playSound("sound.role.egg.idle");
		hungry = false;
		roleActor.setStateAnimation(State.idle, true);
	}

	public void playNoHungryPose() {
		String ani = roleActor.getAnimationName(State.noHungry);
		String idleAni = roleActor.getAnimationName(State.idle);
		roleActor.setFlip(false, false);
		if (ani != null && !ani.equals(roleActor.getCurrentAnimation())) {
			TrackEntry entry = roleActor.playAnimation(ani, false);
			// Idle is queued on track 0 after the one-shot pose so the character settles back into
			// its loop; the sound listener is attached to the pose entry only.
			roleActor.addAnimation(0, idleAni, true, 0f);
			entry.setListener(new AnimationStateAdapter() {
				@Override
				public void event(TrackEntry entry, Event event) {
					if("noHungry".equals(event.getData().getName())){
						SoundManager.playSound("sound.role.nohungry");
					}
				}
			});
		}
	}

	public void clearHungry() {
		String ani = roleActor.getAnimationName(State.hungry);
		String idleAni = roleActor.getAnimationName(State.idle);
		// Switches to idle only while the hungry loop is what is playing; the hungry flag is left
		// as is, and resetToIdle is what clears it.
		if (ani != null && ani.equals(roleActor.getCurrentAnimation())) {
			roleActor.playAnimation(idleAni, true);
		}
	}
	
	public void playEat() {
		TrackEntry entry = roleActor.setStateAnimation(State.eat, false);
		// The booster is credited when the eat animation starts, not when it completes.
		PlayerDataStore.getInstance().addBooster(boosterType, 1);
		entry.setListener(new AnimationStateAdapter() {
			@Override
			public void event(TrackEntry entry, Event event) {
				if("eat".equals(event.getData().getName())){
					SoundManager.playSound("sound.role.eat");
				}
			}

			@Override
			public void complete(TrackEntry entry) {
				// Back to the idle loop once the one-shot eat animation ends.
				roleActor.setStateAnimation(State.idle, true);
			}
		});
	}

	public BoosterType getBoosterType() {
		return boosterType;
	}

	public boolean getUnlocked() {
		return unlocked;
	}

	public boolean getPosing() {
		return posing;
	}

	public boolean getRoleEnabled() {
		return roleEnabled;
	}

	public boolean getHungry() {
		return hungry;
	}
}
