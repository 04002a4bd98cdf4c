package com.lorrolix.common.socialize;

/**
 * 定义用户进度查询所需信息
 * 
 *
 */
public interface PlayerProgress {

	/**
	 * @return 获取用户关卡ID
	 */
	public Integer getLevel();
	/**
	 * @return 获取用户分数
	 */
	public Integer getScore();
	
	/**
	 * @return 获取objectId
	 */
	public String getObjectId();
	
	/**
	 * @return 星级
	 */
	public Integer getStarNum();

}
