/*
 * Resolves file names for reading game data: plain internal reads, plus lookups that switch to
 * paths under the working directory when test or debug mode is on.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lorrolix.common.GameConstants;

import java.io.File;

public class FileUtil {
	
	public static String readInternalString(String fileName){
		FileHandle file = Gdx.files.internal(fileName);
		String content = file.readString();
		return content;
	}
	
	public static FileHandle getFileHandle(String fileName){
		String basePath = System.getProperty("user.dir");
		FileHandle result = null;
		if(GameConstants.testMode){
			result = new FileHandle(new File(basePath+"/"+fileName));
		}else if(GameConstants.debugMode){
			result = new FileHandle(new File(basePath+"/"+fileName));
		}else{
			result = Gdx.files.internal(fileName);
		}
		return result;
	}
	
	public static File getFile(String filePath){
		String basePath = System.getProperty("user.dir");
		File result = null;
		if(GameConstants.testMode){
			result = new File(basePath+"/"+filePath);
		}else if(GameConstants.debugMode){
			result = new File(basePath+"/"+filePath);
		}else{
			// Outside test and debug mode the path stays relative, resolving against the process
			// working directory only when used.
			result = new File(filePath);
		}
		return result;
	}
	
	
}
