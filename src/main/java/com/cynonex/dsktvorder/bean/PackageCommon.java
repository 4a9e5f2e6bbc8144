/*
 * Plain holder for five identification strings: system ID, client version, device ID, account and
 * key.
 */
package com.cynonex.dsktvorder.bean;

public class PackageCommon {
	/**
	 * The fields have package access, so other classes in this package can read them without the
	 * accessors. The class is not Serializable.
	 */
	String SoftWareID;//系统编号
	String CsVersion;//点单器版本号
	
	String UDID;// 设备号
	String SN;//用户帐号 
	String Random;//密钥
	
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getCsVersion() {
		return CsVersion;
	}
	public void setCsVersion(String csVersion) {
		CsVersion = csVersion;
	}
	public String getUDID() {
		return UDID;
	}
	public void setUDID(String uDID) {
		UDID = uDID;
	}
	public String getRandom() {
		return Random;
	}
	public void setRandom(String random) {
		Random = random;
	}
	public String getSoftWareID() {
		return SoftWareID;
	}
	public void setSoftWareID(String softWareID) {
		SoftWareID = softWareID;
	}
	

	
}
