/*
 * Builds a row of booster slots from the level's booster list and indexes each slot by its booster
 * code, so gameplay can add collected progress, ask whether a slot is complete and get a slot's
 * stage position. Each slot loads a layout and shows a role animation, a circular progress bar and
 * a remaining-count label. When collected reaches total, the slot pulses, and a tap opens a
 * confirm dialog that slides up from below. The dialog's yes and no callbacks both clear
 * model.activeBooster and reset the board selection, which lets the next complete slot be tapped.
 * Slots can be dragged around and fly back to their stored target position when released.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorrolix.common.scene2d.ui.actors.CircleProgressBar;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.step.BoosterStep;
import com.elnevex.match3.core.ui.game.RoleActor;
import com.elnevex.match3.core.ui.hud.BoosterConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoosterPanel extends Group {
    public GameStage screen;
    public GameBoard model;

    /**
     * Preset slot positions in panel coordinates; createBoosterViews uses the array whose length
     * equals the number of slots, and applies no layout for other counts.
     */
    public static final Vector2[] oneSlotPositions = {new Vector2(295, 30)};
    public static final Vector2[] twoSlotPositions = {new Vector2(170, 30), new Vector2(420, 30)};
    public static final Vector2[] threeSlotPositions = {new Vector2(115, 30), new Vector2(305, 30), new Vector2(500, 30)};

    /**
     * Keeps the order of model.boosters and drives layout and the play*All calls; viewsByCode
     * serves lookups, and a repeated code would replace the map entry while both slots stay in
     * this list.
     */
    public List<BoosterSlot> boosterViews = new ArrayList<BoosterSlot>();
    public Map<String, BoosterSlot> viewsByCode = new HashMap<String, BoosterSlot>();

    public BoosterPanel(GameStage screen) {
        this.screen = screen;
        // screen.level must already be set, because the model is read once here and the slots are
        // built from it.
        this.model = screen.level;
        init();
    }

    private void init() {
        // The layout is loaded first so the booster slots are added after, and therefore above,
        // its actors.
        bindViews();
        initEvents();
        createBoosterViews();
    }

    private void bindViews() {
        UiFactory.loadLayoutByName(this, "roleView");
    }

    private void initEvents() {
    }

    private void createBoosterViews() {
        List<BoosterType> boosterList = model.boosters;
        if (boosterList != null && boosterList.size() > 0) {
            for (BoosterType boosterType : boosterList) {
                // Every booster code needs an entry in the partner map, because this Integer is
                // unboxed into BoosterSlot's int parameter.
                Integer requirements = model.levelData.getPartnerMap().get(boosterType.code);
                BoosterSlot view = new BoosterSlot(boosterType, requirements);

                addActor(view);
                boosterViews.add(view);
                viewsByCode.put(boosterType.code, view);
            }
        }

        // Each slot's start position is also stored as its target, so flyIn returns a dragged slot
        // here; with two boosters, slot 0 sits at (170, 30) and slot 1 at (420, 30).
        if (boosterViews.size() == 1) {
            boosterViews.get(0).setPosition(oneSlotPositions[0].x, oneSlotPositions[0].y);
            boosterViews.get(0).setTargetPosition(new Vector2(oneSlotPositions[0].x, oneSlotPositions[0].y));
        } else if (boosterViews.size() == 2) {
            boosterViews.get(0).setPosition(twoSlotPositions[0].x, twoSlotPositions[0].y);
            boosterViews.get(1).setPosition(twoSlotPositions[1].x, twoSlotPositions[1].y);

            boosterViews.get(0).setTargetPosition(new Vector2(twoSlotPositions[0].x, twoSlotPositions[0].y));
            boosterViews.get(1).setTargetPosition(new Vector2(twoSlotPositions[1].x, twoSlotPositions[1].y));
        } else if (boosterViews.size() == 3) {
            boosterViews.get(0).setPosition(threeSlotPositions[0].x, threeSlotPositions[0].y);
            boosterViews.get(1).setPosition(threeSlotPositions[1].x, threeSlotPositions[1].y);
            boosterViews.get(2).setPosition(threeSlotPositions[2].x, threeSlotPositions[2].y);

            boosterViews.get(0).setTargetPosition(new Vector2(threeSlotPositions[0].x, threeSlotPositions[0].y));
            boosterViews.get(1).setTargetPosition(new Vector2(threeSlotPositions[1].x, threeSlotPositions[1].y));
            boosterViews.get(2).setTargetPosition(new Vector2(threeSlotPositions[2].x, threeSlotPositions[2].y));
        }
    }

    /**
     * Converts the point (0, 70) in the matching role actor's local space into stage coordinates,
     * which is a fresh vector on every call. When no slot has the element type's code, it returns
     * a zero vector.
     */
    public Vector2 getTargetPosition(ElementType targetType) {
        BoosterSlot v = viewsByCode.get(targetType.code);
        if (v != null) {
            Vector2 position = new Vector2();
            position = v.roleActor.localToStageCoordinates(position.set(0, 70));
            return position;
        }
        return new Vector2();
    }

    public BoosterSlot getView(String code) {
        return viewsByCode.get(code);
    }

    public void playEnterAll() {
        for (BoosterSlot slot : boosterViews) {
            slot.playEnter();
        }
    }

    /**
     * The dialog starts one dialog height below the stage origin and slides to (0, 0) in 0.2 s. A
     * single BoosterStep is created here and captured by the yes callback, and the tile it
     * suggests is preselected.
     */
    public void showUseBooster(final BoosterType boosterType) {
        BoosterConfirmDialog useDialog = new BoosterConfirmDialog(boosterType);
        useDialog.setPosition(0, -useDialog.getHeight());
        screen.mainActor.getStage().addActor(useDialog);
        useDialog.addAction(Actions.moveTo(0, 0, 0.2f, Interpolation.pow2Out));

        final BoosterStep boosterStep = new BoosterStep(screen.mainActor);
        BoardElement targetObj = boosterStep.findBoosterTarget(boosterType);

        if (targetObj != null) {
            screen.mainActor.selectTile(targetObj);
        }

        useDialog.setNoCallback(new Runnable() {
            @Override
            public void run() {
                model.activeBooster = null;
                screen.mainActor.resetSelection();
            }
        });
        useDialog.setYesCallback(new Runnable() {
            @Override
            public void run() {
                // Reads model.selectedTile when the player confirms, so a tile picked after the
                // preselection is the one used; with no selection, confirming only clears the
                // pending booster.
                if (model.selectedTile != null) {
                    boosterStep.useBooster(boosterType, model.selectedTile, null);
                }
                model.activeBooster = null;
                screen.mainActor.resetSelection();
            }
        });
    }

    /**
     * Types without a slot are ignored, and collected is not capped at total; refreshProgress
     * clamps the displayed count at zero.
     */
    public void addProgress(ElementType type, int progress) {
        BoosterSlot slot = viewsByCode.get(type.code);
        if (slot != null) {
            slot.addCollected(progress);
        }
    }

    public void playHappyAll() {
        for (BoosterSlot booster : boosterViews) {
            booster.showHappy();
        }
    }

    public boolean isFull(String boosterType) {
        BoosterSlot boosterView = getView(boosterType);
        // An unknown code counts as full.
        return boosterView != null ? boosterView.isComplete() : true;
    }


    /**
     * Non-static inner class, so the listener can reach the panel's model and showUseBooster.
     */
    public class BoosterSlot extends Group {
        RoleActor roleActor;
        Group progressGroup;
        Group progressBarGroup;
        CircleProgressBar progressBar;
        Label countLabel;
        BoosterType boosterType;
        int total;
        /**
         * Counts up through addCollected and returns to zero only in reset.
         */
        int collected;
        Vector2 touchPoint = new Vector2();
        /**
         * Home position used by flyIn; createBoosterViews sets it.
         */
        Vector2 targetPosition;
        /**
         * Makes the power-up sound and pulse run once per fill, until reset clears it.
         */
        boolean powerUpPlayed;

        public BoosterSlot(BoosterType boosterType, int total) {
            this.boosterType = boosterType;
            this.total = total;
            this.collected = 0;
            initView();
            initListener();
            // The progress group stays hidden until playEnter's animation completes or a flyIn
            // finishes.
            progressGroup.setVisible(false);
        }

        private void initView() {
            UiFactory.loadLayoutByName(this, "partnerGroup");

            countLabel = (Label) findActor("numLabel");
            countLabel.setText("" + total);

            roleActor = new RoleActor(boosterType);
            roleActor.setStateAnimation(RoleActor.State.idle, true);
            // Centred horizontally on the layout width, 10 units up, and inserted at index 0 so it
            // draws behind the layout's own actors.
            roleActor.setPosition(getWidth() / 2, 10);
            addActorAt(0, roleActor);

            progressGroup = (Group) findActor("progressGroup");
            progressBarGroup = (Group) findActor("progressBarGroup");

            // The progress and background textures are chosen by suffixing the element type code.
            TextureRegion progressRegion = SceneUtils.findRegion("game/roleProgress" + getElementType().code);
            progressBar = new CircleProgressBar(progressRegion);
            progressBar.setProgress(0);
            progressBar.setSize(progressBarGroup.getWidth(), progressBarGroup.getHeight());
            progressBarGroup.addActor(progressBar);

            Image bg = (Image) findActor("bg");
            bg.setDrawable(SceneUtils.createDrawable("game/roleProgressBg" + getElementType().code));

            // The role stays invisible until playEnter.
            roleActor.setVisible(false);
            progressGroup.setVisible(false);
        }

        private void refreshProgress() {
            // Float division gives the fill ratio; with total 10 and collected 4, the bar is at
            // 0.4 and the label shows "6", and with collected 12 the label shows "0".
            float progressValue = 1.0f * collected / total;
            progressBar.setProgress(progressValue);
            int count = total - collected;
            if (count < 0) count = 0;
            countLabel.setText("" + count);
            if (isComplete()) {
                countLabel.setVisible(false);
                if (!powerUpPlayed) {
                    powerUpPlayed = true;
                    SoundManager.playSound("sound.role.powerup");
                    // The bar group pulses 1 to 1.5 to 1 every 1.2 s with no end; only reset
                    // clears these actions and the scale.
                    progressBarGroup.addAction(Actions.forever(Actions.sequence(
                            Actions.scaleTo(1.5f, 1.5f, 0.6f),
                            Actions.scaleTo(1.0f, 1.0f, 0.6f)
                    )));
                }
            } else {
                countLabel.setVisible(true);
            }
        }


        private void flyOut() {
            progressGroup.setVisible(false);
            // pan calls this on every drag event, so the check keeps the fly-out sound and
            // animation from restarting each time.
            if (!"flyOut".equals(roleActor.getCurrentAnimation())) {
                SoundManager.playSound("sound.role.fly.out");
                roleActor.playAnimation("flyOut", true);
            }
        }

        private float getFlyDuration() {
            return MathUtils2.calculateDuration(getX(), getY(), 0, 0, 700);
        }

        private void flyIn() {
            float duration = getFlyDuration();
            // The flip and fly-in animation happen only after a drag; a plain tap still runs the
            // move back. If the slot is unflipped with x = 200 it is flipped, and if it is flipped
            // with x = -50 it is unflipped.
            if ("flyOut".equals(roleActor.getCurrentAnimation())) {
                boolean flipped = roleActor.isFlipped();
                if ((getX() > 0 && !flipped) || (getX() < 0 && flipped)) {
                    roleActor.setFlip(!flipped, false);
                }
                SoundManager.playSound("sound.role.fly.in");
                roleActor.playAnimation("flyIn", true);
            }
            // Moves and rescales back to targetPosition, then returns to idle, and shows progress
            // only while the level is not finished.
            addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveTo(targetPosition.x, targetPosition.y, duration, Interpolation.pow2Out),
                            Actions.scaleTo(1, 1, duration, Interpolation.pow2Out)
                    ),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            roleActor.playAnimation("idle", true);
                            if (!model.finished) {
                                progressGroup.setVisible(true);
                            }
                        }
                    })
            ));
        }

        private void initListener() {
            // Dragging moves the role around; releasing flies it back to its slot
            addListener(new ActorGestureListener() {
                @Override
                public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                }

                @Override
                public boolean longPress(Actor actor, float x, float y) {
                    return super.longPress(actor, x, y);
                }

                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    // Pan coordinates are slot-local; converting them into the parent's space and
                    // subtracting half the size puts the slot's centre under the finger.
                    // touchPoint is reused to avoid allocation.
                    touchPoint = localToParentCoordinates(touchPoint.set(x, y));
                    setPosition(touchPoint.x - getWidth() / 2, touchPoint.y - getHeight() / 2);
                    flyOut();
                }

                @Override
                public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                    System.out.println("pinch() - initialPointer1=" + initialPointer1 + ",initialPointer2=" + initialPointer2
                            + ",pointer1=" + pointer1 + ",pointer2=" + pointer2);
                }

                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Taps are honoured only while inputEnabled is set. A use dialog opens only for
                    // a complete slot when no other booster is pending and the level is not
                    // finished.
                    if (model.inputEnabled) {
                        // A pose plays on every tap allowed by inputEnabled, even when no dialog
                        // follows.
                        playPose();
                        if (isComplete() && model.activeBooster == null && !model.finished) {
                            // Set before the dialog opens so further taps are refused until a
                            // dialog callback clears it.
                            model.activeBooster = boosterType;
                            showUseBooster(boosterType);
                        }
                    }
                }

                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Runs on every release, including after a plain tap.
                    flyIn();
                }

                @Override
                public void zoom(InputEvent event, float initialDistance, float distance) {
                    System.out.println("zoom() - initialDistance=" + initialDistance + ",distance=" + distance);
                }
            });
        }

        public void addCollected(int num) {
            collected += num;
            refreshProgress();
        }

        public void setTargetPosition(Vector2 targetPosition) {
            this.targetPosition = targetPosition;
        }

        public boolean isComplete() {
            return collected >= total;
        }

        /**
         * Clearing actions and scale stops the pulse, and clearing powerUpPlayed lets the next
         * fill play sound and pulse again.
         */
        public void reset() {
            powerUpPlayed = false;
            collected = 0;
            progressBarGroup.clearActions();
            progressBarGroup.setScale(1.0f);
            refreshProgress();
        }

        public void playUse() {
            SoundManager.playSound("sound.role.use");
            // The use animation plays once, and idle is queued after it on track 0.
            roleActor.playAnimation("use", false);
            roleActor.addAnimation(0, "idle", true, 0);
        }

        public void showHappy() {
            progressGroup.setVisible(false);
            roleActor.playAnimation("happy", true);
        }

        public void playPose() {
            // Picks variant 1 or 2 of the booster's pose sound at random, such as
            // "sound.role.pose.2." followed by the code.
            SoundManager.playSound("sound.role.pose." + MathUtils.random(1, 2) + "." + boosterType.code);
            roleActor.playAnimation("happy", false);
            roleActor.addAnimation(0, "idle", true, 0);
        }

        public void playEnter() {
            roleActor.setVisible(true);
            com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry = roleActor.playAnimation("enter", false);
            // The progress group and count appear only when the enter animation completes; idle is
            // queued behind it on track 0.
            trackEntry.setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                    SoundManager.playSound("sound.role.pose." + MathUtils.random(1, 2) + "." + boosterType.code);
                    progressGroup.setVisible(true);
                    countLabel.setVisible(true);
                    super.complete(entry);
                }
            });
            roleActor.addAnimation(0, "idle", true, 0);
        }

        public ElementType getElementType() {
            return boosterType.elementType;
        }

        public Vector2 getCenterPosition() {
            Vector2 position = new Vector2();
            // Same conversion as the panel's getTargetPosition, but at 50 units above the role
            // origin instead of 70.
            return roleActor.localToStageCoordinates(position.set(0, 50));
        }
    }


}
