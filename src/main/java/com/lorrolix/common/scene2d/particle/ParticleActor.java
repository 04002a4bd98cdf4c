/*
 * Shows a pooled particle effect as a scene2d actor. Each draw moves the effect to the actor
 * position and advances it by the frame delta. When the effect completes or outlives a positive
 * duration, it goes back to its pool and the actor detaches itself.
 */
package com.lorrolix.common.scene2d.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ParticleActor extends Actor {
	private ParticleEffectPool.PooledEffect effect;
	float duration;
	float elapsed;
	boolean freed;

	public ParticleActor(ParticleEffectPool.PooledEffect effect, float duration) {
		super();
		this.effect = effect;
		this.duration = duration;
		this.elapsed = 0;
		this.freed = false;
		this.effect.start();
	}
	
	/**
	 * A duration of 0 disables the time limit, so the actor lives until the effect completes.
	 */
	public ParticleActor(ParticlePoolManager.PoolKey key) {
		this(ParticlePoolManager.obtain2(key),0);
	}

	public void release(){
		freed = true;
		effect.free();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		//effect释放后不再绘制，避免重复释放。
		if(freed){
			return ;
		}

		effect.setPosition(getX(), getY());
		float deltaTime = Gdx.graphics.getDeltaTime();
		effect.draw(batch, deltaTime);

		if(duration>0){
			elapsed+=deltaTime;
			if(elapsed>duration){
				release();
				remove();
			}
		}
		
		if (effect.isComplete()) {
			release();
			remove();
		}
	}
}
