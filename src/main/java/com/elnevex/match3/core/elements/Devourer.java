/*
 * An element that eats a nearby plain element and leaves a new devourer on the eaten cell. Its
 * level comes from its type (1 or 2) and drops by one on each initialize pass. The level chooses
 * both the travel animation that devour plays and the devourer type placed on the eaten cell. Both
 * the constructed devourer and each placed one get an endless squash-and-stretch pulse.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.DevourerView;
import com.elnevex.match3.core.enums.ElementType;

import java.util.HashMap;
import java.util.Map;

/**
 * 吞噬者，作用为有机会吃掉附近的一个普通元素。可吞噬一次或两次。
 *
 */
public class Devourer extends BoardElement {
	
	/**
	 * 吞噬者出生时可进行的吞噬次数,即等级。
	 */
	public int level;
	
	public Devourer(){
		super();
	}
	
	public Devourer(int column,int row,ElementType elementType,BoardStage board){
		super(column,row,elementType,board);
		
		if(elementType == ElementType.devourer){
			level = 1;
		}else if(elementType == ElementType.devourerTwo){
			level = 2;
		}
		//吞噬者的动画效果
		addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,0.9f,1f),Actions.scaleTo(1f, 1f, 1f))));
	}
	
	/**
	 * Besides the base falling check, this flags on the grid that a devourer went through a
	 * falling check.
	 */
	@Override
	protected void checkFalling(){
		super.checkFalling();
		grid.devourerFalling = true;
	}
	
	@Override
	protected void initialize(){
		// The level drops after base initialization; for example, a devourerTwo goes from 2 to 1,
		// which makes canDrop true.
		super.initialize();
		
		//减少吞噬次数
		level--;
		//如果已经被移除，则暂不显示该元素。
		if(removing){
			this.setVisible(false);
		}
	}
	
	@Override
	public void initController(){
		controller = new DevourerView(this);
	}
	
	@Override
	public BoardElement createCopy() {
		Devourer element = new Devourer();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.board = this.board;
		element.grid = this.grid;
		element.topLink = this.topLink;
		element.level = this.level;
		
		element.tapHandler = this.tapHandler;
		element.actionHandler = this.actionHandler;
		element.inputListener = this.inputListener;
		
		return element;
	}
	
	@Override
	public boolean canMatchWith(BoardElement other){
		return true;
	}
	
	@Override
	public void onCreated(){
		//设置效果
		OneShotSpineActor.playEffect("eleDevourer", 1f, null, "explode", this.getX(Align.center), 
				this.getY(Align.center), this.getParent(), null);
	}

	@Override
	public boolean canDrop() {
		return level <= 1;
	}
	
	/**
	 * 吞噬指定元素，在其位置放置新的吞噬者，完毕后执行回调。
	 * @param devouredEle 被吞噬的元素
	 * @param tiedFunction 完毕后的回调，可为null
	 */
	public void devour(final BoardElement devouredEle, final Runnable tiedFunction){
		SoundManager.playSound("sound.devourer.eat");
		// The placed devourer is devourerTwo only when level is 2; any other level places a plain
		// devourer.
		String eleType = ElementType.devourer.code;
		if(level == 2){
			eleType = ElementType.devourerTwo.code;
		}
		// The direction comes from comparing cells, with a 2 suffix at level 2. For example, a
		// level-1 devourer on row 4 eating row 3 in the same column plays moveDown. A diagonal
		// target, or any level other than 1 or 2, keeps moveLeft without a suffix.
		String moveWay = "moveLeft";
		if(level == 2){
			if(this.getColumn() == devouredEle.getColumn()){
				if(this.getRow() > devouredEle.getRow()){
					moveWay = "moveDown2";
				}else{
					moveWay = "moveUp2";
				}
			}else if(this.getRow() == devouredEle.getRow()){
				if(this.getColumn() > devouredEle.getColumn()){
					moveWay = "moveLeft2";
				}else{
					moveWay = "moveRight2";
				}
			}
		}else if(level == 1){
			if(this.getColumn() == devouredEle.getColumn()){
				if(this.getRow() > devouredEle.getRow()){
					moveWay = "moveDown";
				}else{
					moveWay = "moveUp";
				}
			}else if(this.getRow() == devouredEle.getRow()){
				if(this.getColumn() > devouredEle.getColumn()){
					moveWay = "moveLeft";
				}else{
					moveWay = "moveRight";
				}
			}
		}
		
		final Map<String,String> elementMap = new HashMap<String, String>();
		elementMap.put("elements", eleType);
		this.addAction(Actions.sequence(Actions.delay(0.4f,Actions.run(
				new Runnable() {
					@Override
					public void run() {
						board.placeTile(devouredEle.getColumn(), devouredEle.getRow(), elementMap).addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,0.9f,1f),Actions.scaleTo(1f, 1f, 1f))));
						devouredEle.remove();
						if(tiedFunction!=null)tiedFunction.run();
					}
				}
				))));
		Vector2 v = board.tileToStage(devouredEle.getColumn(), devouredEle.getRow());
		OneShotSpineActor.playEffect("eleDevourer", 1f, null,
				moveWay, v.x + 49f, v.y + 49f, board.getStage().getRoot(), null);
	}
	
	@Override
	public boolean isSpecial(){
		return true;
	}
	
	@Override
	public void onPrepare() {
		SoundManager.playSound("sound.devourer.crush");
	}
	
	/**
	 * 只能吃没有链接和附加物的普通元素
	 * @param ele 要判断的元素
	 */
	public static boolean isEdible(BoardElement ele){
		if(ele!=null && ele instanceof NormalElement && !(ele instanceof BarrierProducer)
			&&ele.getTopLink()==null && ele.getActionHandler() == null && ele.getTapHandler() == null
				){
			return true;
		}
		return false;
	}
}
