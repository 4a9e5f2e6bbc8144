/*
 * Stores the app's settings in a preference file named appconfig through SharePreferenceUtil:
 * first-start and background flags, server IP and port, registered name, unique ID, last logged-in
 * user and per-type sync times. One shared instance keeps the Context, and each getter and setter
 * opens a fresh SharePreferenceUtil on that file to read or write one key. Values therefore
 * persist across restarts, and no setting is cached in memory.
 */
package com.cynonex.dsktvorder.common;

import android.content.Context;

import com.cynonex.dsktvorder.utils.SharePreferenceUtil;

public class AppConfig {

  public static final String  CONF_APP_UNIQUEID     = "APP_UNIQUEID";

	private static final String APP_CONFIG= "config";
	private static AppConfig appConfig;
	
	private Context mContext;
	
	/**
	 * Lazily builds the single instance; only the context from the first call is kept, and any
	 * later context argument is ignored.
	 */
	public static AppConfig getAppConfig(Context context){
		if(appConfig == null){
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}
	
	/**
	 * Opens a SharePreferenceUtil without naming a file, unlike the instance methods below, which
	 * all pass appconfig.
	 */
	public static SharePreferenceUtil getSharedPreferences(Context context)
	{
		return new SharePreferenceUtil(context);
	}
	
	/**
	 * @param aConfigFile:配置文件名称
	 */
	public static SharePreferenceUtil getSharedPreferences(Context context,String aConfigFile)
	{
		return new SharePreferenceUtil(context,aConfigFile);
	}
	
	/**
	 * 是否第一次启动应用
	 */
	public boolean isFirstStart(){
		// Defaults to true when the key was never written, so the app counts as first-started
		// until setFirstStart(false) is saved.
		return getSharedPreferences(mContext,"appconfig").getValue("isFirst", true);
	}
	
	public void setFirstStart(boolean isFrist){
		getSharedPreferences(mContext,"appconfig").setValue("isFirst", isFrist);
	}
	
	/**
	 * 是否后台运行
	 */
	public boolean isRunBackground(){
		return getSharedPreferences(mContext,"appconfig").getValue("isRunBackground", false);
	}
	
	public void setRunBackground(boolean isRunBackground){
		getSharedPreferences(mContext,"appconfig").setValue("isRunBackground", isRunBackground);
	}
	
	public String getIP(){
		// An IP or port that was never set comes back as an empty string, not null.
		return getSharedPreferences(mContext,"appconfig").getValue("PRE_IP", "");
	}
	
	public void setIP(String aIPAddr){
		getSharedPreferences(mContext,"appconfig").setValue("PRE_IP", aIPAddr);
	}
	
	public String getPort(){
		return getSharedPreferences(mContext,"appconfig").getValue("PRE_PORT", "");
	}
	
	public void setPort(String aPort){
		getSharedPreferences(mContext,"appconfig").setValue("PRE_PORT", aPort);
	}
	
	public String getRegisterName(){
		return getSharedPreferences(mContext,"appconfig").getValue("PRE_REGISTER", "");
	}
	
	public void setRegisterName(String aName){
		getSharedPreferences(mContext,"appconfig").setValue("PRE_REGISTER", aName);
	}
	
	public String getUniqueID(){
		return getSharedPreferences(mContext,"appconfig").getValue("PRE_UNIQUE", "");
	}
	
	public void setUniqueID(String aID){
		getSharedPreferences(mContext,"appconfig").setValue("PRE_UNIQUE", aID);
	}
	
	public String getLoginSuccessUser(){
		return getSharedPreferences(mContext,"appconfig").getValue("PRE_LOGINSUCCESS", "");
	}
	
	public void setLoginSuccessUser(String aName){
		getSharedPreferences(mContext,"appconfig").setValue("PRE_LOGINSUCCESS", aName);
	}
	
	/**
	 * 获得同步时间
	 * @param downloadtype 0:物料 1:口味 2:例份 3:套餐
	 */
	public String getDownloadTime(int downloadtype){
		// Types 0 to 3 map to the matter, taste, example and set meal keys. For example,
		// getDownloadTime(3) reads DOANTIME_SETMEAL, while any other type skips all branches and
		// returns the empty string.
		String strDoanTime = "";
		if(downloadtype == 0){
			strDoanTime = getSharedPreferences(mContext,"appconfig").getValue("DOANTIME_MATTER", "");
		}else if(downloadtype == 1){
			strDoanTime = getSharedPreferences(mContext,"appconfig").getValue("DOANTIME_TASTE", "");
		}else if(downloadtype == 2){
			strDoanTime = getSharedPreferences(mContext,"appconfig").getValue("DOANTIME_EXAMPLE", "");
		}else if(downloadtype == 3){
			strDoanTime = getSharedPreferences(mContext,"appconfig").getValue("DOANTIME_SETMEAL", "");
		}
		return strDoanTime;
	}
	
	public void setDownloadTime(int downloadtype,String downloadTime){
		// A type outside 0 to 3 matches no branch, so nothing is written.
		if(downloadtype == 0){
			getSharedPreferences(mContext,"appconfig").setValue("DOANTIME_MATTER", downloadTime);
		}else if(downloadtype == 1){
			getSharedPreferences(mContext,"appconfig").setValue("DOANTIME_TASTE", downloadTime);
		}else if(downloadtype == 2){
			getSharedPreferences(mContext,"appconfig").setValue("DOANTIME_EXAMPLE", downloadTime);
		}else if(downloadtype == 3){
			getSharedPreferences(mContext,"appconfig").setValue("DOANTIME_SETMEAL", downloadTime);
		}
	}
}
