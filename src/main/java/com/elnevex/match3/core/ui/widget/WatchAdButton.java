/*
 * A pulsing image button that gives coins for watching a rewarded video. It is visible and
 * touchable only while a video ad is ready or offline mode is on; this is checked at construction,
 * after an ad is started and every 5 seconds in act. A click starts the video ad, or in offline
 * mode rewards at once. A reward flies coins from the button's centre across the stage and reports
 * to the GameEventListener from setCallback: onStep for each coin, then onStart once after the
 * last.
 */
package com.elnevex.match3.core.ui.widget;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.Callback;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.FloatingTextUtils;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.entity.GameEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * “查看广告”按钮
 *
 */
public class WatchAdButton extends Image {
    GameEventListener callback;
    /**
     * Seconds since the last visibility check; a click resets it, so the next check comes a full 5
     * s later.
     */
    float timer = 0;

    public WatchAdButton() {
        super(SceneUtils.createDrawable("cores/watchAd"));
        initListener();

        addAction(createPulseAction());
        updateVisibility();
    }

    /**
     * 心跳效果action
     */
    private Action createPulseAction() {
        // Repeats forever: 1 s growing to 1.1x, then 1 s back, scaled about the centre that
        // setSize keeps.
        Action parallelAction;
        parallelAction = Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 1.0f),
                Actions.scaleTo(1, 1, 1.0f)
        ));
        return parallelAction;
    }


    /**
     * 飞出金币
     *
     * @param num 飞行的枚数
     */
    private void flyCoins(final int num, Actor cur) {
        // The button must be on a stage, since each coin is added to getStage().
        for (int i = 0; i < num; i++) {
            final int index = i;
            Actor coin = UiFactory.createActor("coin");
            SceneUtils.centerOrigin(coin);
            // The coin starts at the centre of cur, turned into stage coordinates.
            Vector2 v = new Vector2(cur.getWidth() / 2, cur.getHeight() / 2);
            v = cur.localToStageCoordinates(v);
            coin.setPosition(v.x, v.y, Align.center);
            getStage().addActor(coin);

            Map<String, Object> params = new HashMap<String, Object>();
            // These values fill the named steps of the "CoinFlyTop" action. d1.duration is 0.2 s
            // longer for each coin, 0.5, 0.7 and 0.9 s for three coins, so the coins move one
            // after another toward the same stage point.
            params.put("d1.duration", ((0.5 + i * 0.2f)));
            params.put("bmt.x", 421f);
            params.put("bmt.y", 1192f);
            params.put("bmt.duration", 0.6f);
            // Runs for each coin when its action reaches this step. Every coin reports onStep(1),
            // and only the last coin schedules onStart 0.5 s later on this button, so onStart
            // fires once per reward.
            params.put("r1.runnable", new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStep(1);
                    }

                    if (index == num - 1) {
                        if (callback != null) {
                            addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onStart();
                                }
                            })));
                        }
                    }
                }
            });
            ActionUtil.addActionWithParams(coin, "CoinFlyTop", params);

        }

    }

    private void initListener() {
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                timer = 0;
                SoundManager.playSound("sound.button.click");
                if (LorroLix.videoAd != null && LorroLix.videoAd.isReady()) {
                    LorroLix.videoAd.onComplete(new Callback() {
                        @Override
                        public void onResult(CallbackData args) {
                            // The result comes back later through this callback; a failure shows
                            // the ad's message as floating text instead of flying coins.
                            if (args.result) {
                                flyCoins(1, WatchAdButton.this);
                            } else {
                                FloatingTextUtils.showFloatingText("size48", args.msg, getStage());
                            }
                        }
                    });
                    // Checks again at once, so the button hides if the ad stops reporting ready
                    // after starting.
                    updateVisibility();
                } else if (GameConstants.offlineMode) {
                    flyCoins(1, WatchAdButton.this);
                }
                super.clicked(event, x, y);
            }
        });
    }

    private void updateVisibility() {
        if ((LorroLix.videoAd != null && LorroLix.videoAd.isReady())
                || GameConstants.offlineMode) {
            setVisible(true);
            setTouchable(Touchable.enabled);
        } else {
            setVisible(false);
            setTouchable(Touchable.disabled);
        }
    }

    public void setCallback(GameEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        timer += delta;
        if (timer > 5.0f) {
            updateVisibility();
            timer = 0;
        }
    }

    @Override
    public void setSize(float width, float height) {
        // Keeps the origin at the centre whenever the size changes, so the pulse scales from the
        // middle.
        super.setSize(width, height);
        setOrigin(getWidth() / 2,getHeight()/2);
    }
}
