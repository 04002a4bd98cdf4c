/*
 * Draws a Devourer element as one of two images, picked by its level field on every draw.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.enums.ElementType;

public class DevourerView extends ElementView {
    Devourer devourer;

    /** The devourer image */
    TextureRegion devourerRegion;

    /** The devourer two image */
    TextureRegion devourerTwoRegion;

    public DevourerView(BoardElement element) {
        super(element);
        // The element must be a Devourer or the cast fails.
        devourer = (Devourer)element;
        devourerRegion = SceneUtils.findRegion(ElementType.devourer.imageName);
        devourerTwoRegion = SceneUtils.findRegion(ElementType.devourerTwo.imageName);
    }

    private TextureRegion pickRegion() {
        TextureRegion region = devourerRegion;
        // Only level 2 gets the second image; every other level uses the base one.
        if (devourer.level == 2) {
            region = devourerTwoRegion;
        }
        return region;
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        TextureRegion region = pickRegion();
        if (region != null) {
            // The fixed origin (49, 0) is the bottom centre of a 98-wide cell, so scaling and
            // rotation pivot there and not at the element's own origin.
            batch.draw(region,
                    getX(), getY(), 49, 0, 98, 98, getScaleX(), getScaleY(), getRotation());
        }
    }
}
