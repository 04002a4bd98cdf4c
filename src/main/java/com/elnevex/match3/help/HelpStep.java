package com.elnevex.match3.help;

import java.util.List;

/**
 * 新手步骤: one page of a tutorial, read by Gson from help/help_NNN.json, e.g.
 * {"cover":{"img":"..","x":0,"y":0,"width":720,"height":1280},
 *  "motion":{"img":"..","x":..,"y":..,"width":..,"height":..,"moveActions":[{"x":..,"y":..,"time":..}]},
 *  "button":{"img":"..","x":..,"y":..,"width":..,"height":..,"onclick":"showNext"}}.
 * Each part may be left out.
 */
public class HelpStep {
	/**
	 * Gson fills these by field name, so renaming a field changes the JSON key it reads. A part
	 * left out of the JSON stays null.
	 */
	private Cover cover;
	private Motion motion;
	private Button button;

	public Cover getCover() {
		return cover;
	}

	public Motion getMotion() {
		return motion;
	}

	public Button getButton() {
		return button;
	}

	/** 遮罩: an image region placed over the stage. */
	public static class Cover {
		private String img;
		private float x;
		private float y;
		private float width;
		private float height;

		public String getImg() {
			return img;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}

	/** 提示手势: an image that moves through the given points, over and over. */
	public static class Motion extends Cover {
		/**
		 * Null when the JSON gives no moveActions. Motion also takes img, x, y, width and height
		 * from Cover.
		 */
		private List<MoveAction> moveActions;

		public List<MoveAction> getMoveActions() {
			return moveActions;
		}
	}

	/** One move of a Motion: to (x, y) in time seconds. */
	public static class MoveAction {
		/**
		 * Public fields, filled by Gson like the private ones.
		 */
		public float x;
		public float y;
		public float time;
	}

	/** 提示按钮: a clickable image; onclick is "showNext" or "finish". */
	public static class Button extends Cover {
		/**
		 * The text is stored as given; this class does not check it against the two values.
		 */
		private String onclick;

		public String getOnclick() {
			return onclick;
		}
	}
}
