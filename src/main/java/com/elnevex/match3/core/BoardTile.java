package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

/**
 * UI tile with cached position, neighbor relations, and rendering only.
 */
public class BoardTile extends Actor {

	public static final String blankImageName = ElementType.blank.imageName;
	
	TextureRegion texture;
	/**
	 * Whether the cell above this tile is off the board or blank
	 */
	public boolean blockedUp;
	/**
	 * Whether the cell below this tile is off the board or blank
	 */
	public boolean blockedDown;
	/**
	 * Whether the cell to the left of this tile is off the board or blank
	 */
	public boolean blockedLeft;
	/**
	 * Whether the cell to the right of this tile is off the board or blank
	 */
	public boolean blockedRight;
	/**
	 * Whether the cell at the top-left of this tile is off the board or blank
	 */
	public boolean blockedUpLeft;
	/**
	 * Whether the cell at the top-right of this tile is off the board or blank
	 */
	public boolean blockedUpRight;
	/**
	 * Whether the cell at the bottom-left of this tile is off the board or blank
	 */
	public boolean blockedDownLeft;
	/**
	 * Whether the cell at the bottom-right of this tile is off the board or blank
	 */
	public boolean blockedDownRight;
	
	public int col;
	public int row;
	public boolean isBlank;
	
	BoardStage level;
	GameBoard board;
	
	/**
	 * Creates a tile in the game board
	 * @param col
	 * @param row
	 * @param isBlank
	 * @param level
	 */
	public BoardTile(int col,int row,boolean isBlank,BoardStage level){
		this.col = col;
		this.row = row;
		this.isBlank = isBlank;
		this.level = level;
		this.board = level.board;
		
		// Tiles are fixed 98x98 squares; the position below and the draw size in draw() assume the
		// same value.
		this.setWidth(98.0F);
		this.setHeight(98.0F);
		SceneUtils.centerOrigin(this);

		// Grid to pixels: column 3, row 2 places the tile at (294, 196).
		this.setX(this.col * 98.0F);
		this.setY(this.row * 98.0F);
		
		// Uses full board bounds (square = true), so the flags start out relative to the whole
		// grid, not just the visible area.
		updateNeighbors(true);
		// Must run after isBlank, col and row are set, because the texture choice reads all three.
		loadTexture();
	}
	
	private void loadTexture(){
		texture = chooseTexture();
	}

	/**
	 * Both plain blank and droppable blank count as an empty cell when working out the neighbour
	 * flags.
	 */
	private boolean isBlankCode(String code) {
		return ElementType.blank.code.equals(code) || ElementType.dropableBlank.code.equals(code);
	}
	
	/**
	 * Selects the render texture for the tile, in a checker pattern based on parity
	 * @return the blank image for blank tiles, otherwise one of the two tile textures
	 */
	private TextureRegion chooseTexture(){
		// A blank tile gets the blank image, but draw() skips blank tiles, so it is never actually
		// rendered.
		if(isBlank){
			return SceneUtils.findRegion(blankImageName);
		}
		// Alternating tile texture selection for background
		boolean even = (this.col + this.row) % 2 == 0;
		// Cells whose col + row is even take one texture and odd cells take the other, e.g. (0,0)
		// and (1,1) match while (1,0) differs.
		if(even){
            return SceneUtils.findRegion("elements/tile0");
        }else{
            return SceneUtils.findRegion("elements/tile0_");
        }
	}
	
	/**
	 * Neighbor blocking lookup for rendering edges and chains
	 * @param x
	 * @param y
	 * @param square whether to search with the complete board bounds
	 * @return
	 */
	private boolean isLeftBlocked(int x,int y,boolean square){
		// The neighbour code is read before the bounds check, so getLayerValue gets called with
		// out-of-range coordinates at the edges.
		String code = board.levelData.getLayerValue(x-1, y, "elements");
		// With square false, the lower x bound is board.minCol, and isDownBlocked uses
		// board.minRow for y.
		return x <= (square?0:board.minCol) || isBlankCode(code);
	}
	
	private boolean isRightBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x+1, y, "elements");
		// Right edge: the last column of the full board, or visibleColumns - 1 for the visible
		// area.
		return x >= (square?board.boardCols-1:board.visibleColumns - 1) || isBlankCode(code);
	}
	
	private boolean isUpBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x, y+1, "elements");
		// y grows upward here, so "up" means row + 1.
		return y >= (square? board.boardRows-1:board.visibleRows-1) || isBlankCode(code);
	}
	
	private boolean isDownBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x, y-1,"elements");
		return y <= (square?0:board.minRow) || isBlankCode(code);
	}
	
	private boolean isUpLeftBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x-1, y+1,"elements");
		// Diagonals count as blocked when either axis is at its edge, not only when the diagonal
		// cell itself is blank.
		return x<=(square?0:board.minCol) || y>=(square?board.boardRows-1:board.visibleRows-1) || isBlankCode(code);
	}
	
	private boolean isUpRightBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x+1, y+1,"elements");
		return x>= (square?board.boardCols-1:board.visibleColumns-1) || y >= (square?board.boardRows-1:board.visibleRows-1) || isBlankCode(code);
	}
	
	private boolean isDownLeftBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x-1, y-1,"elements");
		return x <= (square?0:board.minCol) || y <= (square?0:board.minRow) || isBlankCode(code);
	}
	
	private boolean isDownRightBlocked(int x,int y,boolean square){
		String code = board.levelData.getLayerValue(x+1, y-1,"elements");
		return x >= (square?board.boardCols-1:board.visibleColumns-1) || y <= (square?0:board.minRow) || isBlankCode(code);
	}
	
	/**
	 * Scans the 8 neighbors and caches blocked neighbor flags for edge and chain rendering
	 * @param square
	 */
	public void updateNeighbors(boolean square){
		// Call again with square false to recompute the flags against the visible area only; the
		// flags are cached and do not refresh by themselves.
		blockedUp = isUpBlocked(col,row,square);
		blockedDown = isDownBlocked(col,row,square);
		blockedLeft = isLeftBlocked(col,row,square);
		blockedRight = isRightBlocked(col,row,square);
		
		blockedUpLeft = isUpLeftBlocked(col,row,square);
		blockedUpRight = isUpRightBlocked(col,row,square);
		blockedDownLeft = isDownLeftBlocked(col,row,square);
		blockedDownRight = isDownRightBlocked(col,row,square);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha){
		// Blank tiles draw nothing, which leaves a gap in the board background.
		if(!isBlank){
			Color color = getColor();
			// Scales the tile alpha by the parent alpha so fades on the group apply to the tile;
			// the batch colour is left changed afterwards.
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			batch.draw(texture, this.getX(), this.getY(),98.0F,98.0F);
		}
	}
	
}
