/*
 * Keeps a countdown bind attached to a board element, draws it over that element, and runs one
 * timed bind pass at a time. The lock texture depends on whether the bind is movable, and a white
 * count label is shown while the count is above zero. performBind first runs preUpdate, then the
 * onPrepare and onStart hooks, and then schedules onFinish on the board stage after the parent's
 * delay. If the count is exactly zero at that point, the parent's tap handler is cleared and a
 * FlyEffect carries a condition icon to the top bar, whose callback collects one element. init
 * must run before draw or performBind, because both read the parent and board references it sets.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.PassConditionType;

/**
 * 该类用于表示带有剩余次数的绑定。该类的实例依附在
 * BoardElement的实例上。
 *
 */
public class BindableElement implements FlyEffectSource {
	// 父级别元素      
	protected BoardElement parent;
	//棋盘舞台
	protected BoardStage gameBoard;
	//棋盘
	protected GameBoard cell;
	Label countLabel;

	//是否可以移动        
	public boolean movable;
	/**
	 * Remaining count. The constructor stores it as given, while setBindCount clamps it at zero.
	 */
	private int bindCount;
	/**
	 * Starts equal to the constructor count. preUpdate overwrites it with the count at the start
	 * of each pass, so getInitialBindCount returns the value before this pass's hooks ran.
	 */
	private int initialBindCount;
	TextureRegion bindTexture;

	public BindableElement(boolean movable, int count) {
		this.movable = movable;
		this.bindCount = count;
		this.initialBindCount = count;
		// The texture is fixed at construction, so changing movable later does not change what is
		// drawn.
		if (movable) {
			bindTexture = SceneUtils.findRegion("elements/movableBind");
		} else {
			bindTexture = SceneUtils.findRegion("elements/unmovableBind");
		}
	}

	private void showFlyEffect() {
		// Passes this object as the source, so positions, duration, actor and callback all come
		// from the FlyEffectSource methods below, and the actor is added to the board's stage.
		FlyEffect flyEffect = new FlyEffect(this, gameBoard.getStage());
		flyEffect.play();
	}

	/**
	 * 绑定效果的执行方法
	 * 流程：先运行preUpdate，再运行onPrepare及onStart，并在延迟后执行onFinish
	 */
	public void performBind() {
		// preUpdate takes its snapshot before the hooks run, so subclass hooks that change the
		// count do not affect initialBindCount for this pass.
		preUpdate();
		prepare();
		
		// The delay comes from the parent's getSecondDelay. Because the action is attached to the
		// board stage, onFinish runs only while that stage is acted.
		gameBoard.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		})));
	}

	protected void reportProgress(int delta) {
		gameBoard.gameContext.topBar.addTargetProgress(delta);
	}

	public void draw(Batch batch, float parentAlpha) {
		if (bindTexture != null) {
			// Drawn at 98x98 with the parent's origin, scale and rotation, so the lock follows the
			// element's animations.
			batch.draw(bindTexture, parent.getX(), parent.getY(), parent.getOriginX(), parent.getOriginY(), 98, 98, parent.getScaleX(), parent.getScaleY(), parent.getRotation());
		}

		// The label is created lazily on the first draw with a positive count and reused
		// afterwards.
		if (bindCount > 0) {
			if (countLabel == null) {
				countLabel = SceneUtils.createIntLabel("size48_mb", 0, Color.WHITE);
			}
			countLabel.setText(bindCount + "");
			// Shifts the label left as the digit count grows. For example, 7 draws at +55, 42 at
			// +40 and 150 at +30.
			if (bindCount > 99) {
				countLabel.setPosition(parent.getX() + 30, parent.getY());
			} else if (bindCount > 9) {
				countLabel.setPosition(parent.getX() + 40, parent.getY());
			} else {
				countLabel.setPosition(parent.getX() + 55, parent.getY());
			}

			if (parent != null) {
				countLabel.getColor().a = parent.getColor().a;
				// The label's font scale follows the parent's x scale. A zero or negative scale
				// becomes 0.01 instead.
				countLabel.setFontScale(parent.getScaleX() > 0 ? parent.getScaleX() : 0.01f);
			}
			countLabel.draw(batch, parentAlpha);
		}
	}

	/**
	 * 初始化绑定数据，以父级别元素作为初始化条件
	 * @param parent 需要绑定的元素
	 */
	public void init(BoardElement parent) {
		// The board references are derived from the parent, so the parent must already be on a
		// board.
		this.parent = parent;
		this.gameBoard = parent.board;
		this.cell = parent.board.board;
	}

	protected float getDelay() {
		return parent.getSecondDelay();
	}

	public void setBindCount(int bindCount) {
		// For example, -3 is stored as 0, which lets onFinish's equality test treat the bind as
		// exhausted.
		this.bindCount = bindCount < 0 ? 0 : bindCount;
	}

	/**
	 * Subclasses override onPrepare and onStart. Both run in this order and in the same frame as
	 * preUpdate.
	 */
	protected void prepare() {
		onPrepare();
		onStart();
	}

	protected void preUpdate() {
		// 剩余次数已清零时进度+1
		if (bindCount <= 0) {
			reportProgress(1);
		}
		initialBindCount = bindCount;

		// 顶部有链接而底部没有链接时，解除顶部链接
		if (parent.getTopLink() != null && parent.getBottomLink() == null) {
			parent.setTopLink((Magic) null);
		}
	}

	protected void onFinish() {
		// Only exactly zero ends the bind. This is the one path that shows the fly effect.
		if (bindCount == 0) {
			parent.setTapHandler((BindableElement) null);
			showFlyEffect();
		}
	}

	protected void onPrepare() {
	}

	protected void onStart() {
	}

	public int getInitialBindCount() {
		return initialBindCount;
	}

	public int getBindCount() {
		return bindCount;
	}

	@Override
	public Vector2 getStartPosition() {
		// The fly starts at the parent's tile, converted to stage coordinates.
		return gameBoard.tileToStage(parent.getColumn(), parent.getRow());
	}

	@Override
	public Vector2 getEndPosition() {
		return gameBoard.gameContext.topBar.getTargetPosition();
	}

	@Override
	public float getFlyDuration() {
		return 0.4f;
	}

	@Override
	public Actor createFlyActor() {
		//使用过关条件的图标作为飞行的Actor
		Actor actor = ConditionImages.createCodeImage(PassConditionType.freeBind.type);
		actor.setSize(actor.getWidth(), actor.getHeight());
		// Centering the origin lets scale or rotation actions in the fly template pivot on the
		// icon's middle.
		SceneUtils.centerOrigin(actor);
		return actor;
	}

	@Override
	public Runnable createCompleteCallback() {
		return new Runnable() {
			@Override
			public void run() {
					// Runs when the fly action completes and adds exactly one collected element.
					BindableElement.this.gameBoard.gameContext.topBar.collectElements(1);
			}
		};
	}
}
