/*
 * The base renderer for a board element, reading position, origin, scale, rotation and colour
 * straight from the element it wraps. drawElement is the entry point. It tints the batch with the
 * element's colour times the parent alpha, draws the selection tile underneath if the element is
 * selected, then calls drawContent, then lets the input listener, tap handler and action handler
 * draw their overlays on top. Subclasses change only drawContent, so the tint and the layering
 * stay the same for every view.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Draw the element
 */
public class ElementView {

    Vector2 position = new Vector2(0, 0);

    protected BoardElement element;

    protected float originX;

    /** Default image of the element type */
    protected TextureRegion regionOrigin;

    protected TextureRegion selectRegion;

    public ElementView(BoardElement element) {
        this.element = element;
        this.originX = 0;
        // The default image is found by the element type's imageName, so the element must already
        // have its type when the view is built.
        this.regionOrigin = SceneUtils.findRegion(getElementType().imageName);
        this.selectRegion = SceneUtils.findRegion("game/tileSelect");
    }

    private void drawSelection(Batch batch, float parentAlpha) {
        // The selection tile is drawn at 98x98 without the element's scale or rotation.
        batch.draw(selectRegion, element.getX(), element.getY(), 98, 98);
    }

    protected void drawContent(Batch batch, float parentAlpha) {
        drawRegion(batch, regionOrigin);
    }

    public void drawRegion(Batch batch, TextureRegion region) {
        // Every region is stretched to a fixed 98x98 cell and transformed with the element's
        // origin, scale and rotation.
        batch.draw(region,
                getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), getRotation());
    }

    public void drawImage(Batch batch, String image) {
        // The region is looked up by name on every call.
        batch.draw(SceneUtils.findRegion(image),
                getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), getRotation());
    }

    public void drawElement(Batch batch, float parentAlpha) {
        Color color = element.getColor();
        // The batch colour set here stays in place for all the drawing below and is not restored
        // afterwards.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (element.selected) {
            drawSelection(batch, parentAlpha);
        }

        // Content comes after the selection, so the selection tile sits underneath the piece.
        drawContent(batch, parentAlpha);

        // Each overlay is drawn only if it is present and goes on top of the content, in this
        // order: input listener, tap handler, action handler.
        if (element.getInputListener() != null)
            element.getInputListener().draw(batch, parentAlpha);

        if (element.getTapHandler() != null)
            element.getTapHandler().draw(batch, parentAlpha);

        if (element.getActionHandler() != null)
            element.getActionHandler().draw(batch, parentAlpha);
    }


    public ElementType getElementType() {
        return element.getElementType();
    }

    public float getX() {
        return element.getX();
    }

    public float getY() {
        return element.getY();
    }

    public float getOriginX() {
        return element.getOriginX();
    }

    public float getOriginY() {
        return element.getOriginY();
    }

    public float getScaleX() {
        return element.getScaleX();
    }

    public float getScaleY() {
        return element.getScaleY();
    }

    public float getRotation() {
        return element.getRotation();
    }


}
