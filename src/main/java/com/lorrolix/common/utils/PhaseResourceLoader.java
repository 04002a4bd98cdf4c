/*
 * Loads and unloads assets phase by phase, as listed in resources.xml. The first getInstance reads
 * the file: each top-level element is a phase keyed by its name, holding resource entries with a
 * type, a path and an optional unload flag that defaults to true. loadGroup queues a phase's
 * entries on ResourceLoader by type, and updateLoading advances the shared asset manager until it
 * reports done. unloadExcept releases a finished phase's assets unless the next phase lists the
 * same path.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据阶段配置加载的资源管理器，加载某个阶段相应资源
 */
public class PhaseResourceLoader implements Disposable{
	/**
	 * Read only when the singleton is created, so a change must come before the first getInstance
	 * or after dispose.
	 */
	public static String resourcesFileName = "resources.xml";
	private static PhaseResourceLoader instance;
	
	private ResourceLoader manager;
	private Map<String, List<ResourceDefine>> defines;

	private PhaseResourceLoader(){
		manager = ResourceLoader.getInstance();
		defines = new HashMap<String, List<ResourceDefine>>();
	}
	
	public static synchronized PhaseResourceLoader getInstance(){
		if(instance==null){
			instance = new PhaseResourceLoader();
			instance.loadDefines();
		}
		return instance;
	}

	private List<ResourceDefine> parseDefines(Element element){
		List<ResourceDefine> rlt = new ArrayList<ResourceDefine>();
		int num = element.getChildCount();
		for(int i=0;i<num;i++){
			Element childEle = element.getChild(i);
			String type = childEle.getAttribute("type");
			String unload = childEle.getAttribute("unload",null);
			String value = childEle.getAttribute("path");
			ResourceDefine asset = new ResourceDefine();
			asset.setType(parseResourceType(type));
			// A missing unload attribute means unloadable; any value other than "true"
			// (case-insensitive) means keep.
			asset.setUnload(unload!=null?Boolean.parseBoolean(unload):true);
			asset.setValue(value);
			rlt.add(asset);
		}
		return rlt;
	}

	private void loadResource(ResourceDefine define){
		ResourceType type = define.getType();
		String value = define.getValue();
		// A type string that parseResourceType did not recognise is null here, and switching on a
		// null enum throws NullPointerException.
		switch(type){
		case Texture:
			manager.loadTextureSet(value);
			break;
		case BitmapFont:
			manager.loadFonts2(value);
			break;
		case Music:
			manager.loadMusics2(value);
			break;
		case Sound:
			manager.loadSounds2(value);
			break;
		case Spine:
			manager.loadSpineDatas(value);
			break;
		case ParticleEffect:
			manager.loadParticleEffects(value);
			break;
		case Action:
			manager.loadActions2(value);
			break;
		case Animation:
			manager.loadAnimations2(value);
			break;
		case UI:
			manager.loadUIs2(value);
			break;	
		case OnlineConfig:
			manager.loadOnlineConfigs2(value);
			break;	
		case FreeSkeletonPool:
			manager.loadFreeSkeletonPools2(value);
			break;	
		}
	}

	//资源定义为可卸载，且目标阶段中没有相同的资源时才需要卸载
	private boolean shouldUnload(ResourceDefine define,List<ResourceDefine> target){
		// Matches by path only, ignoring type. Example: phases A and B both list "ui.atlas" with
		// unload true, so leaving A for B keeps it, while a path listed only in A is unloaded.
		boolean should = false;
		if(!define.isUnload()){
			should = false;
		}else if(target==null || target.isEmpty()){
			should = true;
		}else{
			boolean contains = false;
			for(ResourceDefine item :target){
				if(define.value.equals(item.value)){
					contains = true;
					break;
				}
			}
			if(!contains){
				should = true;
			}
		}
		return should;
	}

