/*
 * One target slot that lays itself out from the basicTargetItem layout and shows progress as
 * progress/targetCount. onInit applies the layout, looks up the views and then writes the label,
 * in that order, because refreshLabel needs numLabel. addProgress lets the base class update the
 * count and then rewrites the label. getPosition gives the stage point at the centre of the target
 * image, and playShowAnim pops the ok marker into view.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.enums.TargetPair;

/**
 * 道具栏单个目标
 */
public class TargetActor extends TargetItem {
    Image targetImage ;
    Group numGroup ;
    Label numLabel ;
    Actor okActor ;
    Vector2 tmpVector=new Vector2();

    public TargetActor(TargetPair targetPair){
        super(targetPair);
    }

    @Override
    protected void onInit() {
        super.onInit();

        applyStyle();
        // findActor can only find these children after the layout has been loaded, so this must
        // follow applyStyle.
        findViews();
        refreshLabel();

    }

    @Override
    public void addProgress(int progress) {
        super.addProgress(progress);
        refreshLabel();
    }

    /**
     * apply style
     */
    protected void applyStyle(){
        UiFactory.loadLayoutByName(this, "basicTargetItem");
    }

    /**
     * find views and init
     */
    protected void findViews(){
        numGroup=(Group)findActor("numGroup");
        targetImage = (Image)findActor("targetImg");
        numLabel = (Label)findActor("numLabel");
        okActor =findActor("ok");

        // The image is chosen from the target's type via ConditionImages.
        targetImage.setDrawable(SceneUtils.createDrawable(ConditionImages.getTypeImage(targetType.type)));
    }

    /**
     * refresh target progress label
     */
    protected void refreshLabel() {
        numLabel.setText(progress+"/"+targetCount);
        // Re-centres the origin after the text changes, so scale actions on the label stay
        // centred.
        SceneUtils.centerOrigin(numLabel);
    }

    @Override
    public Vector2 getPosition() {
        // Reuses tmpVector, so the next call overwrites the returned vector. Example: a 60x60
        // image converts local point (30,30) into stage coordinates.
        return targetImage.localToStageCoordinates(tmpVector.set(targetImage.getWidth()/2,targetImage.getHeight()/2));
    }

    @Override
    public void playShowAnim() {
        // Starts the marker at scale 0, makes it visible, grows it to 1.2 over 0.2s and settles it
        // to 1.0 over 0.1s.
        okActor.addAction(Actions.sequence(Actions.scaleTo(0.0f, 0.0f), Actions.visible(true),
                Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.1f)));
    }
}
