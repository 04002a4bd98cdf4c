/*
 * Spine actor that plays a single animation once on track 0 and then detaches itself. The main
 * constructor applies an optional skin, starts the animation without looping, and installs a
 * completion listener. That listener runs the optional callback before removing the actor.
 * playEffect also positions the actor and adds it to a parent.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.lorrolix.common.utils.StringUtils;

/**
 * 只播放一次就自动删除的运动。
 */
public class OneShotSpineActor extends SpineActor{

	public OneShotSpineActor(String atlas, float scale,String animationName) {
		this(atlas, scale, null, animationName, null);
	}
	
	public OneShotSpineActor(String atlas, float scale,String skin,String animationName,final Runnable onFinish) {
		super(atlas, scale);
		if(StringUtils.isNotBlank(skin)){
			setSkin(skin);
		}
		// The callback runs before removal, so it can still reach the actor's parent and position.
		playAnimation(animationName, false).setListener(new AnimationStateAdapter() {
			@Override
			public void complete(TrackEntry entry) {
				if(onFinish!=null){
					onFinish.run();
				}
				OneShotSpineActor.this.remove();
				super.complete(entry);
			}
		});
	}
	
	public OneShotSpineActor(String atlas,String animationName) {
		this(atlas,1,animationName);
	}

	public OneShotSpineActor(String atlas, String skin, String animationName) {
		this(atlas, 1, skin, animationName, null);
	}

	/**
	 * Plays the animation once at (x, y) in parent; the actor removes itself when it ends.
	 */
	public static OneShotSpineActor playEffect(String atlas, float scale, String skin, String animationName, float x,
			float y, Group parent, Runnable onFinish) {
		OneShotSpineActor actor = new OneShotSpineActor(atlas, scale, skin, animationName, onFinish);
		actor.setPosition(x, y);
		parent.addActor(actor);
		return actor;
	}
}
