/*
 * Builds and runs the visible match-3 board as a scene2d group. The constructor takes the level
 * model from the game stage, and init then does three things in order: it creates the layer
 * actors, creates the controller and listener objects, and starts every element. Each layer is
 * centred inside boardGroup, and most layers publish their maps back onto the board model;
 * optional layers exist only when the level data has them. Protected create methods let subclasses
 * swap one controller. lockBoard and clearMatchedState bracket each board slide, showing every
 * cell while the group moves and then restoring visibility for the new visible window.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.utils.ActionUtil;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.JudgeResult;
import com.elnevex.match3.core.factory.ElementFactory;
import com.elnevex.match3.core.listener.CompletionCheck;
import com.elnevex.match3.core.listener.ConditionListener;
import com.elnevex.match3.core.listener.EntityListener;
import com.elnevex.match3.core.listener.GemEventListener;
import com.elnevex.match3.core.listener.LifecycleListener;
import com.elnevex.match3.core.listener.MatchFinder;
import com.elnevex.match3.core.listener.PhaseListener;
import com.elnevex.match3.core.listener.StateListener;
import com.elnevex.match3.core.listener.StepListener;
import com.elnevex.match3.core.control.BoardController;
import com.elnevex.match3.core.control.BoardFiller;
import com.elnevex.match3.core.control.BonusTimeController;
import com.elnevex.match3.core.control.ElementActivator;
import com.elnevex.match3.core.control.HintController;
import com.elnevex.match3.core.control.LevelResultSaver;
import com.elnevex.match3.core.control.MoveShuffler;
import com.elnevex.match3.core.control.ShapeMatchFinder;
import com.elnevex.match3.core.control.TurnProcessor;
import com.elnevex.match3.core.ui.board.BorderGroup;
import com.elnevex.match3.core.ui.board.BumpLayer;
import com.elnevex.match3.core.ui.board.DropLayer;
import com.elnevex.match3.core.ui.board.ElementGroup;
import com.elnevex.match3.core.ui.board.FlowLayer;
import com.elnevex.match3.core.ui.board.GhostLayer;
import com.elnevex.match3.core.ui.board.LayeredElementGroup;
import com.elnevex.match3.core.ui.board.LineAnimationActor;
import com.elnevex.match3.core.ui.board.TileGrid;
import com.elnevex.match3.core.ui.board.TileLayerGroup;
import com.elnevex.match3.core.utils.LevelJudge;
import com.elnevex.match3.core.utils.MatchSolver;

import java.util.HashMap;
import java.util.Map;

/**游戏盘面*/
public class BoardStage extends Group {
	/**
	 * Holds every layer and moves as one unit when the board slides. It is sized to the whole
	 * board in 98-unit cells, and transform is off, so its children are drawn without a pushed
	 * matrix.
	 */
	public Group boardGroup;
	/**
	 * Each listener is assigned once by its create method during createControllers; subclasses
	 * override a create method to replace one of them.
	 */
	public GemEventListener gemListener;// 游戏监听器
	public StateListener stateListener;// 状态监听器
	public LifecycleListener lifecycleListener;// 生命周期监听器
	public ConditionListener conditionListener;// 条件监听器
	public CompletionCheck completionCheck;// 完成检查
	public StepListener stepListener;// 步骤监听
	public PhaseListener phaseListener;// 阶段监听
	public EntityListener resultSaver;// 结果保存器
	public MatchFinder matchFinder;// 匹配查找器
	
	public GameStage gameContext;// 游戏上下文
	public GameBoard board;// 游戏关卡
	
	/**
	 * Optional layers stay null when the level data lacks their layer, which is why the visibility
	 * methods null-check them.
	 */
	public TileLayerGroup tilesLayer;// 地块层
	public BumpLayer bumpLayer;
	public LineAnimationActor lineLayer;// 线条层
	/**
	 * tileLayer and elementGroup are always created and are used without null checks.
	 */
	public BorderGroup tileLayer;// 格子层
	public GhostLayer ghostLayer;// 幽灵层
	public DropLayer dropLayer;// 掉落层
	public FlowLayer flowLayer;// 传送带层
	public ElementGroup elementGroup;// 元素层
	public TileGrid tileGrid;// 转化层
	
	/**
	 * board must be set before init, because layer creation reads the board size and level data.
	 */
	public BoardStage(GameStage gameContext) {
		this.gameContext = gameContext;
		this.board = gameContext.level;
		init();
	}
	
	private void createResultSaver(){
		resultSaver = new LevelResultSaver(this);
	}
	
