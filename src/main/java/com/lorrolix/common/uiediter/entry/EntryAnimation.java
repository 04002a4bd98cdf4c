/*
 * Carries the settings of an entry that plays a named animation, adding the animation name and a
 * loop flag to the shared EntryBase fields; loop is kept as raw text for whoever reads it to
 * interpret.
 */
package com.lorrolix.common.uiediter.entry;

/**
 * 播放动画的入口解析
 */
public class EntryAnimation extends EntryBase {
    /**
     * 动画名称
     */
    private String animationName;

    /**
     * 是否循环
     */
    private String loop;

    public String getAnimationName() {
        return animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public String getLoop() {
        return loop;
    }

    public void setLoop(String loop) {
        this.loop = loop;
    }

	@Override
	public String toString() {
		return "EntryAnimation [animationName=" + animationName + ", loop="
				+ loop + "]";
	}
}
