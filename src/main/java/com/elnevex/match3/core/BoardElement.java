/*
 * Defines the base scene2d actor for one 98-by-98-pixel occupant of a match-3 board. It keeps the
 * element's logical column and row, its place in the shared GameBoard grid, and the animations
 * that move it. Movement is queued: appearFrom, slideIn and bounceTo append actions to
 * pendingActions, and playPendingActions later plays them as one landing sequence that ends by
 * notifying the board's gemListener. Short effects (bounces, pop, burst, return to cell) share the
 * actor's user object as a slot for the running action, so each one cancels the one before it.
 * startSettle drives a timed two-step lifecycle, settle then finish, shaped by an attached
 * HardLock or BindableElement and by overridable hooks, while swapWith updates the grid at once
 * and animates afterwards.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import com.lorrolix.common.utils.FloatingText;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.effects.ScorePopup;
import com.elnevex.match3.core.effects.SelectStar;
import com.elnevex.match3.core.elements.view.ElementView;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply createCopy and may override the hooks and boolean queries, which return
 * fixed defaults here.
 */
public abstract class BoardElement extends Actor {
	private int column;
	private int row;//Row position in the board
	/**
	 * Moves queued by appearFrom, slideIn and bounceTo; they stay here until the landing sequence
	 * built by playPendingActions finishes and clears the list.
	 */
	public List<Action> pendingActions =new ArrayList<>(1);
	/**
	 * The sequence most recently started by playPendingActions, kept so a later call can empty and
	 * remove it.
	 */
	private SequenceAction landing;
	public BoardStage board;//Reference to the board
	/**
	 * Set together with board, to board.board, by the four-argument constructor and by setBoard;
	 * getNeighbor, getLayer and playDropIn read it.
	 */
	public GameBoard grid;//Reference to the game grid system
	public BindableElement tapHandler;
	public DynamicElement inputListener;
	/**
	 * Written as 1 by playPopEffect, as 3 when playSpinEffect ends, and as 0 by returnToCell
	 * unless it already holds 3.
	 */
	public int state;//Element state
	public ElementType elementType;//Type classification
	public int score;//Score value
	public ElementView controller;
	public float speed;
	/**
	 * When set, settle hands control to it instead of running the default score step; tapHandler
	 * is used the same way when this is null.
	 */
	public HardLock actionHandler;
	public Magic topLink;
	public Magic bottomLink;
	public Magic sideLink;
	/**
	 * delayIndex sets the settle delay (0.06 s per step) and cascadeIndex sets the landing delay
	 * (0.05 s per step); queueIndex is only stored and read here.
	 */
	public int delayIndex;
	public int queueIndex;
	public int cascadeIndex;
	public boolean selected;
	/**
	 * Decided in settle from canDrop when no handler is attached, and read by finish to choose
	 * between clearing the cell and returning to it.
	 */
	public boolean removing;
	/**
	 * Set by checkFalling from needsFall; when true, settle also calls onSettled.
	 */
	public boolean falling;
	public float dropSpeed;

	/**
	 * 这个是默认函数
	 * */
	public BoardElement() {
	}

	/**
	 * setCell runs before board is assigned, which works because it only positions the actor; grid
	 * is taken from the board's own board field.
	 */
	public BoardElement(int column, int row, ElementType type, BoardStage board) {
		this(type);
		setCell(column, row);
		this.board = board;
		grid = board.board;
	}

	/**
	 * The 98-pixel size matches the cell pitch used throughout, and the origin is centred for the
	 * scale effects.
	 */
	public BoardElement(ElementType elementType) {
		setSize(98, 98);
		this.elementType = elementType;
		SceneUtils.centerOrigin(this);
	}

	/**
	 * Override to return a specific duration.
	 *
	 * @return the fall delay duration
	 */
	protected float getFallDelay() {
		// Example: delayIndex 5 gives 0.3 s before settle runs, so elements settle one after
		// another by index.
		return delayIndex * 0.06f;
	}

	/**
	 * Override to add delay before finalize.
	 *
	 * @return the second delay duration
	 */
	protected float getSecondDelay() {
		// Time between settle and finish in startSettle.
		return 0.2f;
	}

	/**
	 * Only when needsFall reports true does the board's bounceAwayAll run for this element; with
	 * the default needsFall it never does.
	 */
	protected void checkFalling() {
		falling = needsFall();
		if (falling) shakeBoard(1);
	}

