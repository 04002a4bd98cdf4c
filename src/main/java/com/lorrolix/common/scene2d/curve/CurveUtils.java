/*
 * Builds libGDX curve paths and their points. createBezier wraps the given points in a Bezier.
 * arcPoint places a point off the midpoint of a segment, so start, that point and end can bend
 * into an arc. pointAt samples a path at a parameter into a new vector.
 */
package com.lorrolix.common.scene2d.curve;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.lorrolix.common.utils.MathUtils2;

public class CurveUtils {
	public static Path<Vector2> createBezier(Vector2... pts) {
		Bezier<Vector2> bezier = new Bezier<Vector2>(pts);
		return bezier;
	}

	/**
	 * 根据起终两点计算弧的控制点
	 * 
	 * @param factor
	 *            确定弧的弯曲度。由0-1。数字越大弥度越大
	 * @param turnLeft
	 *            正好终点逆时针。否则为顺时针
	 */
	public static Vector2 arcPoint(float startX, float startY, float endX, float endY, float factor, boolean turnLeft) {
		Vector2 pt = new Vector2();
		float x1 = (startX + endX) / 2;
		float y1 = (startY + endY) / 2;
		
		// The offset from the midpoint is the chord length times factor. From (0,0) to (4,0) with
		// factor 0.5, turnLeft gives (2,2) and otherwise (2,-2).
		float dist = MathUtils2.distance(startX, startY, endX, endY) * factor;
		if (startX == endX) {
			pt.x = x1 + (turnLeft == (endY > startY) ? -dist : dist);
			pt.y = y1;
		} else if (startY == endY) {
			pt.x = x1;
			pt.y = y1 + (turnLeft ? dist : -dist);
		} else {
			// gama is the angle of the chord's normal, so the cos/sin offset is perpendicular to
			// the chord. Since sin(gama) is positive, turnLeft lands on the larger-y side.
			// Example: (0,0) to (2,2) with factor 0.5 gives dist about 1.41 and point (0,2).
			double gama = Math.PI / 2 - Math.atan((endY - startY) / (endX - startX));
			if (turnLeft) {
				pt.x = (float) (x1 - dist * Math.cos(gama));
				pt.y = (float) (y1 + dist * Math.sin(gama));
			} else {
				pt.x = (float) (x1 + dist * Math.cos(gama));
				pt.y = (float) (y1 - dist * Math.sin(gama));
			}
		}
		return pt;
	}
	
	public static Vector2 pointAt(Path<Vector2> path,float val){
		Vector2 pt = new Vector2();
		return path.valueAt(pt, val);
	}
}
