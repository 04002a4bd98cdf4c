/*
 * A pooled 98x98 selection flash that ignores touches. Each play runs once and then frees the star
 * back to the shared pool, where reset clears its actions and detaches it.
 */
package com.elnevex.match3.core.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.lorrolix.common.utils.SceneUtils;

public class SelectStar extends Image implements Pool.Poolable{
	public SelectStar() {
		this.setDrawable(SceneUtils.createDrawable("game/selectStar"));
		this.setSize(98, 98);
		SceneUtils.centerOrigin(this);
		this.setTouchable(Touchable.disabled);
	}
	
	/**
	 * The star starts fully transparent. It fades to 0.9 over 0.2s and back out over 0.1s while
	 * scaling to 2.5x in 0.1s, so it reaches full size before fading out. The whole effect lasts
	 * 0.3s before the star is freed.
	 */
	public void playSelectAnimation(){
		this.addAction(Actions.sequence(
				Actions.alpha(0),
				
				Actions.parallel(
						Actions.sequence(
								Actions.alpha(0.9f,0.2f, Interpolation.exp5),
								Actions.alpha(0, 0.1f, Interpolation.exp5)
								),
						Actions.scaleTo(2.5f, 2.5f, 0.1f, Interpolation.exp5)
						
						),
				Actions.run(new Runnable(){
					@Override
					public void run() {
						Pools.get(SelectStar.class).free(SelectStar.this);
					}
				})
		));
	}
	
	@Override
	public void reset(){		
		this.clearActions();
		this.remove();
	}
}
