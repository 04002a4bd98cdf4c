/*
 * Builds a clickable actor from an image with a text label centred on top, sized to the image.
 * Both constructors end in the second one, which creates the image, sizes the group to it, centres
 * both children and picks the press feedback. With a down drawable the image swaps textures while
 * touched; otherwise the image and the label are tinted light grey. setLabel and setText recentre
 * the label against the group's size each time.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageLabelButton extends Group{
	protected Image image;
	protected Label label;

	public ImageLabelButton(Drawable upDrawable, final Drawable downDrawable,
							BitmapFont font, String text, Color color, float width, float height) {
		this(upDrawable, downDrawable, createLabel(font, text, color), width, height);
	}

	private static Label createLabel(BitmapFont font, String text, Color color){
		return new Label(text,new Label.LabelStyle(font,color));
	}

	public ImageLabelButton(final Drawable upDrawable, final Drawable downDrawable,
							Label label, float width, float height) {
		image = new Image(upDrawable);
		// Both dimensions must be positive to resize the image; zero or a negative value keeps the
		// drawable's own size, so passing 0, 0 for a 64x32 drawable gives a 64x32 button.
		if(width > 0 && height > 0){//可以改变图片大小
			image.setSize(width, height);
		}
		this.setSize(image.getWidth(), image.getHeight());
		image.setPosition(this.getWidth()/2 - image.getWidth()/2, this.getHeight()/2 - image.getHeight()/2);

		this.label = label;
		// Centres by preferred size: in a 200-wide button, a label preferring 80 lands at x = 100
		// - 40 = 60. A label wider than the button gets a negative x and overhangs both sides.
		this.label.setPosition(this.getWidth()/2 - this.label.getPrefWidth()/2, this.getHeight()/2 - this.label.getPrefHeight()/2);

		addActor(image);
		addActor(this.label);

		// Returning true from touchDown claims the touch, so touchUp is delivered to this listener
		// and restores the normal look on release, even if the pointer has moved off the button.
		if (downDrawable != null) {
			this.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					image.setDrawable(downDrawable);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					image.setDrawable(upDrawable);
					super.touchUp(event, x, y, pointer, button);
				}

			});
		} else {
			this.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					image.setColor(Color.LIGHT_GRAY);
					ImageLabelButton.this.label.setColor(Color.LIGHT_GRAY);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					image.setColor(Color.WHITE);
					ImageLabelButton.this.label.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}

			});
		}
	}

	public Image getImage() {
		return image;
	}

	public void setLabel(Label label){
		// The old label is detached before the new one is centred and added, so the group never
		// holds both labels.
		this.label.remove();
		this.label = label;
		this.label.setPosition(this.getWidth()/2 - this.label.getPrefWidth()/2, this.getHeight()/2 - this.label.getPrefHeight()/2);
		this.addActor(this.label);
	}

	public void setText(String text){
		// The preferred size changes with the text, so the position is recomputed to keep the
		// label centred.
		this.label.setText(text);
		this.label.setPosition(this.getWidth()/2 - this.label.getPrefWidth()/2, this.getHeight()/2 - this.label.getPrefHeight()/2);
	}
}
