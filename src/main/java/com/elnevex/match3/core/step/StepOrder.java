package com.elnevex.match3.core.step;

/**
 * The order of each step, which BoardController compares with the restart pointers: a step that
 * restarts the pass records its own order there, so only the steps after it run again.
 * SEQUENCE_RESET is no step's order.
 */
public class StepOrder {
	/**
	 * A step whose order is greater than the recorded restart order runs again, so changing a
	 * value here moves that step within the pass.
	 */
	public static final int BUMP = MoveHandler.VALUE_3;
	public static final int RESET_BONUS = MoveHandler.VALUE_5;
	/**
	 * Must stay unequal to every step order here, so resetting to it never matches a step.
	 */
	public static final int SEQUENCE_RESET = MoveHandler.VALUE_100000;
	public static final int SWAP_WITH_RANDOM = MoveHandler.ORDER_SWAP_WITH_RANDOM;
	public static final int GHOST_SPAWN = MoveHandler.VALUE_30;
	public static final int ELEMENT_TRANSFORMER = MoveHandler.DEFAULT_SEQUENCE;
	public static final int CONVERT_TILE = MoveHandler.VALUE_35;
	public static final int GRAVITY_FALL = MoveHandler.VALUE_60;
	public static final int SHUFFLE = MoveHandler.VALUE_80;
	public static final int DISTRIBUTE_ITEMS = MoveHandler.ORDER_DISTRIBUTE_ITEMS;
	public static final int TRIGGER_TILE = MoveHandler.VALUE_90;
	public static final int CLEAR_GOAL = MoveHandler.VALUE_100;
	public static final int COMBO_TIP = MoveHandler.ORDER_COMBO_TIP;
}
