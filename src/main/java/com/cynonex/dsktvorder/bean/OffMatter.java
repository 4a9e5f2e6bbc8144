/*
 * Extends the item record with six alternative prices, for room, hall, member, VIP and two other
 * types, each held as text.
 */
package com.cynonex.dsktvorder.bean;

/**
 * Serializable comes from Matter. With no serialVersionUID of its own, the runtime derives one
 * from this class's shape, so editing its members changes that ID.
 */
public class OffMatter extends Matter {

	private String RoomPrice; // 包房售价
	private String HallPrice; // 大厅售价
	private String MemberPrice;// 会员价
	private String VIPPrice; // VIP售价
	private String OtherAPrice;// 其他类型A售价
	private String OtherBPrice;// 其他类型B售价

	public String getRoomPrice() {
		return RoomPrice;
	}

	public void setRoomPrice(String roomPrice) {
		RoomPrice = roomPrice;
	}

	public String getHallPrice() {
		return HallPrice;
	}

	public void setHallPrice(String hallPrice) {
		HallPrice = hallPrice;
	}

	public String getMemberPrice() {
		return MemberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		MemberPrice = memberPrice;
	}

	public String getVIPPrice() {
		return VIPPrice;
	}

	public void setVIPPrice(String vIPPrice) {
		VIPPrice = vIPPrice;
	}


	public String getOtherAPrice() {
		return OtherAPrice;
	}

	public void setOtherAPrice(String otherAPrice) {
		OtherAPrice = otherAPrice;
	}

	public String getOtherBPrice() {
		return OtherBPrice;
	}

	public void setOtherBPrice(String otherBPrice) {
		OtherBPrice = otherBPrice;
	}

	@Override
	public String toString() {
		return super.toString() + "\n" + "OffMatter [RoomPrice=" + RoomPrice
				+ ", HallPrice=" + HallPrice + ", MemberPrice=" + MemberPrice
				+ ", VIPPrice=" + VIPPrice + ", OtherAPrice=" + OtherAPrice
				+ ", OtherBPrice=" + OtherBPrice + "]";
	}

}
