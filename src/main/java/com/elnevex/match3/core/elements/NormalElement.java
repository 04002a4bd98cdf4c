/*
 * The standard coloured element, poolable, and used as the source of a fly effect toward the top
 * bar once settled. Initialization fires any top magic link and crushes the topmost intact tile
 * layer when no action handler is attached. The score adds a queue-based base, a magic bonus and a
 * tile bonus, and removal may send a partner icon to the bottom bar. Falling comes only from
 * needsFall.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.lorrolix.common.scene2d.path.CurveMoveToAction;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BindableElement;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.DynamicElement;
import com.elnevex.match3.core.FlyEffect;
import com.elnevex.match3.core.FlyEffectSource;
import com.elnevex.match3.core.HardLock;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.MagicView;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.ui.game.SequenceTargetItem;
import com.elnevex.match3.core.utils.ElementRemover;

/**
 * 一般元素。
 */
public class NormalElement extends BoardElement implements Pool.Poolable, FlyEffectSource{
	public NormalElement(){
		super();
	}
	
	public NormalElement(int column,int row,ElementType elementType,BoardStage board){
		super(column,row,elementType,board);
	}
	
	public NormalElement(ElementType elementType){
		super(elementType);
	}
	
	@Override
	public void initController(){
		controller = new MagicView(this);
	}
	
	@Override
	protected void checkFalling(){
		falling = needsFall();
	}
	
	@Override
	protected void initialize(){
		super.initialize();
		
		//处理顶部魔法值链接
		if(topLink != null){
			topLink.execute();
		}
		if(isUnoccupied()){
			clearTiles();
		}
	}
	
	@Override
	protected void finish(){
		//被移除时，播放PartnerEffect
		if(removing){
			playPartnerEffect();
		}
		
		super.finish();
	}
	
	/**
	 * The base score is 50 when queueIndex is 0 or lower. Otherwise it is 200 plus 50 for each
	 * full group of three past the first: index 1 to 3 gives 200, 4 to 6 gives 250 and 7 gives
	 * 300.
	 */
	@Override
	protected void initScore(){
		//计算元素基本分数
		int score = 50;
		if(queueIndex >= 1){
			score = 200 + ((queueIndex-1)/3)*50;
		}
		
		//计算魔法值链接得分。
		if(topLink != null){
			// While the grid is paused, any top link sets a flat 5000, replacing the queue base.
			// Otherwise line magic adds 500, cross, grid and same add 1000, and bigCross and clear
			// add 1500.
			if(grid.paused){
				score = 5000;
			}else if(topLink.getMagicType() == MagicType.horizontal || 
					topLink.getMagicType() == MagicType.vertical){
				score += 500;
			}else if( topLink.getMagicType() == MagicType.cross ||
					topLink.getMagicType() == MagicType.grid || topLink.getMagicType() == MagicType.same){
				score += 1000;
			}else if(topLink.getMagicType() == MagicType.bigCross ||
					topLink.getMagicType() == MagicType.clear){
				score += 1500;
			}
		}
		
		// The 500 tile bonus applies only when at least one of the three layers exists uncrushed.
		// For example, queueIndex 2 over an intact tiles2 layer scores 200 + 500.
		if(isUnoccupied()){
			Tile t3 = getLayer("tiles3");
			Tile t2 = getLayer("tiles2");
			Tile t1 = getLayer("tiles");
			if((t3 == null || t3.isCrushed()) &&
					(t2 == null || t2.isCrushed()) &&
					(t1 == null || t1.isCrushed())){
			}else{
				score += 500;
			}
		}
		
		setScore(score);
	}
	
	@Override
	public void onSettled(){
		new FlyEffect(this, board.getStage()).play();
	}
	
	@Override
	protected void clearFromGrid(){
		super.clearFromGrid();
		ElementRemover.release(this);
	}
	
	@Override
	public BoardElement createCopy() {
		NormalElement element = new NormalElement();
		element.setColumn(this.getColumn());
		element.setRow(this.getRow());
		element.elementType = this.elementType;
		element.board = this.board;
		element.grid = this.grid;
		
		// Magic links are copied as new instances, while the handlers and the listener are shared
		// references.
		if(this.topLink != null){ 
			element.setTopLink(this.topLink.newMagicInstance());
		}
		if(this.bottomLink != null){
			element.setLink(this.bottomLink.newMagicInstance());
		}
		
		element.actionHandler = this.actionHandler;
		element.inputListener = this.inputListener;
		element.tapHandler = this.tapHandler;
		
		return element;
	}
	
	@Override
	public boolean canMatchWith(BoardElement other){
		return false;
	}
	
	/** 判断是否可以清除覆盖在之的layer，包括tiles3、tiles2、tiles */
	public boolean isUnoccupied(){
		return actionHandler == null;
	}
	
	/** 清除最上面一层未被击碎的tile */
	protected void clearTiles(){
		// Crushes at most one layer per call, checking tiles3, then tiles2, then tiles; a missing
		// or already crushed layer passes on to the next.
		Tile temp = null;
		temp = getLayer("tiles3");
		if(temp != null && !temp.isCrushed()){
			temp.crush();
		}else{
			temp = getLayer("tiles2");
			if(temp != null && !temp.isCrushed()){
				temp.crush();
			}else{
				temp = getLayer("tiles");
				if(temp != null && !temp.isCrushed()) temp.crush();
			}
		}
	}
	
