/*
 * Builds and starts the play screen for one level on a scene2d Stage. The constructor lays out the
 * actors: the board actor first, then the top and bottom bars, then the dialog helper. The board
 * and top bar are chosen by the level's pass condition type. start() then plays the top bar's show
 * action and a chained entry sequence. That sequence shows the pass-condition dialog, then the
 * board slides in, and only after that is input turned on and the optional intro or rate prompt
 * shown. Child actors receive this instance, and the public fields are the state they share.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.elnevex.match3.autoplay.AutoPlayConfig;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.board.BoosterPanel;
import com.elnevex.match3.core.board.GameDialogHelper;
import com.elnevex.match3.core.board.TopView;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.fly.FlyStage;
import com.elnevex.match3.core.goal.GoalStage;
import com.elnevex.match3.core.scroll.ScrollStage;
import com.elnevex.match3.core.tracking.GoalHintBubble;
import com.elnevex.match3.core.ui.dialog.HelpDialog;
import com.elnevex.match3.core.ui.dialog.PassConditionDialog2;
import com.elnevex.match3.core.ui.dialog.RateDialog;
import com.elnevex.match3.core.ui.hud.GameSettingPanel;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

public class GameStage {

    public Stage stage;


    public GameBoard level;

    public com.esotericsoftware.spine.SkeletonRenderer<PolygonSpriteBatch> spineBatch;

    /**
     * Holds whichever board actor createMainActor picked for the level's pass condition; the entry
     * sequence runs on it and starts its phase listener.
     */
    public BoardStage mainActor;

    public TopView topBar;
    public BoosterPanel bottomBar;
    public GameSettingPanel settingsPanel;
    public GameDialogHelper controller;

    public GameStage(GameBoard level, Stage stage) {
        this.level = level;
        this.stage = stage;
        // Assigned before initLayout, so the renderer already exists when the child actors are
        // constructed with this.
        this.spineBatch = new com.esotericsoftware.spine.SkeletonMeshRenderer();
        initLayout();
    }

    /**
     * Order matters for drawing, because scene2d draws actors in the order they are added: the
     * board goes in first, so both bars are drawn over it. The dialog helper is created last, once
     * all three exist.
     */
    private void initLayout() {
        createMainActor();
        createTopBar();
        createBottomBar();
        createController();
    }

    private void createController() {
        controller = new GameDialogHelper(this);
    }

    private void createTopBar() {
        // Levels with a targetScore pass condition get a ScrollStage as top bar; every other level
        // gets a plain TopView.
        if(level.passCondition.getPassConditionType() == PassConditionType.targetScore) {
            topBar = new ScrollStage(this);
        }
        else{
            topBar = new TopView(this);
        }
        // Centres the bar horizontally and puts its top edge at the stage top; for example, a
        // stage 720 wide and a bar 600 wide give x = 60.
        topBar.setPosition((stage.getWidth() - topBar.getWidth()) / 2,
                stage.getHeight() - topBar.getHeight());
        stage.addActor(topBar);
    }

    private void createBottomBar() {
        bottomBar = new BoosterPanel(this);
        bottomBar.setPosition((stage.getWidth() - bottomBar.getWidth()) / 2, 0);
        stage.addActor(bottomBar);
    }



    private void createMainActor() {
        // freeBind, sequence and bringDown each map to their own board actor; any other pass
        // condition falls through to the base BoardStage.
        if(level.passCondition.getPassConditionType() == PassConditionType.freeBind){
            mainActor = new FlyStage(this);
        }
        else if (level.passCondition.getPassConditionType() == PassConditionType.sequence) {
            mainActor = new GoalHintBubble(this);
        }
        else if (level.passCondition.getPassConditionType() == PassConditionType.bringDown) {
            mainActor = new GoalStage(this);
        }
        else{
            mainActor = new BoardStage(this);
        }
        // Centres the board on both axes, e.g. a 720x1280 stage and a 700x700 board give (10,
        // 290).
        mainActor.setPosition((stage.getWidth() - mainActor.getWidth()) / 2,
                (stage.getHeight() - mainActor.getHeight()) / 2);
        stage.addActor(mainActor);
        // initExtras runs only after the board has its position and is on the stage.
        mainActor.initExtras();
    }

    private void showTopView() {
        // Target position for the named show action: centred horizontally, top edge at the stage
        // top, the same spot createTopBar uses.
        Map params = new HashMap();
        params.put("mt.x", stage.getWidth() / 2 - topBar.getWidth() / 2);
        params.put("mt.y", stage.getHeight() - topBar.getHeight());
        ActionUtil.addActionWithParams(topBar, "GameTopViewShow", params);
    }

    /**
     * The nested callbacks force the order: pass-condition dialog, then the board shifts into
     * view, and only then are input, the booster bar, settings and the optional dialogs turned on.
     */
    private void runEntryAnimation() {
        Action entryAction = Actions.sequence(
                Actions.delay(0f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showResultPanel(new Runnable() {
                            @Override
                            public void run() {
                                mainActor.shiftIntoView(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Input is enabled only here, after the shift-in has
                                        // completed, so the player cannot act while the intro is
                                        // playing.
                                        level.inputEnabled = true;
                                        mainActor.clearMatchedState();
                                        mainActor.phaseListener.onPhaseStart();
                                        bottomBar.playEnterAll();

                                        showSettings();

                                        // During auto play no dialog appears at all. Otherwise a
                                        // level intro takes precedence, and the rate prompt can
                                        // appear only on levels without one.
                                        if (!AutoPlayConfig.autoPlaying) {
                                            if (hasLevelIntroAsset()) {
                                                showLevelIntro();
                                            } else if (shouldShowRateDialog()) {
                                                showRateDialog();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
        );
        // The whole sequence is attached to the board actor, so it advances with that actor's act
        // calls.
        mainActor.addAction(entryAction);
    }

    private void showSettings() {
        Map params = new HashMap();
        params.put("mt.x", 0);
        params.put("mt.y", 0);
        ActionUtil.addActionWithParams(settingsPanel, "GameSettingsShow", params);
    }

    private boolean shouldShowRateDialog(){
        // True on every 15th level from 15 on, while the saved star count is still 0; for example,
        // level 30 qualifies, but 20 and 0 do not.
        return level.levelIndex >= 15 &&
                level.levelIndex % 15 == 0 &&
                PlayerDataStore.getInstance().loadGameState().getStars()==0;
    }

    private void showRateDialog(){
        UserProfile profile = PlayerDataStore.getInstance().loadGameState();
        RateDialog rateDialog = new RateDialog();
        rateDialog.setPosition(0, 0);
        stage.addActor(rateDialog);
        // Starts fully transparent and fades to alpha 1 over 0.2 s with an exp5 curve.
        rateDialog.setColor(Color.CLEAR);
        rateDialog.addAction(Actions.alpha(1, 0.2f, Interpolation.exp5));
        rateDialog.setRateAction(new Runnable() {
            @Override
            public void run() {
                String url = OnlineConfigUtil.getValue("RATE_PAGE_URL");
                // The profile changes only when the configured URL is non-null and non-empty.
                // Saving stars = 1 then makes shouldShowRateDialog false on later levels.
                if(url != null&&!"".equals(url)) {
                    Gdx.net.openURI(OnlineConfigUtil.getValue("RATE_PAGE_URL"));
                    profile.setStars(1);
                    PlayerDataStore.getInstance().saveGameState(profile);
                }
            }
        });
        rateDialog.setCloseAction(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private boolean hasLevelIntroAsset() {
        // A level has an intro exactly when an internal file exists at the help layout path for
        // its index.
        String layoutPath = HelpDialog.helpLayoutPath(level.levelIndex);
        return Gdx.files.internal(layoutPath).exists();
    }

    private void showLevelIntro() {
        HelpDialog helpDialog = new HelpDialog(level.levelIndex);
        stage.addActor(helpDialog);
    }

    /**
     * Public entry point, run after construction: starts the top bar's show action and queues the
     * entry sequence on the board.
     */
    public void start() {
        showTopView();
        runEntryAnimation();
    }

    // shows the pass condition dialog of this level, handing it the given action
    protected void showResultPanel(Runnable action) {
        // The runnable passed here carries the rest of the entry sequence, so input stays disabled
        // until it runs.
        PassConditionDialog2 passDialog = new PassConditionDialog2(level.levelIndex, level.passCondition, action);
        stage.addActor(passDialog);
    }
}
