/*
 * Lock overlay bound to one BoardElement: it draws a fixed texture over its owner and, when
 * activated, plays a crush sound and an explode effect, then after the owner's delay clears itself
 * as the owner's action handler. setOwner must run before activate, draw or the effect methods,
 * since they read owner and level. onStart is an empty hook run first in activate.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.board.BoardStage;

public class HardLock {
	
	public static String tag = "g";
	
	public static String hardLockTexturePath = "elements/hardLock";
	
	protected BoardElement owner;
	protected BoardStage level;
	protected GameBoard board;
	
	TextureRegion texture;
	
	public HardLock(){
		texture = SceneUtils.findRegion(hardLockTexturePath);
	}
	
	public void activate(){
		onStart();
		playEffects();
		level.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
			@Override
			public void run() {
				removeOwner();
			}
		})));
	}
	
	public void draw(Batch batch, float parentAlpha) {
		if(texture != null){
			 batch.draw(texture, owner.getX(), owner.getY(), owner.getOriginX(), owner.getOriginY(),98.0F,98.0F, owner.getScaleX(), owner.getScaleY(), owner.getRotation());
		}
	}

	public void setOwner(BoardElement owner) {
		this.owner = owner;
		// The owner's board field is the BoardStage, and that stage's board field is the
		// GameBoard.
		this.level = owner.board;
		this.board = owner.board.board;
	}

	protected float getDelay(){
		return owner.getSecondDelay();
	}
	
	protected void onStart(){
	}
	
	protected void playEffects(){
		playCrushSound();
		playExplodeEffect();
	}
	
	protected void removeOwner(){
		// Runs from the delayed action queued in activate, after the effects have started.
		owner.setActionHandler((HardLock) null);
	}
	
	protected void playCrushSound(){
		SoundManager.playSound("sound.hardLock.crush");
	}
	
	protected void playExplodeEffect(){
		Vector2 pos = level.tileToStage(owner.getColumn(), owner.getRow());
		// Adding 49, half the 98-pixel tile size, to the tile's stage position centers the effect
		// on the tile.
		OneShotSpineActor.playEffect("hardLock",1f,null,"explode",pos.x+49.0F, pos.y+49.0F,level.getStage().getRoot(),null);
	}
}
