/*
 * Shows the scrolling level map. onPreShow resets the drag state and sets the level to play to the
 * stored pass level plus one. onAfterSetup loads ui/screen/feed.xml, looks up its groups by name,
 * measures how far each layer overflows the stage, attaches five BoosterGroups and plays an
 * entrance slide. Until that slide ends, interactive is false and every touch handler ignores
 * input. Dragging the map pans all layers with parallax. Dragging the coin icon from the TopBar
 * onto an egg-stage booster feeds it. showMenu and hideMenu slide the buttons and top bar in and
 * out.
 */
package com.elnevex.match3.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.ui.dialog.HelpDialog;
import com.elnevex.match3.core.ui.dialog.PassConditionDialog;
import com.elnevex.match3.core.ui.game.BoosterGroup;
import com.elnevex.match3.core.ui.hud.FeedGroup;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 大地图
 *
 */
public class MapScreen extends StageScreen {
    /**
     * Each overflow is how much taller a layer is than the stage; overflow divided by mapOverflow
     * scales that layer's movement against the map's.
     */
    float skyOverflow;
    float leafOverflow;
    Group mapGroup;
    Group forestGroup;
    Group skyGroup; //天空
    Group leafGroup;
    Group roleGroup; //人和boosters
    Group buttonGroup; //按钮等

    //返回和play等
    ImageLabelButton playButton;
    Actor backButton;

    Actor dragSource;
    Actor dragIcon;
    TopBar actionPanel;
    List<BoosterGroup> boosters;
    BoosterGroup hoveredBooster;
    /**
     * Stage position where a new drag icon appears and to which a dropped icon flies back; set in
     * setupActionPanel.
     */
    Vector2 homePosition = new Vector2();
    /**
     * Scratch vector reused by distanceToActor on each call.
     */
    Vector2 tmpVector = new Vector2();

    /**
     * Recorded in mapGroup's local coordinates on touchDown.
     */
    float touchStartX;
    float touchStartY;
    boolean interactive;
    int currentLevel = 1;
    float mapOverflow;
    float forestOverflow;

