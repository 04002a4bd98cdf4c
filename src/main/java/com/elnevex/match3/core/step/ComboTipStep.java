/*
 * Shows a combo banner with a sound once board.comboCount reaches 7, then zeroes comboCount and
 * continues the chain. During the banner handle turns input off. The finish callback turns input
 * back on, zeroes the combo, sets sequenceCounter to order and resumes the chain. Below 7 the
 * combo is zeroed and the chain goes on at once.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.board.BoardStage;

import java.util.HashMap;
import java.util.Map;

public class ComboTipStep extends MoveHandler{

    public ComboTipStep(BoardStage board){
        this(board,ORDER_COMBO_TIP);
    }

    public ComboTipStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    /**
     * Thresholds: 7–9 Good, 10–12 Great, 13–14 Excellent, 15–17 Amazing, 18 and up Unbelievable; a
     * combo of 14, for example, gives Excellent. The early return for counts under 7 runs onFinish
     * and ensures one branch below always assigns the image.
     */
    public void showComboTip(int comboCount,Runnable onFinish){
        if(comboCount < 7){
            if(onFinish!=null){
                onFinish.run();
            }
            return;
        }

        Image i=null;

        if(comboCount>=18){
            i= SceneUtils.createImage("game/tipUnbelievable");
            SoundManager.playSound("sound.contnuous.match.11");

        }else if (comboCount >= 15){
            i = SceneUtils.createImage("game/tipAmazing");
            SoundManager.playSound("sound.contnuous.match.9");

        }else if (comboCount >= 13) {
            i = SceneUtils.createImage("game/tipExcellent");
            SoundManager.playSound("sound.contnuous.match.7");
        }else if (comboCount >= 10) {
            i = SceneUtils.createImage("game/tipGreat");
            SoundManager.playSound("sound.contnuous.match.5");

        }else if (comboCount >= 7) {
            i = SceneUtils.createImage("game/tipGood");
            SoundManager.playSound("sound.contnuous.match");

        }
        i.setPosition(360 - i.getWidth() / 2, 640 - i.getHeight() / 2+30);
        i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
        i.setScale(0);
        i.setTouchable(Touchable.disabled);

        // The later setPosition decides the final place, centering the banner at x 360 and y
        // 640-150 = 490. It starts at scale 0 and untouchable, so it never catches taps.
        i.setPosition(360 - i.getWidth() / 2, 640 - i.getHeight() / 2 - 150);
        i.setOrigin(i.getWidth() / 2, i.getHeight() / 2);
        i.setScale(0);
        i.setTouchable(Touchable.disabled);
        context.getStage().addActor(i);

        Map<String,Object> data=new HashMap<String, Object>();
        // onFinish is handed to the "GameTip" action under the key r.runnable. The chain resumes
        // only when that runnable is run, not when this method returns.
        data.put("r.runnable",new Runnable(){
            @Override
            public void run() {
                if (onFinish!=null){
                    onFinish.run();
                }
            }
        });

        ActionUtil.addActionWithParams(i,"GameTip",data);
    }
    @Override
    public void handle(final Map<String, Object> data, final ChainHandler chain) {
        // Input stays off until the banner's callback, so no move can start while the tip plays.
        if (board.comboCount >= 7){
            board.inputEnabled=false;
            showComboTip(board.comboCount, new Runnable() {
                @Override
                public void run() {
                    board.inputEnabled = true;
                    board.comboCount = 0;
                    board.sequenceCounter = order;
                    chain.process(data);
                }
            });
        }else{
            board.comboCount=0;
            chain.process(data);
        }
    }
}
