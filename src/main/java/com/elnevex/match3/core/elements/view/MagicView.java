/*
 * Animated drawing for magic pieces. Each drawContent call first moves three shared values one
 * step: a pulse scale, a cross scale and a rotation. It then picks a layout from the element's
 * topLink magic type. Horizontal, vertical and cross types add a rotating background at double
 * size and stretched line layers under a suffixed image. With no topLink, only the base image is
 * drawn. An element state of 1 picks the "2" variants of the images, and state 2 adds a pulsing
 * overlay on top.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.enums.MagicType;

/**
 * Draw magic
 */
public class MagicView extends ElementView {
    /**
     * The animation values live in the view, so they advance once per drawContent call (once per
     * frame) rather than by elapsed time.
     */
    float pulseScale = 1.0f;
    float rotation = 0.0f;
    boolean pulseGrowing = false;
    float crossScale = 1.0f;
    boolean crossGrowing = false;

    public MagicView(BoardElement element) {
        super(element);
    }

    /**
     * The pulse moves by 0.01 per call between 1 and about 2. Starting at 1.0 and not growing, the
     * first call gives 0.99, which is below 1, so it turns to grow. It climbs for about 101 calls
     * until it passes 2, then falls again. The cross scale does the same between 1 and 1.8.
     */
    public void updateScale() {
        if (pulseGrowing) {
            pulseScale+=0.01;
            if (pulseScale > 2) {
                pulseGrowing = false;
            }
        } else {
            pulseScale-=0.01;
            if (pulseScale < 1) {
                pulseGrowing = true;
            }
        }

        if (crossGrowing) {
            crossScale+=0.01;
            if (crossScale > 1.8) {
                crossGrowing = false;
            }
        } else {
            crossScale-=0.01;
            if (crossScale < 1) {
                crossGrowing = true;
            }
        }
        rotation-=1;
        // Java's % keeps the sign, so the angle stays between -360 and 0 and turns one degree
        // clockwise per frame.
        rotation = rotation % 360;
    }

    protected void drawCrossMagic(Batch batch) {
        batch.draw(SceneUtils.findRegion("game/imgMagicBg"),
                element.getX(), element.getY(), element.getWidth()/2, element.getHeight()/2, element.getWidth(), element.getHeight(),
                2, 2, rotation);
        drawMagicLayer(batch, "game/imgMagicHorizontal", crossScale, 1);
        drawMagicLayer(batch, "game/imgMagicVertical", crossScale, 2);
        // The top image name is the type's imageName with "Cross" added.
        drawImage(batch, element.elementType.imageName+"Cross");
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        // Scales are advanced before any drawing, so every layer in this frame uses the same
        // values.
        updateScale();
        if (element.topLink == null) {
            drawSingleMagic(batch);
        } else if (element.topLink.getMagicType() == MagicType.horizontal) {
            drawHorizontalMagic(batch);
        } else if (element.topLink.getMagicType() == MagicType.vertical) {
            // A magic type not listed here draws no base layer, though the pre-magic overlay below
            // can still appear.
            drawVerticalMagic(batch);
        } else if (element.topLink.getMagicType() == MagicType.cross
                || element.topLink.getMagicType() == MagicType.bigCross
                || element.topLink.getMagicType() == MagicType.clear) {
            drawCrossMagic(batch);
        }

        // State 2 draws the pulsing overlay on top of whatever layout was chosen.
        if (element.state == 2) {
            drawPreMagic(batch, parentAlpha);
        }
    }

    public void drawMagicLayer(Batch batch, String imageName, float scale, int direction) {
        // The origin (49, 49) is the centre of a 98x98 cell. Direction 1 puts the animated scale
        // on X only, and direction 2 on Y only. Any value other than 1, 2 or 3 draws nothing.
        if (direction == 1) {
            //horizontal
            batch.draw(SceneUtils.findRegion(imageName),
                    element.getX(), element.getY(), 49, 49, 98, 98, scale, element.getScaleY(), element.getRotation());
        } else if (direction == 2) {
            //vertical
            batch.draw(SceneUtils.findRegion(imageName),
                    element.getX(), element.getY(), 49, 49, 98, 98, element.getScaleX(), scale, element.getRotation());
        } else if (direction == 3) {
            //single
            batch.draw(SceneUtils.findRegion(imageName),
                    element.getX(), element.getY(), 49, 49, 98, 98, element.getScaleX(), element.getScaleY(), scale);
        }
    }

    protected void drawVerticalMagic(Batch batch) {
        batch.draw(SceneUtils.findRegion("game/imgMagicBg"),
                element.getX(), element.getY(), element.getWidth()/2, element.getHeight()/2, element.getWidth(), element.getHeight(),
                2, 2, rotation);

        drawMagicLayer(batch, "game/imgMagicVertical", crossScale, 2);
        // State 1 uses the "Vertical2" image; every other state uses "Vertical".
        if (element.state == 1) {
            drawImage(batch, element.elementType.imageName+"Vertical2");
        } else {
            drawImage(batch, element.elementType.imageName+"Vertical");
        }

    }

    protected void drawPreMagic(Batch batch, float parentAlpha) {
        // The overlay's size follows pulseScale, so it swells and shrinks between 1x and about 2x.
        batch.draw(SceneUtils.findRegion("game/imgMagicPre"),
                element.getX(), element.getY(), element.getWidth()/2, element.getHeight()/2, element.getWidth(), element.getHeight(),
                pulseScale, pulseScale, rotation);
    }

    protected void drawHorizontalMagic(Batch batch) {
        batch.draw(SceneUtils.findRegion("game/imgMagicBg"),
                element.getX(), element.getY(), element.getWidth()/2, element.getHeight()/2, element.getWidth(), element.getHeight(),
                2, 2, rotation);

        drawMagicLayer(batch, "game/imgMagicHorizontal", crossScale, 1);
        // State 1 uses the "Horizontal2" image; every other state uses "Horizontal".
        if (element.state == 1) {
            drawImage(batch, element.elementType.imageName+"Horizontal2");
        } else {
            drawImage(batch, element.elementType.imageName+"Horizontal");
        }
    }

    protected void drawSingleMagic(Batch batch) {

        // With no link, only the plain image is drawn, or its "2" variant when state is 1; no
        // background or line layers are added.
        if (element.state == 1) {
            drawImage(batch, element.elementType.imageName+"2");
        } else {
            drawImage(batch, element.elementType.imageName);
        }
    }
}
