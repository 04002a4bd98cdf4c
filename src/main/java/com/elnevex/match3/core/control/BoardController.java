/*
 * Turns pointer events into a chain of same-type tiles kept in board.pendingTiles. It carries and
 * merges the magic each tile holds along that chain, and it highlights every tile the chain's
 * magic would hit. onElementMatched starts the chain, onElementRemoved extends or trims it, and
 * onElementSwapped either commits it (when it is long enough) or discards it. After a commit,
 * onElementFalling drains board.clearedTiles and runs the start steps. onElementLanded drains
 * board.newTiles and runs the end steps, which go through the shared commandQueue.
 */
package com.elnevex.match3.core.control;

import com.lorrolix.common.chain.ChainDispatcher;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.autoplay.AutoPlayConfig;
import com.elnevex.match3.autoplay.AutoPlayLevelHandler;
import com.elnevex.match3.autoplay.AutoPlayMoveHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BringDownElement;
import com.elnevex.match3.core.elements.InvisibleElement;
import com.elnevex.match3.core.elements.StaticBarrier;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.MagicFactory;
import com.elnevex.match3.core.listener.GemEventListener;
import com.elnevex.match3.core.step.BumpHandler;
import com.elnevex.match3.core.step.CheckLockStep;
import com.elnevex.match3.core.step.ClearGoalStep;
import com.elnevex.match3.core.step.ComboTipStep;
import com.elnevex.match3.core.step.ConditionStep;
import com.elnevex.match3.core.step.ConvertTileStep;
import com.elnevex.match3.core.step.DistributeItemsStep;
import com.elnevex.match3.core.step.ElementTransformer;
import com.elnevex.match3.core.step.GhostSpawnStep;
import com.elnevex.match3.core.step.GravityFallStep;
import com.elnevex.match3.core.step.MagicLaunchStep;
import com.elnevex.match3.core.step.ResetBonusStep;
import com.elnevex.match3.core.step.ResetStateStep;
import com.elnevex.match3.core.step.ResetStep;
import com.elnevex.match3.core.step.ShuffleHandler;
import com.elnevex.match3.core.step.SpawnGoalStep;
import com.elnevex.match3.core.step.StepOrder;
import com.elnevex.match3.core.step.SwapWithRandomStep;
import com.elnevex.match3.core.step.TriggerTileStep;

import java.util.ArrayList;
import java.util.List;

//游戏动作的自定义逻辑
public class BoardController implements GemEventListener {
	/**
	 * Shared by runStartCommands and buildEndCommands, which both clear and refill it and then
	 * sort it before processing, so the order of enqueue calls does not set the run order.
	 */
	public ChainDispatcher commandQueue = new ChainDispatcher();
	public BoardStage stage;
	public GameBoard board;

	public BoardController(BoardStage stage) {
		this.stage = stage;
		this.board = stage.board;
	}

	/**
	 * The sound index is capped at 20. A chain of 7 plays "sound.connect.7", and a chain of 25
	 * plays "sound.connect.20".
	 */
	private void playConnectSound(int chainLength) {
		SoundManager.playSound("sound.connect." + (chainLength > 20 ? 20 : chainLength));
	}

	/**
	 * Walks depth-first from element through the tiles that getLinkedElements reports, following
	 * only tiles that carry a top magic. Any neighbour forming a matching pair with the current
	 * element has its straight direction flipped. The visited list stops cycles, but an element is
	 * added to it only when it has at least one link.
	 */
	private void collectConnected(BoardElement element, List<BoardElement> visited) {
		if (visited.contains(element))return;
		Magic topMagic = element.getTopLink();
		if (topMagic==null)return;
		List<BoardElement> connected = board.controller.getLinkedElements(board.mapTiles, element);
		if (connected.size() > 0) {
			visited.add(element);
			for (BoardElement tile : connected) {
				if (element == tile)continue;
				Magic midMagic = tile.getTopLink();
				if (midMagic != null) {
					if(isMatchingPair(element, tile)) {
						toggleMagicDirection(tile);
					}
					collectConnected(tile, visited);
				}
			}
		}
	}

