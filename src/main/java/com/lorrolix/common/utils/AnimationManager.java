/*
 * Loads animation definitions from XML files into a process-wide singleton and turns them into
 * frames on demand. preload parses each path once and stores every definition by name, so a later
 * file overrides an earlier name. The first request for a name builds its TextureRegion array and
 * keeps it on the definition. getAnimation then caches one shared Animation per name, while
 * createAnimation makes a new AnimationActor on each call over the same regions. dispose drops all
 * state, and the next static call starts an empty manager, so definitions must be preloaded again.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.lorrolix.common.scene2d.ui.animation.AnimationActor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 动画管理器
 */
public class AnimationManager{
	private static AnimationManager instance = new AnimationManager();
	
	//key=动画名称，未初始化帧
	private Map<String,AnimationDefine> definitions;
	//key=动画名称，已初始化帧
	private Map<String,Animation> animations;
	/**
	 * Paths already parsed; guards loadDefinitionFile against reading a file twice.
	 */
	private Set<String> loadedFiles;
	
	private AnimationManager(){
		definitions = new HashMap<String,AnimationDefine>();
		animations = new HashMap<String,Animation>();
		loadedFiles = new HashSet<String>(2);
	}
	
	public static AnimationActor createAnimation(String animaName,boolean loop){
		AnimationActor actor = getInstance().newActorAnimation(animaName, loop);
		return actor;
	}
	

	public static void dispose(){
		Gdx.app.log("lorrolix-common","AnimationManager.dispose()");
		if(instance!=null){
			instance.innerDispose();
			instance = null;
		}
	}

	/**
	 * Each child of the root is one animation element; a duplicate name replaces the earlier
	 * definition.
	 */
	private void parseDefinitions(XmlReader.Element rootEle){
		int num = rootEle.getChildCount();
		Element item;
		for(int i=0;i<num;i++){
			item = rootEle.getChild(i);
			AnimationDefine define = parseDefinition(item);
			definitions.put(define.name, define);
		}
	}
	
	/**
	 * Frame sources, in order of precedence: a sheet (img plus sizeX and sizeY) split into equal
	 * cells, with frame children picking cells or separate images; a sheet without children, using
	 * its first frameNum cells or all of them; and with no sheet, frame children that each name an
	 * image.
	 */
	private TextureRegion[] buildRegions(AnimationDefine define){
		TextureRegion[] regions = null;
		if(StringUtils.isNotBlank(define.img) && define.sizeX!=null && define.sizeY!=null){
			TextureRegion[] baseRegions = SceneUtils.splitRegionsFlat(define.img,define.sizeX,define.sizeY);
			if(define.frames!=null){
				// Frame indices are timeline positions: the array is sized from the last frame's
				// index, and each frame is copied into every slot up to the next frame's index.
				// Example: indices 0, 3, 5 give length 6, with slots 0-2 from the first frame, 3-4
				// from the second and 5 from the third.
				regions = new TextureRegion[define.frames[define.frames.length-1].index+1];
				int regionIndex = 0;
				for(int i=0;i<define.frames.length;i++){
					FrameDefine f = define.frames[i];
					TextureRegion region;
					int index = f.index;
					if(f.img!=null){
						region = SceneUtils.findRegion(f.img);
					}else{
						// Without its own img, a frame's value is parsed as a cell number into the
						// split sheet.
						region = baseRegions[Integer.parseInt(f.value)];
					}
					regions[regionIndex++] = new TextureRegion(region);
					if(i<define.frames.length-1){
						int nextIndex = define.frames[i+1].index;
						for(int j=index+1;j<nextIndex;j++){
							regions[regionIndex++] = new TextureRegion(region);
						}
					}
				}
			}else if(define.frameNum!=null){
				regions = new TextureRegion[define.frameNum];
				for(int i=0;i<define.frameNum;i++){
					TextureRegion region = baseRegions[i];
					// Unlike the frames branch, these slots reuse the sheet's region objects
					// rather than copies.
					regions[i] = region;
				}
			}else{
				regions = baseRegions;
			}
		}else{
			// This branch reads frames unconditionally, so an animation without a sheet needs
			// frame children, each with an img.
			regions = new TextureRegion[define.frames[define.frames.length-1].index+1];
			int regionIndex = 0;
			for(int i=0;i<define.frames.length;i++){
				FrameDefine f = define.frames[i];
				TextureRegion region;
				int index = f.index;
				region = SceneUtils.findRegion(f.img);
				regions[regionIndex++] = new TextureRegion(region);
				if(i<define.frames.length-1){
					int nextIndex = define.frames[i+1].index;
					for(int j=index+1;j<nextIndex;j++){
						regions[regionIndex++] = new TextureRegion(region);
					}
				}
			}
		}
		return regions;
	}
	
	/**
	 * Each call returns a new actor, but all actors for a name share the regions built on first
	 * use; an unknown name throws.
	 */
	private AnimationActor newActorAnimation(String name,boolean loop){
		AnimationActor actor = null;
		AnimationDefine ad = definitions.get(name);
		if(ad!=null){
			if(ad.regions==null){
				ad.regions = buildRegions(ad);
			}
			actor = new AnimationActor(ad.regions,ad.frameDuration,loop);
		}else{
			throw new RuntimeException("Animation is not define,name=" + name);
		}
		return actor;
	}
	
