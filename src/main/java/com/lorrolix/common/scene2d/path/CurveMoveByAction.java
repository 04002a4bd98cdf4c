/*
 * Moves a scene2d actor by a fixed offset along a curved path over the action's duration. begin
 * reads the actor's current position, derives the end point, and gets a middle control point from
 * CurveUtils.arcPoint using bend and clockwise. It then builds a Bezier path from the three
 * points, and update places the actor at the path point for the current percent.
 */
package com.lorrolix.common.scene2d.path;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.lorrolix.common.scene2d.curve.CurveUtils;

import java.util.ArrayList;

/**
 * 沿弧线按偏移量移动
 */
public class CurveMoveByAction extends TemporalAction {

	/**开始位置*/
	float startX, startY;
	/**路径*/
	Path<Vector2> path;

	ArrayList<Vector2> points = new ArrayList<>();

	/** 位移量 */
	float offsetX, offsetY;
	/**抛物线弯度*/
	float bend ;
	/**是否顺时针*/
	boolean clockwise;

	/**
	 * @param offsetX X轴方向移动距离
	 * @param offsetY y轴方向移动距离
	 * @param duration 动作时间
	 * @param bend 抛物线弯度
	 */
	public CurveMoveByAction(float offsetX, float offsetY, float duration ,float bend,boolean clockwise) {
		this(new Vector2(offsetX,offsetY),duration,bend,clockwise);
	}
	/**
	 * @param by 目标点距离
	 * @param duration 动作时间
	 * @param bend 抛物线弯度
	 */
	public CurveMoveByAction(Vector2 by, float duration,float bend,boolean clockwise) {
		this.offsetX = by.x;
		this.offsetY = by.y;
		this.bend = bend;
		this.clockwise = clockwise;

		setDuration(duration);
	}

	@Override
	protected void begin() {

		points.clear();
		// Recomputed on every begin, so a restarted action moves by the offset from wherever the
		// actor now is; for example, an actor at (100, 50) with offset (200, 0) ends at (300, 50).
		points.add(0, new Vector2(startX = actor.getX(), startY = actor.getY()));

		float endX = startX + offsetX;
		float endY = startY + offsetY;

		Vector2 arcP = CurveUtils.arcPoint(startX, startY, endX, endY, bend,clockwise);
		points.add(arcP);
		points.add(new Vector2(endX, endY));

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
