/*
 * Carries the settings for a Spine skeletal animation entry: the animation name, skin, current
 * animation, the scale applied to its JSON data, a loop flag and horizontal and vertical flip
 * flags. Every value is an unparsed string layered on the EntryBase fields, each with a plain
 * getter and setter and no defaults or validation.
 */
package com.lorrolix.common.uiediter.entry;

/**
 * spine动画播放的入口解析
 */
public class EntrySpineAnimation extends EntryBase {
    /**
     * 动画名称
     */
    private String animationName;

    /**
     * 皮肤名称
     */
    private String skinName;

    /**
     * 当前动画
     */
    private String currAnimation;

    /**
     * json文件的缩放
     */
    private String jsonScale;

    /**
     * 是否循环
     */
    private String loop;

    /**
     * X方向翻转
     */
    private String flipX;

    /**
     * Y方向翻转
     */
    private String flipY;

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

    /**
     * currAnimation is stored separately from animationName; nothing here derives one from the
     * other.
     */
    public String getCurrAnimation() {
        return currAnimation;
    }

    public void setCurrAnimation(String currAnimation) {
        this.currAnimation = currAnimation;
    }

    public String getJsonScale() {
        return jsonScale;
    }

    public void setJsonScale(String jsonScale) {
        this.jsonScale = jsonScale;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getFlipX() {
        return flipX;
    }

    public void setFlipX(String flipX) {
        this.flipX = flipX;
    }

    public String getFlipY() {
        return flipY;
    }

    public void setFlipY(String flipY) {
        this.flipY = flipY;
    }

	/**
	 * Omits the inherited position and size fields.
	 */
	@Override
	public String toString() {
		return "EntrySpineAnimation [animationName=" + animationName
				+ ", skinName=" + skinName + ", currAnimation=" + currAnimation
				+ ", jsonScale=" + jsonScale + ", loop=" + loop + ", flipX="
				+ flipX + ", flipY=" + flipY + "]";
	}
}
