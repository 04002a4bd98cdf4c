package com.lorrolix.common.utils;

/**
 * Distances and the time to cover them.
 */
public class MathUtils2 {

	public static float distance(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/**
	 * Seconds to go from the first point to the second at speed units per second.
	 */
	public static float calculateDuration(float x1, float y1, float x2, float y2, float speed) {
		// For example, (0,0) to (3,4) at speed 10 takes 0.5 seconds. A speed of 0 gives Infinity,
		// or NaN when the points are equal.
		return distance(x1, y1, x2, y2) / speed;
	}
}