	/**
	 * An attached HardLock takes priority over a BindableElement, and either one keeps removing
	 * false so finish returns the element to its cell; only with neither does the default path ask
	 * canDrop and award the score.
	 */
	protected void settle() {
		if (actionHandler != null) {
			removing = false;
			actionHandler.activate();
		} else if (tapHandler != null) {
			removing = false;
			tapHandler.performBind();
		} else {
			removing = canDrop();
			initialize();
			if (falling) onSettled();
		}
	}
	/**
	 * The two subclass hooks run first, then the score is set, and only then does the popup read
	 * it, so initScore must precede showScorePopup.
	 */
	protected void initialize() {
		onPrepare();
		onCreated();
		initScore();
		showScorePopup();
	}
	/**
	 * Runs getSecondDelay seconds after settle. Both branches end by telling the board's
	 * gemListener, so the listener hears from each settled element whether it left the grid or
	 * not.
	 */
	protected void finish() {
		if (removing) {
			clearFromGrid();
		} else {
			returnToCell();
			unmarkSelected();
		}
		board.gemListener.onElementFalling(this);
	}
	/**
	 * Optional hook for subclasses to set scores on settle.
	 */
	protected void initScore() {
		// A fixed 50 points by default; this is the value showScorePopup displays.
		this.setScore(50);
	}

	/**
	 * Optional hook for subclasses to show score popup on settle.
	 */
	protected void showScorePopup() {
		// Show score popup at the element's center in stage coordinates
		ScorePopup popup = Pools.obtain(ScorePopup.class);
		popup.setScoreText(getScore() + "");
		// The centre is taken in the parent's coordinates and converted to stage coordinates
		// because the popup goes onto the stage root, not the parent; both parent and stage must
		// exist here.
		Vector2 location = getParent().localToStageCoordinates(new Vector2(this.getX(Align.center), this.getY(Align.center)));
		popup.setPosition(location.x, location.y,Align.center);
		popup.playScoreAnimation();
		getStage().addActor(popup);
	}

	/**
	 * Optional hook for subclasses to react when settled.
	 */
	public void onSettled() {
		// no-op by default
	}

	protected  void clearFromGrid(){
		// The grid cell is emptied before the actor is detached, so grid lookups stop finding this
		// element.
		board.board.setTile(getColumn(), getRow(), (BoardElement) null);
		remove();
	}

	public abstract BoardElement createCopy();

	public Magic getTopLink() {
		return topLink;
	}

	public Magic getBottomLink() {
		return bottomLink;
	}

	public Magic getSideLink() {
		return sideLink;
	}

	public HardLock getActionHandler() {
		return actionHandler;
	}

	/**
	 * Rows grow upward and columns rightward: top is row + 1, right is column + 1.
	 */
	public BoardElement getNeighbor(Direction direction) {
		BoardElement board = null;
		// Vertical bounds use minRow and visibleRows, and horizontal bounds use minCol and
		// visibleColumns. Returns null when the step would leave those bounds or for an
		// unhandled direction.
		if (direction == Direction.top && getRow() < this.grid.visibleRows - 1) {
			board = this.grid.getTile(getColumn(), getRow() + 1);
		} else if (direction == Direction.bottom && getRow() > this.grid.minRow) {
			board = this.grid.getTile(getColumn(), getRow() - 1);
		} else if (direction == Direction.left && getColumn() > this.grid.minCol) {
			board = this.grid.getTile(getColumn() - 1, getRow());
		} else if (direction == Direction.right && getColumn() < this.grid.visibleColumns - 1) {
			board = this.grid.getTile(getColumn() + 1, getRow());
		} else if (direction == Direction.leftTop && getColumn() > this.grid.minCol && getRow() < this.grid.visibleRows - 1) {
			board = this.grid.getTile(getColumn() - 1, getRow() + 1);
		} else if (direction == Direction.leftBottom && getColumn() > this.grid.minCol && getRow() > this.grid.minRow) {
			board = this.grid.getTile(getColumn() - 1, getRow() - 1);
		} else if (direction == Direction.rightTop && getColumn() < this.grid.visibleColumns - 1 && getRow() < this.grid.visibleRows - 1) {
			board = this.grid.getTile(getColumn() + 1, getRow() + 1);
		} else if (direction == Direction.rightBottom && getColumn() < this.grid.visibleColumns - 1 && getRow() > this.grid.minRow) {
			board = this.grid.getTile(getColumn() + 1, getRow() - 1);
		}
		return board;
	}

