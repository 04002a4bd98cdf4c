/*
 * Spine view for the ghost-style element, using the pooled "eleGhost" skeleton at scale 1. It
 * starts with a looping idle animation and switches between hurt and explode according to the
 * number passed in. The skeleton is kept centred on the element's bounds.
 */
package com.elnevex.match3.core.elements.view;

import com.esotericsoftware.spine.Skeleton;
import com.lorrolix.common.utils.SkeletonPools;
import com.elnevex.match3.core.BoardElement;

public class GhostView extends SpineView {
    public GhostView(BoardElement element) {
        super(element);
    }

    public void playState(int state) {
        // Only state 2 loops "hurt"; every other value plays "explode" once.
        if (state == 2) {
            super.playAnimation("hurt", true);
        } else {
            super.playAnimation("explode", false);
        }
    }

    @Override
    protected Skeleton createSkeletonData() {
        return SkeletonPools.obtain(
                new SkeletonPools.SkeletonKey("eleGhost", 1.0f));
    }

    @Override
    protected void initDefaults() {
        super.playAnimation("idle", true);
    }

    @Override
    protected void updateSkeletonPosition() {
        // The skeleton is centred both horizontally and vertically, unlike the base SpineView,
        // which keeps it on the element's bottom edge.
        skeleton.setX(element.getX() + element.getWidth()/2);
        skeleton.setY(element.getY() + element.getHeight()/2);
    }

    public void playIdle() {
        super.playAnimation("idle", true);
    }
}
