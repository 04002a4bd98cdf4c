/*
 * Actor that plays a frame animation by advancing its own clock on each draw and drawing the
 * current frame with the actor's transform and tint. In non-looping mode it can fire onTrigger
 * once. At the end it runs onFinished and removes itself.
 */
package com.lorrolix.common.scene2d.ui.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimationActor extends Actor {
	protected Animation<TextureRegion> animation;
	protected float stateTime = 0f;
	protected boolean triggered, looping;
	protected float triggerTime;
	protected Runnable onTrigger,onFinished;

	/**
	 * playTime is the duration of each frame. The actor takes the first region's size, so regions
	 * must not be empty.
	 */
	public AnimationActor(TextureRegion[] regions, float playTime, boolean looping) {
		this.animation = new Animation<TextureRegion>(playTime, regions);
		this.triggered = false;
		this.looping = looping;
		
		setSize(regions[0].getRegionWidth(), regions[0].getRegionHeight());
	}
	
	public TextureRegion nextFrame(){
		stateTime += Gdx.graphics.getDeltaTime();
		TextureRegion tr = animation.getKeyFrame(stateTime, looping);
		
		if(!looping){
			if(stateTime>=triggerTime&&!triggered&&onTrigger!=null){
				onTrigger.run();
				triggered = true;
			}
			// With 4 frames of 0.1 s this becomes true once stateTime reaches 0.4. Returning null
			// makes draw skip the frame.
			if (animation.isAnimationFinished(stateTime)) {
				if(onFinished!=null){
					onFinished.run();
				}
				this.remove();
				return null;
			}
		}
		return tr;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		TextureRegion tr = nextFrame();
		if(tr!=null){
			batch.draw(tr, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		super.draw(batch, parentAlpha);
	}

}
