/*
 * An element that turns the elements it absorbs into barriers and ends as a barrier itself.
 * Construction resolves a random producer kind from the level's element chances and stores the
 * matching lettered kind in elementType2, which getType returns. absorbElements flies a new or
 * upgraded barrier from the producer to each absorbed element's cell while that element fades out.
 * One second later it puts a plain barrier on the producer's own cell and removes the producer
 * from its parent.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.MonsterView;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.factory.ElementFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 障碍物生产者
 */
public class BarrierProducer extends NormalElement {
	/**
	 * 剩余次数
	 */
	public int remaining;
	
	/**
	 * Holds the lettered element kind reported by getType. It stays null when the producer type is
	 * none of the five lettered producer kinds.
	 */
	public ElementType elementType2;
	
	public BarrierProducer(){
		super();
	}
	
	public BarrierProducer(int column,int row,int remaining,ElementType elementType,BoardStage board){
		super(column,row,elementType,board);
		
		this.remaining = remaining;
		initElementType();
	}


	@Override
	public void initController() {
		controller = new MonsterView(this);
	}
	
	/**
	 * 根据指据的元素类型，选择合适的生产者元素类型。
	 */
	private void initElementType(){
		if(elementType == ElementType.randomBarrierProducer){
			//关卡配置中，该生产者尚未确定种类，则取一种挑进行生产。
			elementType = pickRandomProducer(); 
		}
		
		if(elementType == ElementType.barrierProducerA){ 
			elementType2 = ElementType.eleA;
		}else if(elementType == ElementType.barrierProducerB){
			elementType2 = ElementType.eleB;
		}else if(elementType == ElementType.barrierProducerC){
			elementType2 = ElementType.eleC;
		}else if(elementType == ElementType.barrierProducerD){
			elementType2 = ElementType.eleD;
		}else if(elementType == ElementType.barrierProducerE){
			elementType2 = ElementType.eleE;
		}
	}

	/**
	 * 根据关卡配置中可以出现的元素，随机挑选一种生产者类型。
	 */
	private ElementType pickRandomProducer() {
		// Only kinds that have an entry in the level's chance map are candidates. For example, a
		// level listing eleA and eleC yields producer A or C with equal odds.
		Map<String,Integer> chanceMap = grid.levelData.getElementChance();
		Array<ElementType> elementTypes = new Array<ElementType>();
		if(chanceMap.get(ElementType.eleA.code)!= null){
			elementTypes.add(ElementType.barrierProducerA);
		}if(chanceMap.get(ElementType.eleB.code)!= null){
			elementTypes.add(ElementType.barrierProducerB);
		}if(chanceMap.get(ElementType.eleC.code)!= null){
			elementTypes.add(ElementType.barrierProducerC);
		}if(chanceMap.get(ElementType.eleD.code)!= null){
			elementTypes.add(ElementType.barrierProducerD);
		}if(chanceMap.get(ElementType.eleE.code)!= null){
			elementTypes.add(ElementType.barrierProducerE);
		}
		// If no kind matches, the array is empty and libGDX's Array.random returns null, so
		// elementType becomes null and elementType2 is never set.
		return elementTypes.random();
		
	}
	
	@Override
	public BoardElement createCopy(){
		BarrierProducer element = new BarrierProducer();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.elementType2 = this.elementType2;
		element.remaining = this.remaining;
		element.board = this.board;
		element.grid = this.grid;
		element.topLink = this.topLink;
		element.tapHandler = this.tapHandler;
		element.actionHandler = this.actionHandler;
		element.inputListener = this.inputListener;
		
		return element;
	}
	
