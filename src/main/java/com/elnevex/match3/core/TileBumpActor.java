/*
 * Stores a tile's row and column and a selection flag, and draws one of two textures at 98x98
 * depending on that flag. Callers change the flag with toggle or setSelected.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.SceneUtils;

/**
 * 格子凸起效果的Actor，记录所在的行列，
 * 根据是否选中绘制凸起或凹陷的图案
 */
public class TileBumpActor extends Actor {
    private boolean selected;
    private int row;
    private int col;
    /**
     * Drawn when selected, while inTexture is drawn when not selected.
     */
    TextureRegion outTexture;
    TextureRegion inTexture;

    /**
     * 初始化位置和图案
     * @param row 所在的行数
     * @param col 所在的列数
     */
    public TileBumpActor(int row, int col) {
        this.row = row;
        this.col = col;
        outTexture = SceneUtils.findRegion("elements/tileBumpOut");
        inTexture = SceneUtils.findRegion("elements/tileBumpIn");
    }

    public void toggle() {
        selected = !selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Tints the batch with the actor's color, with alpha scaled by the parent alpha. The batch
        // color is left set after drawing.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if(selected){
            // Rotation is always passed as 0, so rotate actions on this actor do not affect the
            // drawing.
            batch.draw(outTexture, getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), 0);
        }else{
            batch.draw(inTexture, getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), 0);
        }
    }
}
