/*
 * Shows a 3x3 grid of face-down prize cards, each holding a random value from 1 to 6, behind a
 * draw cooldown stored in PlayerDataStore. Every frame, act recomputes the remaining cooldown and
 * shows it as m:ss, or "OK" once it has run out. With no cooldown left, the first card tapped
 * flips over and saves the draw time. After a pause it sends one coin per point of its value
 * flying off, reporting each coin to the GameEventListener through onStep(1) and then calling
 * onStart. The other cards then flip one after another to show what they held.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.entity.GameEventListener;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryDialog extends Group {
    Group contentGroup;
    Actor grayBg, closeButton;
    GameEventListener callback;
    Label timeLabel;
    /**
     * Filled by initViews in row-major order from the top row down, so index 0 is the top-left
     * card and index 8 the bottom-right.
     */
    List<LotteryItem> slots = new ArrayList<LotteryDialog.LotteryItem>(9);
    /**
     * Set by the first accepted tap and not cleared anywhere in this class, so each dialog
     * instance reveals at most one card.
     */
    boolean spinning = false;
    /**
     * Both are rewritten on every act call; remainingCooldown goes to zero or below once the
     * cooldown has elapsed, which is what the tap check and the "OK" label test for.
     */
    long lastLotteryTime, remainingCooldown;

    public LotteryDialog() {
        loadLayout();
        initViews();
        bindCloseListener();
        playOpenAnimation();
        hideBanner();
    }

    /**
     * Truncates to whole seconds and pads seconds to two digits, e.g. 125000 ms gives 125 s, which
     * is "2:05"; anything under one second gives "0:00". It is only called while the cooldown is
     * positive.
     */
    private String formatTime(long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" + seconds : (seconds + ""));
    }

    /**
     * Spawns count coins at the centre of target and hands each one to the CoinFlyTop action with
     * per-coin values. The delay is staggered as 0.5 + i * 0.2 s, so three coins start at 0.5, 0.7
     * and 0.9 s.
     */
    private void flyCoins(final int count, Actor target) {
        for (int i = 0; i < count; i++) {
            Actor coin = UiFactory.createActor("coin");
            SceneUtils.centerOrigin(coin);
            // The target's centre is converted into this dialog's coordinates because the coins
            // are added to the dialog, not to the target's parent.
            Vector2 pos = target.localToAscendantCoordinates(this,
                    new Vector2(
                            target.getWidth() / 2, target.getHeight() / 2));
            coin.setPosition(pos.x, pos.y, Align.center);
            addActor(coin);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("d1.duration", 0.5 + i * 0.2f);
            map.put("bmt.x", 421.0f);
            map.put("bmt.y", 1192.0f);
            map.put("bmt.duration", 0.6f);
            final int index = i;
            // Runs once per coin, so the listener receives count onStep(1) calls. Only the last
            // coin's runnable schedules onStart, a further 0.5 s later, through an action on the
            // dialog itself.
            map.put("r1.runnable", new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onStep(1);
                    }
                    // index is a copy of i taken for the anonymous class; comparing it with count
                    // - 1 picks the final coin regardless of the order in which the runnables
                    // fire.
                    if (index == count - 1 && callback != null) {
                        addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStart();
                            }
                        })));
                    }
                }
            });
            ActionUtil.addActionWithParams(coin, "CoinFlyTop", map);
        }
    }

    private void hideBanner() {
        if (LorroLix.videoAd != null && LorroLix.videoAd.isShowing()) {
            LorroLix.videoAd.hide(null);
        }
    }

    private void loadLayout() {
        UiFactory.loadLayoutFromPath(this, "ui/component/lottery_dialog.xml");
    }

    /**
     * Expects the layout to define timeLabel, grayBg, close and contentGroup, otherwise later
     * casts and listener calls fail. The nine cards share one layout, so width and height keep the
     * last card's size and are used to size the grid.
     */
    private void initViews() {
        timeLabel = (Label) findActor("timeLabel");
        grayBg = findActor("grayBg");
        closeButton = findActor("close");
        contentGroup = (Group) findActor("contentGroup");
        Group slotGroup = new Group();
        float width = 30;
        float height = 30;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                LotteryItem item = createSlot();
                width = item.getWidth();
                height = item.getHeight();
                // The row is flipped with (2 - y) because scene2d y grows upward, so y = 0 lands
                // on the top row. With 100-unit cards and the 30-unit gap, the columns sit at 0,
                // 130 and 260, and the grid measures 360.
                item.setPosition(x * (item.getWidth() + 30),
                        (2 - y) * (item.getHeight() + 30));
                slotGroup.addActor(item);
                slots.add(item);
                ActionUtil.addActionByName(item, "DialogRolePanel");
            }
        }
        slotGroup.setSize(width * 3 + 2 * 30, height * 3 + 2 * 30);
        // Centres the grid inside contentGroup using the size set just above; without setSize the
        // group would report zero size and sit off-centre.
        slotGroup.setPosition(
                contentGroup.getWidth() / 2 - slotGroup.getWidth() / 2,
                contentGroup.getHeight() / 2 - slotGroup.getHeight() / 2);
        contentGroup.addActor(slotGroup);
    }

    private LotteryItem createSlot() {
        // MathUtils.random(1, 6) is inclusive at both ends, so the value, and the number of coins
        // later flown, is 1 to 6.
        final LotteryItem item = new LotteryItem(MathUtils.random(1, 6));
        item.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A tap is ignored while a cooldown is pending or after a card has already been
                // revealed; reveal itself saves the new draw time once the flip finishes.
                if (remainingCooldown <= 0L && !spinning) {
                    spinning = true;
                    item.reveal(0);
                    fadeOtherSlots(item);
                }
                super.clicked(event, x, y);
            }
        });
        return item;
    }

    private void bindCloseListener() {
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                // Passing null means no extra work runs before the dialog is removed.
                hide(null);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Called every frame from act. The result is negative once more than the cooldown has passed,
     * e.g. a draw 20 minutes ago gives 900000 - 1200000 = -300000.
     */
    private void refreshCooldown() {
        lastLotteryTime = PlayerDataStore.getInstance().getLastLotteryTime();
        // 15-minute cooldown between draws
        remainingCooldown = 900000L
                - (System.currentTimeMillis() - lastLotteryTime);
    }

    /**
     * Called from LotteryItem.reveal after the flip, so the cooldown starts when the prize face
     * appears rather than at the tap.
     */
    private void saveLotteryTime() {
        PlayerDataStore.getInstance()
        .saveLastLotteryTime(System.currentTimeMillis());
    }

    public void playOpenAnimation() {
        SoundManager.playSound("sound.popup.open");
        // The dialog starts fully transparent so nothing is drawn before the DialogShow action
        // brings it in.
        setColor(Color.CLEAR);
        ActionUtil.addActionByName(this, "DialogShow");
    }

    public void setCallback(GameEventListener callback) {
        this.callback = callback;
    }

    /**
     * The delays begin at 5 * 0.2 = 1.0 s and grow by 0.2 s per card, so the eight remaining cards
     * flip at 1.0, 1.2 … 2.4 s, after the chosen card's own flip.
     */
    public void fadeOtherSlots(LotteryItem selected) {
        int index = 5;
        for (int i = 0; i < slots.size(); i++) {
            LotteryItem slot = slots.get(i);
            if (slot != selected) {
                slot.conceal(index * 0.2f);
                index++;
            }
        }
    }

    public void hide(final Runnable onHidden) {
        // The grey backdrop disappears at once instead of fading with the dialog.
        grayBg.setVisible(false);
        Map<String, Object> map = new HashMap<String, Object>();
        // The callback runs before remove(), while the dialog still has its parent.
        map.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if (onHidden != null) {
                    onHidden.run();
                }
                LotteryDialog.this.remove();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogHide", map);
    }

    @Override
    public void act(float delta) {
        // The cooldown is recomputed before the label so the text always matches the stored draw
        // time, including a time just saved by reveal.
        refreshCooldown();
        if (remainingCooldown > 0) {
            timeLabel.setText(formatTime(remainingCooldown));
        } else {
            timeLabel.setText("OK");
        }
        // Re-centres the origin after each text change, since the label's size can change with the
        // text.
        SceneUtils.centerOrigin(timeLabel);
        super.act(delta);
    }

    /**
     * An inner, non-static class so its actions can call the dialog's saveLotteryTime and
     * flyCoins; value is both the number shown and the number of coins flown.
     */
    public class LotteryItem extends Group {
        Actor lightFront, lightSpin;
        Group onGroup, offGroup;
        int value;

        public LotteryItem(int value) {
            this.value = value;
            init();
            SceneUtils.centerOrigin(this);
        }

        /**
         * Cards start face down: offGroup is shown and onGroup, which holds the number and the
         * light, stays hidden until a flip swaps them.
         */
        private void init() {
            UiFactory.loadLayoutByName(this, "lotteryItem");
            Label label = (Label) findActor("numLabel");
            label.setText(value + "");
            SceneUtils.centerOrigin(label);
            onGroup = (Group) findActor("onGroup");
            offGroup = (Group) findActor("offGroup");
            offGroup.setVisible(true);
            onGroup.setVisible(false);
            lightSpin = onGroup.findActor("light");
            lightFront = onGroup.findActor("light");
            SceneUtils.centerOrigin(lightSpin);
        }

        /**
         * Squashes the card to zero width, swaps to the face, and expands it back. It then saves
         * the draw time and starts the light spinning a full turn every 3 s. After 2 s it flies
         * value coins, then pulses between 1.0 and 1.2 scale forever.
         */
        public void reveal(float delay) {
            RunnableAction action1 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    offGroup.setVisible(false);
                    onGroup.setVisible(true);
                }
            });
            RunnableAction action3 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    saveLotteryTime();
                    lightSpin.setVisible(true);
                    lightSpin.addAction(Actions.forever(Actions.rotateBy(
                            360 * 1.0f, 3)));
                }
            });
            RunnableAction action4 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyCoins(value, lightFront);
                }
            });
            this.addAction(Actions.sequence(Actions.delay(delay), Actions.scaleTo(0, 1, 0.2f,
                    Interpolation.pow2In), action1, Actions.scaleTo(1, 1, 0.2f,
                            Interpolation.pow2Out), action3, Actions.delay(2), action4,
                            Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1.2f),
                                    Actions.scaleTo(1.0f, 1.0f, 1.2f)))));
        }

        /**
         * Uses the same squash-and-swap flip as reveal but twice as fast, with a click sound. It
         * does not save a time or fly coins.
         */
        public void conceal(float delay) {
            this.addAction(Actions.sequence(Actions.delay(delay),
                    Actions.scaleTo(0, 1, 0.1f, Interpolation.pow2In),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.playSound("sound.button.click");
                            offGroup.setVisible(false);
                            onGroup.setVisible(true);
                        }
                    }), Actions.scaleTo(1, 1, 0.1f, Interpolation.pow2Out)));
        }
    }
}
