/*
 * Actor that draws one fixed ghost texture at its own position, scaled about its origin and tinted
 * by its color with alpha multiplied by the parent alpha; column and row are stored only for
 * callers to read back.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.SceneUtils;

public class GhostTile extends Actor{
	TextureRegion ghostTexture;
	
	private int col;
	private int row;
	
	public GhostTile(int col,int row){
		this.col = col;
		this.row = row;
		loadTexture();
	}
	
	protected void loadTexture(){
		ghostTexture = SceneUtils.findRegion("elements/tileGhost");
	}
	
	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

	@Override
	public void draw(Batch batch, float parentAlpha){
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Size is always 98 by 98 whatever the actor's width and height, and rotation is always 0.
		batch.draw(ghostTexture, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(),98.0F,98.0F, this.getScaleX(), this.getScaleY(), 0);
	}
}
