/*
 * Draws one 98 by 98 effect sprite at the actor's position, choosing between two atlas regions
 * with the useAltTexture flag. Colour, parent alpha, origin and scale are applied when drawing,
 * and rotation is passed as 0. The frame, column and row values are only stored and exposed
 * through accessors; draw reads none of them.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.SceneUtils;

/**
 * 棋盘任意位置的特效展示
 */
public class TileTransformActor extends Actor {
    TextureRegion primaryTexture; //主要纹理
    TextureRegion secondaryTexture; //备用纹理

    private int frame; //帧序列

    private boolean useAltTexture;
    private int column;
    private int row;

    public TileTransformActor(int column, int row) {
        this.column = column;
        this.row = row;
        // Both regions are looked up once at construction, so toggling the flag only switches
        // which one is drawn.
        primaryTexture = SceneUtils.findRegion("elements/tileTransform");
        secondaryTexture = SceneUtils.findRegion("elements/tileTransform2");
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setUseAltTexture(boolean useAltTexture) {
        this.useAltTexture = useAltTexture;
    }

    public boolean isUseAltTexture(){
        return useAltTexture;
    }

    public int getFrame() {
        return frame;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // Tints with the actor colour and multiplies its alpha by the parent's, so fading a parent
        // group fades this sprite too.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        if (!useAltTexture){
            // The size is fixed at 98 by 98 whatever the actor's own width and height are; only
            // scale changes the drawn size.
            batch.draw(primaryTexture, getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(),
                    getScaleY(), 0);
        }
        else{
            batch.draw(secondaryTexture, getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(),
                    getScaleY(), 0);
        }
    }
}