	private void createMatchFinder(){
		matchFinder = new ShapeMatchFinder(board.controller);
	}
	
	private void onUpdate() {
	}
	
	/**
	 * Walks the visible window from top to bottom and resets the tint of each element, undoing the
	 * gray applied by highlightTile. visibleColumns and visibleRows act as exclusive upper bounds.
	 */
	private void selectAll() {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement elem = board.getTile(col, row);
				if (elem != null) {
					elem.resetTint();
				}
			}
		}
	}
	
	/**
	 * Covers the whole board rather than only the visible window, so elements that are off screen
	 * also receive onStart.
	 */
	private void startAllElements() {
		for (int row = 0; row < board.boardRows; row++) {
			for (int col = 0; col < board.boardCols; col++) {
				BoardElement e = board.getTile(col, row);
				if (e != null) {
					e.onStart();
				}
			}
		}
	}
	
	/**
	 * Counterpart of lockBoard: it clears bonusActive and lets each existing layer recompute its
	 * visibility from the current window.
	 */
	public void clearMatchedState(){
		board.bonusActive = false;
		tileLayer.updateCellVisibility();
		if(tilesLayer != null){
			tilesLayer.updateLayers();
		}
		if(dropLayer != null){
			dropLayer.refreshVisibility();
		}
		if(flowLayer != null){
			flowLayer.refreshVisibility();
			// The solver graph is built from the window bounds, so it is rebuilt after each shift,
			// and only when a conveyor layer exists.
			board.matchSolver = new MatchSolver(board, board.minCol, board.visibleColumns, board.minRow, board.visibleRows).getGraph();
		}
		if(ghostLayer != null){
			ghostLayer.updateVisibility();
		}
		if(tileGrid != null){
			tileGrid.updateVisibility();
		}
		if(bumpLayer != null){
			bumpLayer.refreshVisibility();
		}
		elementGroup.updateVisibility();
	}
	
	/**
	 * Clears inputEnabled before asking the filler; when it cannot proceed the gem listener is
	 * ended.
	 */
	public boolean checkAndFill() {
		board.inputEnabled = false;
		// shiftBoard runs its follow-up runnable only when this returns false.
		boolean canProgress = conditionListener.canProceed();
		if (!canProgress) {
			gemListener.onEnd();
		}
		return canProgress;
	}

	/**
	 * Maps the LevelJudge verdict onto board flags and returns true for fail, success or reward,
	 * and false for any other result. On success while paused, it saves the move counter and shows
	 * the result after a delay; otherwise it calls onShow, or onHide for a paused reward.
	 */
	public boolean judgeResult() {
		boolean finished = false;
		JudgeResult result = LevelJudge.judgeResult(board.moveCounter);
		if (result == JudgeResult.fail) {
			board.cascading = true;
			gameContext.controller.showNoMoreMoves();
			finished = true;
		} else if (result == JudgeResult.success) {
			board.finished = true;
			if(!board.paused)
				lifecycleListener.onShow();
			else{
				board.cascading = true;
				resultSaver.onEntityChanged(gameContext.level.moveCounter);
				showResult(true);
			}
			finished = true;
		} else if (result == JudgeResult.reward) {
			board.finished = true;
			if(!board.paused)
				lifecycleListener.onShow();
			else
				lifecycleListener.onHide();
			finished = true;
		}
		return finished ;
	}
	
	/**
	 * Takes one move off the top bar counter; addMoves is the reverse.
	 */
	public void playSound() {
		gameContext.topBar.decreaseMoves(1);
	}
	
	/**
	 * Hides the highlight, forgets the selection and restores normal tint on every visible
	 * element.
	 */
	public void resetSelection() {
		elementGroup.hideHighlight();
		board.selectedTile = null;
		selectAll();
	}
	
	/**
	 * Converts a cell's lower-left corner to stage coordinates. For example, column 2 and row 3 is
	 * local point (196, 294) in the element group.
	 */
	public Vector2 tileToStage(int col, int row) {
		return elementGroup.localToStageCoordinates(new Vector2(col * 98, row * 98));
	}

	/**
	 * Builds an element without registering it on the board or in the element group. Its y is one
	 * cell above its row, so row 0 starts at y 98.
	 */
	public BoardElement createTile(int col, int row, Map<String, String> elem) {
		BoardElement e = ElementFactory.buildElement(col, row, elem, this);
		e.setPosition(col * 98, (row + 1) * 98);
		return e;
	}
	
	protected void createStateListener(){
		stateListener = new TurnProcessor(this);
	}
	
	public void addMoves(int moves){
		gameContext.topBar.increaseMoves(moves);
	}
	
	/**
	 * Slides boardGroup by whole cells along one axis only; dx takes priority when both are
	 * non-zero. Duration is distance / 400: dx = -2 gives moveX -196 and 0.49 s. When the slide
	 * finishes, input comes back, the window bounds move, visibility is restored, and r runs only
	 * when checkAndFill returns false.
	 */
	public void shiftBoard(final int dx, final int dy, final Runnable r) {
		float moveX = 0, moveY = 0, duration = 0;
		board.inputEnabled = false;
		lockBoard();
		if(dx != 0){
			moveX = dx*98;
			duration = Math.abs(moveX)/400;
		}else if(dy != 0){
			moveY = dy*98;
			duration = Math.abs(moveY)/400;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mb.x", moveX);
		params.put("mb.y", moveY);
		params.put("mb.duration", duration);
		params.put("r.runnable", new Runnable(){public void run() {
			board.inputEnabled = true;
			// The window moves opposite to the group. With dx = -2, minCol and visibleColumns each
			// grow by 2, so they track the columns now on screen.
			board.minCol -= dx;
			board.visibleColumns -= dx;
			board.minRow -= dy;
			board.visibleRows -= dy;
			clearMatchedState();
			if (!checkAndFill() && r != null) {
				r.run();
			}
		}});
		// The named action reads the mb.* and r.runnable keys, so those keys must match what it
		// expects.
		ActionUtil.addActionWithParams(boardGroup, "GameContainerMove", params);
	}
	
	/**
	 * A board of at most 7 columns and 9 rows needs no scroll. A larger one is slid by its
	 * overflow: 10 columns gives dx = -3, moveX -294 and 0.735 s. On both paths r runs whatever
	 * checkAndFill returns.
	 */
	public void shiftIntoView(final Runnable r){
		if(board.boardCols <= 7 && board.boardRows <= 9){
			if(!checkAndFill()){
			}
			if(r != null){
				r.run();
			}
		}else{
			int leftX = board.boardCols - 7;
			int upY = board.boardRows - 9;
			final int dx = -(leftX < 0 ? 0 : leftX);
			final int dy = -(upY < 0 ? 0 : upY);
			float moveX = 0, moveY = 0, duration = 0;
			board.inputEnabled = false;
			lockBoard();
			if(dx != 0){
				moveX = dx*98;
				duration = Math.abs(moveX)/400;
			}else if(dy != 0){
				moveY = dy*98;
				duration = Math.abs(moveY)/400;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mb.x", moveX);
			params.put("mb.y", moveY);
			params.put("mb.duration", duration);
			params.put("r.runnable", new Runnable(){public void run() {
				board.inputEnabled = true;
				board.minCol -= dx;
				board.visibleColumns -= dx;
				board.minRow -= dy;
				board.visibleRows -= dy;
				clearMatchedState();
				if(!checkAndFill()){
				}
				if (r != null) {
					r.run();
				}
			}});
			ActionUtil.addActionWithParams(boardGroup, "GameContainerMove", params);
		}
	}
	
	public void onStateChanged(boolean ready) {
		stateListener.onStateChanged(ready);
	}
	
	/**
	 * onUpdate is an empty hook that runs before the actions and children of this frame.
	 */
	@Override
	public void act(float delta) {
		onUpdate();
		super.act(delta);
	}
	
	/**
	 * Registers the new element in the board grid and in the element group. Unlike createTile, it
	 * does not set a position here.
	 */
	public BoardElement placeTile(int col, int row, Map<String, String> elem) {
		BoardElement e = ElementFactory.buildElement(col, row, elem, this);
		board.setTile(col, row, e);
		elementGroup.addElement(e);
		return e;
	}
	
	protected void createConditionListener(){
		conditionListener = new BoardFiller(this);
	}
	
	/**
	 * Sets the host's active flag at once, then shows the result 0.5 s later through an action on
	 * this group, so the delay only elapses while this group is acting.
	 */
	public void showResult(final boolean success){
		final Runnable showResult = new Runnable(){public void run() {
			gameContext.controller.showResult(success);
		}};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r.runnable", showResult);
		board.host.setActive(success);
		addAction(Actions.delay(0.5f, Actions.run(showResult)));
	}
	
	protected void createGemListener(){
		gemListener = new BoardController(this);
	}
	
	/**
	 * Bounces away every visible element except the source, skipping any with an action handler
	 * and the blank and dropableBlank types.
	 */
	public void bounceAwayAll(BoardElement source) {
		for (int row = board.minRow; row < board.visibleRows; row++) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement e = board.getTile(col, row);
				if (e != null && !e.equals(source) && e.getActionHandler() == null && e.getElementType() != ElementType.blank && e.getElementType() != ElementType.dropableBlank) {
					e.bounceAwayFrom(source);
				}
			}
		}
	}
	
	/**
	 * Empty hook; GoalHintBubble overrides it to add its bubble to the stage.
	 */
	public void initExtras() {
	}
	
	/**
	 * Same filter as bounceAwayAll, but calls doubleBounceFrom.
	 */
	public void notifyRemoved(BoardElement source) {
		for (int row = board.minRow; row < board.visibleRows; row++) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement e = board.getTile(col, row);
				if (e != null && !e.equals(source) && e.getActionHandler() == null && e.getElementType() != ElementType.blank && e.getElementType() != ElementType.dropableBlank) {
					e.doubleBounceFrom(source);
				}
			}
		}
	}
	
	public void selectTile(BoardElement elem) {
		elementGroup.showHighlight(elem);
		board.selectedTile = elem;
		highlightTile(elem);
	}
	
	/**
	 * Keeps normal tint on the element equal to elem and grays every other visible element; a null
	 * elem grays them all.
	 */
	public void highlightTile(BoardElement elem) {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement e = board.getTile(col, row);
				if (e != null) {
					if (e.equals(elem)) {
						e.resetTint();
					} else {
						e.tintGray();
					}
				}
			}
		}
	}

	/**
	 * Layers come first, because the controllers receive this stage and its layers. Elements start
	 * last, once the controllers exist.
	 */
	protected void init() {
		createLayers();
		createControllers();
		startElements();
	}
	
	/**
	 * The call order sets the drawing order, since actors added later are drawn on top.
	 * bindElements follows createHud because it needs elementGroup, and centerBoard runs last
	 * because it adds boardGroup to this group.
	 */
	protected void createLayers(){
		setupGroup();
		createTileLayer();
		createConveyorsLayer();
		createTilesLayer();
		createTransformsLayer();
		createBumpsLayer();
		createGhostsLayer();
		createLineLayer();
		createHud();
		bindElements();
		createProgressBar();
		centerBoard();
	}
	
	protected void bindElements(){
		elementGroup.createElements();
		// board.mapTiles is taken from the element group and holds the created elements.
		board.mapTiles = elementGroup.getElements();
	}
	
	/**
	 * This group is fixed at 720 × 1280. A 9 × 10 board gives a boardGroup of 882 × 980.
	 */
	protected void setupGroup(){
		setSize(720, 1280);
		boardGroup = new Group();
		boardGroup.setSize(board.boardCols * 98, board.boardRows * 98);
		boardGroup.setTransform(false);
	}
	
	/**
	 * Each factory passes this stage to its controller, so the layers must already exist.
	 */
	protected void createControllers(){
		createGemListener();
		createStateListener();
		createLifecycleListener();
		createConditionListener();
		createCompletionCheck();
		createStepListener();
		createPhaseListener();
		createResultSaver();
		createMatchFinder();
	}
	
	protected void startElements(){
		startAllElements();
	}
	
	protected void createLifecycleListener(){
		lifecycleListener = new BonusTimeController(this);
	}
	
	protected void createCompletionCheck(){
		completionCheck = new MoveShuffler(this);
	}
	
	protected void createStepListener(){
		stepListener = new ElementActivator(this);
	}
	
	protected void createPhaseListener(){
		phaseListener = new HintController(this);
	}
	
	/**
	 * Like the other optional layers, it is centred by subtracting half its size from half of
	 * boardGroup's size, and it hands its map to the board.
	 */
	protected void createTilesLayer() {
		if (board.levelData.hasLayer("tiles")) {
			tilesLayer = new TileLayerGroup(this);
			board.layerTiles = tilesLayer.getEntityMaps();
			tilesLayer.setPosition(boardGroup.getWidth()/2 - tilesLayer.getWidth()/2, boardGroup.getHeight()/2 - tilesLayer.getHeight()/2);
			boardGroup.addActor(tilesLayer);
			tilesLayer.updateLayers();
		}
	}
	
	protected void createTransformsLayer() {
		if (board.levelData.hasLayer("transforms")) {
			tileGrid = new TileGrid(this);
			tileGrid.setPosition(boardGroup.getWidth()/2 - tileGrid.getWidth()/2, boardGroup.getHeight()/2 - tileGrid.getHeight()/2);
			boardGroup.addActor(tileGrid);
			tileGrid.updateVisibility();
			board.rockTiles = tileGrid.getTileMap();
		}
	}
	
	protected void createBumpsLayer() {
		if (board.levelData.hasLayer("bumps")) {
			bumpLayer = new BumpLayer(this);
			bumpLayer.setPosition(boardGroup.getWidth()/2 - bumpLayer.getWidth()/2, boardGroup.getHeight()/2 - bumpLayer.getHeight()/2);
			boardGroup.addActor(bumpLayer);
			bumpLayer.refreshVisibility();
			board.iceTiles = bumpLayer.getBumps();
		}
	}
	
	protected void createGhostsLayer() {
		if (board.levelData.hasLayer("ghosts")) {
			ghostLayer = new GhostLayer(this);
			ghostLayer.setPosition(boardGroup.getWidth()/2 - ghostLayer.getWidth()/2, boardGroup.getHeight()/2 - ghostLayer.getHeight()/2);
			boardGroup.addActor(ghostLayer);
			ghostLayer.updateVisibility();
			board.elementTiles = ghostLayer.getGhosts();
		}
	}
	
	protected void createLineLayer() {
		lineLayer = new LineAnimationActor(this);
		lineLayer.setPosition(boardGroup.getWidth()/2 - lineLayer.getWidth()/2, boardGroup.getHeight()/2 - lineLayer.getHeight()/2);
		boardGroup.addActor(lineLayer);
	}
	
	/**
	 * Always created, and drawn first. board.layerNames comes from its cells.
	 */
	protected void createTileLayer() {
		tileLayer = new BorderGroup(this);
		board.layerNames = tileLayer.getCells();
		tileLayer.setPosition(boardGroup.getWidth()/2 - tileLayer.getWidth()/2, boardGroup.getHeight()/2 - tileLayer.getHeight()/2);
		boardGroup.addActor(tileLayer);
	}
	
	protected void createConveyorsLayer() {
		if (board.levelData.hasLayer("conveyors")) {
			flowLayer = new FlowLayer(this);
			flowLayer.setPosition(boardGroup.getWidth()/2 - flowLayer.getWidth()/2, boardGroup.getHeight()/2 - flowLayer.getHeight()/2);
			boardGroup.addActor(flowLayer);
		}
	}
	
	/**
	 * The DropLayer is always constructed, but it is kept and added only when it has markers;
	 * otherwise dropLayer stays null.
	 */
	protected void createProgressBar(){
		DropLayer dl = new DropLayer(this);
		if(dl.hasMarkers()){
			dropLayer = dl;
			dl.setPosition(boardGroup.getWidth()/2 - dl.getWidth()/2, boardGroup.getHeight()/2 - dl.getHeight()/2);
			boardGroup.addActor(dl);
		}
	}
	
	protected void createHud() {
		elementGroup = new LayeredElementGroup(this);
		elementGroup.setPosition(boardGroup.getWidth()/2 - elementGroup.getWidth()/2, boardGroup.getHeight()/2 - elementGroup.getHeight()/2);
		boardGroup.addActor(elementGroup);
	}
	
	/**
	 * Centres the board, or its visible window, on x 360 and y 700. A 6 × 8 board is placed at
	 * (66, 308).
	 */
	protected void centerBoard() {
		float xDif = 0, yDif = 0;
		if (board.boardCols > 7) {
			// Boards wider than 7 show a 7 column window: 343 is half of 7 times 98, centring it
			// at x 360.
			xDif = 360 - 343;
			yDif = 700 - board.boardRows / 2f * 98;
		} else if (board.boardRows > 9) {
			// 441 is half of 9 rows × 98, which centres a 9-row window at y 700.
			xDif = 360 - board.boardCols / 2f * 98;
			yDif = 700 - 441;
		} else {
			xDif = 360 - board.boardCols / 2f * 98;
			yDif = 700 - board.boardRows / 2f * 98;
		}
		boardGroup.setPosition(xDif, yDif);
		addActor(boardGroup);
	}
	
	/**
	 * Sets bonusActive and shows every cell and layer, so that parts outside the window are
	 * visible while the group slides; clearMatchedState reverses this.
	 */
	protected void lockBoard(){
		board.bonusActive = true;
		tileLayer.showAllCells();
		if(tilesLayer != null)
			tilesLayer.showAllLayers();
		if(dropLayer != null){
			dropLayer.showAll();
		}
		if(flowLayer != null){
			flowLayer.showAll();
		}
		if(ghostLayer != null){
			ghostLayer.showAll();
		}
		if(tileGrid != null){
			tileGrid.showAllTiles();
		}
		if(bumpLayer != null){
			bumpLayer.showAll();
		}
		elementGroup.showAll();
	}
}
