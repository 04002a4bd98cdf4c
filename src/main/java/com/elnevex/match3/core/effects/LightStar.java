/*
 * A fixed 50x50 glow image that ignores touches and is poolable, so resetting it clears its
 * actions and detaches it from its parent.
 */
package com.elnevex.match3.core.effects;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.lorrolix.common.utils.SceneUtils;

/** 发光点
 */
public class LightStar extends Image implements Pool.Poolable{
	public LightStar() {
		this.setDrawable(SceneUtils.createDrawable("game/lightStar"));
		this.setSize(50, 50);
		SceneUtils.centerOrigin(this);
		this.setTouchable(Touchable.disabled);
	}
	
	@Override
	public void reset(){		
		this.clearActions();
		this.remove();
	}
}
