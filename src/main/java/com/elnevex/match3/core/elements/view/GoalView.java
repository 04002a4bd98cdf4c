/*
 * Spine view for the goal element, using the pooled "eleGoal" skeleton, looping "idle" from the
 * start and centred on the element's bounds.
 */
package com.elnevex.match3.core.elements.view;

import com.esotericsoftware.spine.Skeleton;
import com.lorrolix.common.utils.SkeletonPools;
import com.elnevex.match3.core.BoardElement;

public class GoalView extends SpineView {

    public GoalView(BoardElement element) {
        super(element);
    }

    @Override
    protected Skeleton createSkeletonData() {
        return SkeletonPools.obtain(
                new SkeletonPools.SkeletonKey("eleGoal", 1.0f));
    }

    @Override
    protected void initDefaults() {
        super.playAnimation("idle", true);
    }

    @Override
    protected void updateSkeletonPosition() {
        // Vertical centring replaces the base class's bottom-edge placement.
        skeleton.setX(element.getX() + element.getWidth()/2);
        skeleton.setY(element.getY() + element.getHeight()/2);
    }
}
