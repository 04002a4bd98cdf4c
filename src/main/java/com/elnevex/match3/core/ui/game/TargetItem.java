/*
 * Base goal widget holding a target count and clamped progress; subclasses hook in through onInit,
 * onProgressChanged, refresh and onClick. Each addProgress call reaches notifyHost, which calls
 * the host's onLevelStart, so setHost must come before any progress is added.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.TopView;
import com.elnevex.match3.core.enums.TargetPair;

/** 目标项 */
public class TargetItem extends Group {
	protected TopView host;
	public GameBoard hostModel;
	public Vector2 position = new Vector2();
	
	public TargetPair targetType;
	public String name;
	
	/** 目标（累积）数量 */
	public int targetCount;
	/** 当前进度 */
	public int progress;
	
	public TargetItem(TargetPair targetType) {
		super();
		this.targetType = targetType;
		this.name = targetType.type;
		targetCount = targetType.targetCount;
		progress = 0;
		// Called before subclass field initializers run, so subclasses must not rely on
		// initialized fields inside onInit.
		onInit();
		initClickListener();
	}

	protected void onInit() {
	}
	
	public void addProgress(int num) {
		progress += num;
		// Capped at the target: with target 10 and progress 8, adding 5 gives 10, and getRemaining
		// then returns 0.
		if (progress > targetCount) {
			progress = targetCount;
		}
		onProgressChanged();
		notifyHost();
	}
	
	public void setHost(TopView host) {
		this.host = host;
		hostModel = host.model;
	}

	/** 获取位置 */
	public Vector2 getPosition() {
		return position;
	}

	/** 播放显示动画 */
	public void playShowAnim() {
	}
	
	/** 刷新显示状态 */
	public void refresh() {
		
	}
	
	/** 是否已完成目标 */
	public boolean isFinished() {
		return getRemaining() <= 0;
	}
	
	protected void onProgressChanged() {
	}
	
	protected void notifyHost() {
		host.onLevelStart();
	}
	
	protected void initClickListener() {
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The subclass hook runs before ClickListener's own handling.
				onClick();
				super.clicked(event, x, y);
			}
		});
	}
	
	protected void onClick() {
		
	}
	
	/** 还差几个数量 */
	public int getRemaining() {
		return targetCount - progress;
	}

}
