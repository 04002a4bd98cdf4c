/*
 * Places a marker image over each cell flagged in the level's "dropStarts" layer and each cell
 * flagged in "dropEnds". Their visibility follows the board's visible window. The markers are
 * ordinary children of this untouchable Group and are also indexed by a "col,row" string, so the
 * visibility passes can find them cell by cell.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;

import java.util.HashMap;
import java.util.Map;

public class DropLayer extends Group{

	public BoardStage context;
	
	public GameBoard level;

	//掉落标记
	private Map<String,Actor> dropMarkers;
	
	public DropLayer(BoardStage context) {
		this.context = context;
		
		this.level = context.board;

		setSize(level.boardCols*98.0F, level.boardRows*98.0F);
		// Without transform, the group's rotation and scale are not applied to its children; only
		// its position offsets them.
		setTransform(false);
		setTouchable(Touchable.disabled);
		
		createMarkers();
	}
	
	private void createMarkers() {
		dropMarkers = new HashMap<String,Actor>();
		Actor marker;
		for(int r=0;r<level.boardRows;r++){
			for(int c=0;c<level.boardCols;c++){
				String dest = level.levelData.getLayerValue(c, r, "dropStarts");
				// A null or empty value means the cell gets no start marker.
				if(dest != null && !"".equals(dest)){
					marker = SceneUtils.createImage("game/dropStart");
					marker.setSize(108, 98);
					// The marker is centred on the cell, 10 px below its centre, and is wider
					// (108) than the 98-pixel cell; e.g. cell (1,0) gives centre (147, 39).
					marker.setPosition(c*98+49, r*98+49-10, Align.center);
					addActor(marker);
					
					dropMarkers.put(c+","+r, marker);
				}
			}
		}
		
		for(int r=0;r<level.boardRows;r++){
			for(int c=0;c<level.boardCols;c++){
				String dest = level.levelData.getLayerValue(c, r, "dropEnds");
				if(dest != null && !"".equals(dest)){
					marker = SceneUtils.createImage("game/dropEnd");
					marker.setSize(108, 98);
					// End markers sit 10 px above the cell centre, the mirror of the start offset.
					marker.setPosition(c*98+49, r*98+49+10, Align.center);
					addActor(marker);
					
					dropMarkers.put(c+","+r, marker);
				}
			}
		}
	}

	/**
	 * Make all visible. 
	 */
	public void showAll(){
		Actor item;
		for(int r = 0; r < level.boardRows; r ++) {
			for(int c = 0; c < level.boardCols; c ++) {
				item = dropMarkers.get(c+","+r);
				if(item != null){
					item.setVisible(true);
				}
			}
		}
	}
	
	public void refreshVisibility() {
		Actor item;
		for(int r = 0; r < level.boardRows; r ++) {
			for(int c = 0; c < level.boardCols; c ++) {
				item = dropMarkers.get(c+","+r);
				if(item != null){
					// A marker is shown only for columns minCol to visibleColumns-1 and rows
					// minRow to visibleRows-1; both upper bounds are exclusive.
					if(c >= level.minCol && c < level.visibleColumns 
							&& r >= level.minRow && r < level.visibleRows){
						item.setVisible(true);
					}else{
						item.setVisible(false);
					}
				}
			}
		}
	}

	/**
	 * True when at least one start or end cell stored a marker.
	 */
	public boolean hasMarkers(){
		return dropMarkers.size()>0;
	}
}
