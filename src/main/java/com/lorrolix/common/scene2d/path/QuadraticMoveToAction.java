/*
 * Moves a scene2d actor to a target along a quadratic Bezier whose control point sits midway
 * between start and target in x and arcHeight above the target in y. begin builds the three-point
 * path and update places the actor on it for each percent.
 */
package com.lorrolix.common.scene2d.path;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.curve.CurveUtils;

import java.util.ArrayList;

/**
 * 二次贝塞尔曲线位移到
 * 该路线方案是：
 * 让开始点，控制点，目标点三点构成一个类似等腰三角形的角度
 */
public class QuadraticMoveToAction extends TemporalAction {

	/**开始位置*/
	float startX, startY;
	/**路径*/
	Path<Vector2> path;
	/**控制点*/
	Vector2 controlPoint;

	ArrayList<Vector2> points = new ArrayList<>();

	/** 目标点 */
	float targetX, targetY;
	/**抛物线高度*/
	float arcHeight ;

	/**
	 * @param targetX 目标点X轴坐标
	 * @param targetY 目标点y轴坐标
	 * @param arcHeight 控制点高出目标点的距离
	 * @param duration 动作时间
	 */
	public QuadraticMoveToAction(float targetX, float targetY,float arcHeight, float duration) {
		this.targetX = targetX;
		this.targetY = targetY;
		this.arcHeight = arcHeight;

		setDuration(duration);
	}

	@Override
	protected void begin() {

		points.clear();
		points.add(0, new Vector2(startX = actor.getX(), startY = actor.getY()));

		if (this.controlPoint==null){
			// For example, start (0, 0), target (100, 40) and arcHeight 60 give control (50, 100).
			// The point is built only while the field is null, so a restarted action keeps the
			// control point from its first start.
			controlPoint = new Vector2((startX +targetX)/2,targetY + arcHeight);
		}
		points.add(controlPoint);
		points.add(new Vector2(targetX, targetY));

		Vector2[] controlPoints = new Vector2[points.size()];
		for (int i = 0; i < points.size(); i++) {
			controlPoints[i] = points.get(i);
		}

		path = CurveUtils.createBezier(controlPoints);
	}

	@Override
	protected void update(float percent) {
		Vector2 vector2 = CurveUtils.pointAt(path, percent);
		actor.setPosition(vector2.x, vector2.y);
	}

}
