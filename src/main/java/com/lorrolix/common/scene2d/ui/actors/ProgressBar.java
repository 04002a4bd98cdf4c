/*
 * Draws a background region stretched over the actor bounds. On top it draws the part of a
 * foreground region matching value/max, cut from the left for horizontal bars and from the bottom
 * for vertical ones. Values are clamped into 0..max on each draw.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ProgressBar extends Actor {
	public static enum ProgressType {
		horizontal, vertical
	}

	float value, max; // 进度是为了决定前景的显示
	TextureRegion background, foreground;
	float backgroundWidth, backgroundHeight;
	ProgressType type;

	public ProgressBar(float max, TextureRegion background, TextureRegion foreground) {
		this(max, background, foreground, background.getRegionWidth(), background.getRegionHeight());
	}

	public ProgressBar(float max, TextureRegion background, TextureRegion foreground, float backgroundW,
			float backgroundH) {
		this(max, background, foreground, backgroundW, backgroundH, ProgressType.horizontal);
	}

	public ProgressBar(float max, TextureRegion background, TextureRegion foreground, float backgroundW,
			float backgroundH, ProgressType type) {
		super();
		this.max = max;
		this.background = background;
		this.foreground = foreground;
		this.backgroundWidth = background.getRegionWidth();
		this.backgroundHeight = background.getRegionHeight();
		this.type = type;

		// backgroundW and backgroundH size the actor, while backgroundWidth and backgroundHeight
		// hold the background region's pixel size.
		setWidth(backgroundW);
		setHeight(backgroundH);
	}

	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		if(value<0){
			value = 0;
		}
		if(value>max){
			value = max;
		}
		batch.draw(background, getX(), getY(), getWidth(), getHeight());

		if (type == ProgressType.horizontal) {
			Texture texture = foreground.getTexture();
			// The source rectangle keeps the region's left part, with its width truncated to whole
			// pixels, so the texture is cropped rather than squashed.
			batch.draw(texture, getX(), getY(), (value / max) * getWidth(), getHeight(), foreground.getRegionX(),
					foreground.getRegionY(), (int) (foreground.getRegionWidth() * (value / max)),
					foreground.getRegionHeight(), false, false);
		} else if (type == ProgressType.vertical) {
			Texture texture = foreground.getTexture();
			// Region y grows downward, so keeping the bottom slice means skipping the top. With a
			// 100-pixel region at value 30 of 100, the source y moves down 70 and 30 rows are
			// drawn at 0.3 of the actor height.
			batch.draw(texture, getX(), getY(), getWidth(), (value / max) * getHeight(), foreground.getRegionX(),
					foreground.getRegionY() + (int) (foreground.getRegionHeight()*(1-value/max)), foreground.getRegionWidth(),
					(int) (foreground.getRegionHeight() * (value / max)), false, false);
		}
	}
}
