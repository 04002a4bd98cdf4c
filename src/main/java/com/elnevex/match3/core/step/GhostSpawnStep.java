/*
 * Adds at most one ghost per pass through the chain, on a visible cell that has a ghost tile.
 * handle skips levels without a ghosts layer. shouldSpawnGhost decides from the current ghost
 * count and the level limits, and pickSpawnPoint picks a random eligible cell. removeGhost then
 * puts a ghost there and drops the ghost tile. Input stays off for half a second before the chain
 * continues.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GhostTile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BringDownElement;
import com.elnevex.match3.core.elements.DropableBarrier;
import com.elnevex.match3.core.enums.ElementType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 檫除鬼屋阻隔层
 */
public class GhostSpawnStep extends MoveHandler {
	
	/**
	 * Read from levelData once, in the constructor.
	 */
	private int ghostMinNumber;
	private int ghostMaxNumber;
	private int ghostTotalNumber;
	private int ghostsTotalNumberLocal;
	private int ghostSpawnChance;
	private Map<String, Integer> ghostGemPreferenceChance;
	
	public GhostSpawnStep(BoardStage context) {
		this(context, VALUE_30);
	}
	
	public GhostSpawnStep(BoardStage context, int order) {
		super(context);
		this.order = order;
		ghostMinNumber = board.levelData.getGhostMinNumber();
		ghostMaxNumber = board.levelData.getGhostMaxNumber();
		ghostTotalNumber = board.levelData.getGhostTotalNumber();
		ghostsTotalNumberLocal = board.levelData.getGhostsTotalNumberLocal();
		ghostSpawnChance = board.levelData.getGhostSpawnChance();
		ghostGemPreferenceChance = board.levelData.getGhostGemPreferenceChance();
	}
	
	private List<BoardElement> getGhosts(){
		return board.controller.getElementsOfType(ElementType.ghost);
	}
	
	/**
	 * Clears the cell's current element, then places a new one through placeTile with elements set
	 * to the ghost code. After that, any GhostTile at the point is removed from ghostLayer.
	 */
	private void removeGhost(GridPoint2 point){
		Map<String, String> params = new HashMap<String, String>();
		BoardElement be = board.getTile(point.x, point.y);
		if (be != null) {
			be.remove();
			board.setTile(point.x, point.y,null);
		}
		params.put("elements", ElementType.ghost.code);
		context.placeTile(point.x, point.y, params);
		
		// GridPoint2 compares by value, so a point with the same coordinates finds the same entry.
		GhostTile gt = board.elementTiles.get(point);
		if (gt != null) {
			context.ghostLayer.removeGhost(gt);
		}
	}
	
	/**
	 * A cell can take a ghost when it is empty, or when it holds anything except a
	 * DropableBarrier, a BringDownElement or an element with a tap handler.
	 */
	private boolean isSpawnable(int i, int j){
		BoardElement be = board.getTile(i, j);
		if (be == null) {
			return true;
		}
		if (be instanceof DropableBarrier) {
			return false;
		}
		if (be instanceof BringDownElement) {
			return false;
		}
		if (be.getTapHandler() != null) {
			return false;
		}
		return true;
	}
	
	/**判断是否生成鬼
	 * */
	private boolean shouldSpawnGhost() {
		List<BoardElement> ghosts = getGhosts();
		int cnt = 0;
		if (ghosts != null && ghosts.size() > 0) {
			cnt = ghosts.size();
		}
		// Below ghostMinNumber a ghost is always added. From the minimum up to below
		// ghostMaxNumber it is a roll of random(0, 100), which has 101 outcomes, so a chance of 30
		// passes on 31 of them. At or above the maximum it never spawns.
		if (cnt < ghostMinNumber) {
			return true;
		} else if (cnt < ghostMaxNumber) {
			if (MathUtils.random(0, 100) <= ghostSpawnChance) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 选择一个鬼屑生成位置
	 * */
	private GridPoint2 pickSpawnPoint(){
		GhostTile gt;
		GridPoint2 point;
		Array<GhostTile> candidates = new Array<GhostTile>();
		for (int i = board.minRow; i < board.visibleRows; i++) {
			for (int j = board.minCol; j < board.visibleColumns; j++) {
				// Cells are looked up as (column, row); only cells that have a GhostTile and pass
				// isSpawnable become candidates. With none, the result is null and handle just
				// continues.
				gt = board.elementTiles.get(new GridPoint2(j, i));
				if (null != gt && this.isSpawnable(j, i)) {
					candidates.add(gt);
				}
			}
		}
		if (candidates.size > 0) {
			gt = candidates.random();
			point = new GridPoint2(gt.getCol(), gt.getRow());
		} else {
			point = null;
		}
		return point;
	}

	@Override
	public void handle(final Map<String, Object> params, final ChainHandler next) {
		
		if (!board.levelData.hasLayer("ghosts")) {
			next.process(params);
			return;
		}
		
		if(shouldSpawnGhost()){
			GridPoint2 point = pickSpawnPoint();
			if(point != null){
				// Input is disabled before the change and restored after the 0.5 second delay,
				// when sequenceCounter records this step and the chain goes on.
				board.inputEnabled = false;
				removeGhost(point);
				context.addAction(Actions.delay(0.5f,Actions.run(new Runnable(){
					@Override
					public void run() {
						board.inputEnabled = true;
						board.sequenceCounter = GhostSpawnStep.this.order;
						next.process(params);
					}
				})));
			}else{
				next.process(params);
			}
		}else{
			next.process(params);
		}
	}

}
