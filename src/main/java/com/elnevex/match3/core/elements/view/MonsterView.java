/*
 * Spine view for a BarrierProducer, using the pooled "eleMonster" skeleton with the skin named by
 * the producer's type code. While the producer has items remaining, their number is drawn over the
 * animation as a label that follows the element's alpha and horizontal scale. playCreate plays the
 * one-shot "create" animation and runs a callback when it completes.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SkeletonPools;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.elements.BarrierProducer;

public class MonsterView extends SpineView {
    BarrierProducer producer;
    Label countLabel;

    public MonsterView(BoardElement element) {
        super(element);
        // This field is assigned only after the superclass constructor has finished, so methods
        // run from that constructor (initDefaults) cannot use it yet.
        producer = (BarrierProducer)element;
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        super.drawContent(batch, parentAlpha);

        // The count shows only while remaining is above zero; at zero or below, no label is drawn.
        if (producer.remaining > 0) {
            if (countLabel == null) {
                // The label is created the first time it is needed and then reused.
                countLabel = SceneUtils.createIntLabel("size48_mb", 0, Color.WHITE);
            }
            countLabel.setText(""+producer.remaining);
            countLabel.setPosition(element.getX() + 30, element.getY() + 20);
            countLabel.getColor().a = element.getColor().a;
            // The font scale follows the element's X scale, but any value of zero or below is
            // replaced by 0.01.
            countLabel.setFontScale(element.getScaleX() > 0? element.getScaleX(): 0.01f);
            countLabel.draw(batch, parentAlpha);
        }
    }

    public void playCreate(final Runnable callback) {
        // The listener sits on this track entry, so the callback fires when "create" completes; a
        // null callback is allowed and ignored.
        super.playAnimation("create", false)
                .setListener(new AnimationState.AnimationStateAdapter(){
                    @Override
                    public void complete(AnimationState.TrackEntry trackEntry) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
    }


    @Override
    protected Skeleton createSkeletonData() {
        return SkeletonPools.obtain(
                new SkeletonPools.SkeletonKey("eleMonster", 1.0f)
        );
    }

    @Override
    protected void initDefaults() {
        // The element is cast here instead of using producer, because this runs inside the
        // superclass constructor while producer is still null. The skin must be set before idle
        // starts, since setSkin resets the skeleton to its setup pose.
        super.setSkin(((BarrierProducer)element).getType().code);
        super.playAnimation("idle", true);
    }


    @Override
    protected void updateSkeletonPosition() {
        // The skeleton is centred both ways on the element's bounds.
        skeleton.setX(element.getX() + element.getWidth()/2);
        skeleton.setY(element.getY() + element.getHeight()/2);
    }
}