	/**
	 * The creation view always plays first. A null or empty list skips the per-element work but
	 * still schedules the producer's own replacement.
	 */
	public void absorbElements(final List<BoardElement> elements){
		((MonsterView)controller).playCreate(null);;
		
		if(elements!=null && elements.size()>0){
			for(int i=0;i<elements.size();i++){
				final BoardElement e0 = elements.get(i);
				
				// The factory builds the barrier on the producer's cell, so its column and row are
				// then moved to e0's cell.
				final BoardElement e = createBarrierAt(e0.getColumn(), e0.getRow());
				e.setColumn(e0.getColumn());
				e.setRow(e0.getRow());
				e.setScale(0.3f);
				
				Vector2 start = board.tileToStage(this.getColumn(), this.getRow());
				Vector2 end = board.tileToStage(e.getColumn(),e.getRow());
				
				e.setPosition(start.x, start.y);
				board.getStage().addActor(e);
				
				// The target cell is emptied in the grid right away; the new barrier is written
				// back only by the runnable, after its flight.
				grid.setTile(e.getColumn(),e.getRow(), null);
				
				// The final position inside the element group assumes 98-unit tiles; for example,
				// column 3, row 2 lands at (294, 196).
				final float px = e.getColumn() * 98f;
				final float py = e.getRow() * 98f;
				e0.addAction(Actions.sequence(Actions.alpha(0,0.3f),Actions.removeActor()));
				
				Runnable runnable = new Runnable(){
					@Override
					public void run() {
						e.setPosition(px, py);
						
						board.elementGroup.addElement(e);
						
						board.board.setTile(e.getColumn(),e.getRow(), e);
					}
				};
				
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("pmt.x", end.x);
				params.put("pmt.y", end.y);
				params.put("r.runnable", runnable);
				
				ActionUtil.addActionWithParams(e, "EleGenerateElements", params);
			}
		}
		
		// After one second, the producer's cell gets a plain barrier in both the element group and
		// the grid, and the producer actor is removed.
		this.addAction(Actions.sequence(
				Actions.delay(1),
				
				Actions.run(new Runnable(){
					@Override
					public void run() {
						BoardElement e = createBarrier();
						
						board.elementGroup.addElement(e);
						grid.setTile(BarrierProducer.this.getColumn(),
								BarrierProducer.this.getRow(), e);
						
						BarrierProducer.this.remove();
					}
					
				})
		));
	}
	
	public void decreaseRemaining(){
		remaining--;
	}
	
	/**
	 * 在生产者所在位置生成一个障碍物。
	 * @return
	 */
	public BoardElement createBarrier(){
		Map<String,String> elementMap = new HashMap<String, String>();
		elementMap.put("elements", ElementType.barrier.code);
		BoardElement e = ElementFactory.buildElement(this.getColumn(), this.getRow(), elementMap, this.board);
		
		return e;
	}
	
	/**
	 * Chooses a barrier one step stronger than any barrier already on that cell, capped at three.
	 * No barrier there gives barrier, hits 1 gives barrierTwo, hits 2 or more gives barrierThree,
	 * and hits 0 or less stays barrier. The element is still built at the producer's cell, so
	 * callers must move it.
	 */
	public BoardElement createBarrierAt(int column,int row){
		//生成对应类型的障碍物
		BoardElement tempEle = grid.getTile(column,row);	
		
		String barrierCode = ElementType.barrier.code;
		if(tempEle != null && tempEle instanceof Barrier){
			//相同位置有障碍物将其升级
			Barrier temp = (Barrier)tempEle;
			if(temp.hits == 1){
				barrierCode = ElementType.barrierTwo.code;
			}else if(temp.hits >= 2){
				barrierCode = ElementType.barrierThree.code;
				
			}
		}		
		
		
		Map<String,String> elementMap = new HashMap<String, String>();
		elementMap.put("elements", barrierCode);
		BoardElement e = ElementFactory.buildElement(this.getColumn(), this.getRow(), 
				elementMap, this.board);
		
		return e;
	}
	
	/**
	 * Returns elementType2, the lettered element kind, rather than the producer type held in
	 * elementType.
	 */
	@Override
	public ElementType getType(){
		return elementType2;
	}
	
	@Override
	public void onCreated(){
		//设置效果
		OneShotSpineActor.playEffect("eleMonster", 1f, null, "explode", this.getX(Align.center), 
				this.getY(Align.center), this.getParent(), null);
	}

	@Override
	public void onPrepare() {
		SoundManager.playSound("sound.barrier.crush");	
	}
}
