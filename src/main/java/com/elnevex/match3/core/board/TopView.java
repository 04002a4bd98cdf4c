/*
 * Top HUD of a level: it loads the "topView" layout and binds the score, move and level labels, a
 * score bar whose maximum is the third star score, three star actors and one target item chosen by
 * the pass condition type. Game code calls addScore, increaseMoves, decreaseMoves and
 * collectElements. These update the shared LevelProgress counter first and then the labels,
 * keeping the score through addMoves and getMoveCount and the moves left through getStars and
 * setStars. Score gains also trigger the fly-in animation of each earned star.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.ui.actors.ProgressBar;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.LevelProgress;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.ui.game.ScoreTargetItem;
import com.elnevex.match3.core.ui.game.SequenceTargetItem;
import com.elnevex.match3.core.ui.game.TargetActor;
import com.elnevex.match3.core.ui.game.TargetItem;

/**
 * 关卡内的上部视图，显示分数，目标等等
 */
public class TopView extends Group {
    public GameStage screen;
    public GameBoard model;
    public LevelDataDefinition levelData;
    public LevelProgress scoreCounter;
    /**
     * Only indexes 0 to 2 are read, as the thresholds for stars one to three, so the array needs
     * at least three entries.
     */
    public int[] starScores;
    public PassCondition passCondition;
    /**
     * Shared with the target item; addTargetProgress changes currCount directly, and the view
     * shows it only after refreshTargets.
     */
    public TargetPair targetPair;

    public TargetItem targetView;
    public Group targetsGroup;
    public Label scoreLabel;
    public Label moveLabel;
    public Label levelLabel;
    public ProgressBar scoreProgress;
    /**
     * Each flag makes its star animate only once per level view.
     */
    public boolean star1Shown;
    public boolean star2Shown;
    public boolean star3Shown;
    public Actor star1;
    public Actor star2;
    public Actor star3;
    /**
     * Reused by getMoveLabelPosition, so the vector it returns is overwritten by the next call.
     */
    public Vector2 tempPosition = new Vector2();


    public TopView(GameStage screen) {
        this.screen = screen;
        this.model = screen.level;
        this.levelData = model.levelData;
        this.scoreCounter = model.moveCounter;
        this.starScores = levelData.getStarScores();
        this.passCondition = levelData.getPassCondition();
        this.targetPair = levelData.getPassCondition().getTargetPair();
        init();
        // Runs after init so subclasses can add to the widgets through this protected hook.
        initExtra();
    }

    private void spawnLittleLight(float x, float y, Group parent) {
        // The particle is taken by its pool key and placed with its centre on the given point.
        ParticleActor particleActor = new ParticleActor(new ParticlePoolManager.PoolKey("littleLight"));
        particleActor.setPosition(x, y, Align.center);
        parent.addActor(particleActor);
    }

