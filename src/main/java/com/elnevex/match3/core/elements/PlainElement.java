/*
 * A NormalElement whose only change is that its copy is a PlainElement. The copy duplicates magic
 * links as new instances and shares the tap handler, action handler and input listener.
 */
package com.elnevex.match3.core.elements;

import com.elnevex.match3.core.BoardElement;

/**
 * 普通元素。
 */
public class PlainElement extends NormalElement {

	@Override
	public BoardElement createCopy() {
		PlainElement element = new PlainElement();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.board = this.board;
		element.grid = this.grid;
		if(this.topLink != null){
			element.setTopLink(this.topLink.newMagicInstance());
		}
		if(this.bottomLink != null){
			element.setLink(this.bottomLink.newMagicInstance());
		}
		element.tapHandler = this.tapHandler;
		element.actionHandler = this.actionHandler;
		element.inputListener = this.inputListener;
		
		return element;
	}
}