	private AnimationDefine parseDefinition(Element rootEle){
		AnimationDefine define = new AnimationDefine();
		String name = rootEle.getAttribute("name");
		// name and frameDuration are read without defaults, so every animation element must carry
		// both.
		float frameDuration = Float.parseFloat(rootEle.getAttribute("frameDuration"));
		String img = rootEle.getAttribute("img",null);
		String playMode = rootEle.getAttribute("playMode",null);
		String sizeX = rootEle.getAttribute("sizeX",null);
		String sizeY = rootEle.getAttribute("sizeY",null);
		String frameNum = rootEle.getAttribute("frameNum",null);

		define.name=name;
		define.frameDuration=frameDuration;
		define.img=img;
		define.playMode=parsePlayMode(playMode);
		// Cell size is kept only when both sizeX and sizeY are non-blank; otherwise buildRegions
		// treats the animation as having no sheet.
		if(StringUtils.isNotBlank(sizeX) && StringUtils.isNotBlank(sizeY) ){
			define.sizeX  = Integer.parseInt(sizeX);
			define.sizeY  =Integer.parseInt(sizeY);
		}
		if(StringUtils.isNotBlank(frameNum)){
			define.frameNum = Integer.parseInt(frameNum);
		}
		// Every child element is taken as a frame and must have an index attribute.
		int frameSize = rootEle.getChildCount();
		if(frameSize>0){
			define.frames = new FrameDefine[frameSize];
			for(int i=0;i<frameSize;i++){
				Element frameEle = rootEle.getChild(i);
				FrameDefine frameDefine = new FrameDefine();
				int index = Integer.parseInt(frameEle.getAttribute("index"));
				String value = frameEle.getAttribute("value",null);
				String img2 = frameEle.getAttribute("img",null);

				frameDefine.index=index;
				frameDefine.value=value;
				frameDefine.img=img2;
				define.frames[i]=frameDefine;
			}
		}
		return define;
	}
	
	private static synchronized AnimationManager getInstance(){
		if(instance==null){
			instance = new AnimationManager();
		}
		return instance;
	}
	
	public static void preload(String path) {
		getInstance().loadDefinitionFile(path);
	}
	
	public static Animation getAnimation(String name){
		return getInstance().getCachedAnimation(name);
	}
	
	/**
	 * Clears and nulls the maps, leaving this object unusable; dispose pairs it with clearing
	 * instance.
	 */
	private void  innerDispose(){
		Gdx.app.log("lorrolix-common","AnimationManager.innerDispose()");
		if(definitions!=null){
			definitions.clear();
			definitions = null;
		}
		if(animations!=null){
			animations.clear();
			animations = null;
		}
		if(loadedFiles!=null){
			loadedFiles.clear();
			loadedFiles=null;
		}
	}
	
	private void loadDefinitionFile(String path){
		if(!loadedFiles.contains(path)){
			loadedFiles.add(path);
			String content = FileUtil.readInternalString(path);
			XmlReader reader = new XmlReader();
			Element rootEle = reader.parse(content);
			parseDefinitions(rootEle);
		}
	}

	/**
	 * Callers asking for the same name get the same Animation object; an unknown name throws
	 * before anything is cached.
	 */
	private Animation getCachedAnimation(String name) {
		Animation animation = animations.get(name);
		if (animation == null) {
			animation = newAnimation(name);
			animations.put(name, animation);
		}
		return animation;
	}
	
	private Animation newAnimation(String name) {
		AnimationDefine ad = definitions.get(name);
		if (ad != null) {
			if(ad.regions==null){
				ad.regions = buildRegions(ad);
			}
			Animation animation = new Animation(ad.frameDuration,ad.regions);
			if(ad.playMode!=null)
				animation.setPlayMode(ad.playMode);
			return animation;
		} else {
			throw new RuntimeException("Animation is not define,name=" + name);
		}
	}
	
	/**
	 * Matches case-insensitively; null, blank or unrecognised text gives NORMAL, e.g.
	 * "loop_pingpong" gives LOOP_PINGPONG.
	 */
	public Animation.PlayMode parsePlayMode(String playMode) {
		Animation.PlayMode mode = Animation.PlayMode.NORMAL;
		if ("REVERSED".equalsIgnoreCase(playMode)) {
			mode =  Animation.PlayMode.REVERSED;
		} else if ("LOOP".equalsIgnoreCase(playMode)) {
			mode =  Animation.PlayMode.LOOP;
		} else if ("LOOP_REVERSED".equalsIgnoreCase(playMode)) {
			mode =  Animation.PlayMode.LOOP_REVERSED;
		} else if ("LOOP_PINGPONG".equalsIgnoreCase(playMode)) {
			mode =  Animation.PlayMode.LOOP_PINGPONG;
		} else if ("LOOP_RANDOM".equalsIgnoreCase(playMode)) {
			mode =  Animation.PlayMode.LOOP_RANDOM;
		}
		return mode;
	}
	
	/**
	 * 动画定义
	 */
	class AnimationDefine {
		String name;
		Float frameDuration;
		Animation.PlayMode playMode;
		
		String img;
		Integer sizeX; //单个帧的宽
		Integer sizeY; //单个帧的高
		Integer frameNum; //img定义有值，sizeX,sizeY定义也有值，frameNum有值。
		FrameDefine[] frames;
		
		/**
		 * Built lazily on first use, then shared by every Animation and AnimationActor for this
		 * name.
		 */
		TextureRegion[] regions;
	}
	
	/**
	 * 帧定义
	 */
	class FrameDefine{
		int index;
		String value;
		
		String img;
	}
}
