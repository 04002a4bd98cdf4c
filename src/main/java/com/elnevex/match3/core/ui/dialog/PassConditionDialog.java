/*
 * Pre-level dialog that shows the level number, its pass condition and a booster panel. Play
 * spends one life and opens the game screen with the chosen boosters; with no lives it opens
 * BuyHeartDialog instead. Once the show animation ends, a TopBar slides in from the top. When the
 * player has at least 2 coins, an item can be dragged from that bar's coin icon onto a ready
 * booster card within 100 units. A drop there sets the "showHelp" flag and calls addLives(2) on
 * the bar. A first-time help dialog may also appear on opening.
 */
package com.elnevex.match3.core.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.lorrolix.common.uiediter.UiFactory;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.game.BoosterRolePanel;
import com.elnevex.match3.core.ui.hud.FeedGroup;
import com.elnevex.match3.core.ui.hud.RolePanel;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassConditionDialog extends Group {

    RolePanel rolesPanel;
    LevelDataDefinition levelData;
    int level;
    TopBar helpTipPanel;
    Actor playButton, closeButton, grayBg;
    /**
     * dragImage is the item currently being dragged, or null; targetActor is the help bar's coin
     * icon that drags start from.
     */
    Actor dragImage, targetActor;
    /**
     * The ready card the drag is currently over. It is kept so its hungry animation can be cleared
     * when the pointer moves away or onto another card.
     */
    BoosterRolePanel hoveredSlot;
    /**
     * targetPosition is where drags start and return to, in stage coordinates. tempVector is
     * scratch space reused by distanceToActor.
     */
    Vector2 targetPosition = new Vector2(), tempVector = new Vector2();
    PassCondition passCondition;
    Runnable onCloseCallback;

    public PassConditionDialog(LevelDataDefinition levelData) {
        this.levelData = levelData;
        level = levelData.getLevel();
        passCondition = levelData.getPassCondition();
        loadLayout();
        bindLevelInfo();
        bindButtons();
        showPopup();
    }

    /**
     * Measures from point to the actor's centre in stage coordinates. The returned center is
     * tempVector itself, so it is only valid until the next call.
     */
    private float distanceToActor(Vector2 point, Actor actor) {
        Vector2 center = actor.localToStageCoordinates(
                tempVector.set(actor.getWidth() / 2, actor.getHeight() / 2));
        return MathUtils2.distance(point.x, point.y, center.x, center.y);
    }

    /**
     * Returns the first card within 100 units in getCards order, so when two cards are in range
     * the earlier one wins.
     */
    private BoosterRolePanel findSlotNear(Vector2 point) {
        for (BoosterRolePanel boosterRole : rolesPanel.getCards()) {
            if (distanceToActor(point, boosterRole) <= 100.0f) {
                return boosterRole;
            }
        }
        return null;
    }

    /**
     * Clears dragImage before animating, so the next touchDown creates a fresh drag item while
     * this one shrinks to nothing. The item calls addLives(2) on the help bar and then removes
     * itself.
     */
    private void dropItemOnSlot(BoosterRolePanel slot, Actor dragged) {
        PlayerDataStore.getInstance().saveBoolean("showHelp", true, true);
        dragImage = null;
        slot.playEat();
        dragged.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                helpTipPanel.addLives(2);
            }
        }), Actions.removeActor()));
    }

    private void loadLayout() {
        UiFactory.loadLayoutFromPath(this, "ui/component/passcondition_dialog.xml");
    }

    private void bindLevelInfo() {
        Label levelLabel = (Label) findActor("levelLabel");
        levelLabel.setText("Level " + level);
        // Centres the label in its parent by preferred width, because the text length changes with
        // the level number.
        levelLabel.setX(levelLabel.getParent().getWidth() / 2
                - levelLabel.getPrefWidth() / 2);
        ((Image) findActor("targetImg"))
        .setDrawable(SceneUtils.createDrawable(
                ConditionImages.getConditionImage(
                        passCondition.getPassConditionType())));
        ((Image) findActor("targetItemImg"))
        .setDrawable(SceneUtils.createDrawable(
                ConditionImages.getTypeImage(passCondition
                        .getPassConditionType().type)));
        Label targetDescLabel = (Label) findActor("targetDescLabel");
        targetDescLabel
        .setText(ConditionImages.describeCondition(passCondition));
        SceneUtils.centerOrigin(targetDescLabel);
        Group rolesGroup = (Group) findActor("rolesGroup");
        rolesPanel = new RolePanel(levelData);
        rolesGroup.addActor(rolesPanel);
        playButton = findActor("play");
        closeButton = findActor("close");
        grayBg = findActor("grayBg");
    }

    private void showPopup() {
        SoundManager.playSound("sound.popup.open");
        setColor(Color.CLEAR);
        Map<String, Object> map = new HashMap<String, Object>();
        // The help bar and first-time help are created only after DialogShow finishes, so
        // helpTipPanel stays null until then.
        map.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                showHelpPanel();
                showHelpIfNeeded();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogShow", map);
    }

    /**
     * Builds a new bar each time it is called and parks it above the top edge at y = 1280, centred
     * on x = 360.
     */
    private void createHelpPanel() {
        helpTipPanel = new TopBar(false, false, true);
        helpTipPanel.setPosition(360.0f - helpTipPanel.getWidth() / 2,
                1280.0f);
        helpTipPanel.setVisible(false);
        addActor(helpTipPanel);
        targetActor = helpTipPanel.getCoinIcon();
        // The icon's origin is converted to stage coordinates while the bar is still parked, then
        // shifted down by the bar's height. This matches where the icon sits once showHelpPanel
        // slides the bar down by that height.
        Vector2 vector = targetActor
                .localToStageCoordinates(new Vector2(0.0f,
                        -helpTipPanel.getHeight()));
        targetPosition.set(vector);
        bindDragListener();
    }

    private void showHelpPanel() {
        createHelpPanel();
        helpTipPanel.addAction(Actions.sequence(Actions.visible(true),
                Actions.moveBy(0.0f, -helpTipPanel.getHeight(), 0.2f,
                        Interpolation.pow2Out)));
    }

    /**
     * Safe to call before the bar exists; the slide-out removes the bar from the dialog, and
     * showHelpPanel later builds a new one.
     */
    private void hideHelpPanel() {
        if (helpTipPanel == null) {
            return;
        }
        helpTipPanel.addAction(Actions.sequence(
                Actions.moveBy(0.0f, helpTipPanel.getHeight(), 0.2f,
                        Interpolation.pow2In),
                Actions.removeActor()));
    }

    private List<BoosterType> getBoosterTypes() {
        return rolesPanel.getSelectedBoosters();
    }

    /**
     * Lives are checked at tap time but deducted only in the hide callback, after the dialog's
     * hide animation, just before the screen switch.
     */
    private void bindButtons() {
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                if (PlayerDataStore.getInstance().getLives() > 0) {
                    hide(new Runnable() {
                        @Override
                        public void run() {
                            PlayerDataStore.getInstance().loseLives(1);
                            Match3Game match3Game = GameHolder.getGame(Match3Game.class);
                            match3Game.gameScreen.setLevel(level);
                            match3Game.gameScreen
                            .setBoosters(getBoosterTypes());
                            match3Game.setScreenWithLoading(match3Game.gameScreen);
                        }
                    });
                } else {
                    // The help bar slides away while BuyHeartDialog is open. Both the cancel and
                    // the success path bring a new bar back.
                    hideHelpPanel();
                    BuyHeartDialog buyHeart = new BuyHeartDialog(false);
                    Runnable resumeHelp = new Runnable() {
                        @Override
                        public void run() {
                            showHelpPanel();
                        }
                    };
                    buyHeart.setCancelCallback(resumeHelp);
                    buyHeart.setSuccessCallback(resumeHelp);
                    // BuyHeartDialog is added beside this dialog in the parent, not inside it; if
                    // this dialog has no parent, it is never shown.
                    Group parent = getParent();
                    if (parent != null) {
                        parent.addActor(buyHeart);
                    }
                }
                super.clicked(event, x, y);
            }
        });
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                // onCloseCallback may be null; hide accepts null.
                hide(onCloseCallback);
                super.clicked(event, x, y);
            }
        });
    }

    /**
     * Feeds the drag item's current spot, the start position and 1000 to
     * MathUtils2.calculateDuration. The result is used as the length of the move back to the
     * start.
     */
    private float dragDistance() {
        return MathUtils2.calculateDuration(dragImage.getX(), dragImage.getY(), targetPosition.x,
                targetPosition.y, 1000.0f);
    }

    // Help is shown once, when there is a booster already unlockable at the player's level but none owned
    private boolean shouldShowHelp() {
        // All three conditions must hold: the flag is unset, the player has at least 2 coins, and
        // some booster qualifies.
        if (!PlayerDataStore.getInstance().getBoolean("showHelp")
                && PlayerDataStore.getInstance().getCoins() >= 2) {
            int intValue = PlayerDataStore.getInstance().loadGameState().getUser()
                    .getPassLevel();
            BoosterType[] types = BoosterType.values();
            int length = types.length;
            int index = 0;
            // A linear search over BoosterType values. The first type with passLevel >=
            // unlockedLevel - 1 and no owned count returns true, e.g. unlockedLevel 5 qualifies
            // from passLevel 4. Running out of types falls through to false.
            while (true) {
                boolean flag;
                if (index < length) {
                    BoosterType type = types[index];
                    if (intValue >= type.unlockedLevel - 1
                            && PlayerDataStore.getInstance().getBoosterCount(type) <= 0) {
                        flag = true;
                    } else {
                        ++index;
                        continue;
                    }
                } else {
                    flag = false;
                }
                if (flag) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private void showHelpIfNeeded() {
        if (shouldShowHelp()) {
            addActor(new HelpDialog("ui/help/help_level.xml"));
        }
    }

    protected void bindDragListener() {
        targetActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {
                boolean handled;
                // The 2-coin threshold matches the one in shouldShowHelp. Returning true is what
                // makes scene2d deliver the touchDragged and touchUp calls below.
                if (PlayerDataStore.getInstance().getCoins() >= 2) {
                    // The drag item is created only when none exists. After a tap without a drop,
                    // touchUp has already cleared it, so each new touch starts from
                    // targetPosition.
                    if (dragImage == null) {
                        dragImage = new FeedGroup();
                        dragImage.setSize(targetActor.getWidth(),
                                targetActor.getHeight());
                        dragImage.setPosition(targetPosition.x,
                                targetPosition.y);
                        SceneUtils.centerOrigin(dragImage);
                        addActor(dragImage);
                    }
                    dragImage.addAction(
                            Actions.sequence(
                                    Actions.scaleTo(2.0f, 2.0f, 0.15f,
                                            Interpolation.pow2Out),
                                    Actions.scaleTo(1.3f, 1.3f, 0.15f,
                                            Interpolation.pow2In)));
                    handled = true;
                } else {
                    // Without enough coins, the bar slides away and BuyCoinDialog opens. Returning
                    // false means no drag events follow for this touch.
                    hideHelpPanel();
                    showHintTip();
                    handled = false;
                }
                return handled;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y,
                    int pointer) {
                if (dragImage != null) {
                    // x and y arrive in targetActor's local coordinates. They are converted to
                    // stage coordinates so they can be compared with the card centres from
                    // distanceToActor.
                    Vector2 vector = targetActor
                            .localToStageCoordinates(new Vector2(x, y));
                    dragImage.setPosition(
                            vector.x - dragImage.getWidth() / 2,
                            vector.y - dragImage.getHeight() / 2);
                    BoosterRolePanel slot = findSlotNear(vector);
                    if (slot != null) {
                        // A ready card becomes the hovered target and plays its hungry animation,
                        // clearing the previous target first. A card that is not ready clears any
                        // target and plays its no-hungry pose instead.
                        if (slot.isReady()) {
                            if (hoveredSlot == null) {
                                hoveredSlot = slot;
                            } else if (hoveredSlot != slot) {
                                hoveredSlot.clearHungry();
                                hoveredSlot = slot;
                            }
                            if (hoveredSlot != null) {
                                slot.playHungry();
                            }
                        } else {
                            if (hoveredSlot != null) {
                                hoveredSlot.clearHungry();
                                hoveredSlot = null;
                            }
                            slot.playNoHungryPose();
                        }
                    } else if (hoveredSlot != null) {
                        hoveredSlot.clearHungry();
                        hoveredSlot = null;
                    }
                }

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                    int button) {
                // Dropping on a hovered card feeds it. Otherwise the item flies back to
                // targetPosition and removes itself, and dragImage is cleared right away so a new
                // touch does not reuse it.
                if (dragImage != null) {
                    if (hoveredSlot != null) {
                        dropItemOnSlot(hoveredSlot, dragImage);
                        hoveredSlot = null;
                    } else {
                        float duration = dragDistance();
                        dragImage.addAction(
                                Actions.sequence(
                                        Actions.moveTo(targetPosition.x,
                                                targetPosition.y, duration,
                                                Interpolation.pow2In),
                                        Actions.removeActor()));
                        dragImage = null;
                    }
                }
            }
        });
    }

    /**
     * Also slides the help bar away if it exists; the bar is created only after the show
     * animation finishes.
     */
    public void hide(final Runnable onHidden) {
        hideHelpPanel();
        grayBg.setVisible(false);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("r.runnable", new Runnable() {
            @Override
            public void run() {
                if (onHidden != null) {
                    onHidden.run();
                }
                PassConditionDialog.this.remove();
            }
        });
        ActionUtil.addActionWithParams(this, "DialogHide", map);
    }

    /**
     * BuyCoinDialog is centred inside this dialog using both sizes. When it closes, a new help bar
     * slides back in.
     */
    protected void showHintTip() {
        BuyCoinDialog buyCoinDialog = new BuyCoinDialog(false);
        buyCoinDialog.setOnClose(new Runnable() {
            @Override
            public void run() {
                showHelpPanel();
            }
        });
        buyCoinDialog.setPosition(getWidth() / 2 - buyCoinDialog.getWidth() / 2,
                getHeight() / 2 - buyCoinDialog.getHeight() / 2);
        addActor(buyCoinDialog);
    }

    /**
     * Read when the close button is tapped, so it can be set any time before then; only the close
     * button uses it.
     */
    public void setCloseCallback(Runnable onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
    }
}
