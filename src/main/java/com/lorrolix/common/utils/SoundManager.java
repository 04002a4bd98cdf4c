/*
 * Plays sounds and one looping background track through ResourceLoader, gated by sound and music
 * flags kept in a Preferences store. The static initializer loads both flags, defaulting to on,
 * and the enable and disable methods update both the flag and the stored setting. Music state
 * records the current track, its volume and whether it is paused, so a repeat request for the same
 * playing track does nothing.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.lorrolix.common.GameConstants;

/**
 * 声音管理器
 */
public class SoundManager {
	private static Preferences preferences;
	public static boolean soundEnabled  = true;
	public static boolean musicEnabled = true;
	private static String currentMusic = null;
	private static float musicVolume = 1f;
	private static boolean musicPaused = false;
	
	static{
		loadSettings();
	}

	public static void stopMusic(){
		if(currentMusic!=null)
			stopMusic(currentMusic);
	}

	public static void playSound(String sound){
		playSound(sound,1f);
	}
	
	public static void playSound(String sound,float volume){
		// With sound disabled or a null lookup, nothing plays.
		if(soundEnabled){
			Sound sound2 = ResourceLoader.getInstance().get(sound, Sound.class);
			if(sound2!=null)
				sound2.play(volume);
		}
	}
	
	public static void pauseMusic(){
		if(currentMusic!=null)
			pauseMusic(currentMusic);
	}
	
	public static void playMusic(String music){
		playMusic(music,1);
	}
	
	public static void playMusic(String music,float volume){
		if(musicEnabled){
			// A request restarts playback only for a new track, a different volume or a paused
			// track; e.g. calling playMusic("bgm") twice leaves the first play running.
			if(currentMusic==null || !currentMusic.equals(music) || volume!=musicVolume||musicPaused){
				stopMusic();
				Music music2 = ResourceLoader.getInstance().get(music, Music.class);
				if(music2!=null){
					music2.setVolume(volume);
					music2.setLooping(true);
					music2.play();
					currentMusic=music;
					musicVolume = volume;
					musicPaused = false;
				}
			}
		}
	}
	
	public static void enableSound(){
		PreferenceUtils.putBoolean(preferences, GameConstants.soundOnKey, true, true);
		SoundManager.soundEnabled = true;
	}


	/**
	 * State is reset only when the track is found; otherwise currentMusic stays set.
	 */
	private static void stopMusic(String music){
		Music music2 = ResourceLoader.getInstance().get(music, Music.class);
		if(music2!=null){
			music2.stop();
			currentMusic=null;
			musicVolume = 1f;
			musicPaused = false;
		}
		
	}
	
	public static void disableSound(){
		PreferenceUtils.putBoolean(preferences, GameConstants.soundOnKey, false, true);
		SoundManager.soundEnabled = false;
	}
	

	private static void pauseMusic(String music){
		Music music2 = ResourceLoader.getInstance().get(music, Music.class);
		if(music2!=null){
			music2.pause();
			musicPaused=true;
		}
	}
	
	public static void enableMusic(){
		PreferenceUtils.putBoolean(preferences, GameConstants.musicOnKey, true, true);
		SoundManager.musicEnabled = true;
	}


	/**
	 * Only the flag changes; a track already playing keeps playing until stopMusic or pauseMusic.
	 */
	public static void disableMusic(){
		PreferenceUtils.putBoolean(preferences, GameConstants.musicOnKey, false, true);
		SoundManager.musicEnabled = false;
	}

	private static void loadSettings() {
		preferences = Gdx.app.getPreferences(GameConstants.assetPrefix+"_gameSetting");
		soundEnabled = PreferenceUtils.getBoolean(preferences, GameConstants.soundOnKey, true);
		musicEnabled = PreferenceUtils.getBoolean(preferences, GameConstants.musicOnKey, true);
	}

}