	private void loadDefines(){
		String content = FileUtil.readInternalString(resourcesFileName);
		XmlReader reader = new XmlReader();
		Element root = reader.parse(content);
		int num = root.getChildCount();
		for(int i=0;i<num;i++){
			Element rootEle = root.getChild(i);
			String levelName = rootEle.getAttribute("name");
			List<ResourceDefine> list = parseDefines(rootEle);
			// A repeated phase name replaces the earlier list.
			defines.put(levelName,list);
		}
	}

	/**
	 * 解析资源类型
	 */
	private ResourceType parseResourceType(String type) {
		ResourceType t = null;
		switch (type) {
		case "Texture": {
			t = ResourceType.Texture;
			break;
		}
		case "Sound": {
			t = ResourceType.Sound;
			break;
		}
		case "Music": {
			t = ResourceType.Music;
			break;
		}
		case "BitmapFont": {
			t = ResourceType.BitmapFont;
			break;
		}
		case "ParticleEffect": {
			t = ResourceType.ParticleEffect;
			break;
		}
		case "Spine": {
			t = ResourceType.Spine;
			break;
		}
		case "Action": {
			t = ResourceType.Action;
			break;
		}
		case "Animation": {
			t = ResourceType.Animation;
			break;
		}
		case "UI": {
			t = ResourceType.UI;
			break;
		}
		case "OnlineConfig": {
			t = ResourceType.OnlineConfig;
			break;
		}
		case "FreeSkeletonPool": {
			t = ResourceType.FreeSkeletonPool;
			break;
		}
		default:break;
		}
		// Unknown names return null rather than failing here.
		return t;
	}
	
	public List<ResourceDefine> getDefines(String levelName){
		return defines.get(levelName);
	}
	
	/**
	 * Releases the assets of unloadLevel except those kept by shouldUnload; an unknown existsLevel
	 * counts as empty, so every unloadable asset goes.
	 */
	public void unloadExcept(String unloadLevel,String existsLevel){
		List<ResourceDefine> unloads = getDefines(unloadLevel);
		List<ResourceDefine> exists = getDefines(existsLevel);
		boolean should;
		if(unloads!=null && unloads.size()>0){
			for(ResourceDefine define :unloads){
				should = shouldUnload(define, exists);
				if(should){
					manager.unload(define.getValue());
				}
			}
		}
	}
	
	public void unloadGroup(String level){
		List<ResourceDefine> unloads = getDefines(level);
		if(unloads!=null && unloads.size()>0){
			for(ResourceDefine define :unloads){
				ResourceLoader.getInstance().setLoaded2(define.value);
			}
		}
	}
	
	public boolean updateLoading(){
		// AssetManager.update loads a slice of the queue and returns true once everything queued
		// has finished, so call it each frame after loadGroup.
		return manager.getAssetManager().update();
	}
	
	public boolean loadGroup(String level){
		List<ResourceDefine> adds = getDefines(level);
		if(adds!=null && adds.size()>0){
			for(ResourceDefine define :adds){
				loadResource(define);
			}
			// True means entries were queued, not loaded; false means the phase is unknown or
			// empty and nothing was queued.
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void dispose() {
		// The next getInstance then builds a new loader and reads the definitions file again;
		// assets already loaded are left as they are.
		instance = null;
		defines = null;
	}

	public enum ResourceType {
		Texture, Sound, Music, BitmapFont, ParticleEffect, Spine, Action,Animation,UI,OnlineConfig,FreeSkeletonPool;
	}

	class ResourceDefine {
		public String value;
		public ResourceType type;
		public boolean unload;

		public ResourceDefine() {
		}

		public ResourceType getType() {
			return type;
		}

		public void setType(ResourceType type) {
			this.type = type;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setUnload(boolean unload) {
			this.unload = unload;
		}

		public String getValue() {
			return value;
		}

		public boolean isUnload() {
			return unload;
		}

		@Override
		public String toString() {
			return "ResourceDefine [type=" + type + ", value=" + value
					+ ", unload=" + unload + "]";
		}
	}
}
