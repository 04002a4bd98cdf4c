/*
 * Draws the flow-terrain path from the level's MoveDirectionMap. Each cell with a direction gets
 * one rotated, optionally flipped tile, and each cell whose direction starts with "B_" also gets a
 * boat image. createTiles runs once from the constructor and adds every tile before any boat. Each
 * updateBoats call moves every visible boat one step toward the point its cell's direction names:
 * it slides to adjacent cells and fades across other jumps. A boat's stored column and row change
 * only when its animation ends. refreshVisibility and showAll show or hide tiles and boats against
 * the board's visible window.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.GridSearcher;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.entity.MoveDirection;
import com.elnevex.match3.core.entity.MoveDirectionMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowLayer extends Group {
	public BoardStage context;
	/**
	 * This is the same object as level.matchSolver; the class reads it under both names.
	 */
	public MoveDirectionMap tileGrid;
	
	
	List<BoatItem> boats = new ArrayList<BoatItem>();
	
	//流动地形 图片
	Map<String,Actor> tileImages = new HashMap<String,Actor>();

	public GameBoard level;

	public FlowLayer(BoardStage context){
		this.context = context;
		
		this.level = context.board;
		
		this.tileGrid = level.matchSolver;
		setSize(level.boardCols*98.0F, level.boardRows*98.0F);  
		
		//True if this group should use transformation matrices when drawn
		setTransform(false);
		createTiles();
	}
	
	/**
	 * Linear scan. Boats are matched on their logical cell, which lags behind a move in progress
	 * until that move's end action runs.
	 */
	private BoatItem findBoat(int c,int r) {
		for(BoatItem item : boats) {
			if(item.column==c && item.row==r) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Picks a sprite, rotation and flip from this cell's direction and the next cell's direction,
	 * treating each B_ variant like its plain counterpart. Example: move LEFT, next UP gives
	 * flowRightDown, flipped, rotated 270. A straight pair uses flowRight rotated toward the
	 * direction. A reversed or unmatched next direction falls back to flowThrough, and an
	 * unrecognised move leaves spritePath null.
	 */
	private FlowStyle resolveFlowStyle(MoveDirection move,MoveDirection nextMove) {
		boolean flip = false;
		String imgPath = null;
		float rotation =0;
		if("UP".equals(move.direction) || "B_UP".equals(move.direction)) {
			if("UP".equals(nextMove.direction) || "B_UP".equals(nextMove.direction)) {
				imgPath = "game/flowRight";
				rotation = 90;
			}else if("LEFT".equals(nextMove.direction) || "B_LEFT".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				rotation = 180;
			}else if("RIGHT".equals(nextMove.direction) || "B_RIGHT".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				flip = true;
				rotation = 180;
			}else {
				imgPath = "game/flowThrough";
				rotation =0;
			}
		}else if("DOWN".equals(move.direction) || "B_DOWN".equals(move.direction)) {
			if("DOWN".equals(nextMove.direction) || "B_DOWN".equals(nextMove.direction)) {
				imgPath = "game/flowRight";
				rotation = 270;
			}else if("LEFT".equals(nextMove.direction) || "B_LEFT".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				rotation = 0;
				flip =  true;
			}else if("RIGHT".equals(nextMove.direction) || "B_RIGHT".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				rotation = 0;
			}else {
				imgPath = "game/flowThrough";
				rotation =0;
			}
		}else if("LEFT".equals(move.direction) || "B_LEFT".equals(move.direction)) {
			if("UP".equals(nextMove.direction) || "B_UP".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				flip =  true;
				rotation = 270;
			}else if("DOWN".equals(nextMove.direction) || "B_DOWN".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				rotation = 270;
			}else if("LEFT".equals(nextMove.direction) || "B_LEFT".equals(nextMove.direction)) {
				imgPath = "game/flowRight";
				rotation = 180;
			}else {
				imgPath = "game/flowThrough";
				rotation =0;
			}
		}else if("RIGHT".equals(move.direction) || "B_RIGHT".equals(move.direction)) {
			if("UP".equals(nextMove.direction) || "B_UP".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				rotation = 90;
			}else if("DOWN".equals(nextMove.direction) || "B_DOWN".equals(nextMove.direction)) {
				imgPath = "game/flowRightDown";
				flip =  true;
				rotation = 90;
			}else if("RIGHT".equals(nextMove.direction) || "B_RIGHT".equals(nextMove.direction)) {
				imgPath = "game/flowRight";
				rotation = 0;
			}else {
				imgPath = "game/flowThrough";
				rotation =0;
			}
		}else if("THROUGH".equals(move.direction) || "B_THROUGH".equals(move.direction)) {
			imgPath = "game/flowThrough";
			rotation =0;
		}else {
			//flow empty
		}
		
		// highlighted is always false when built here.
		FlowStyle flowStyle = new FlowStyle();
		flowStyle.spritePath = imgPath;
		flowStyle.rotation = rotation;
		flowStyle.flipped = flip; 
		flowStyle.highlighted = false;
		return flowStyle;
	}
	private void addFlowTile(GridPoint2 gp) {
		MoveDirection move = level.matchSolver.getDirection(gp);
		// getDirection gives this cell's own direction and findDirection gives the one treated as
		// the next step; both feed resolveFlowStyle.
		MoveDirection nextMove = level.matchSolver.findDirection(gp);
		
		FlowStyle flowStyle = resolveFlowStyle(move,nextMove);
		Image flowImage = SceneUtils.createFlippedImage(flowStyle.spritePath, flowStyle.flipped,  flowStyle.highlighted);
		flowImage.setSize(98, 98);
		flowImage.setRotation(flowStyle.rotation);
		// The origin is centred so the rotation turns the 98x98 tile in place rather than around
		// its corner.
		SceneUtils.centerOrigin(flowImage);
		// The tile is centred on its cell, e.g. (2,1) gives (245, 147).
		flowImage.setPosition(gp.x*98+49, gp.y*98+49,Align.center);
		
		addActor(flowImage);
		
		tileImages.put(gp.x+","+gp.y, flowImage);
	}
	
	private void updateBoat(BoatItem boatItem) {
		Map<GridPoint2, MoveDirection> directions = level.matchSolver.getDirections();
		//有流动方向时才需要检测
		if(directions!=null && directions.size()>0){
			GridPoint2 p1 = new GridPoint2(boatItem.column,boatItem.row);
			
			MoveDirection dir = directions.get(p1);
			// Hidden boats, those outside the visible window, are skipped and keep their cell.
			if(dir!=null && boatItem.image.isVisible()) {
				animateBoat(boatItem,p1,dir);
			}
		}
	}
	
	private void animateBoat(BoatItem boatItem,GridPoint2 p1,MoveDirection dir) {
		GridPoint2 p2 = dir.point;
		
		// moveTo places the image's bottom-left corner, so p2*98 matches the centred placement
		// from addBoat (centre at p*98+49 for a 98-pixel image).
		float dstX = p2.x*98;
		float dstY = p2.y*98;
		
		// This runs last in the sequence, so findBoat and the next updateBoat still see the old
		// cell until the image arrives.
		RunnableAction action =Actions.run(new Runnable() {
			@Override
			public void run() {
				boatItem.column = p2.x;
				boatItem.row = p2.y;
			}
		});
		// An adjacent target gets a 0.1 s pause, then a 0.4 s slide. Any other target fades to 0.2
		// alpha and shrinks to zero in 0.2 s, jumps, then fades and grows back in 0.2 s.
		if(GridSearcher.areAdjacent(p1, p2)) {
			boatItem.image.addAction(Actions.sequence(
					Actions.delay(0.1f),
					Actions.moveTo(dstX, dstY, 0.4f),
					action
			));
		}else {
			boatItem.image.addAction(Actions.sequence(
					Actions.delay(0.1f),
					Actions.parallel(Actions.alpha(0.2f, 0.2f),Actions.scaleTo(0, 0, 0.2f)),
					Actions.moveTo(dstX, dstY),
					Actions.parallel(Actions.alpha(1, 0.2f),Actions.scaleTo(1, 1, 0.2f)),
					action
			));
		}
	}
	

	private Actor getTileImage(int c,int r){
		return tileImages.get(c+","+r);
	}
	
	private void addBoat(GridPoint2 p) {
		BoatItem boat = createBoat(p);
		if(boat!=null) {
			SceneUtils.centerOrigin(boat.image);
			boat.image.setSize(98, 98);
			boat.image.setPosition(p.x*98+49, p.y*98+49 , Align.center);
			
			addActor(boat.image);
			boats.add(boat);
		}
	}
	
	/**
	 * Only B_UP, B_DOWN, B_LEFT, B_RIGHT and B_THROUGH cells start with a boat; other directions
	 * return null.
	 */
	private BoatItem createBoat(GridPoint2 p) {
		MoveDirection dest = tileGrid.getDirection(p);
		
		BoatItem boat = null;
		if("B_UP".equals(dest.direction) || "B_DOWN".equals(dest.direction) 
				|| "B_LEFT".equals(dest.direction) || "B_RIGHT".equals(dest.direction)
				|| "B_THROUGH".equals(dest.direction)) {
			boat = new BoatItem();
			boat.column = p.x;
			boat.row = p.y;
			boat.image = SceneUtils.createImage("game/flowBoat");
		}
		
		return boat;
	}
	
	
	private void createTiles() {
		// All tiles are added in a first pass and all boats in a second, so every boat is a later
		// child and draws above every tile.
		if(tileGrid!=null && tileGrid.getDirections().size()>0){
			for(GridPoint2 gp : tileGrid.getDirections().keySet()){
				addFlowTile(gp);
			}
		}
		
		//create boats
		if(tileGrid!=null && tileGrid.getDirections().size()>0){
			for(GridPoint2 gp : tileGrid.getDirections().keySet()){
				addBoat(gp);
			}
		}
	}

	public void updateBoats() {
		for(BoatItem boat : boats) {
			updateBoat(boat);
		}
	}
	
	/**
	 * Visibility
	 */
	public void refreshVisibility() {
		// Each grid cell is checked against the visible window. A boat is found by its logical
		// cell, so a boat that is mid-move is judged by its starting cell.
		for(int r = 0; r < level.boardRows; r ++) {
			for(int c = 0; c < level.boardCols; c ++) {
				Actor item = getTileImage(c,r);
				BoatItem boatItem = findBoat(c,r);
				
				if(item!=null) {
					if(c >= level.minCol && c < level.visibleColumns 
							&& r >= level.minRow && r < level.visibleRows){
						item.setVisible(true);
					}else{
						item.setVisible(false);
					}
				}
				
				if(boatItem!=null) {
					if(c >= level.minCol && c < level.visibleColumns 
							&& r >= level.minRow && r < level.visibleRows){
						boatItem.image.setVisible(true);
					}else{
						boatItem.image.setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Make all visible.
	 */
	public void showAll(){
		// Unlike refreshVisibility, this walks the stored images directly rather than the grid.
		for(Actor item : tileImages.values()) {
			item.setVisible(true);
		}
		
		for(BoatItem boat : boats) {
			boat.image.setVisible(true);
		}
	}
	
	
	
	/**
	 * This is the result of resolveFlowStyle; spritePath is null when the move direction is
	 * unrecognised.
	 */
	class FlowStyle{
		String spritePath;
		float rotation;
		boolean flipped;
		boolean highlighted;
	}
	
	/**
	 * column and row hold the boat's logical cell and are updated when each move animation
	 * finishes.
	 */
	class BoatItem{
		int column;
		int row;
		Image image;
	}
}