    private void updateStars(int score) {
        // Each call animates at most one star. With thresholds 1000, 2000 and 3000 and a jump from
        // 0 to 2500, star 1 shows now and star 2 waits for the next addScore.
        if (score >= starScores[0] && !star1Shown) {
            Actor littleStarOn = UiFactory.createActor("littleStarOn");
            littleStarOn.setOrigin(littleStarOn.getWidth() / 2, littleStarOn.getHeight() / 2);
            // The star starts 600 units below its slot, grows to triple size, shrinks, then spins
            // 720 degrees while flying into place over 1 s; the sound and particle burst come only
            // at the end.
            littleStarOn.setPosition(star1.getX(), star1.getY() - 600);
            star1.getParent().addActor(littleStarOn);
            star1Shown = true;

            littleStarOn.addAction(Actions.sequence(
                    Actions.scaleTo(3, 3, 0.3f, Interpolation.swingOut),
                    Actions.delay(0.2f),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.swingIn),
                    Actions.parallel(
                            Actions.rotateBy(720, 1),
                            Actions.moveTo(star1.getX(), star1.getY(), 1, Interpolation.exp5)
                            , Actions.scaleTo(1.5f, 1.5f, 1, Interpolation.swingOut)
                    ),
                    Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.swingIn),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.playSound("sound.get.star1");
                            spawnLittleLight(star1.getX(Align.center), star1.getY(Align.center), star1.getParent());
                        }
                    })
            ));
        } else if (score >= starScores[1] && !star2Shown) {
            Actor littleStarOn = UiFactory.createActor("littleStarOn");
            littleStarOn.setOrigin(littleStarOn.getWidth() / 2, littleStarOn.getHeight() / 2);
            littleStarOn.setPosition(star2.getX(), star2.getY() - 600);
            star2.getParent().addActor(littleStarOn);
            star2Shown = true;

            littleStarOn.addAction(Actions.sequence(
                    Actions.scaleTo(3, 3, 0.3f, Interpolation.swingOut),
                    Actions.delay(0.2f),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.swingIn),
                    Actions.parallel(
                            Actions.rotateBy(720, 1),
                            Actions.moveTo(star2.getX(), star2.getY(), 1, Interpolation.exp5)
                            , Actions.scaleTo(1.5f, 1.5f, 1, Interpolation.swingOut)
                    ),
                    Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.swingIn),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.playSound("sound.get.star2");
                            spawnLittleLight(star2.getX(Align.center), star2.getY(Align.center), star2.getParent());
                        }
                    })
            ));
        } else if (score >= starScores[2] && !star3Shown) {
            Actor littleStarOn = UiFactory.createActor("littleStarOn");
            littleStarOn.setOrigin(littleStarOn.getWidth() / 2, littleStarOn.getHeight() / 2);
            littleStarOn.setPosition(star3.getX(), star3.getY() - 600);
            star3.getParent().addActor(littleStarOn);
            star3Shown = true;

            littleStarOn.addAction(Actions.sequence(
                    Actions.scaleTo(3, 3, 0.3f, Interpolation.swingOut),
                    Actions.delay(0.2f),
                    Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.swingIn),
                    Actions.parallel(
                            Actions.rotateBy(720, 1),
                            Actions.moveTo(star3.getX(), star3.getY(), 1, Interpolation.exp5)
                            , Actions.scaleTo(1.5f, 1.5f, 1, Interpolation.swingOut)
                    ),
                    Actions.scaleTo(1, 1, 0.2f, Interpolation.swingIn),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.playSound("sound.get.star3");
                            spawnLittleLight(star3.getX(Align.center), star3.getY(Align.center), star3.getParent());
                        }
                    })
            ));
        }

    }

    private void updateScore(int newVal) {
        scoreLabel.setText("" + newVal);
        SceneUtils.centerLabelHorizontally(scoreLabel);
        // The bar takes the raw score, since initWidgets gave it the third star score as its
        // maximum.
        scoreProgress.setValue(newVal);//更新进度
    }

    protected void init() {
        bindViews();
        initWidgets();
        createTargetView();
    }

    /**
     * The counter is updated before the label, bar and stars read it back.
     */
    public synchronized void addScore(int newVal) {
        scoreCounter.addMoves(newVal);
        int score = scoreCounter.getMoveCount();
        updateScore(score);
        updateStars(score);
    }

    protected void onCollected(TargetItem targetItem) {
        targetItem.playShowAnim();
        SoundManager.playSound("sound.element.collected");
    }

    protected void collectTarget(TargetItem targetItem, int val) {
        targetItem.addProgress(val);
    }

    protected void initExtra() {

    }

    public void decreaseMoves(int val) {
        // Clamped at zero, so 2 moves minus 3 leaves 0; increaseMoves has no upper limit.
        int newVal = scoreCounter.getStars() - val;
        if (newVal < 0) newVal = 0;
        scoreCounter.setStars(newVal);
        moveLabel.setText("" + newVal);
        SceneUtils.centerLabelHorizontally(moveLabel);
    }

    protected void bindViews() {
        //加载要显示的视图
        UiFactory.loadLayoutByName(this, "topView");
    }

    public void addTargetProgress(int progress) {
        targetPair.currCount += progress;
    }

    public void increaseMoves(int val) {
        int newVal = scoreCounter.getStars() + val;
        scoreCounter.setStars(newVal);
        moveLabel.setText("" + newVal);
        SceneUtils.centerLabelHorizontally(moveLabel);
    }

    protected void initWidgets() {
        targetsGroup = findActor("targetsGroup");
        moveLabel = findActor("moveLabel");
        scoreLabel = findActor("scoreLabel");
        scoreLabel.setText("0");
        // The label starts from the pass condition's move limit, not from the counter.
        moveLabel.setText("" + levelData.getPassCondition().getMoveLimit());
        SceneUtils.centerLabelHorizontally(moveLabel);
        levelLabel = findActor("levelLabel");
        levelLabel.setText("" + model.levelIndex);
        // The level number is shown only in offline mode.
        levelLabel.setVisible(GameConstants.offlineMode);

        Group progressGroup = findActor("progressGroup");
        TextureRegion bgRegion = SceneUtils.findRegion("game/scoreProgressBg");
        TextureRegion progressRegion = SceneUtils.findRegion("game/scoreProgress");
        // Sized to fill progressGroup and centred in it.
        scoreProgress = new ProgressBar(levelData.getStarScores()[2], bgRegion, progressRegion);
        scoreProgress.setSize(progressGroup.getWidth(), progressGroup.getHeight());
        scoreProgress.setPosition(progressGroup.getWidth() / 2 - scoreProgress.getWidth() / 2,
                progressGroup.getHeight() / 2 - scoreProgress.getHeight() / 2);
        progressGroup.addActor(scoreProgress);

        //star1 - star3
        star1 = findActor("star1");
        star2 = findActor("star2");
        star3 = findActor("star3");
    }

    protected void createTargetView() {
        // A score target or a sequence target gets its own item type, and every other pass
        // condition uses TargetActor.
        if (passCondition.getPassConditionType() == PassConditionType.targetScore) {
            targetView = new ScoreTargetItem(targetPair);
        } else if (passCondition.getPassConditionType() == PassConditionType.sequence) {
            targetView = new SequenceTargetItem(targetPair);
        } else {
            targetView = new TargetActor(targetPair);
        }
        targetView.setHost(this);
        targetsGroup.addActor(targetView);
        SceneUtils.centerActor(targetView);
    }

    public void collectElements(int val) {
        // Ignored once the target is finished, and onCollected fires only on the call that
        // completes it.
        if (!targetView.isFinished()) {
            collectTarget(targetView, val);
            if (targetView.isFinished()) {
                onCollected(targetView);
            }
        }
    }

    public void refreshTargets() {
        targetView.refresh();
    }

    public Vector2 getMoveLabelPosition() {
        // Converts the centre of the label's preferred size into stage coordinates.
        return moveLabel.localToStageCoordinates(tempPosition.set(moveLabel.getPrefWidth() / 2, moveLabel.getPrefHeight() / 2));
    }

    public Vector2 getTargetPosition() {
        return targetView.getPosition();
    }

    public void onLevelStart() {
    }
}
