/*
 * Identifies each magic effect by a short code and a name; bigCross and clear use their name as
 * the code.
 */
package com.elnevex.match3.core.enums;

public enum MagicType {
	
	horizontal("a", "horizontal"),// 直线横向阵法
	
	vertical("b","vertical"),// 直线纵向阵法
	
	cross("c","cross"),// 十字阵法
	
	grid("d","grid"),// 井字阵法
	
	same("e","same"),// 同色阵法
	
	bigCross("bigCross","bigCross"),// 大十字阵法
	
	clear("clear","clear");// 大清屏阵法
	
	public String code;
	
	public String name;
	
	private MagicType(String code,String name){
		this.code = code;
		this.name = name;
	}
}
