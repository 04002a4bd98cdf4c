/*
 * Uses the decoded .bat reader when GameConstants.analyticsEnabled is true, otherwise the TMX
 * reader, and returns its data for the level.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.GameConstants;
import com.elnevex.match3.core.entity.LevelDataDefinition;

public class LevelDataReaderAgent {

	public static LevelDataDefinition getLevelData(int level){
		BaseLevelDataReader reader = null;
		if(GameConstants.analyticsEnabled){
			reader = new BatLevelDataReader();
		}else{
			reader = new LevelDataReader();
		}
		
		return reader.getLevelData(level);
	}
	
}
