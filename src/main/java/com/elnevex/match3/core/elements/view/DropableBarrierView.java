/*
 * Draws a DropableBarrier as one of three images, picked from its remaining hitsLeft each frame.
 * The picture changes as the barrier's initialize calls take the count down.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.elements.DropableBarrier;
import com.elnevex.match3.core.enums.ElementType;

public class DropableBarrierView extends ElementView {
    DropableBarrier barrier;

    /** The barrier image */
    TextureRegion dropableRegion;

    /** The barrier two image */
    TextureRegion dropableTwoRegion;

    /** The barrier three image */
    TextureRegion dropableThreeRegion;

    public DropableBarrierView(BoardElement element) {
        super(element);
        // The element must be a DropableBarrier or the cast fails.
        barrier = (DropableBarrier)element;
        dropableRegion = SceneUtils.findRegion(ElementType.dropableBarrier.imageName);
        dropableTwoRegion = SceneUtils.findRegion(ElementType.dropableBarrierTwo.imageName);
        dropableThreeRegion = SceneUtils.findRegion(ElementType.dropableBarrierThree.imageName);
    }

    private TextureRegion pickRegion() {
        TextureRegion region = dropableRegion;
        // Example: a dropableBarrierThree starts at 3 and shows the three-hit image. After one
        // initialize it is at 2 and shows the two-hit image. At 1, 0 or below it shows the base
        // image.
        if (barrier.hitsLeft == 2) {
            region = dropableTwoRegion;
        } else if (barrier.hitsLeft == 3) {
            region = dropableThreeRegion;
        }
        return region;
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        TextureRegion region = pickRegion();
        // A missing region is skipped instead of drawn.
        if (region != null) {
            batch.draw(region,
                    getX(), getY(), getOriginX(), getOriginY(), 98, 98, getScaleX(), getScaleY(), getRotation());
        }
    }
}
