/*
 * Defines what a FlyEffect reads from its source: the start and end positions, the stay duration,
 * the actor that is moved, and the callback handed to the action template.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public interface FlyEffectSource {
    /** 获取起始位置*/
    Vector2 getStartPosition();
    /** 获取结束位置*/
    Vector2 getEndPosition();
    /** 获取执行时长*/
    float getFlyDuration();
    /** 创建一个演示的Actor*/
    Actor createFlyActor();
    /** 飞入到顶栏完成后执行的方法*/
    Runnable createCompleteCallback();
}
