/*
 * Builds one TileBumpActor for each board cell whose "bumps" layer value is set, and keys it by
 * grid position. The layer draws these bumps itself as a plain Actor rather than as a Group. Each
 * bump is stored at 98-pixel cell spacing in layer-local coordinates, and draw shifts it by the
 * layer's own position only for the length of its draw call. refreshVisibility and showAll turn
 * individual bumps on or off.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.TileBumpActor;
import com.elnevex.match3.core.board.BoardStage;

import java.util.HashMap;
import java.util.Map;

/**
 * Layer for showing bumps.
 */
public class BumpLayer extends Actor{
	
	/**
	 * These actors are not added to the stage by this layer, so the layer's own draw method is
	 * what renders them.
	 */
	Array<Actor> children = new Array<Actor>();

	public BoardStage context;
	
	public GameBoard level;
	
	//障碍物集合，有障碍物的才会放进去
	private Map<GridPoint2,TileBumpActor> bumps;

	public BumpLayer(BoardStage context){
		this.context = context;
		this.level = context.board;
		
		// With touch disabled, hit tests return nothing for this layer, so taps fall through to
		// the actors beneath it.
		this.setTouchable(Touchable.disabled);
		setSize(level.boardCols*98.0F, level.boardRows*98.0F);
		
		//创建障碍物
		createBumps();
		
	}

	/**
	 * Returns null when the cell has no bump. Any non-null type creates a bump, but only THROUGH
	 * and B_THROUGH set the selected flag (false and true); other types keep the actor's default.
	 */
	private TileBumpActor createBump(int col,int row,String bumpType) {
		TileBumpActor bump = null;
		//真实障碍物
		if (bumpType==null) {
			//1、不存在bump
		}else {
			//存在bump
			bump = new TileBumpActor(col, row);
			
			if(bumpType.equals("THROUGH")) {
				//正向穿越
				bump.setSelected(false);
			}else if(bumpType.equals("B_THROUGH")) {
				//翻转穿越
				bump.setSelected(true);
			}
		}
		
		return bump;
	}

	private void createBumps() {
		bumps = new HashMap<GridPoint2, TileBumpActor>();
		//创建障碍物
		for(int r=0;r<level.boardRows;r++){
			for(int c=0;c<level.boardCols;c++){
				String bumpType= level.levelData.getLayerValue(c,r,"bumps");
				
				TileBumpActor bump = createBump(c,r,bumpType);
				if(bump!=null) {
					bumps.put(new GridPoint2(c,r), bump);
					
					// The position is relative to the layer, e.g. column 2, row 3 gives (196,
					// 294); draw adds the layer's offset.
					bump.setPosition(c*98.0F, r*98.0F);
					addChild(bump);
				}
			}
		}
	}

	public Map<GridPoint2, TileBumpActor> getBumps() {
		return bumps;
	}

	public void addChild(Actor actor){
		children.add(actor);
	}
	/** 
	 * Visibility
	 */
	public void refreshVisibility() {
		for(int r = 0; r < level.boardRows; r ++) {
			for(int c = 0; c < level.boardCols; c ++) {
				TileBumpActor item = bumps.get(new GridPoint2(c,r));
				if(item!=null) {
					if(item.getRow() >= level.minCol && item.getRow() < level.visibleColumns 
							&& item.getCol() >= level.minRow && item.getCol() < level.visibleRows){
						item.setVisible(true);
					}else{
						item.setVisible(false);
					}
				}
			}
		}
	}
	
	/**
	 * Make all visible.
	 */
	public void showAll(){
		for(int r = 0; r < level.boardRows; r ++) {
			for(int c = 0; c < level.boardCols; c ++) {
				TileBumpActor item = bumps.get(new GridPoint2(c,r));
				if(item!=null) item.setVisible(true);
			}
		}
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		//draw bumps
		for(Actor actor : children){
			if(actor.isVisible()){
				float x = actor.getX();
				float y = actor.getY();
				// The bump is moved into parent coordinates just for this draw, then restored, so
				// its stored position stays layer-relative for the next frame.
				actor.setX(this.getX()+x);
				actor.setY(this.getY()+y);
				actor.draw(batch, parentAlpha);
				actor.setX(x);
				actor.setY(y);
			}
		}
	}
	
}
