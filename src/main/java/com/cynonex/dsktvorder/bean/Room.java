/*
 * Plain holder for a room's identity, area, name, spell code and status, six caption fields, price
 * type, checkout ID, room type and a flag for whether an order exists. Unlike the order and item
 * beans it is not Serializable, so it cannot be used where Java serialization is required.
 */
package com.cynonex.dsktvorder.bean;

public class Room {

	private String RoomID;// 包房表头ID
	private String AreaID; // 包房表区域ID
	private String RoomName;// 包房表名称
	private String RoomSpellCode;// 包房表拼音码
	/**
	 * Status is text, and no allowed values are listed here.
	 */
	private String RoomStatu; // 包房表状态
	
	private String OneCaption;// 包房启用
	private String TwoLeft;// 包房点单
	private String TwoRight;// 包房计费
	private String ThreeLeft;// 酒水售价1
	private String ThreeMiddle;// 酒水售价2
	private String ThreeRight;// 酒水售价3
	
	/**
	 * Price type as text; nothing here links it to the three price fields above.
	 */
	private String PriceType; // 售价类型
	private String CheckoutID; // 收银口ID
	private String TwoRoomStat;//包房类型

	/**
	 * A plain boolean that defaults to false and is not printed by toString.
	 */
	private boolean isExistsOrder;
	
	
	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getRoomSpellCode() {
		return RoomSpellCode;
	}

	public void setRoomSpellCode(String roomSpellCode) {
		RoomSpellCode = roomSpellCode;
	}

	public String getRoomStatu() {
		return RoomStatu;
	}

	public void setRoomStatu(String roomStatu) {
		RoomStatu = roomStatu;
	}

	public String getOneCaption() {
		return OneCaption;
	}

	public void setOneCaption(String oneCaption) {
		OneCaption = oneCaption;
	}

	public String getTwoLeft() {
		return TwoLeft;
	}

	public void setTwoLeft(String twoLeft) {
		TwoLeft = twoLeft;
	}

	public String getTwoRight() {
		return TwoRight;
	}

	public void setTwoRight(String twoRight) {
		TwoRight = twoRight;
	}

	public String getThreeLeft() {
		return ThreeLeft;
	}

	public void setThreeLeft(String threeLeft) {
		ThreeLeft = threeLeft;
	}

	public String getThreeMiddle() {
		return ThreeMiddle;
	}

	public void setThreeMiddle(String threeMiddle) {
		ThreeMiddle = threeMiddle;
	}

	public String getThreeRight() {
		return ThreeRight;
	}

	public void setThreeRight(String threeRight) {
		ThreeRight = threeRight;
	}

	public String getPriceType() {
		return PriceType;
	}

	public void setPriceType(String priceType) {
		PriceType = priceType;
	}

	public String getCheckoutID() {
		return CheckoutID;
	}

	public void setCheckoutID(String checkoutID) {
		CheckoutID = checkoutID;
	}
	

	/**
	 * TwoRoomStat is also left out of toString, so logged rooms do not show their type.
	 */
	public String getTwoRoomStat() {
		return TwoRoomStat;
	}

	public void setTwoRoomStat(String twoRoomStat) {
		TwoRoomStat = twoRoomStat;
	}

	@Override
	public String toString() {
		return "Room [RoomID=" + RoomID + ", AreaID=" + AreaID + ", RoomName="
				+ RoomName + ", RoomSpellCode=" + RoomSpellCode
				+ ", RoomStatu=" + RoomStatu + ", OneCaption=" + OneCaption
				+ ", TwoLeft=" + TwoLeft + ", TwoRight=" + TwoRight
				+ ", ThreeLeft=" + ThreeLeft + ", ThreeMiddle=" + ThreeMiddle
				+ ", ThreeRight=" + ThreeRight + ", PriceType=" + PriceType
				+ ", CheckoutID=" + CheckoutID + "]";
	}
	
	/**
	 * Bean naming makes the property existsOrder, and this getter has the same name as the field.
	 */
	public boolean isExistsOrder() {
		return isExistsOrder;
	}

	public void setExistsOrder(boolean isExistsOrder) {
		this.isExistsOrder = isExistsOrder;
	}

}
