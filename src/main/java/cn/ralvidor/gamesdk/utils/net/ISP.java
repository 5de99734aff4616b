/*
 * Carrier enum in which each constant holds a short code string returned by getName, such as "cm"
 * for CMCC.
 */
package cn.ralvidor.gamesdk.utils.net;

/**
 * 运营商枚举
 * 
 * 
 */
public enum ISP {
	/** 电信 */
	CTCC("ct"), /** 移动 */
	CMCC("cm"), /** 联通 */
	CUCC("cu"), /** 未知 */
	UNKNOWN("unknown");
	ISP(String name){
		this.name = name;
	}
	String name;
	public String getName(){
		return name;
	}
}
