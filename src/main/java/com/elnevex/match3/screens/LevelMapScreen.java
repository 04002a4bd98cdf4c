/*
 * Shows the scrollable level map: it builds one level node per layout placeholder, places a
 * bobbing player marker on the player's level, scrolls to it, and slides the surrounding buttons
 * in or out. Setup runs in order: onPreShow loads the saved profile and passed level, onAfterSetup
 * builds the layout and widgets, and one second later either plays the marker's advance animation
 * or slides the buttons in. passLevel, targetLevel and levelPositions are shared by the node,
 * marker, scroll and animation code. transitionOut, hideInstantly and slideIn move the same
 * widgets by fixed offsets, so they have to alternate for the widgets to return to their layout
 * positions.
 */
package com.elnevex.match3.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.scene2d.ui.screens.StageScreen;
import com.lorrolix.common.socialize.SocializeRegistry;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.GameHolder;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.GameConstants;
import com.elnevex.match3.Match3Game;
import com.elnevex.match3.core.entity.GameEventListener;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.UserProfile;
import com.elnevex.match3.core.enums.LevelState;
import com.elnevex.match3.core.ui.widget.LevelNode;
import com.elnevex.match3.core.ui.widget.LotteryTimer;
import com.elnevex.match3.core.ui.widget.PlayerHead;
import com.elnevex.match3.core.ui.widget.WatchAdButton;
import com.elnevex.match3.core.ui.recommend.AdRemindButton;
import com.elnevex.match3.core.ui.dialog.PassConditionDialog;
import com.elnevex.match3.core.ui.dialog.ProfileDialog;
import com.elnevex.match3.core.ui.hud.LevelSettingPanel;
import com.elnevex.match3.core.ui.hud.SimpleLevelSettingPanel;
import com.elnevex.match3.core.ui.hud.TopBar;
import com.elnevex.match3.core.utils.CloudSync;
import com.elnevex.match3.core.utils.LevelDataReaderAgent;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图界面。
 */
public class LevelMapScreen extends StageScreen {

	private boolean advanceEnabled;//是否有关卡前进的动画。
	
	Group rootGroup;
	Group buttonGroup;
	Group scrollGroup;
	Group mapGroup;
	Group levelGroup;
	
	Group currentMarker;//当前关卡的标记
	
	Group lotteryGroup;
	
	Actor leaderboard;
	Actor home;
	
	AdRemindButton rightPanel;
	LevelSettingPanel bottomBar;
	
	WatchAdButton watchAdButton;
	
	UserProfile userProfile;
	
	TopBar headerBar;
	
	List<Actor> levelButtons;
	/**
	 * Maps each level number from 1 to GameConstants.largeSize to its placeholder's position in
	 * levelGroup; only initLevelButtons fills it, so the marker, scroll and advance code must run
	 * after it.
	 */
	Map<Integer,Vector2> levelPositions;
	
	ScrollPane scrollPane;
	
	//上移关卡位置。
	private void scrollToCurrentLevel() {
		// The default level is the next unplayed one, passLevel + 1, capped at largeSize; a
		// positive targetLevel overrides it. Example: passLevel 4 and targetLevel 0 give level 5.
		int finalLevel = passLevel+1;
		if(finalLevel>GameConstants.largeSize){
			finalLevel = GameConstants.largeSize;
		}
		if(targetLevel>0){
			finalLevel = targetLevel;
		}
		Vector2 pos = levelPositions.get(finalLevel);
		// A level with no recorded position falls back to the map's origin, the bottom of the map.
		if(pos==null){
			pos = new Vector2(0, 0);
		}
		// Puts the level roughly in the middle of the screen: with pos.y = 2000 and a stage height
		// of 1280, targetY = 2000 - 640 + 50 = 1410.
		final float targetY = pos.y - stage.getHeight()/2 + 50;
		
		// The scroll is queued as an action on the pane, so it runs on a later frame rather than
		// during setup.
		scrollPane.addAction(delay(0.05f,run(new Runnable() {
			@Override
			public void run() {
				scrollPane.scrollTo(0, targetY, stage.getWidth(), stage.getHeight());
			}
		})));
	}
	
	/**
	 * 是否有关卡前进的动画。
	 */
	private boolean hasAdvanceAnimation() {
		if(!advanceEnabled){
			return false;
		}
		if(targetLevel==0){
			return false;
		}
		if(currentMarker==null){
			return false;
		}
		// Plays only when the screen was opened to go on to the level just after the last passed
		// one. A marker exists only if initMarker found a position, so with passLevel 0 no
		// animation plays and the buttons slide in instead.
		if(targetLevel==passLevel + 1 && passLevel<=GameConstants.largeSize){
			return true;
		}
		return false;
	}
	
