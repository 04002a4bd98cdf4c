/*
 * Base record for the UI entry types in this package, holding the id, position, size, visibility,
 * scale, rotation, origin and action name that every entry shares. All values are kept as unparsed
 * strings behind plain getters and setters, so converting them to numbers or booleans is left to
 * whoever reads them.
 */
package com.lorrolix.common.uiediter.entry;

public class EntryBase {
    /**
     * 入口ID
     */
    private String entryId;
    /**
     * 坐标x
     */
    private String x;
    /**
     * 坐标y
     */
    private String y;
    /**
     * 宽度
     */
    private String width;
    /**
     * 高度
     */
    private String height;
    /**
     * 是否显示
     */
    private String visible;
    /**
     * 缩放大小
     */
    private String scale;
    /**
     * 旋转角度
     */
    private String rotation;

    /**
     * 旋转/缩放的锚点
     */
    private String origin;

    /**
     * 动画名称
     */
    private String actionName;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    /**
     * EntryParticle overrides this getter and setter with its own field, so for particles the
     * field here stays unset.
     */
    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getRotation() {
        return rotation;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        // Each subclass in this package overrides toString without calling this one, so these
        // shared values are printed only when the runtime type is EntryBase itself.
        return "EntryBase [id=" + entryId + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ", visible=" + visible + ", scale=" + scale
                + ", rotation=" + rotation + ", origin=" + origin + ", actionName=" + actionName + "]";
    }

}
