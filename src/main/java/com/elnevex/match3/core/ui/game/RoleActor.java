/*
 * Spine actor for one booster character, holding two state tables of animation names and sound
 * keys. The egg table applies while the player's stored count of this booster is null or at most
 * zero, and the role table applies otherwise. Each lookup reads that count again from
 * PlayerDataStore, so the animation names switch as soon as the count changes. The egg table has
 * no noHungry entry and the role table has no hungry or eat entry, so those states resolve to null
 * in the other stage.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.PlayerDataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色动画
 */
public class RoleActor extends SpineActor{
    /**
     * 状态，对应 AnimationName
     */
    public static enum State{
        idle,pose1,pose2,hungry,noHungry,eat,flyOut,flyIn;
    }

    /** 蛋状态音效 */
    Map<State,RoleStateSound> eggStateSounds;
    /** 非蛋状态音效 */
    Map<State,RoleStateSound> roleStateSounds;
    /** 道具类型 */
    private BoosterType boosterType;

    public RoleActor(BoosterType boosterType) {
        // The skeleton name is role plus the booster code; a code of 3 would give role3.
        super("role"+boosterType.code);

        // 0.1 seconds of crossfade between any two animations.
        getStateData().setDefaultMix(0.1f);
        this.boosterType=boosterType;
        initStateSounds();
    }


    /**
     * 初始化状态音效
     */
    private void initStateSounds(){
        eggStateSounds=new HashMap<State, RoleStateSound>();
        roleStateSounds=new HashMap<State, RoleStateSound>();
        eggStateSounds.put(State.idle,new RoleStateSound("eggIdle", new String[]{"sound.role.egg.idle"}));
        eggStateSounds.put(State.pose1,new RoleStateSound("eggPose1", new String[]{"sound.role.egg.pose.1"}));
        eggStateSounds.put(State.pose2,new RoleStateSound("eggPose2", new String[]{"sound.role.egg.pose.2"}));
        eggStateSounds.put(State.flyOut,new RoleStateSound("eggFlyOut", new String[]{"sound.role.fly.out"}));
        eggStateSounds.put(State.flyIn,new RoleStateSound("eggFlyIn", new String[]{"sound.role.fly.in"}));
        // The hungry sound key ends with the booster code, so each booster type has its own hungry
        // sound.
        eggStateSounds.put(State.hungry,new RoleStateSound("hungry", new String[]{"sound.role.hungry."+boosterType.code}));
        eggStateSounds.put(State.eat,new RoleStateSound("eat", new String[]{"sound.role.eat"}));

        roleStateSounds.put(State.idle,new RoleStateSound("idle", new String[]{"sound.role.idle"}));
        // Pose sounds are per booster, while idle, fly and noHungry sounds are shared by all
        // boosters.
        roleStateSounds.put(State.pose1,new RoleStateSound("pose1", new String[]{"sound.role.pose.1."+boosterType.code}));
        roleStateSounds.put(State.pose2,new RoleStateSound("pose2", new String[]{"sound.role.pose.2."+boosterType.code}));
        roleStateSounds.put(State.flyOut,new RoleStateSound("flyOut", new String[]{"sound.role.fly.out"}));
        roleStateSounds.put(State.flyIn,new RoleStateSound("flyIn", new String[]{"sound.role.fly.in"}));
        roleStateSounds.put(State.noHungry,new RoleStateSound("noHungry", new String[]{"sound.role.nohungry"}));
    }

    /**
     * 使用状态 state 对应的动画
     * @param loop 是否循环
     */
    public com.esotericsoftware.spine.AnimationState.TrackEntry setStateAnimation(State state,boolean loop){
        String aniName=getAnimationName(state);
        // Returns null when the name is missing from the table for the current stage or from the
        // skeleton.
        if(aniName!=null && getAnimationNames().contains(aniName,false)){
            return super.playAnimation(aniName, loop);
        }
        return null;
    }

    public RoleStateSound getStateSound(State state){
        // The table is chosen per call, so a count change between two calls can give names from
        // different tables.
        return isEggState() ? eggStateSounds.get(state) : roleStateSounds.get(state);
    }
    /**
     * 根据状态获取动画名称
     */
    public String getAnimationName(State state){
        RoleStateSound stateSound;
        if(isEggState()){
            stateSound=eggStateSounds.get(state);
        }else{
            stateSound=roleStateSounds.get(state);
        }
        return stateSound!=null ? stateSound.getName() : null;
    }

    /**
     * 是否还在蛋状态
     */
    public boolean isEggState(){
        Integer count= PlayerDataStore.getInstance().getBoosterCount(boosterType);
        // A missing count is treated like zero, so a booster never stored counts as egg state.
        return count==null || count<=0;
    }

    /**
     * 角色的动画、状态、音效对应信息
     */
    public class RoleStateSound{
        /** 对应的动画名 */
        private String name;
        /** 对应动画的随机音效 */
        private String[] sounds;

        public RoleStateSound(String name, String[] sounds) {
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
            // MathUtils.random(int,int) includes both ends, so any key can be chosen; an empty or
            // null array gives null and playSound stays silent.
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
