/*
 * Moves a scene2d actor to a fixed target along a curved path over the action's duration. begin
 * takes the actor's current position as the start and asks CurveUtils.arcPoint for a middle
 * control point from bend and clockwise. It builds a Bezier path through the start, that point and
 * the target, and update sets the actor to the path point for each percent.
 */
package com.lorrolix.common.scene2d.path;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.curve.CurveUtils;

import java.util.ArrayList;

/**
 * 沿弧线移动到目标点
 */
public class CurveMoveToAction extends TemporalAction {

	/**开始位置*/
	float startX, startY;
	/**路径*/
	Path<Vector2> path;

	ArrayList<Vector2> points = new ArrayList<>();

	/** 目标点 */
	float targetX, targetY;
	/**抛物线弯度*/
	float bend ;
	/**是否顺时针*/
	boolean clockwise;

	/**
	 * @param targetX 目标点X轴坐标
	 * @param targetY 目标点y轴坐标
	 * @param duration 动作时间
	 * @param bend 抛物线弯度
	 */
	public CurveMoveToAction(float targetX, float targetY, float duration ,float bend,boolean clockwise) {
		this(new Vector2(targetX,targetY),duration,bend,clockwise);
	}
	/**
	 * @param target 目标点
	 * @param duration 动作时间
	 * @param bend 抛物线弯度
	 */
	public CurveMoveToAction(Vector2 target, float duration,float bend,boolean clockwise) {
		this.targetX = target.x;
		this.targetY = target.y;
		this.bend = bend;
		this.clockwise = clockwise;

		setDuration(duration);
	}

	@Override
	protected void begin() {

		points.clear();
		// Unlike the target, the start is taken at each begin, so restarting bends a new curve
		// from the actor's present spot to the same end point.
		points.add(0, new Vector2(startX = actor.getX(), startY = actor.getY()));

		Vector2 arcP = CurveUtils.arcPoint(startX, startY, targetX, targetY, bend,clockwise);
		points.add(arcP);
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