	public void onTapped() {
	}

	/**
	 * Queues a fade-in move from (x, y) to the element's cell.
	 *
	 * @param x
	 * @param y
	 * @param delayIndex
	 */
	public void appearFrom(float x, float y, int delayIndex) {
		// The action is only queued, so the element stays invisible until playPendingActions plays
		// it and its delay has passed; delayIndex 3 adds 0.3 s.
		this.setVisible(false);//先设置隐藏，准备动画。
		// The start point (x, y) is already in pixels, unlike slideIn; the target is the cell's
		// pixel corner (column * 98, row * 98).
		float duration = MathUtils2.calculateDuration(x, y, getColumn() * 98.0f, getRow() * 98.0f, 1000);
		SequenceAction action = Actions.sequence(Actions.alpha(0), Actions.delay(delayIndex * 0.1f),
				Actions.visible(true),
				Actions.parallel(Actions.alpha(1, duration), Actions.moveTo(getColumn() * 98.0f, getRow() * 98.0f, duration)));
		pendingActions.add(action);
	}

	protected void shakeBoard(int shakeIntensity) {
		board.bounceAwayAll(this);
	}

	/**
	 * Queues a move from cell (x, y) to the element's cell.
	 * @param x
	 * @param y
	 */
	public void slideIn(int x, float y) {
		// x and y are cell indices here and are scaled by 98 only for the duration; moveTo applies
		// just the target, so the move starts wherever the actor stands when the queue plays.
		float duration = MathUtils2.calculateDuration(x * 98.0f, y * 98.0f, getColumn() * 98.0f, getRow() * 98.0f, 1000);
		MoveToAction action = Actions.moveTo(getColumn() * 98.0f, getRow() * 98.0f, duration);
		pendingActions.add(action);
	}

	public void setCell(int col, int row) {
		this.column = col;
		this.row = row;
		// Also snaps the actor to the cell's pixel position, unlike setColumn and setRow, which
		// change only the logical cell.
		setPosition(this.column * 98.0f, this.row * 98.0f);
	}

	protected void drawContent(Batch batch, float parentAlpha) {
		// controller must have been created by initController before the first draw.
		controller.drawElement(batch, parentAlpha);
	}
	public void setTapHandler(BindableElement tapHandler) {
		if (tapHandler != null) {
			// The handler is bound to this element before being stored; passing null drops the old
			// handler without any call on it.
			tapHandler.init(this);
		}
		this.tapHandler = tapHandler;
	}

	public void setInputListener(DynamicElement inputListener) {
		if (inputListener != null) {
			inputListener.init(this);
		}
		this.inputListener = inputListener;
	}

