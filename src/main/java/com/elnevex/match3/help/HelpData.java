/*
 * Holds the tutorial steps that Gson fills from a level's help JSON; steps is null when the JSON
 * has no steps field.
 */
package com.elnevex.match3.help;

import java.util.Arrays;

/**
 * 新手数据
 *
 */
public class HelpData {
	/**
	 * 新手步骤
	 */
	private HelpStep[] steps;

	public HelpStep[] getSteps() {
		return steps;
	}

	public void setSteps(HelpStep[] steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		return "HelpData [steps=" + Arrays.toString(steps) + "]";
	}
}
