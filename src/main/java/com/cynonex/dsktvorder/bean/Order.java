/*
 * Serializable record of one ordered line: serial number, item details, quantity and amount, order
 * type and time, who ordered and who presented it, and the room it belongs to. ShopcarAdapter
 * reads it to draw cart rows. It parses OrderType as an int and shows the name, price, unit, count
 * and amount as stored.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class Order implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String Sno; // 订单号
	private String MatterID; // 商品ID
	/**
	 * ShopcarAdapter calls length() on this name, so orders shown there need a non-null value.
	 */
	private String MatterName; // 商品名字
	private String Unit; // 单位
	private String SellType; // 销售方式
	private String SellPrice; // 单价
	private String SellNum; // 商品数量
	/**
	 * Held as given; nothing here multiplies SellPrice by SellNum, so the caller keeps the three
	 * consistent.
	 */
	private String SellMoney; // 商品价格
	/**
	 * A numeric code stored as text. ShopcarAdapter treats 5, 6 and 7 specially and parses it with
	 * StringUtil.toInt.
	 */
	private String OrderType;// 订单类型
	private String MatterTypeStr; //商品属性
	private String OrderTime; // 下单时间
	/**
	 * A separate text field beside OrderType; the cart row ignores it and uses OrderType alone.
	 */
	private String WinePresenSwhere;// 是否赠送
	
	private String UserID; //点单人ID
	private String UserName;//点单人姓名
	/**
	 * The cart row shows PresentName only for order types 5, 6 and 7.
	 */
	private String PresentID;//赠送人ID
	private String PresentName;//赠送人姓名
	
	private String RoomID; //包房或者收银号
	private String RoomName;//包房或者收银号名称
	

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPresentName() {
		return PresentName;
	}

	public void setPresentName(String presentName) {
		PresentName = presentName;
	}

	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getSno() {
		return Sno;
	}

	public void setSno(String sno) {
		Sno = sno;
	}

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	public String getMatterName() {
		return MatterName;
	}

	public void setMatterName(String matterName) {
		MatterName = matterName;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getSellType() {
		return SellType;
	}

	public void setSellType(String sellType) {
		SellType = sellType;
	}

	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	public String getSellNum() {
		return SellNum;
	}

	public void setSellNum(String sellNum) {
		SellNum = sellNum;
	}

	public String getSellMoney() {
		return SellMoney;
	}

	public void setSellMoney(String sellMoney) {
		SellMoney = sellMoney;
	}

	public String getOrderType() {
		return OrderType;
	}

	public void setOrderType(String orderType) {
		OrderType = orderType;
	}

	public String getMatterTypeStr() {
		return MatterTypeStr;
	}

	public void setMatterTypeStr(String matterTypeStr) {
		MatterTypeStr = matterTypeStr;
	}

	public String getOrderTime() {
		return OrderTime;
	}

	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}

	public String getWinePresenSwhere() {
		return WinePresenSwhere;
	}

	public void setWinePresenSwhere(String winePresenSwhere) {
		WinePresenSwhere = winePresenSwhere;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPresentID() {
		return PresentID;
	}

	public void setPresentID(String presentID) {
		PresentID = presentID;
	}

	@Override
	public String toString() {
		return "Order [Sno=" + Sno + ", MatterID=" + MatterID
				+ ", MatterName=" + MatterName + ", Unit=" + Unit
				+ ", SellType=" + SellType + ", SellPrice=" + SellPrice
				+ ", SellNum=" + SellNum + ", SellMoney=" + SellMoney
				+ ", OrderType=" + OrderType + ", MatterTypeStr="
				+ MatterTypeStr + ", OrderTime=" + OrderTime
				+ ", WinePresenSwhere=" + WinePresenSwhere + ", UserID="
				+ UserID + ", UserName=" + UserName + ", PresentID="
				+ PresentID + ", PresentName=" + PresentName + ", RoomID="
				+ RoomID + ", RoomName=" + RoomName + "]";
	}

}