	/** 播放partner效果 */
	protected void playPartnerEffect(){
		// The 70-unit icon starts at the tile centre and waits 0.2s. It then curves over 0.7s to
		// the bottom bar's target for this type, centred on that point, while shrinking to 0.8.
		// Only when it arrives does it add one point of progress.
		if(isPartnerActivatable()){
			Vector2 v = this.localToStageCoordinates(new Vector2());	
			Actor icon = SceneUtils.createImage(getType().imageName);
			icon.setSize(70, 70);
			icon.setPosition(v.x+49, v.y+49, Align.center);
			board.getStage().addActor(icon);
				
			Vector2 endPos = board.gameContext.bottomBar.getTargetPosition(elementType);
			CurveMoveToAction action = new CurveMoveToAction(endPos.x-icon.getWidth()/2, endPos.y-icon.getHeight()/2, 0.7f, 0.15f, false);
			action.setInterpolation(Interpolation.pow2In);
			
			RunnableAction callback = Actions.run(new Runnable(){
				@Override
				public void run() {
					NormalElement.this.board.gameContext.bottomBar.addProgress(NormalElement.this.elementType, 1);
				}
			});
			
			icon.addAction(Actions.sequence(
					Actions.delay(0.2f),
					Actions.parallel(
							action,
							Actions.scaleTo(0.8f, 0.8f, 0.7f)),
					callback,	
					Actions.removeActor()));
		}
	}
	
	/**
	 * False when the grid is finished or paused, when the level has no partner entry for this
	 * type, or when no booster for this type still has room.
	 */
	private boolean isPartnerActivatable(){
		if(grid.finished){
			return false;
		}

		if(!grid.paused && grid.levelData.getPartnerMap()!= null && grid.levelData.getPartnerMap().get(elementType.code)!=null){
			if(hasMatchingBooster()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * A booster matches when its element type equals getType and the bottom bar is not full for
	 * that code; a null or empty booster list matches nothing.
	 */
	private boolean hasMatchingBooster(){
		if(grid.boosters != null && grid.boosters.size()>0){
			for(BoosterType b : grid.boosters){
				if(b.elementType.equals(this.getType())
					&& !board.gameContext.bottomBar.isFull(b.elementType.code)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean isLocked() {
		// isLocked and isBlocked share one rule: true when there is no action handler and the tap
		// handler is either absent or movable.
		return actionHandler == null && (tapHandler == null || tapHandler.movable);
	}
	
	@Override
	public boolean isBlocked() {
		return actionHandler == null && (tapHandler == null || tapHandler.movable);
	}
	
	@Override
	public boolean isFrozen(){
		return true;
	}

	@Override
	public boolean isBreakable() {
		if(actionHandler != null || tapHandler != null){
			return false;
		}else{
			return true;
		}
	}
	
	@Override
	public void onCleared(){
		// A dynamic listener may switch this element's type when it is cleared. A null type keeps
		// the current one, and chooseType runs either way.
		if(inputListener != null){
			//转化类型
			ElementType t = inputListener.getType();
			if(t != null){
				elementType = t;
			}
			inputListener.chooseType();
		}
	}
	
	/**
	 * Returns a pooled element to a clean state: visible, scale 1, no links, handlers or
	 * listeners, state 0, unselected, zero speed and no pending actions. Column, row, type and the
	 * removing flag are left as they are.
	 */
	@Override
	public void reset(){
		this.clearActions();
		this.clearListeners();
		this.setVisible(true);
		this.setTopLink((Magic)null);
		this.setSideLink((Magic)null);
		this.setLink((Magic)null);
		this.setActionHandler((HardLock)null);
		this.setInputListener((DynamicElement)null);
		this.setTapHandler((BindableElement)null);
		
		this.setScale(1);
		this.state = 0;
		this.selected = false;
		this.speed = 0;
		pendingActions.clear();
	}
	
	@Override
	public String toString(){
		return "(posX=" + getColumn() + ",posY=" + getRow() + ")";
	}

	/**
	 * Hides the element. Only when it is being removed does an explode effect, keyed by its type
	 * code, play at its centre within the parent.
	 */
	@Override
	public void onCreated() {
		setVisible(false);
		if(removing){
			float x = this.getX(Align.center);
			float y = this.getY(Align.center);
			OneShotSpineActor.playEffect("animationEle", 1f, this.getType().code, 
					"explode", x, y, this.getParent(), null);
		}
	}

	@Override
	public void onPrepare() {
		if(delayIndex > 9){
			delayIndex = 9;
		}	
		
		SoundManager.playSound("sound.explode");
	}
	
	//元素特效相关
	@Override
	public Vector2 getStartPosition(){
		return this.localToStageCoordinates(new Vector2());
	}
	
	@Override
	public Vector2 getEndPosition(){
		return this.board.gameContext.topBar.getTargetPosition();
	}
	
	@Override
	public float getFlyDuration(){
		return this.dropSpeed;
	}
	
	@Override
	public Actor createFlyActor(){
		Actor image = ConditionImages.createCodeImage(this.getType().code);
		image.setSize(image.getWidth(), image.getHeight());
		SceneUtils.centerOrigin(image);
		return image;
	}
	
	@Override
	public Runnable createCompleteCallback(){
		return null;
	}
	
	/**
	 * True only in a sequence-collection level that is animating and not paused, and only when
	 * this type's code matches the current target. In that mode it casts the top bar's target view
	 * to SequenceTargetItem.
	 */
	public boolean needsFall(){
		
		//关卡为按顺序收集时，当前目标颜色的元素需要下落。
		if(!grid.paused && grid.animating &&
				grid.passCondition.getPassConditionType() == PassConditionType.sequence){
			SequenceTargetItem item = (SequenceTargetItem)board.gameContext.topBar.targetView;
			if(item.getCurrent().type.equals(this.getType().code)){
				return true;
			}
		}
		
		return false;
	}
}
