/*
 * Spine actor loaded under the name egg that ties each State to one animation name and a list of
 * sound keys. Every state has an entry whose animation name equals the enum name, so
 * getAnimationName never returns null here. setStateAnimation plays a state's animation only if
 * the skeleton has it, and an EggStateSound picks one of its keys at random when asked to play.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.utils.SoundManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 鸡蛋动画
 */
public class EggActor extends SpineActor{
    /**
     * 状态，对应 AnimationName
     */
    public static enum State{
        idle,explode,touch,flyIn,flyOut;
    }

    /** 状态音效 */
    Map<State,EggStateSound> stateSounds;

    public EggActor() {
        super("egg");

        // 0.1 seconds of crossfade between any two animations.
        getStateData().setDefaultMix(0.1f);
        initStateSounds();
    }

    /**
     * 初始化状态音效
     */
    private void initStateSounds(){
        stateSounds=new HashMap<State, EggStateSound>();
        stateSounds.put(State.idle,new EggStateSound("idle", new String[]{"sound.role.egg.idle"}));
        // Touch and explode reuse the egg idle sound key.
        stateSounds.put(State.touch,new EggStateSound("touch", new String[]{"sound.role.egg.idle"}));
        stateSounds.put(State.flyIn,new EggStateSound("flyIn", new String[]{"sound.role.fly.in"}));
        stateSounds.put(State.flyOut,new EggStateSound("flyOut", new String[]{"sound.role.fly.out"}));
        stateSounds.put(State.explode,new EggStateSound("explode", new String[]{"sound.role.egg.idle"}));
    }

    /**
     * 使用状态 state 对应的动画
     * @param loop 是否循环
     */
    public com.esotericsoftware.spine.AnimationState.TrackEntry setStateAnimation(State state,boolean loop){
        String aniName=getAnimationName(state);
        // Returns null when the skeleton lacks the animation, so callers that chain setListener
        // need the animation to exist.
        if(aniName!=null && getAnimationNames().contains(aniName,false)){
            return super.playAnimation(aniName, loop);
        }
        return null;
    }

    public EggStateSound getStateSound(State state){
        return stateSounds.get(state);
    }
    /**
     * 根据状态获取动画名称
     */
    public String getAnimationName(State state){
        EggStateSound stateSound=stateSounds.get(state);
        return stateSound!=null ? stateSound.getName() : null;
    }

    /**
     * 蛋的动画、状态、音效对应信息
     */
    public class EggStateSound{
        /** 对应的动画名 */
        private String name;
        /** 对应动画的随机音效 */
        private String[] sounds;

        public EggStateSound(String name, String[] sounds) {
            this.name = name;
            this.sounds = sounds;
        }

        public String getName() {
            return name;
        }

        /**
         * 随机获取一个音效名称
         */
        public String randomSound(){
            // MathUtils.random(int,int) includes both ends, so every key in the array can be
            // chosen; an empty or null array gives null, and playSound then stays silent.
            return sounds!=null && sounds.length>0 ? sounds[MathUtils.random(0, sounds.length-1)] : null;
        }

        /**
         * 播放音效
         */
        public void playSound(){
            String sound=randomSound();
            if(sound!=null) SoundManager.playSound(sound);
        }

    }

}