	/**
	 * Swap this element with another.
	 */
	public void swapWith(BoardElement other, final Runnable complete) {
		// Cancelling running actions and snapping both actors to their current cells makes the
		// swap start from exact cell positions even if a bounce or fall was in flight.
		this.clearActions();
		this.setPosition(this.column * 98,this.row * 98);
		other.clearActions();
		other.setPosition(other.column * 98,other.row * 98);
		// Pixel targets are captured before the cells are exchanged; afterwards getColumn and
		// getRow return the new cells.
		int myCol = getColumn();
		int myRow = getRow();
		float myX = (float) myCol * 98;
		float myY = (float) myRow * 98;
		int otherCol = other.getColumn();
		int otherRow = other.getRow();
		float otherX = (float) otherCol * 98;
		float otherY = (float) otherRow * 98;
		this.setColumn(otherCol);
		this.setRow(otherRow);
		other.setColumn(myCol);
		other.setRow(myRow);
		// The grid holds the swapped layout immediately, so grid reads made during the animation
		// already see it.
		board.board.setTile(myCol, myRow, other);
		board.board.setTile(otherCol, otherRow, this);

		// Attached only to the other element's sequence; both animations last the same time (0.4 s
		// adjacent, 0.5 s otherwise), so complete runs at about the moment both end.
		Action finishCallback = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (complete != null) {
					complete.run();
				}
			}
		});
		Action currentAction;
		Action otherAction;
		// isAdjacentTo includes diagonal neighbours, so those slide too; farther pairs shrink to
		// nothing, jump and grow back.
		if (isAdjacentTo(other)) {
			currentAction = Actions.parallel(Actions.moveTo(otherX, otherY, 0.4f),
					Actions.sequence(Actions.scaleTo(1.20f, 1.20f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
			otherAction = Actions.parallel(Actions.moveTo(myX, myY, 0.4f),
					Actions.sequence(Actions.scaleTo(1.20f, 1.20f, 0.2f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
		} else {
			currentAction = Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.2f), Actions.moveTo(otherX, otherY),
					Actions.scaleTo(1.0f, 1.0f, 0.2f));
			otherAction = Actions.sequence(Actions.delay(0.1f), Actions.scaleTo(0, 0, 0.2f), Actions.moveTo(myX, myY),
					Actions.scaleTo(1.0f, 1.0f, 0.2f));
		}
		this.addAction(currentAction);
		other.addAction(Actions.sequence(otherAction, finishCallback));
	}

	public void setBoard(BoardStage board) {
		this.board = board;
		grid = board.board;
	}
	public void setActionHandler(HardLock handler) {
		if (handler != null) {
			// The handler learns its owner before being stored, as with the other setters.
			handler.setOwner(this);
		}
		this.actionHandler = handler;
	}

	public void setTopLink(Magic redirection) {
		if(redirection!=null){
			// bind runs before the field is set; null clears topLink without touching the previous
			// link.
			redirection.bind(this);
		}
		this.topLink = redirection;
	}

	public void showText(String text){
		// Uses the actor's own local centre, so parent offsets are accounted for; the text goes to
		// the board's stage.
		Vector2 location=localToStageCoordinates(new Vector2(getWidth()/2,getHeight()/2));
		FloatingText.show(text,location.x,location.y,this.board.getStage());
	}

	public boolean canMatchWith(BoardElement other) {
		return false;
	}
	public BindableElement getTapHandler() {
		return tapHandler;
	}

	public DynamicElement getInputListener() {
		return inputListener;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}
	public ElementType getElementType() {
		return elementType;
	}

	public int getScore() {
		return score;
	}

	public int getDelayIndex() {
		return delayIndex;
	}

	public int getQueueIndex() {
		return queueIndex;
	}

	public void showWave() {
		this.showText("wave");
	}

	public Tile getLayer(String layerName) {
		// Reads the named layer at the element's logical cell, which can differ from where it is
		// drawn while an animation runs.
		return grid.getLayerTile(getColumn(), getRow(), layerName);
	}

	public void onStart() {
	}

	public void setColumn(int col) {
		this.column = col;
	}

	public void bounceTo(int x, int y) {
		float d = MathUtils2.calculateDuration(x * 98.0f, y * 98.0f, getColumn() * 98.0f, getRow() * 98.0f, 1000.0f);
		// The move is capped at 0.3 s, and the wait keeps shrink-fade (0.05 s), wait and regrow
		// (0.05 s) about as long as the move: d = 0.3 gives a 0.2 s wait, 0.3 s in all; below 0.1
		// s the wait is 0 and the 0.1 s scale sequence outlasts the move.
		if (d > 0.30f) {
			d = 0.3f;
		}
		float delay = d - 0.1f;
		if (delay < 0) delay = 0;
		Action action = Actions.parallel(Actions.moveTo(getColumn() * 98.0f, getRow() * 98.0f, d),
				Actions.sequence(Actions.parallel(Actions.scaleTo(0.2f, 0.2f, 0.05f), Actions.alpha(0.0f, 0.05f)),
						Actions.delay(delay),
						Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.05f), Actions.alpha(1.0f, 0.05f))));
		pendingActions.add(action);
	}

	public void bounceAwayFrom(BoardElement bubble1) {
		BoardElement self=this;
		final float R=130;
		// The push falls with the square root of the pixel distance: a neighbour 98 px away gives
		// 130 / √98 ≈ 13.1 px, a diagonal one (≈138.6 px) about 11.0 px.
		float d=(float)((float) R/ (Math.pow(MathUtils2.distance(bubble1.column*98f,bubble1.row*98f,self.column*98f,self.row*98f),0.5)));
		float x=0;
		float y=d;
		// Same column: pushed down when the source is above or level, otherwise up. Same row:
		// pushed horizontally away from the source. Otherwise the push follows the angle from the
		// source to this element.
		if(bubble1.column==self.column){
			if(bubble1.row>=self.row){
				y=-d;
			}

		}else if(bubble1.row==self.row){
			if(bubble1.column>=self.column){
				x=-d;
			}
			else {
				x=d;
			}
			y=0;
		}else{
			Vector2 direction=new Vector2((self.column-bubble1.column)*98f,(self.row-bubble1.row)*98f);
			float angle=direction.angle();
			x=MathUtils.cosDeg(angle)*d;
			y=MathUtils.sinDeg(angle)*d;
		}
		// Moves the element's centre to the cell centre plus the offset and leaves it there;
		// returnToCell brings it back.
		SequenceAction action = Actions.sequence(
				Actions.moveToAligned(x+(self.column+0.5f)*98,y+(self.row+0.5f)*98,Align.center,0.2f),
				Actions.run(new Runnable() {
			@Override
			public void run() {
				self.setUserObject(null);
			}
		}));

		self.addAction(action);
		// Kept as the user object so the next effect can cancel it; the run step empties the slot
		// when the bounce ends.
		self.setUserObject(action);
	}

	/**
	 * Stores the link as bottomLink, binding it first when non-null.
	 */
	public void setLink(Magic signal) {
		if(signal!=null){
			signal.bind(this);
		}
		this.bottomLink = signal;
	}

	public void initController() {
		this.controller = new ElementView(this);
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void doubleBounceFrom(BoardElement bubble1) {
		BoardElement self=this;
		final float R=160;
		// A cube root and a larger constant give a stronger push: 160 / ∛98 ≈ 34.7 px for a
		// neighbour 98 px away.
		float d=(float)((float) R/ (Math.pow(MathUtils2.distance(bubble1.column*98f,bubble1.row*98f,self.column*98f,self.row*98f),0.3333333333333333)));
		float x=0;
		float y=d;
		if(bubble1.column==self.column){
			if(bubble1.row>=self.row){
				y=-d;
			}

		}else if(bubble1.row==self.row){
			if(bubble1.column>=self.column){
				x=-d;
			}
			else {
				x=d;
			}
			y=0;
		}else{
			Vector2 direction=new Vector2((self.column-bubble1.column)*98f,(self.row-bubble1.row)*98f);
			float angle=direction.angle();
			x=MathUtils.cosDeg(angle)*d;
			y=MathUtils.sinDeg(angle)*d;
		}
		// Out in 0.1 s and straight back to the cell centre in 0.1 s, so unlike bounceAwayFrom it
		// ends at rest in its cell.
		SequenceAction action = Actions.sequence(
				Actions.moveToAligned(x+(self.column+0.5f)*98,y+(self.row+0.5f)*98,Align.center,0.1f),
				Actions.moveToAligned((self.column+0.5f)*98,(self.row+0.5f)*98,Align.center,0.1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						self.setUserObject(null);
					}
				}));

		self.addAction(action);
		self.setUserObject(action);
	}

	public void setSideLink(Magic propagationModifier) {
		if(propagationModifier!=null){
			propagationModifier.bind(this);
		}
		this.sideLink = propagationModifier;
	}

	public void setState(int status) {
		this.state = status;
	}
	public boolean isLocked() {
		return false;
	}
	public boolean isAdjacentTo(BoardElement other) {
		// Covers all eight surrounding cells; the same cell (both differences 0) and anything two
		// or more away give false. Example: (2,3) and (3,4) are adjacent.
		return (this.column == other.getColumn() && Math.abs(this.row - other.getRow()) == 1) ||
				(this.row == other.getRow() && Math.abs(this.column - other.getColumn()) == 1) ||
				(Math.abs(this.row - other.getRow()) == 1 && Math.abs(this.column - other.getColumn()) == 1);
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch takes the actor's colour with alpha scaled by the parent's, so colour and
		// alpha actions reach whatever drawContent draws.
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		drawContent(batch, parentAlpha);
	}

	public void setScore(int score) {
		this.score = score;
	}
	public boolean isBlocked() {
		return false;
	}
	public boolean matchesType(BoardElement other) {
		// Symmetric: two elements match when their types are equal or when either one is
		// ElementType.eleF.
		return (other.getType() == this.getType() || this.getType() == ElementType.eleF || other.getType() == ElementType.eleF);
	}

	public void setDelayIndex(int delayIndex) {
		this.delayIndex = delayIndex;
	}

	public boolean isFrozen() {
		return false;
	}

	public void setQueueIndex(int index) {
		this.queueIndex = index;
	}

	public boolean isBreakable() {
		return false;
	}
	public boolean isMovable() {
		return true;
	}
	// Only the inner part of the cell (10..88) responds to hits
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// When touchable is false the touchability flag is skipped and only the inner-area test
		// applies.
		if (touchable && this.getTouchable() != Touchable.enabled) {
			return null;
		} else {
			return x >= 10.0F && x < 88.0F && y >= 10.0F && y < 88.0F ? this : null;
		}
	}

	public boolean isSpecial() {
		return false;
	}

	public void registerSelf() {
		this.board.gemListener.onElementMatched(this);
	}
	public void unregisterSelf() {
		this.board.gemListener.onElementSwapped(this);
	}
	public void enqueueMove() {
		this.board.gemListener.onElementRemoved(this);
	}
	public void enqueueRemove() {
		this.board.gemListener.onElementMoved(this);
	}

	public ElementType getType() {
		return this.elementType;
	}
	public void onCleared() {
	}
	public void onCreated() {
	}
	public void onPrepare() {
	}

	public void playDropSound() {
		SoundManager.playSound("sound.drop");
	}
	public boolean canDrop() {
		return true;
	}

	/**
	 * Override to indicate whether this element should animate falling.
	 *
	 * @return the value
	 */
	public boolean needsFall() {
		// With false, checkFalling never calls shakeBoard and settle never calls onSettled.
		return false;
	}
	public void startSettle() {
		// checkFalling must run first so falling is set before settle reads it. With delayIndex 2,
		// settle runs at 0.12 s and finish 0.2 s later, at 0.32 s.
		checkFalling();
		addAction(Actions.sequence(Actions.delay(getFallDelay(), Actions.run(new Runnable() {
			@Override
			public void run() {
				settle();
			}
		})), Actions.delay(getSecondDelay(), Actions.run(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}))));
	}

	public void playBurstEffect() {
		// Re-centres the origin so the 1.8× scale grows from the middle, and cancels any effect
		// held in the user-object slot before starting its own.
		SceneUtils.centerOrigin(this);
		Action lastAction = (Action) getUserObject();
		if (lastAction != null) {
			removeAction(lastAction);
			setUserObject(null);
		}
		SequenceAction action = Actions.sequence(
				Actions.scaleTo(1.8f, 1.8f, 0.2f, Interpolation.pow2In),
				Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.pow2Out),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setUserObject(null);
					}
				}));
		addAction(action);
		setUserObject(action);
		// The pooled star is placed at this element's centre in parent coordinates and added to
		// the parent; without a parent it is never shown.
		SelectStar selectStar = Pools.obtain(SelectStar.class);
		selectStar.setZIndex(Integer.MAX_VALUE);
		selectStar.playSelectAnimation();
		selectStar.setPosition(getX(Align.center), getY(Align.center), Align.center);
		if (getParent()!=null) {
			getParent().addActor(selectStar);
		}
	}
	public void returnToCell() {
		// State 3, set when playSpinEffect finishes, survives this reset.
		if(this.state!=3) {
			this.state = 0;
		}
		SceneUtils.centerOrigin(this);
		Action lastAction = (Action) getUserObject();
		if (lastAction != null) {
			this.removeAction(lastAction);
			this.setUserObject(null);
		}
		// Moves back to the cell centre and to normal scale over 0.3 s, undoing bounce offsets and
		// the enlarged scale left by playPopEffect.
		SequenceAction action = Actions.sequence(
				Actions.parallel(Actions.moveToAligned((this.column+0.5f)*98,(this.row+0.5f)*98,Align.center,0.3f)
						,Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.pow2In)
						),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setUserObject(null);
					}
				}));
		addAction(action);
		setUserObject(action);
	}

	public void playPopEffect() {
		// Leaves the element at 1.2× scale; returnToCell restores 1.0.
		state = 1;
		SceneUtils.centerOrigin(this);
		Action lastAction = (Action) getUserObject();
		if (lastAction != null) {
			removeAction(lastAction);
			setUserObject(null);
		}
		SequenceAction action = Actions.sequence(
				Actions.scaleTo(1.8f, 1.8f, 0.1f),
				Actions.scaleTo(1.0f, 1.0f, 0.1f),
				Actions.scaleTo(1.13f, 1.13f, 0.1f),
				Actions.scaleTo(1.15f, 1.15f, 0.05f),
				Actions.scaleTo(1.2f, 1.2f, 0.1f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setUserObject(null);
					}
				}));
		addAction(action);
		setUserObject(action);
		SelectStar selectStar = Pools.obtain(SelectStar.class);
		selectStar.setZIndex(Integer.MAX_VALUE);
		selectStar.playSelectAnimation();
		selectStar.setPosition(getX(Align.center), getY(Align.center), Align.center);
		if (getParent()!=null) {
			getParent().addActor(selectStar);
		}
	}
	public void markSelected() {
		this.selected = true;
	}
	public void unmarkSelected() {
		this.selected = false;
	}
	public void playSpinEffect() {
		setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
		// Staggered by column: column 4 starts after 0.32 s. State becomes 3 once the 360° turn
		// ends.
		Action spinAction = Actions.sequence(Actions.delay(column * 0.08f), Actions.rotateBy(360f, 0.5f, Interpolation.exp5),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setState(3);
					}
				}));
		this.addAction(spinAction);
	}

	public void tintGray() {
		// Both take 0.2 s; resetTint undoes tintGray by animating back to white and full alpha.
		this.addAction(Actions.parallel(Actions.color(Color.GRAY, 0.2f), Actions.alpha(0.8f, 0.2f)));
	}
	public void resetTint() {
		this.addAction(Actions.parallel(Actions.color(Color.WHITE, 0.2f), Actions.alpha(1.0f, 0.2f)));
	}
	public void startPendingActions() {
		playPendingActions();
	}

	public void playPendingActions() {
		// An empty queue leaves any running landing and the user-object effect untouched.
		if (pendingActions.size()<1) {
			return;
		}
		Action lastAction= (Action) getUserObject();
		if(lastAction!=null){
			removeAction(lastAction);
			setUserObject(null);
		}
		// A fall still playing from an earlier fill gives way to this one, which plays the same moves
		// on; it is emptied first, so that removing it hands none of them back to their pools.
		if (landing != null) {
			landing.getActions().clear();
			removeAction(landing);
		}
		SequenceAction action = landing = new SequenceAction();
		// cascadeIndex 3 waits 0.15 s before the first queued move.
		action.addAction(Actions.delay(this.cascadeIndex * 0.05f));
		for (int i = 0; i < pendingActions.size(); i++) {
			action.addAction(pendingActions.get(i));
		}
		// Origin at bottom-centre (49, 0) so the squash and stretch after landing keeps the bottom
		// edge on the cell; the final run puts it back at the centre.
		setOrigin(49, 0);
		action.addAction(Actions.sequence(Actions.scaleTo(1.60f, 0.60f, 0.15f), Actions.scaleTo(0.8f, 1.2f, 0.15f), Actions.scaleTo(1.1f, 0.9f, 0.1f), Actions.scaleTo(1.0f, 1.0f, 0.1f)));
		action.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// Clearing only here, at the end, keeps the moves queued for the whole landing.
				pendingActions.clear();
				setOrigin(49, 49);
				board.gemListener.onElementLanded(BoardElement.this);
				playDropSound();
			}
		}));
		addAction(action);
	}
	public void playDropIn() {
		setOrigin(49, 49);
		// The centre of the visible area is measured from minCol and minRow. Elements
		// gather there at half scale, then fly back to their cells.
		int midX = grid.minCol+(grid.visibleColumns-grid.minCol)/2;
		// Integer division picks a whole cell: minRow 0 and visibleRows 9 give row 4.
		int midY = grid.minRow+(grid.visibleRows-grid.minRow)/2;
		float x = midX * 98, y = midY * 98;
		float du = MathUtils2.calculateDuration(x, y, this.column * 98, this.row * 98, 600);
		// Travel time plus this wait comes to 0.8 s whenever the trip takes at most 0.8 s, so
		// those elements leave the centre together; longer trips leave without waiting.
		float delay = 0.8f - du;
		if (delay < 0) {
			delay = 0;
		}
		Action action = Actions.sequence(Actions.parallel(Actions.moveTo(x, y, du), Actions.scaleTo(0.5f, 0.5f, du, Interpolation.exp5)),
				Actions.delay(delay),
				Actions.parallel(Actions.moveTo(this.column * 98, this.row * 98, du, Interpolation.exp5), Actions.sequence(Actions.scaleTo(1.5f, 1.5f, du / 2, Interpolation.exp5), Actions.scaleTo(1.0f, 1.0f, du / 2, Interpolation.exp5))),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// Each element notifies the listener on its own as it reaches its cell.
						board.gemListener.onElementLanded(BoardElement.this);
					}
				})
		);
		addAction(action);
	}
}