	/**
	 * The order of the arguments matters. Two horizontals or two verticals match. A cross first
	 * matches a horizontal on its row or a vertical on its column, but a straight magic first
	 * never matches a cross second.
	 */
	private boolean isMatchingPair(BoardElement first, BoardElement second) {
		Magic topMagic = first.getTopLink();
		Magic lowerMagic = second.getTopLink();
		if (topMagic == null || lowerMagic == null) {
			return false;
		}
		if ((topMagic.getMagicType() == MagicType.horizontal && lowerMagic.getMagicType() == MagicType.horizontal)
				|| (topMagic.getMagicType() == MagicType.vertical && lowerMagic.getMagicType() == MagicType.vertical)
				|| (topMagic.getMagicType() == MagicType.cross && lowerMagic.getMagicType() == MagicType.horizontal
						&& first.getRow() == second.getRow())
				|| (topMagic.getMagicType() == MagicType.cross && lowerMagic.getMagicType() == MagicType.vertical
						&& first.getColumn() == second.getColumn())) {
			return true;
		}
		return false;
	}

	/**
	 * Excludes bring-down, invisible and static-barrier elements. While the eleD booster is
	 * active, it also excludes any tile that has a tap handler.
	 */
	private boolean isSwappable(BoardElement tile) {
		return (!(tile instanceof BringDownElement)) && (!(tile instanceof InvisibleElement))
				&& (!(tile instanceof StaticBarrier))
				&& (!(board.activeBooster != null && board.activeBooster == BoosterType.eleD&& tile.getTapHandler() != null));
	}

	private boolean isInChain(BoardElement element) {
		return board.pendingTiles.contains(element);
	}

