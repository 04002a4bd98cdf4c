/*
 * Flies an actor from a source's start position to its end position on a stage. The
 * FlyEffectSource supplies the positions, the stay duration, the actor and the completion
 * callback. play places the actor, computes a clamped travel time and a clamped downward drift,
 * puts them into a parameter map for the "EleFlyTop" action template, and plays a sound.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SoundManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 元素飞入到顶部面板中的效果
 *
 */
public class FlyEffect {

    FlyEffectSource source;
    Stage stage;

    public FlyEffect(FlyEffectSource source, Stage stage) {
        this.source = source;
        this.stage = stage;
    }

    /**
     * Takes the value returned by MathUtils2.calculateDuration with 600 as its last argument and
     * clamps it to 0.5 to 0.75 seconds. For example, 0.3 becomes 0.5 and 1.2 becomes 0.75.
     */
    private float calcFlyTime(Vector2 v1, Vector2 v2) {
        final float flyTime;

        float d = MathUtils2.calculateDuration(v1.x, v1.y, v2.x, v2.y, 600);
        if (d < 0.5f) {
            flyTime = 0.5f;
        } else if (d > 0.75f) {
            flyTime = 0.75f;
        } else {
            flyTime = d;
        }
        return flyTime;
    }

    public void play() {
        //先移动并停留，然后移入顶部栏，最后执行完成回调
        Vector2 endPosition = source.getEndPosition();
        // With no end position nothing is added, no sound plays and the completion callback never
        // runs.
        if(endPosition == null) {
            return;
        }

        Actor flyActor = source.createFlyActor();
        Vector2 startPosition = source.getStartPosition();
        // The start point becomes the actor's lower-left corner, while the target below is offset
        // by half the actor's size.
        flyActor.setPosition(startPosition.x, startPosition.y);

        stage.addActor(flyActor);

        float flyTime = calcFlyTime(startPosition, endPosition);
        //移动距离由停留时长决定，限制在30到100之间
        float stayTime = source.getFlyDuration();
        // The drift grows with the square root of the stay time. For example, 0.4s gives about
        // 75.9, 1.0s gives 120, which is clamped to 100, and 0.04s gives 24, which is raised to
        // 30.
        float moveBy = (float) (Math.sqrt(stayTime) * 120);
        if(moveBy > 100){
            moveBy = 100;
        }else if(moveBy < 30){
            moveBy = 30;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mb.x", 0);
        params.put("mb.y", -moveBy);
        params.put("mb.duration", stayTime);

        params.put("st.duration", stayTime);

        // Half the actor's size is subtracted so that its center, not its corner, lands on the end
        // position.
        params.put("pmt.x", (endPosition.x - flyActor.getWidth()/2));
        params.put("pmt.y", (endPosition.y - flyActor.getHeight()/2));
        params.put("pmt.duration", flyTime);
        params.put("pmt.disY", 50);
        params.put("st2.duration", flyTime);

        // The callback is handed to the template, so when it runs depends on that template's
        // action sequence.
        params.put("r.runnable", source.createCompleteCallback());

        ActionUtil.addActionWithParams(flyActor, "EleFlyTop", params);

        // The sound plays when the flight starts, not when the actor arrives.
        SoundManager.playSound("sound.flytopbar.element");
    }
}
