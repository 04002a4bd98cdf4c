/*
 * Shows the countdown to the next lottery spin, built from the "lotteryReminder" layout. Each
 * frame, act compares the current time with the last lottery time stored in PlayerDataStore. While
 * less than 30 minutes have passed, it shows offGroup and an m:ss label; after that it shows
 * onGroup. A click at any time opens a LotteryDialog in the parent group given to the constructor,
 * passing it the listener from setTarget, so setTarget must be called before the first click.
 */
package com.elnevex.match3.core.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.entity.GameEventListener;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.ui.dialog.LotteryDialog;
import com.elnevex.match3.core.utils.PlayerDataStore;

/**
 * 转盘计时器
 */
public class LotteryTimer extends Group {
    Label timeLabel;
    boolean finished;
    GameEventListener target;
    private Group onGroup;
    private Group offGroup;
    private Group parentGroup;
    UserProfile player;


    public LotteryTimer(Group parentGroup) {
        this.parentGroup = parentGroup;
        player = PlayerDataStore.getInstance().loadGameState();
        initViews();
        initListener();
    }

    /**
     * Turns milliseconds into m:ss with unpadded minutes: 125000 ms is 125 s, so 2 minutes and 5
     * seconds, giving "2:05".
     */
    private String formatTime(long ts) {
        int second = (int) (ts / 1000);

        int minute = (int) (second / 60);
        second = second % 60;

        String s = "";
        s += minute + ":";
        if (second < 10) {
            s += "0" + second;
        } else {
            s += second + "";
        }
        return s;
    }


    private void initViews() {
        UiFactory.loadLayoutByName(this, "lotteryReminder");
        onGroup = findActor("onGroup");
        offGroup = findActor("offGroup");
        timeLabel = findActor("timeLabel");
        setOrigin(getWidth() / 2, getHeight() / 2);
    }


    private void initListener() {
        addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");

                LotteryDialog ld = new LotteryDialog();
                ld.setCallback(target);
                // The dialog goes to the given parent rather than into this small group.
                parentGroup.addActor(ld);
                super.clicked(event, x, y);
            }

        });
    }

    public void setTarget(GameEventListener target) {
        this.target = target;
    }

    @Override
    public void act(float delta) {
        //30分钟
        long interval = 30 * 60 * 1000;
        // Milliseconds still to wait out of the 1,800,000 ms interval; zero or below means the
        // lottery is ready.
        long gotoLottery = interval - (System.currentTimeMillis() - PlayerDataStore.getInstance().getLastLotteryTime());
        if (gotoLottery > 0) {
            onGroup.setVisible(false);
            offGroup.setVisible(true);
            // When the countdown starts again after the ready state, any actions on this group are
            // cleared once.
            if (finished) {
                finished = false;
                clearActions();
            }
            timeLabel.setText(formatTime(gotoLottery));
            // Re-centres every frame, because the text width changes as the seconds tick.
            timeLabel.setX(timeLabel.getParent().getWidth() / 2 - timeLabel.getPrefWidth() / 2);
        } else {
            onGroup.setVisible(true);
            offGroup.setVisible(false);
            if (!finished) {
                finished = true;
            }


        }
        super.act(delta);
    }
}
