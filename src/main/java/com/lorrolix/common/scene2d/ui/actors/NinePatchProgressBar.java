/*
 * Draws a background region over the actor bounds, then a nine-patch fill inset by the padding.
 * The fill's length follows value/max, horizontally or vertically.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchProgressBar extends Actor{
	public static enum ProgressType {
		horizontal, vertical
	}
	
	TextureRegion region;
	NinePatch patch;
	float value;
	float max;
	float padX,padY;
	float leftCap,rightCap;
	float bottomCap,topCap;
	ProgressType type;
	
	protected void drawProgress(Batch batch) {
		batch.draw(region,getX(),getY(),getWidth(),getHeight());
		if (type == ProgressType.horizontal) {
			float progressW = (getWidth()-padX)*(value/max);
			// The fill is never shorter than its two caps, so the patch ends stay intact. Inner
			// width 190 at value 30 of 100 gives 57, raised to 70 if the caps sum to 70.
			progressW = progressW<leftCap+rightCap?leftCap+rightCap:progressW;
			patch.draw(batch, getX()+padX/2, getY()+padY/2, progressW, this.getHeight()-padY);
		} else if (type == ProgressType.vertical) {
			float progressH = (getHeight()-padY)*(value/max);
			progressH = progressH<bottomCap+topCap?bottomCap+topCap:progressH;
			patch.draw(batch, getX()+padX/2, getY()+padY/2, getWidth()-padX, progressH);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		
		// Clamping writes back into value, so an out-of-range value is corrected before the fill
		// length is computed.
		if(value>max){
			value = max;
		}
		if(value<0){
			value = 0;
		}
		
		drawProgress(batch);
	}
}