	private void playAdvanceAnimation(){
		// initMarker placed the marker on passLevel, so this moves it one node forward over 1 s
		// and then waits 0.4 s before opening the dialog.
		Vector2 pos = levelPositions.get(passLevel + 1);
		if(pos!=null){
			currentMarker.addAction(Actions.sequence(
					Actions.moveTo(pos.x, pos.y, 1),
					Actions.delay(0.4f),
					Actions.run(new Runnable(){
						@Override
						public void run() {
							// Clearing the flag stops hasAdvanceAnimation and initMarker from
							// replaying the move the next time the map is set up. openLevel is
							// called without transitionOut because the buttons are still hidden
							// from hideInstantly; closing the dialog slides them in.
							advanceEnabled = false;
							SoundManager.playSound("sound.button.click");
							openLevel(targetLevel);//模拟打开对话框
						}
					})
					));
		}
	}
	
	private void initLevelButtons() {
		// Removes the nodes of an earlier pass before rebuilding, so the list never holds stale
		// actors.
		for(Actor p : levelButtons){
			p.remove();
		}
		levelButtons.clear();
		// Walks from the highest level down to 1, so lower-numbered nodes are added later and
		// drawn above higher ones. The loop variable hides the targetLevel field inside this loop.
		for(int targetLevel=GameConstants.largeSize;targetLevel>0;targetLevel--){
			LevelData levelData = PlayerDataStore.getInstance().getLevelData(targetLevel);
			LevelState levelState =LevelState.unlock;
			int starNum = 0;
			// Example with passLevel 4: levels 1 to 4 get hasPass, level 5 gets current, and
			// levels 6 and up get LevelState.unlock with zero stars.
			if(targetLevel>passLevel+1){
				levelState = LevelState.unlock;
			}else if(targetLevel==passLevel+1){
				levelState = LevelState.current;
			}else{
				levelState = LevelState.hasPass;
				// A passed level with no saved record shows 3 stars.
				starNum = levelData!=null ? levelData.getStarNum().intValue() : 3;
			}
			
			// The layout must hold one actor named "level" + n for each level; its position
			// becomes the node's position and the entry in levelPositions.
			Actor levelGroupPlaceholder =  levelGroup.findActor("level"+targetLevel);
			float x = levelGroupPlaceholder.getX();
			float y = levelGroupPlaceholder.getY();
			levelPositions.put(targetLevel, new Vector2(x, y));
			LevelNode levelNode = new LevelNode(targetLevel,starNum,levelState);
			levelNode.setPosition(x, y);
			levelGroup.addActor(levelNode);
			levelButtons.add(levelNode);
			
			// The placeholder is removed once its node takes its place, so only the node is left
			// in levelGroup.
			levelGroupPlaceholder.remove();
			
			// In offline mode every node takes clicks; otherwise only passed levels and the
			// current one do. Clicking slides the buttons out, then opens the level's dialog.
			boolean enableTouch = com.lorrolix.common.GameConstants.offlineMode || levelState==LevelState.hasPass || levelState==LevelState.current;
			if(enableTouch){
				final int levelNum = targetLevel;
				levelNode.addListener(new ClickListener(){
					public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x ,float y){
						SoundManager.playSound("sound.button.click");
						transitionOut();
						openLevel(levelNum);
						super.clicked(event, x, y);
					};
				});
			}
		}
	}
	
	Vector2 tmpPosition;
	/**
	 * 是否在屏幕外。
	 */
	private boolean isOffScreen(Actor actor) {
		// The actor's local origin is converted into stage coordinates in the shared tempVector,
		// so this per-frame check creates no new vectors.
		tmpPosition = actor.localToStageCoordinates(tempVector.set(0,0));;
		boolean invisiable = false;
		//元素完全落在舞台范围之外时视为不可见。
		if(tmpPosition.x + actor.getWidth() < 0
				|| tmpPosition.x > stage.getWidth()
				|| tmpPosition.y > stage.getHeight()
				|| tmpPosition.y + actor.getHeight() < 0){
			invisiable = true;
		}
		return invisiable;
	}
	
	Vector2 tempVector = new Vector2();
	/**
	 * Runs every frame from preRender: it hides map and level children that lie fully outside the
	 * stage and keeps transform off on child groups, including any added after disableTransform
	 * ran, such as the marker.
	 */
	private void updateVisibility(){
		//loop all elements in the map group and the level group.
		for(Actor p : mapGroup.getChildren()){
			boolean invisible = isOffScreen(p);
			p.setVisible(!invisible);
			if(p instanceof Group){//针对支持变形的group
				((Group) p).setTransform(false);
			}
		}
		for(Actor p : levelGroup.getChildren()){
			boolean invisible = isOffScreen(p);
			p.setVisible(!invisible);
			if(p instanceof Group){
				((Group) p).setTransform(false);
			}
		}
	}
	
	/**
	 * With transform off, these groups draw their children by adding offsets instead of pushing a
	 * transform matrix, so any scale or rotation set on them is ignored.
	 */
	private void disableTransform(){
		//关闭各组的变形特性。
		levelGroup.setTransform(false);
		mapGroup.setTransform(false);
		for(Actor p : mapGroup.getChildren()){
			if(p instanceof Group){//针对支持变形的group
				((Group) p).setTransform(false);
			}
		}
		for(Actor p : levelGroup.getChildren()){
			if(p instanceof Group){
				((Group) p).setTransform(false);
			}
		}
	}
	
	private void setupHeader(){
		headerBar = new TopBar();
		// The header starts just above the stage's top edge; slideIn moves it down by its own
		// height so it comes into view.
		headerBar.setPosition(0, stage.getHeight());
		buttonGroup.addActor(headerBar);
		
		final Runnable slideIn = new Runnable() {
			@Override
			public void run() {
				slideIn();
			}
		};
		final Runnable transitionOut = new Runnable() {
			@Override
			public void run() {
				transitionOut();
			}
		};
		// While the lives or coins dialog is open the map buttons slide out, and they slide back
		// in when it closes.
		headerBar.setOnAddLives(transitionOut);
		headerBar.setOnBuyCoins(transitionOut);
		headerBar.setOnLivesDialogClose(slideIn);
		headerBar.setOnCoinsDialogClose(slideIn);
	}
	
	private void setupBottomBar(){
		// iOS gets the simpler panel, matching the iOS layout file chosen in onAfterSetup.
		if(LorroLix.platform==LorroLix.Platform.ios){
			bottomBar = new SimpleLevelSettingPanel();
		}else{
			bottomBar = new LevelSettingPanel();
		}
		bottomBar.setExitCallback(new Runnable() {
			@Override
			public void run() {
				Match3Game game = GameHolder.getGame(Match3Game.class);
				// Exit switches to the menu directly, without the loading screen that exitApp and
				// the home button use.
				game.setScreen(game.menuScreen);
			}
		});
		bottomBar.setProfileCallback(new Runnable() {
			@Override
			public void run() {
				ProfileDialog profileDialog = new ProfileDialog();
				buttonGroup.addActor(profileDialog);
			}
		});
		bottomBar.setPosition(0, 0);
		buttonGroup.addActor(bottomBar);
	}
	
	private void setupRightPanel() {
		rightPanel = new AdRemindButton();
		buttonGroup.addActor(rightPanel);
	}
	
	/**
	 * 幸运抽奖
	 */
	private void setupLottery() {
		/** 抽奖轮盘 */
		LotteryTimer lotteryTimer = new LotteryTimer(buttonGroup);
		
		// A reward refreshes the header and uploads the current user, and each step adds its coins
		// to the header's display. setupWatchAdButton uses the same pair of handlers.
		lotteryTimer.setTarget(new GameEventListener() {
			
			@Override
			public void onStart() {
				headerBar.refresh();
				
				CloudSync.uploadCurrentUser();
			}
			
			@Override
			public void onStep(int rewardQuantity) {
				headerBar.addCoins(rewardQuantity);
			}
		});
		
		lotteryGroup.addActor(lotteryTimer);
	}
	
	private void setupWatchAdButton() {
		watchAdButton = new WatchAdButton();
		watchAdButton.setSize(110, 110);
		// Fixed position and size in stage units, placing the button near the left edge.
		watchAdButton.setPosition(10, 1000);
		watchAdButton.setCallback(new GameEventListener() {

			@Override
			public void onStart() {
				headerBar.refresh();
				CloudSync.uploadCurrentUser();
			}

			@Override
			public void onStep(int rewardQuantity) {
				headerBar.addCoins(rewardQuantity);
			}
		});
		buttonGroup.addActor(watchAdButton);
	}

	private void setupExtras() {}

	private int passLevel;
	private int targetLevel;
	
	/**
	 * 标记你玩到的当前关卡。
	 */
	private void initMarker(){
		// Uses the same passLevel + 1 and largeSize cap as scrollToCurrentLevel.
		int finalLevel = passLevel + 1;
		if(finalLevel>GameConstants.largeSize){
			finalLevel = GameConstants.largeSize;
		}
		// This is the hasAdvanceAnimation test without its marker check: when the advance will
		// play, the marker starts one node back on passLevel and playAdvanceAnimation then moves
		// it forward.
		if(advanceEnabled && targetLevel!=0 && targetLevel==passLevel + 1 && passLevel<=GameConstants.largeSize){//as game starts run: from the previous pass level to current level
			finalLevel = passLevel;
		}
		//initialize the current level marker
		Vector2 pos = levelPositions.get(finalLevel);
		// With no position, for example passLevel 0 in the advance case, no marker is made and
		// currentMarker stays null.
		if(pos!=null){
			currentMarker = new PlayerHead(userProfile);
			currentMarker.setTouchable(Touchable.disabled);
			currentMarker.setPosition(pos.x, pos.y);
			levelGroup.addActor(currentMarker);
			currentMarker.clearActions();
			// An endless 12-unit bob taking 0.5 s each way, so the marker returns to its start
			// after every second.
			currentMarker.addAction(Actions.forever(
					Actions.sequence(Actions.moveBy(0, 12, .5f),Actions.moveBy(0, -12, .5f))));
		}
	}
	
	protected void openLevel(final int levelNum) {
		// Any failure while loading or building the level dialog is printed, and the map's
		// buttons slide back in.
		try {
			LevelDataDefinition definition = LevelDataReaderAgent.getLevelData(levelNum);
			final Runnable slideIn = new Runnable() {
				@Override
				public void run() {
					slideIn();
				}
			};
			PassConditionDialog dialog = new PassConditionDialog(definition);
			// Whenever the level dialog closes, the map buttons slide back in.
			dialog.setCloseCallback(slideIn);
			buttonGroup.addActor(dialog);
		} catch (Exception e) {
			e.printStackTrace();
			slideIn();
		}
	}
	
	public void setAdvanceEnabled(boolean advanceEnabled) {
		this.advanceEnabled = advanceEnabled;
	}
	
	public void setTargetLevel(int targetLevel) {
		this.targetLevel = targetLevel;
	}
	
	@Override
	protected void preRender(float delta) {
		super.preRender(delta);
		// Runs before the frame is drawn so hidden actors are skipped in that same frame.
		updateVisibility();//map render optimization, set off-screen elements to be invisible.
	}
	
	@Override
	protected void onPreShow() {
		levelButtons = new ArrayList<Actor>();
		// Each show reloads the saved state, so passLevel and the level states follow the latest
		// progress.
		userProfile = PlayerDataStore.getInstance().loadGameState();
		passLevel = userProfile.getUser().getPassLevel();
		levelPositions = new HashMap<Integer, Vector2>();
		
		// The first-launch flag follows the login state at each show: true while a social session
		// is logged in, false otherwise.
		if(SocializeRegistry.session!=null && SocializeRegistry.session.isLoggedIn()){
			//logged in
			userProfile.setFirstLaunch(true);
		}else{
			userProfile.setFirstLaunch(false);
		}
	}
	
	@Override
	protected void onAfterSetup() {
		//Background
		super.addActor2(SceneUtils.createSizedImage("cores/bg", 720, 1280));
		
		String layoutPath = "ui/screen/level.xml";
		
		if(LorroLix.platform==LorroLix.Platform.ios){
			layoutPath = "ui/screen/level_ios.xml";
		}
		
		rootGroup = UiFactory.createGroup(layoutPath);
		scrollGroup = (Group) rootGroup.findActor("scrollGroup");
		mapGroup = (Group) rootGroup.findActor("mapGroup");
		levelGroup = (Group) rootGroup.findActor("levelGroup");
		buttonGroup = (Group) rootGroup.findActor("buttonGroup");
		buttonGroup.setSize(0, 0);
		home = rootGroup.findActor("home");
		leaderboard = rootGroup.findActor("leaderboard");
		lotteryGroup = (Group) rootGroup.findActor("lotteryGroup");
		
		// Wrapping scrollGroup in the pane takes it out of rootGroup. Horizontal scrolling is
		// turned off, so the map scrolls only vertically and jumps to its target without easing.
		scrollPane = new ScrollPane(scrollGroup);
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setSize(stage.getWidth(), stage.getHeight());
		scrollPane.setSmoothScrolling(false);
		stage.addActor(scrollPane);
		// Adding buttonGroup to the stage after the pane moves it out of rootGroup and draws it on
		// top of the map.
		stage.addActor(buttonGroup);
		
		setupBottomBar();//setting panel
		setupLottery();//lottery button
		setupRightPanel();//right panel
		setupWatchAdButton();
		setupExtras();
		
		// Order matters: nodes fill levelPositions, which initMarker and scrollToCurrentLevel
		// read. Transform is turned off last, after the marker has been added.
		initLevelButtons();//initialize level buttons.
		initMarker();//initialize the current level marker.
		scrollToCurrentLevel();//scroll to current level
		disableTransform();//set transform=false
		
		// Needs the bottom bar, watch-ad button and right panel created above; it shifts each of
		// them off-screen at once so the later slideIn returns them.
		hideInstantly();
		
		// After one second, either the marker's advance animation runs, which ends by opening the
		// next level's dialog, or the buttons slide in.
		stage.addAction(delay(1f,run(new Runnable(){
			@Override
			public void run() {
				if(hasAdvanceAnimation()){
					playAdvanceAnimation();
				}else{
					slideIn();
				}
			}
		})));
	}

	@Override
	protected void onLayoutReady() {
		home.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x ,float y){
				SoundManager.playSound("sound.button.click");
				Match3Game game = GameHolder.getGame(Match3Game.class);
				// Home and leaderboard switch screens through the loading screen and do not slide
				// the buttons out first.
				game.setScreenWithLoading(game.feedScreen);
				super.clicked(event, x, y);
			};
		});
		leaderboard.addListener(new ClickListener(){
			public void clicked(InputEvent event, float x ,float y){
				SoundManager.playSound("sound.button.click");
				Match3Game game = GameHolder.getGame(Match3Game.class);
				game.setScreenWithLoading(game.leaderboardScreen);
				super.clicked(event, x, y);
			}
		});
	}
	
	@Override
	protected void onLateShow() {
		SoundManager.playMusic("music.level.bg",0.8f);
	}

	@Override
	public void exitApp(){
		SoundManager.playSound("sound.button.click");
		Match3Game game = GameHolder.getGame(Match3Game.class);
		game.setScreenWithLoading(game.menuScreen);
	}
	
	public void transitionOut() {
		// Left-side widgets move 300 units left and fade out over 0.3 s; the right panel moves 300
		// units right.
		lotteryGroup.addAction(parallel(moveBy(-300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In)));
		home.addAction(parallel(moveBy(-300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In)));
		leaderboard.addAction(parallel(moveBy(-300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In)));
		bottomBar.addAction(parallel(moveBy(-300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow3Out)));
		watchAdButton.addAction(parallel(moveBy(-300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In)));
		
		rightPanel.addAction(parallel(moveBy(300, 0, 0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In)));
		
		if(headerBar!=null){
			// The header slides up by its own height, fades out and is then taken off the stage;
			// slideIn builds a new one.
			headerBar.addAction(sequence(parallel(moveBy(0,headerBar.getHeight(),0.3f, Interpolation.pow2In), alpha(0, 0.3f, Interpolation.pow2In),Actions.removeActor())));
		}
	}
	
	public void hideInstantly() {
		// The same offsets as transitionOut with zero duration. The header is left out because
		// none exists yet at setup.
		lotteryGroup.addAction(parallel(moveBy(-300, 0, 0), alpha(0, 0)));
		home.addAction(parallel(moveBy(-300, 0, 0), alpha(0, 0)));
		leaderboard.addAction(parallel(moveBy(-300, 0, 0), alpha(0, 0)));
		bottomBar.addAction(parallel(moveBy(-300, 0, 0), alpha(0, 0)));
		watchAdButton.addAction(parallel(moveBy(-300, 0, 0), alpha(0, 0)));
		
		rightPanel.addAction(parallel(moveBy(300, 0, 0), alpha(0, 0)));
	}

	public void slideIn(){
		// Each call builds a fresh header above the top edge, since transitionOut removes the old
		// one.
		setupHeader();
		
		lotteryGroup.addAction(parallel(moveBy(300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		home.addAction(parallel(moveBy(300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		leaderboard.addAction(parallel(moveBy(300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		bottomBar.addAction(parallel(moveBy(300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		watchAdButton.addAction(parallel(moveBy(300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		rightPanel.addAction(parallel(moveBy(-300, 0, 0.5f, Interpolation.pow2Out), alpha(1, 0.5f,Interpolation.pow2Out)));
		// Undoes transitionOut over 0.5 s: each widget moves back by 300 units and fades in, and
		// the new header drops by its height into view.
		headerBar.addAction(parallel(moveBy(0,-headerBar.getHeight(),0.5f, Interpolation.pow2Out), alpha(1, 0.5f, Interpolation.pow2Out)));
	}
}
