/*
 * Turns a %-separated list of decimal numbers into a string, one character per number; any
 * failure, including null input or a non-numeric token, is printed and gives null.
 */
package com.lorrolix.common.utils;

import java.util.StringTokenizer;

/**
 * 字符解码工具。
 * <p>
 * 算法原理：编码字符串中，用%分割的数字字符串，减去27就是字符编码，执行转换后即可获得原始字符串。
 */
public class CharCodeDecoder {
	
	public static String decode(String str){
		String ret = null;
		try{
			StringBuffer buffer = new StringBuffer();
			StringTokenizer st = new StringTokenizer(str, "%");
			while(st.hasMoreElements()){
				char c = (char)(Integer.parseInt((String) st.nextElement()) - 27);
				buffer.append(c);
			}
			
			ret = buffer.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
}
