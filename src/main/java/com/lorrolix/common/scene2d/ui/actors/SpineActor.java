/*
 * Scene2d actor that plays a Spine skeleton. load takes shared skeleton data from SkeletonPools
 * for a directory and scale, builds this actor's own Skeleton and AnimationState, and collects the
 * animation and event names. Each draw advances the state by the frame delta and applies it. It
 * then copies the actor's scale, rotation and position onto the root bone and skeleton, and
 * renders with a mesh renderer. setAnimation resets the pose before starting a track.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonMeshRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.lorrolix.common.utils.SkeletonPools;

/**
 * 播放Spine骨骼动画的Actor。
 */
public class SpineActor extends Actor {
	Skeleton skeleton;
	Array<EventData> events;
	Array<String> eventNames;
	Array<Animation> animations;
	Array<String> animationNames;
	Bone rootBone;
	SkeletonData data;
	AnimationStateData stateData;
	AnimationState state;
	SkeletonRenderer<PolygonSpriteBatch> renderer;
	boolean paused;
	float scale = 1;
	Runnable onUpdate;
	boolean loop;

	public SpineActor(String dir) {
		this(dir, 1, false);
	}

	public SpineActor(String dir, float scale) {
		this(dir, scale, false);
	}
	
	public SpineActor(String dir, float scale, boolean loop) {
		this.scale = scale;
		renderer = new SkeletonMeshRenderer();
		// loop must be set before load, which autoplays a looping animation only when the data
		// holds exactly one animation and loop is true.
		this.loop = loop;
		load(dir,scale);
	}
	
	/**
	 * 在指定的track中添加一个animation，此方法用于制作复杂的动画。
	 */
	public TrackEntry addAnimation(int track,String name,boolean loop,float delay){
		return state.addAnimation(track, name, loop, delay);
	}

	/**
	 * @param reset
	 *            去掉以前的动画用初始姿势,默认true.
	 */
	public TrackEntry setAnimationAfterReset(int track,String name,boolean loop,boolean reset) {
		if(reset){
			resetPose();
		}
		return state.setAnimation(track, name, loop);
	}
	
	public TrackEntry setAnimation(int track,String name,boolean loop) {
		return setAnimationAfterReset(track, name, loop, true);
	}
	
	public TrackEntry playAnimation(String animationName, boolean loop) {
		return setAnimation(0, animationName, loop);
	}
	
	public String getCurrentAnimation() {
		// Only track 0, the track playAnimation uses, is reported.
		TrackEntry trackEntry = getState().getCurrent(0);
		if (trackEntry == null) {
			return null;
		}
		if (trackEntry.getAnimation() == null) {
			return null;
		}

		return trackEntry.getAnimation().getName();
	}

	public void setSkin(String skin) {
		if (skin == null || "".equals(skin))
			return;
		skeleton.setSkin(skin);
		resetPose();
	}

	public void load(String dir, float scale) {
		SkeletonPools.SkeletonKey key = new SkeletonPools.SkeletonKey(dir, scale);
		skeleton = new Skeleton(SkeletonPools.obtain(key));
		
		rootBone = skeleton.getRootBone();
		animationNames = new Array<String>();
		data = skeleton.getData();
		animations = data.getAnimations();
		for (Animation action : animations) {
			animationNames.add(action.getName());
		}
		stateData = new AnimationStateData(data);
		state = new AnimationState(stateData);
		if (animationNames.size == 1&&loop) {
			playAnimation(animationNames.get(0), true);
		}

		events = data.getEvents();
		eventNames = new Array<String>();
		for (EventData event : events) {
			eventNames.add(event.getName());
		}
	}
	
	public void setFlip(boolean flipX,boolean flipY){
		skeleton.setFlip(flipX, flipY);
	}

	protected void applyTransform() {
		rootBone.setScaleX(getScaleX());
		rootBone.setScaleY(getScaleY());
		rootBone.setRotation(getRotation());

		// 骨架原点放在actor底边的中点
		skeleton.setX(getX() + getWidth() / 2);
		skeleton.setY(getY());

		// onUpdate runs every drawn frame after the animation is applied and the transform copied,
		// but before world transforms are computed. Bone changes made there take effect in the
		// same frame.
		if (onUpdate != null) {
			onUpdate.run();
		}
	}

	public AnimationStateData getStateData() {
		return stateData;
	}

	public AnimationState getState() {
		return state;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Paused skips both updating and rendering, so the animation does not advance and nothing
		// is drawn while paused.
		if (paused) {
			return;
		}

		Color color = skeleton.getColor();
		float x = color.a;
		// The skeleton's alpha is scaled by parentAlpha for this render and restored afterwards,
		// so fading does not compound across frames. Alpha 1 with parentAlpha 0.5 draws at 0.5,
		// then returns to 1.
		skeleton.getColor().a *= parentAlpha;

		state.update(Gdx.graphics.getDeltaTime());
		state.apply(skeleton);
		applyTransform();
		skeleton.updateWorldTransform();

		// The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch throws
		// ClassCastException.
		renderer.draw((PolygonSpriteBatch) batch, skeleton);
		color.a = x;
	}

	public Array<String> getAnimationNames() {
		return animationNames;
	}

	public boolean isFlipped() {
		return skeleton.getFlipX();
	}
	
	/**
	 * 重置为初始姿势
	 */
	public void resetPose(){
		skeleton.setToSetupPose();
	}
}
