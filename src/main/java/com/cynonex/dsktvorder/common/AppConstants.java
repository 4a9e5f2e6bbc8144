/*
 * Collects fixed values for the app: a server host and port, the appconfig file name and the
 * string transaction codes. Codes are grouped by their leading digits: 80xx for login, password
 * change, heartbeat, registration and exit, 81xx for rooms, 82xx for ordering, 83xx for data
 * download and 84xx for price and order queries.
 */
package com.cynonex.dsktvorder.common;

public class AppConstants {
	public static final String SERVER_IP		= "192.168.73.193";
	public static final int	SERVER_PORT		= 7777;
	
	/**
	 * Same string as the preference file name that AppConfig passes to SharePreferenceUtil.
	 */
	public static final String AppConfigPath	= "appconfig";
	
	public static final String SN_LOGIN 		= "8000";//软件登录
	public static final String SN_CHANGEPSW 	= "8002";// 修改密码
	public static final String SN_HEART 		= "8004";//心跳
	public static final String SN_REGISTER 		= "8006";//注册
	public static final String SN_EXIT 			= "8008";//软件退出交易
	
	public static final String SN_AREAS 		= "8100";// 查询包间分区
	public static final String SN_ROOMS 		= "8102";//查询包间
	public static final String SN_OPENROOM 		= "8106";//开房
	public static final String SN_EMPTYROOM 	= "8108";//退房
	
	public static final String SN_CATEGORY 	= "8200";//分类
	public static final String SN_MATTERS 	= "8202";//物料
	public static final String SN_TASTES 	= "8204";//口味
	public static final String SN_EXAMPLE 	= "8206";//例份
	public static final String SN_SETMEAL 	= "8208";//套餐
	public static final String SN_SUBMIT 	= "8210";//上传点单信息
	
	public static final String SN_PRESENTINFO	= "8500";
	
	//资料下载
	public static final String SN_DL_CATEGORY	= "8300";//分类
	public static final String SN_DL_MATTER 	= "8302";//物料
	public static final String SN_DL_TASTE 		= "8304";//口味
	public static final String SN_DL_EXAMPLE 	= "8306";//例份
	public static final String SN_DL_FIX 		= "8308";//附加
	/**
	 * The set meal download code is 8314, above the group and choose codes, and the two photo
	 * codes are listed with 8318 before 8316.
	 */
	public static final String SN_DL_SETMEAL 	= "8314";//套餐
	public static final String SN_DL_GROUP 		= "8310";//套餐分组
	public static final String SN_DL_CHOOSE 	= "8312";//套餐选择
	
	public static final String SN_DL_MATTER_PHOTO 	= "8318";//菜品照片
	public static final String SN_DL_CY_PHOTO 		= "8316";//菜谱照片
	
	
	public static final String SN_SEARCHPRICE	= "8400";//计算价格
	public static final String SN_SEARCHORDER	= "8402";//点单信息
}