    private float distanceToActor(Vector2 point, Actor actor) {
        // The actor's centre is converted to stage coordinates so it can be compared with the
        // stage-space touch point.
        Vector2 center = actor.localToStageCoordinates(tmpVector.set(actor.getWidth()/2f, actor.getHeight()/2f));
        float dist = MathUtils2.distance(point.x,point.y,center.x,center.y);
        return dist;
    }
    private BoosterGroup findBoosterAt(Vector2 touchStage) {
        for (BoosterGroup booster : this.boosters) {
            float dist = distanceToActor(touchStage, booster);
            // Any booster whose centre is within 100 stage units matches. When several are in
            // range, the first in the list, in order A to E, wins.
            if (dist <= 100) {
                return booster;
            }
        }
        return null;
    }
    private void consumeBooster(BoosterGroup booster, Actor dragIcon) {
        // Once this flag is stored, shouldShowHelp returns false, so the help dialog is not
        // offered again.
        PlayerDataStore.getInstance().saveBoolean("showHelp",true,true);

        // The field is cleared so the next touchDown creates a new icon, while the icon passed in
        // still runs its exit animation.
        this.dragIcon = null;
        booster.feed();
        // The icon shrinks to nothing over 0.2s, then two lives are added to the top bar, and then
        // the icon is removed.
        dragIcon.addAction(Actions.sequence(
                Actions.scaleTo(0,0,0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        actionPanel.addLives(2);
                    }
                }),
                Actions.removeActor()
                ));
    }

    /**
     * Every layer waits 0.5s and then slides down over 1s. The map and role groups move 850 units,
     * and the others move 850 scaled by their overflow ratio. For example, with a mapOverflow of
     * 1700 and a forestOverflow of 850, the forest moves 425. Input is enabled only when the map's
     * slide ends.
     */
    private void playEntrance() {
        //地图交互
        mapGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0,-850,1f, Interpolation.exp5),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        interactive = true;
                        showHelpIfNeeded();
                    }
                })
        ));

        //人和boosters
        roleGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0,-850,1f, Interpolation.exp5)
        ));

        //森林
        forestGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0,forestOverflow * -850/mapOverflow,1f, Interpolation.exp5)
        ));
        //天空
        skyGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0,skyOverflow * -850/mapOverflow,1f, Interpolation.exp5)
        ));
        leafGroup.addAction(Actions.sequence(
                Actions.delay(0.5f),
                Actions.moveBy(0,-850 * leafOverflow/mapOverflow,1f, Interpolation.exp5)
        ));
    }
    private void showHelpIfNeeded() {
        if(shouldShowHelp()){
            HelpDialog dialog = new HelpDialog("ui/help/help_level.xml");
            buttonGroup.addActor(dialog);
        }
    }
    private boolean shouldShowHelp(){
        //上个关隐藏过了
        if(PlayerDataStore.getInstance().getBoolean("showHelp")){
            return false;
        }
        //金币不足
        if(PlayerDataStore.getInstance().getCoins() < 2){
            return false;
        }
        //全部booster都要是0个, 且能买的booster地图上一定要有
        int passLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel();
        boolean valid = false;
        // Help is offered only if some booster type is unlocked and the player holds none of it.
        // The test passLevel >= unlockedLevel - 1 means a type with unlockedLevel 5 qualifies once
        // passLevel is 4.
        for(BoosterType type: BoosterType.values()){
            if(passLevel >= type.unlockedLevel - 1
                    && PlayerDataStore.getInstance().getBoosterCount(type) <= 0){
                valid = true;
                break;
            }
        }
        if(!valid){
            return false;
        }
        return true;
    }

    /**
     * The role groups come by name from the feed.xml layout. Each booster is added to its role
     * group and to the boosters list in order A to E, and that order is the one findBoosterAt
     * checks.
     */
    private void createBoosters() {
        //人
        Group roleA = (Group)this.getActor("roleGroupA");
        Group roleB = (Group)this.getActor("roleGroupB");
        Group roleC = (Group)this.getActor("roleGroupC");
        Group roleD = (Group)this.getActor("roleGroupD");
        Group roleE = (Group)this.getActor("roleGroupE");

        //怪物
        BoosterGroup bA = new BoosterGroup(BoosterType.eleA);
        BoosterGroup bB = new BoosterGroup(BoosterType.eleB);
        BoosterGroup bC = new BoosterGroup(BoosterType.eleC);
        BoosterGroup bD = new BoosterGroup(BoosterType.eleD);
        BoosterGroup bE = new BoosterGroup(BoosterType.eleE);

        roleA.addActor(bA);
        roleB.addActor(bB);
        roleC.addActor(bC);
        roleD.addActor(bD);
        roleE.addActor(bE);

        boosters.add(bA);
        boosters.add(bB);
        boosters.add(bC);
        boosters.add(bD);
        boosters.add(bE);
    }
    private float returnDuration() {
        // The duration is derived from the distance between the icon's current position and
        // homePosition.
        return MathUtils2.calculateDuration(dragIcon.getX(),dragIcon.getY(),homePosition.x,homePosition.y,1000);
    }
    private void addDragListeners(){
        dragSource.addListener(new InputListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false declines the touch, so no drag or touch-up events follow for it.
                if(!interactive){
                    return false;
                }

                //金币不足
                if(PlayerDataStore.getInstance().getCoins() < 2){
                    hideMenu();
                    actionPanel.openBuyCoinsDialog();
                    return false;
                }
                //创建icon
                if(dragIcon == null){
                    dragIcon = new FeedGroup();
                    dragIcon.setSize(dragSource.getWidth(),dragSource.getHeight());
                    dragIcon.setPosition(homePosition.x,homePosition.y);
                    SceneUtils.centerOrigin(dragIcon);

                    stage.addActor(dragIcon);
                }

                // The icon pops to twice its size, then settles at 1.3 times, over 0.3s in total.
                dragIcon.addAction(Actions.sequence(
                        Actions.scaleTo(2, 2, 0.15f, Interpolation.pow2Out),
                        Actions.scaleTo(1.3f, 1.3f, 0.15f, Interpolation.pow2In)
                ));

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(dragIcon == null){
                    return;
                }
                if(!interactive){
                    return;
                }

                // x and y are local to dragSource; converted to stage coordinates, they let the
                // icon be centred on the finger.
                Vector2 touchStage = dragSource.localToStageCoordinates(new Vector2(x,y));
                dragIcon.setPosition(touchStage.x - dragIcon.getWidth()/2,touchStage.y - dragIcon.getHeight()/2);
                BoosterGroup feedTarget = findBoosterAt(touchStage);
                if(feedTarget != null){
                    // Only egg-stage boosters can become hoveredBooster. Moving straight from one
                    // to another resets the first one's hungry animation.
                    if(feedTarget.isEggStage()){
                        if(hoveredBooster == null){
                            hoveredBooster = feedTarget;//第一次经过
                        }else if(hoveredBooster != feedTarget){
                            hoveredBooster.resetHungry();
                            hoveredBooster = feedTarget;
                        }

                        if(hoveredBooster != null){
                            feedTarget.playHungry();
                        }
                    } else {
                        // A booster that is not at the egg stage plays its no-hungry animation and
                        // clears any hover, so dropping on it feeds nothing.
                        if(hoveredBooster != null){
                            hoveredBooster.resetHungry();
                            hoveredBooster = null;
                        }
                        feedTarget.playNoHungry();
                    }
                }else{
                    //离开该怪物
                    if(hoveredBooster != null){
                        hoveredBooster.resetHungry();
                        hoveredBooster = null;
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(dragIcon == null){
                    return;
                }
                if(!interactive){
                    return;
                }
                // Dropping on the hovered booster feeds it. Otherwise the icon flies back to
                // homePosition and is removed.
                if(hoveredBooster != null){
                    consumeBooster(hoveredBooster,dragIcon);
                    hoveredBooster = null;
                }else{
                    float dura = returnDuration();
                    dragIcon.addAction(Actions.sequence(
                            Actions.moveTo(homePosition.x,homePosition.y,dura,Interpolation.pow2In),
                            Actions.removeActor()
                    ));
                    // The field is cleared at once, so a new touch can create a new icon while
                    // this one is still flying back.
                    dragIcon = null;
                }
            }
        });
    }
    private void setupActionPanel() {
        // A new TopBar is built on each call, because showMenu calls this every time and hideMenu
        // removes the old bar. It starts at the stage's top edge, above view.
        actionPanel = new TopBar(true,false,true);
        actionPanel.setPosition(0,stage.getHeight());
        buttonGroup.addActor(actionPanel);
        // Drag listeners attach to the coin icon of this new bar.
        dragSource = actionPanel.getCoinIcon();

        // The bar sits one bar height above its shown place. The point one bar height below the
        // coin icon's origin is therefore where the coin will sit after showMenu slides the bar
        // down.
        Vector2 dest = dragSource.localToStageCoordinates(new Vector2(0,-actionPanel.getHeight()));
        homePosition.set(dest);

        addDragListeners();

        Runnable hide = new Runnable() {
            @Override
            public void run() {
                hideMenu();
            }
        };
        Runnable show = new Runnable() {
            @Override
            public void run() {
                showMenu();
            }
        };
        // Adding lives or buying coins hides the menu, and closing either dialog shows it again,
        // which builds a new bar.
        actionPanel.setOnAddLives(hide);
        actionPanel.setOnBuyCoins(hide);
        actionPanel.setOnLivesDialogClose(show);
        actionPanel.setOnCoinsDialogClose(show);
    }


    //开始游戏
    protected void openLevel(int levelNo) {
        // Any failure loading the level data is logged and the menu is shown again, since the play
        // button hid it before this call.
        try{
            LevelDataDefinition levelData = LevelDataReaderAgent.getLevelData(levelNo);
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    showMenu();
                }
            };
            PassConditionDialog dialog = new PassConditionDialog(levelData);
            // Closing the pass-condition dialog brings the menu back.
            dialog.setCloseCallback(callback);
            buttonGroup.addActor(dialog);
        }catch (Exception e){
            e.printStackTrace();
            showMenu();
        }
    }

    @Override
    protected void onPreShow() {
        interactive = false;
        hoveredBooster = null;
        dragIcon = null;
        // A fresh list is needed on each show because createBoosters appends to it.
        boosters = new ArrayList<BoosterGroup>();
        // For example, a stored pass level of 7 makes level 8 the one to play.
        currentLevel = PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel() + 1;
    }

    @Override
    protected void onAfterSetup() {
        //background
        super.addActor2(SceneUtils.createSizedImage("cores/bg", 720f, 1280f));

        //ui
        super.applyToRoot("ui/screen/feed.xml");

        //基础
        buttonGroup = (Group)this.getActor("buttonGroup");
        roleGroup = (Group)this.getActor("roleGroup");
        buttonGroup.setSize(0,0);

        //地图
        mapGroup = (Group)this.getActor("mapGroup");
        forestGroup = (Group)this.getActor("forestGroup");
        skyGroup = (Group)this.getActor("skyGroup");
        leafGroup = (Group)this.getActor("leafGroup");

        // The leaf layer ignores touches so that drags reach the map beneath it.
        leafGroup.setTouchable(Touchable.disabled);

        // For example, a map 2980 tall on a 1280-tall stage overflows by 1700. This value divides
        // the other overflows in playEntrance and in map dragging.
        mapOverflow = mapGroup.getHeight() - stage.getHeight();
        forestOverflow = forestGroup.getHeight() - stage.getHeight();
        skyOverflow = skyGroup.getHeight() - stage.getHeight();

        // The leaf layer moves at the same parallax ratio as the forest.
        leafOverflow = forestOverflow;

        backButton = this.getActor("back");
        playButton = (ImageLabelButton)this.getActor("play");
        playButton.setText("" + currentLevel);

        // addActor moves buttonGroup from its layout parent to the stage root, above the actors
        // already added.
        stage.addActor(buttonGroup);
        createBoosters();

        // The buttons are pushed 300 units out and made transparent at once; showMenu, run after
        // one second, moves them back by the same 300.
        showMenuInstant();
        stage.addAction(Actions.delay(1, Actions.run(new Runnable() {
            public void run() {
                showMenu();
            }
        })));
        playEntrance();
    }

    @Override
    protected void onLayoutReady() {
        mapGroup.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(!interactive){
                    return false;
                }
                // The grab point's local position equals its offset within the map, so subtracting
                // it from later stage positions gives the map's new origin.
                touchStartX = x;
                touchStartY = y;
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if(!interactive){
                    return;
                }
                Vector2 lastTouch = mapGroup.localToStageCoordinates(new Vector2(x,y));

                // For example, grabbing local x 400 while the map sits at -100 and then dragging
                // to stage x 250 puts the map's origin at -150.
                float moveX = lastTouch.x - touchStartX;
                float moveY = lastTouch.y - touchStartY;

                // The origin is clamped between stage size minus map size and 0, so the map always
                // covers the screen.
                float _x = MathUtils.clamp(moveX,stage.getWidth() - mapGroup.getWidth(),0);
                float _y = MathUtils.clamp(moveY,stage.getHeight() - mapGroup.getHeight(),0);

                mapGroup.setPosition(_x,_y);
                roleGroup.setPosition(_x,_y);

                // Each layer is placed at its overflow ratio of the map's position. For example,
                // with the map at y -850, a mapOverflow of 1700 and a forestOverflow of 850, the
                // forest sits at y -425.
                forestGroup.setPosition(forestOverflow * _x/mapOverflow,forestOverflow * _y/mapOverflow);
                skyGroup.setPosition(skyOverflow * _x/mapOverflow,skyOverflow * _y/mapOverflow);
                leafGroup.setPosition(_x *leafOverflow/mapOverflow,_y* leafOverflow/mapOverflow);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }
        });

        //返回按钮
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                Match3Game game = GameHolder.getGame(Match3Game.class);
                game.setScreenWithLoading(game.levelScreen);
                super.clicked(event, x, y);
            }
        });
        //开始任务
        playButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundManager.playSound("sound.button.click");
                // The menu is hidden first. The dialog's close callback, or the error path in
                // openLevel, shows it again.
                hideMenu();
                openLevel(currentLevel);
                super.clicked(event, x, y);
            }
        });
    }

    @Override
    protected void onLateShow() {
        SoundManager.playMusic("music.level.bg",0.8f);
    }

    @Override
    public void exitApp() {
        // Does the same as the back button: goes to the level screen through the loading screen.
        SoundManager.playSound("sound.button.click");
        Match3Game game = GameHolder.getGame(Match3Game.class);
        game.setScreenWithLoading(game.levelScreen);
    }


    /**
     * Over 0.3s the back button slides 300 units left, the play button 300 units right, and the
     * top bar rises by its height, all fading out. The bar is also removed, so showMenu later
     * builds a new one.
     */
    public void hideMenu(){
        backButton.addAction(Actions.parallel(
                Actions.moveBy(-300,0,0.3f,Interpolation.pow2In),
                Actions.alpha(0,0.3f,Interpolation.pow2In)
        ));

        playButton.addAction(Actions.parallel(
                Actions.moveBy(300,0,0.3f,Interpolation.pow2In),
                Actions.alpha(0,0.3f, Interpolation.pow2In)
        ));
        actionPanel.addAction( Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0,actionPanel.getHeight(),0.3f,Interpolation.pow2In),
                        Actions.alpha(0,0.3f,Interpolation.pow2In),
                        Actions.removeActor()
                )
        ));
    }
    /**
     * These 300-unit offsets match the ones showMenu reverses, so the buttons end at their layout
     * positions.
     */
    public void showMenuInstant(){
        backButton.addAction(Actions.parallel(
                Actions.moveBy(-300,0,0),
                Actions.alpha(0,0)
        ));

        playButton.addAction(Actions.parallel(
                Actions.moveBy(300,0,0),
                Actions.alpha(0,0)
        ));
    }
    public void showMenu(){
        // A fresh top bar and its drag listeners are created before anything animates, so
        // actionPanel is never the removed one.
        setupActionPanel();
        backButton.addAction(Actions.parallel(
                Actions.moveBy(300,0,0.5f, Interpolation.pow2Out),
                Actions.alpha(1,0.5f,Interpolation.pow2Out)
        ));

        playButton.addAction(Actions.parallel(
                Actions.moveBy(-300,0,0.5f,Interpolation.pow2Out),
                Actions.alpha(1,0.5f,Interpolation.pow2Out)
        ));

        // The bar slides down by its own height from the stage's top edge into view over 0.5s.
        actionPanel.addAction(Actions.parallel(
                Actions.moveBy(0,-actionPanel.getHeight(),0.5f,Interpolation.pow2Out),
                Actions.alpha(1,0.5f,Interpolation.pow2Out)
        ));


    }
}