	/**
	 * Scans the visible area bottom row first, skipping blank and dropableBlank cells, and puts
	 * every other tile back in its cell and unselects it.
	 */
	private void refreshAllPieces() {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement tile = board.getTile(col, row);
				if (tile != null && tile.getElementType() != ElementType.blank
						&& tile.getElementType() != ElementType.dropableBlank) {
					tile.returnToCell();
					tile.unmarkSelected();
				}
			}
		}
	}

	/**
	 * Hands the previous tail's magic to the new tile. If the new tile has none, the magic is
	 * moved unchanged; otherwise the two are merged. For example, horizontal plus vertical gives
	 * cross, cross plus horizontal gives bigCross, and cross plus cross gives clear. A previous
	 * bigCross or clear always yields clear. Either way, the previous tail is left with no top
	 * magic.
	 */
	private void addToChain(BoardElement chainEle) {
		if (board.pendingTiles.size() > 0) {
			BoardElement prevElem = board.pendingTiles.get(board.pendingTiles.size() - 1);
			Magic prevMagic = prevElem.getTopLink();
			if (prevMagic != null) {
				Magic nextMagic = null;
				if (chainEle.getTopLink() == null) {
					prevElem.setTopLink(null);
					chainEle.setTopLink(prevMagic);
				} else {
					prevElem.setTopLink(null);
					// two magics meeting in the chain merge into a stronger one
					if (prevMagic.getMagicType() == MagicType.horizontal
							|| prevMagic.getMagicType() == MagicType.vertical) {
						if (chainEle.getTopLink().getMagicType() == MagicType.horizontal 
								|| chainEle.getTopLink().getMagicType() == MagicType.vertical) {
							nextMagic = MagicFactory.createMagic(MagicType.cross);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.cross) {
							nextMagic = MagicFactory.createMagic(MagicType.bigCross);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.bigCross) {
							nextMagic = MagicFactory.createMagic(MagicType.clear);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.clear) {
							nextMagic = MagicFactory.createMagic(MagicType.clear);
						}
					} else if (prevMagic.getMagicType() == MagicType.cross) {
						if (chainEle.getTopLink().getMagicType() == MagicType.horizontal 
								|| chainEle.getTopLink().getMagicType() == MagicType.vertical) {
							nextMagic = MagicFactory.createMagic(MagicType.bigCross);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.cross) {
							nextMagic = MagicFactory.createMagic(MagicType.clear);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.bigCross) {
							nextMagic = MagicFactory.createMagic(MagicType.clear);
						} else if (chainEle.getTopLink().getMagicType() == MagicType.clear) {
							nextMagic = MagicFactory.createMagic(MagicType.clear);
						}
					} else if (prevMagic.getMagicType() == MagicType.bigCross) {
						nextMagic = MagicFactory.createMagic(MagicType.clear);
					} else if (prevMagic.getMagicType() == MagicType.clear) {
						nextMagic = MagicFactory.createMagic(MagicType.clear);
					}
					chainEle.setTopLink(nextMagic);
				}
			}
		}
		// The side link records the magic this tile carries now, so unchainPiece can give it back
		// to this tile if later tiles are cut off.
		chainEle.setZIndex(Integer.MAX_VALUE);
		chainEle.setSideLink(chainEle.getTopLink());
		chainEle.playPopEffect();
		board.pendingTiles.add(chainEle);
		// The check uses the length after this tile is added. When the chain reaches a size listed
		// in thresholds, the tile is put in state 2 and the pre-magic sound plays.
		if (board.thresholds.contains(board.pendingTiles.size())) {
			SoundManager.playSound("sound.pre.magic");
			chainEle.setState(2);
		}
		playConnectSound(board.pendingTiles.size());
		// Starts each walk with a fresh visited list, so direction flips are recomputed from this
		// tile. The highlight refresh then reflects the updated magics.
		collectConnected(chainEle, new ArrayList<BoardElement>());
		refreshChainPieces();
	}

	/**
	 * Gives every tile its own magic back from the bottom link, sets its state to 0 and only then
	 * empties the chain, so no carried magic is left on the board.
	 */
	private void clearChain() {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement tile = board.getTile(col, row);
				if (tile != null && tile.getElementType() != ElementType.blank
						&& tile.getElementType() != ElementType.dropableBlank) {
					restoreMagic(tile);
					tile.setState(0);
				}
			}
		}
		board.pendingTiles.clear();
	}

	/**
	 * Grays every tile that neither matches the given tile's type nor is already in the chain.
	 */
	private void lockOtherPieces(BoardElement chainEle) {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement tile = board.getTile(col, row);
				if (tile != null && (!tile.matchesType(chainEle))&& (!board.pendingTiles.contains(tile))) {
					tile.tintGray();
				}
			}
		}
	}
	/**
	 * When the last two chain tiles differ in type, all tints are reset first so graying restarts
	 * for the new tail's type.
	 */
	private void updateChainState() {
		if (board.pendingTiles.size() > 0) {
			BoardElement lastElem = board.pendingTiles.get(board.pendingTiles.size() - 1);
			if (board.pendingTiles.size() > 1) {
				BoardElement prevElem = board.pendingTiles.get(board.pendingTiles.size() - 2);
				if (lastElem.getType() != prevElem.getType()) {
					resetAllPieces();
				}
			}
			lockOtherPieces(lastElem);
		}
	}

	/**
	 * Swaps horizontal and vertical and keeps the side link in step. Any other magic type is left
	 * unchanged.
	 */
	private void toggleMagicDirection(BoardElement tile) {
		if (tile.getTopLink() != null && (tile.getTopLink().getMagicType() == MagicType.horizontal)) {
			tile.setTopLink(MagicFactory.createMagic(MagicType.vertical));
			tile.setSideLink(tile.getTopLink());
		} else if (tile.getTopLink() != null && (tile.getTopLink().getMagicType() == MagicType.vertical)) {
			tile.setTopLink(MagicFactory.createMagic(MagicType.horizontal));
			tile.setSideLink(tile.getTopLink());
		}
	}

	private void resetAllPieces() {
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = board.minCol; col < board.visibleColumns; col++) {
				BoardElement tile = board.getTile(col, row);
				if (tile != null) {
					tile.resetTint();
				}
			}
		}
	}

	/**
	 * Callers remove the tile from pendingTiles first, so the chain's last element here is the new
	 * tail. If this tile was carrying magic that is not its own, the tail's saved side link is
	 * restored as its top magic. The tile then gets its own magic back.
	 */
	private void unchainPiece(BoardElement tile) {
		if (tile.getTopLink() != null && board.pendingTiles.size() > 0
				&& ((tile.getBottomLink() == null)
						|| tile.getTopLink().getMagicType() != tile.getBottomLink().getMagicType())) {
			board.pendingTiles.get(board.pendingTiles.size() - 1)
			.setTopLink(board.pendingTiles.get(board.pendingTiles.size() - 1).getSideLink());
		}
		restoreMagic(tile);
		tile.setState(0);
		tile.returnToCell();
	}

	/**
	 * The bottom link is the tile's own magic and the top link is what it currently carries, so
	 * this drops any carried or merged magic.
	 */
	private void restoreMagic(BoardElement tile) {
		tile.setTopLink(tile.getBottomLink());
		tile.setSideLink(null);
	}

	/**
	 * Drops any leftover chain before refreshing the gem finder and running the start steps.
	 */
	@Override
	public void onStart() {
		board.pendingTiles.clear();
		board.tileFinder.updateGems();
		runStartCommands();
	}

	/**
	 * Starts a chain only when no booster is active and the tile reports isFrozen. Setting
	 * currentElementType here is what lets onElementRemoved extend the chain later.
	 */
	@Override
	public void onElementMatched(BoardElement tile) {
		board.pendingTiles.clear();
		board.clearedTiles.clear();
		board.newTiles.clear();
		board.actors.clear();
		if (board.activeBooster == null && tile.isFrozen()) {
			board.hintShown = true;
			board.currentElementType = tile.getType();
			addToChain(tile);
			updateChainState();
		}
	}

	@Override
	public void onElementMoved(BoardElement tile) {

	}

	@Override
	public void onCellSelected(Tile event) {
	}

	@Override
	public void onEnd() {
		board.inputEnabled = true;
		buildEndCommands();
	}

	/**
	 * Requires a chain type set by onElementMatched. An empty chain always accepts the tile.
	 * Moving back onto a chain tile within two positions of the tail cuts every tile after it.
	 * With chain A,B,C,D, entering C removes D, entering B removes C and D, and entering A does
	 * nothing. Any other tile is added only if canChainTo allows it.
	 */
	@Override
	public void onElementRemoved(BoardElement tile) {
		boolean addToChain = false;
		boolean hasNewTail = false;
		if (board.currentElementType != null && tile.isFrozen()) {
			if (board.pendingTiles.isEmpty()) {
				addToChain = true;
			} else {
				BoardElement lastPendingTile = board.pendingTiles.get(board.pendingTiles.size() - 1);
				if (isInChain(tile) && !lastPendingTile.equals(tile)) {
					// stepping back onto the chain cuts off the tiles after it
					if (Math.abs(board.pendingTiles.indexOf(lastPendingTile) - board.pendingTiles.indexOf(tile)) <= 2) {
						List<BoardElement> removedTiles = new ArrayList<BoardElement>();
						for (int i = board.pendingTiles.indexOf(tile) + 1; i <= board.pendingTiles.indexOf(lastPendingTile); i++) {
							removedTiles.add(board.pendingTiles.get(i));
							hasNewTail = true;
						}
						// Removing from the far end keeps each unchainPiece call seeing the
						// correct new tail, so carried magic is handed back one step at a time.
						while (removedTiles.size() > 0) {
							BoardElement t = removedTiles.remove(removedTiles.size() - 1);
							board.pendingTiles.remove(t);
							unchainPiece(t);
						}
						refreshChainPieces();
						playConnectSound(board.pendingTiles.size());
					}
				} else {
					addToChain = board.controller.canChainTo(board.pendingTiles, tile);
				}
			}
			if (addToChain) {
				addToChain(tile);
			} else if (board.pendingTiles.size() > 0 && hasNewTail) {
				BoardElement chainTail = board.pendingTiles.get(board.pendingTiles.size() - 1);
				chainTail.setZIndex(Integer.MAX_VALUE);
				chainTail.playPopEffect();
			}
			updateChainState();
		}
	}

	/**
	 * A minimumMatchRun of zero or less falls back to a minimum chain of 3.
	 */
	public int getMinChainLength() {
		return board.minimumMatchRun <= 0 ? 3 : board.minimumMatchRun;
	}

	/**
	 * Only chain tiles carrying magic feed expandLinks, and the returned list holds every tile
	 * their magic would hit. Tiles neither hit nor in the chain lose any carried magic and go back
	 * to state 0. This scan covers columns 0 to boardCols, not minCol to visibleColumns.
	 */
	protected List<BoardElement> refreshChainPieces() {
		List<BoardElement> pendingTilesCopy = new ArrayList<BoardElement>();
		for (BoardElement tile : board.pendingTiles) {
			if (tile != null && tile.getTopLink() != null) {
				pendingTilesCopy.add(tile);
			}
		}
		List<BoardElement> connectedTiles = board.controller.expandLinks(board.mapTiles, pendingTilesCopy);
		for (int row = board.visibleRows - 1; row >= board.minRow; row--) {
			for (int col = 0; col < board.boardCols; col++) {
				BoardElement tile = board.getTile(col, row);
				if (tile != null) {
					if (connectedTiles.contains(tile)) {
						tile.markSelected();
					} else	{
						tile.unmarkSelected();
						if ((!board.pendingTiles.contains(tile))) {
							Magic bottomMagic = tile.getBottomLink();
							tile.setState(0);
							tile.setTopLink(bottomMagic);
							tile.setSideLink(null);
						}
					}
					if (tile.tapHandler != null) {
						if (connectedTiles.contains(tile)) {
							// Hit tiles show their count from the turn's start less 5, never below
							// 0. For example, a count of 7 shows 2; other tiles show it unchanged.
							int delay = tile.tapHandler.getInitialBindCount() - 5;
							if (delay<0)delay=0;
							tile.tapHandler.setBindCount(delay);
						} else {
							tile.tapHandler.setBindCount(tile.tapHandler.getInitialBindCount());
						}
					}
				}
			}
		}
		// Chain tiles with a tap handler then lower their count by the chain length, floored at 0.
		// With an initial count of 8 and a chain of 3, a hit tile shows 5; a tile that is not hit
		// has 3 taken off its current count.
		for (BoardElement tile : board.pendingTiles) {
			if (tile.tapHandler != null) {
				if (connectedTiles.contains(tile)) {
					int delay = tile.tapHandler.getInitialBindCount() - board.pendingTiles.size();
					if (delay<0)delay=0;
					tile.tapHandler.setBindCount(delay);
				} else {
					int delay = tile.tapHandler.getBindCount() - board.pendingTiles.size();
					if (delay<0)delay=0;
					tile.tapHandler.setBindCount(delay);
				}
			}
		}
		return connectedTiles;
	}

	/**
	 * With no booster, the chain length is stored as stepCount. A chain of at least the minimum
	 * length (3 by default) marks the board initialized and notifies the phase listener. A shorter
	 * chain is discarded and the multiplier is zeroed. With a booster active, a click selects the
	 * tile only if it is swappable.
	 */
	@Override
	public void onElementSwapped(BoardElement tile) {
		board.hintShown = false;
		if (board.activeBooster == null) {
			board.currentElementType = null;
			board.stepCount = board.pendingTiles.size();
			if (board.stepCount >= getMinChainLength()) {
				board.initialized = true;
				stage.phaseListener.onPhaseUpdate();
				stage.onStateChanged(false);
			} else {
				clearChain();
				refreshChainPieces();
				board.scoreMultiplier = 0;
				board.animating = false;
			}
			refreshAllPieces();
			resetAllPieces();
		} else {
			if (isSwappable(tile)) {
				SoundManager.playSound("sound.button.click");
				stage.selectTile(tile);
			}
		}
	}

	/**
	 * The queue is cleared before building so steps from an earlier pass never run again, and it
	 * is sorted before process.
	 */
	protected void runStartCommands() {
		commandQueue.clearQueue();
		buildStartCommands();
		commandQueue.sortQueue();
		commandQueue.process(null);
	}

	/**
	 * Both this method and onElementLanded are synchronized on the controller. Each falling tile
	 * adds its score and leaves clearedTiles, and the one that empties the list triggers onStart.
	 */
	@Override
	public synchronized void onElementFalling(final BoardElement tile) {
		tile.setDelayIndex(0);
		tile.setQueueIndex(0);
		stage.gameContext.topBar.addScore(tile.getScore());
		board.clearedTiles.remove(tile);
		if (board.clearedTiles.size() == 0) {
			onStart();
		}
	}

	/**
	 * Each step is queued only while rowCounter is below its StepOrder value. The bump step also
	 * needs the board to be initialized and not finished.
	 */
	protected void buildStartCommands() {
		if (board.rowCounter < StepOrder.BUMP && !board.finished
				&& board.initialized) {
			commandQueue.enqueue(new BumpHandler(stage));
		}
		if (board.rowCounter < StepOrder.RESET_BONUS) {
			commandQueue.enqueue(new ResetBonusStep(stage));
		}
	}
	/**
	 * The tile that empties newTiles triggers onEnd, which re-enables input and queues the end
	 * steps.
	 */
	@Override
	public synchronized void onElementLanded(BoardElement tile) {
		board.newTiles.remove(tile);
		if (board.newTiles.size() == 0) {
			onEnd();
		}
	}

	/**
	 * When sequenceCounter equals SEQUENCE_RESET, it is set back to 0 and the common steps are
	 * skipped for this pass. The autoplay move step is still queued.
	 */
	protected void buildEndCommands() {
		commandQueue.clearQueue();
		if (board.sequenceCounter == StepOrder.SEQUENCE_RESET) {
			board.sequenceCounter = 0;
		} else {
			buildCommonCommands();
		}
		if (AutoPlayConfig.autoPlaying) {
			commandQueue.enqueue(new AutoPlayMoveHandler(stage));
		}
		commandQueue.sortQueue();
		commandQueue.process(null);
	}

	/**
	 * Most steps are gated on sequenceCounter being below their StepOrder value and on the
	 * finished and initialized flags. The magic launch, goal spawn, lock check and state reset
	 * steps are always queued. The final step is the autoplay level handler when autoplay is on,
	 * otherwise the condition step.
	 */
	protected void buildCommonCommands() {
		commandQueue.enqueue(new MagicLaunchStep(stage));
		if (board.sequenceCounter < StepOrder.SWAP_WITH_RANDOM && !board.finished
				&& board.initialized) {
			commandQueue.enqueue(new SwapWithRandomStep(stage));
		}
		if (board.sequenceCounter < StepOrder.GHOST_SPAWN && !board.finished
				&& board.initialized) {
			commandQueue.enqueue(new GhostSpawnStep(stage));
		}
		if (board.sequenceCounter < StepOrder.ELEMENT_TRANSFORMER && !board.finished
				&& board.initialized) {
			commandQueue.enqueue(new ElementTransformer(stage));
		}
		if (board.sequenceCounter < StepOrder.CONVERT_TILE && !board.gameOver
				&& !board.finished && board.initialized) {
			commandQueue.enqueue(new ConvertTileStep(stage));
		}
		if (board.sequenceCounter < StepOrder.GRAVITY_FALL && !board.finished) {
			commandQueue.enqueue(new GravityFallStep(stage));
		}
		if (board.sequenceCounter < StepOrder.SHUFFLE && !board.finished
				&& board.initialized ) {
			commandQueue.enqueue(new ShuffleHandler(stage));
		}
		if (board.sequenceCounter < StepOrder.DISTRIBUTE_ITEMS && !board.finished
				&& board.initialized ) {
			commandQueue.enqueue(new DistributeItemsStep(stage));
		}
		if (board.sequenceCounter < StepOrder.TRIGGER_TILE && !board.finished
				&& board.initialized ) {
			commandQueue.enqueue(new TriggerTileStep(stage));
		}
		if (board.sequenceCounter < StepOrder.CLEAR_GOAL && !board.finished) {
			commandQueue.enqueue(new ClearGoalStep(stage));
		}
		commandQueue.enqueue(new SpawnGoalStep(stage));
		commandQueue.enqueue(new CheckLockStep(stage));
		// The combo tip is skipped while needsRefresh is set, but it does not check finished.
		if (board.sequenceCounter < StepOrder.COMBO_TIP
				&& !board.needsRefresh && board.initialized) {
			commandQueue.enqueue(new ComboTipStep(stage));
		}
		if (!board.finished && board.initialized ) {
			commandQueue.enqueue(new ResetStep(stage));
		}
		commandQueue.enqueue(new ResetStateStep(stage));

		if (AutoPlayConfig.autoPlaying) {
			commandQueue.enqueue(new AutoPlayLevelHandler(stage));
		} else {
			commandQueue.enqueue(new ConditionStep(stage));
		}
	}
}
