/*
 * A board obstacle that needs one to three hits to clear, with the count set from its element type
 * at construction. Each initialize pass spends one hit and hides the element if it is already
 * being removed. canDrop turns true once at most one hit remains, and a copy carries the hit count
 * along with the shared links and handlers.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.BarrierView;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 障碍物
 *
 */
public class Barrier extends BoardElement {
	
	/**
	 * 多少次命中才能被清除。
	 */
	public int hits;
	
	public Barrier(){
		super();
	}
	
	/**
	 * Any element type other than the three barrier kinds leaves hits at 0.
	 */
	public Barrier(int column,int row,ElementType elementType,BoardStage board){
		super(column, row, elementType, board);
		
		if(elementType == ElementType.barrier){
			hits = 1;
		}else if(elementType == ElementType.barrierTwo){
			hits = 2;
		}else if(elementType == ElementType.barrierThree){
			hits = 3;
		}
	}
	
	@Override
	protected void initialize(){
		// The hit count drops after base initialization; for example, a barrierTwo goes from 2 to
		// 1, which makes canDrop true.
		super.initialize();
		
		//减少命中次数
		hits--;
		
		//如果已经被移除，则暂不显示该元素。
		if(removing){
			this.setVisible(false);
		}
	}
	
	@Override
	public void initController(){
		controller = new BarrierView(this);
	}

	@Override
	public BoardElement createCopy() {
		Barrier element = new Barrier();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.board = this.board;
		element.grid = this.grid;
		element.topLink = this.topLink;
		element.hits = this.hits;
		
		element.inputListener = this.inputListener;
		element.tapHandler = this.tapHandler;
		element.actionHandler = this.actionHandler;
		
		return element;
	}
	
	@Override
	public boolean canMatchWith(BoardElement other){
		return true;
	}
	
	@Override
	public void onCreated(){
		//设置效果
		OneShotSpineActor.playEffect("eleBarrier", 1f, null, "explode", this.getX(Align.center), 
				this.getY(Align.center), this.getParent(), null);
	}

	@Override
	public boolean canDrop() {
		return hits <= 1;
	}
	
	@Override
	public void onPrepare(){
		SoundManager.playSound("sound.barrier.crush");
	}
}
