/*
 * A board element that fills a cell, cannot be moved and draws nothing. Its copy keeps position,
 * type, board and grid, but no links or handlers.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 隐形元素（不继承自NormalElement）
 *
 */
public class InvisibleElement extends BoardElement {
	
	public InvisibleElement(){
		super();
	}
	
	public InvisibleElement(int column,int row,ElementType elementType,BoardStage board){
		super(column,row,elementType,board);
	}
	
	@Override
	public boolean isMovable(){
		return false;
	}
	
	@Override
	public BoardElement createCopy(){
		InvisibleElement element = new InvisibleElement();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.board = this.board;
		element.grid = this.grid;
		
		return element;
	}
	
	/**
	 * Overriding draw with an empty body skips the default rendering entirely.
	 */
	@Override
	public void draw (Batch batch, float parentAlpha){
		//不渲染
	}
}
