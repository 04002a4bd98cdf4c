/*
 * Draws a Barrier element as one of three fixed images, chosen by its hits field. The regions are
 * looked up once in the constructor and the image is picked again on every draw.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.elements.Barrier;
import com.elnevex.match3.core.enums.ElementType;

public class BarrierView extends ElementView {
    Barrier barrier;

    /** The barrier image */
    TextureRegion barrierRegion;

    /** The barrier two image */
    TextureRegion barrierTwoRegion;

    /** The barrier three image */
    TextureRegion barrierThreeRegion;

    /**
     * The element must be a Barrier or the cast fails.
     */
    public BarrierView(BoardElement element) {
        super(element);
        barrier = (Barrier)element;
        barrierRegion = SceneUtils.findRegion(ElementType.barrier.imageName);
        barrierTwoRegion = SceneUtils.findRegion(ElementType.barrierTwo.imageName);
        barrierThreeRegion = SceneUtils.findRegion(ElementType.barrierThree.imageName);
    }

    private TextureRegion pickRegion() {
        TextureRegion region = barrierRegion;
        // A count of 2 or 3 picks the matching image; any other value, including 1 or 0, falls
        // back to the base barrier image.
        if (barrier.hits == 2) {
            region = barrierTwoRegion;
        } else if (barrier.hits == 3) {
            region = barrierThreeRegion;
        }
        return region;
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        TextureRegion region = pickRegion();
        if (region != null) {
            // The image is always drawn at 98x98, whatever the region's own size, pivoting around
            // the element's own origin.
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), getRotation());
        }
    }
}
