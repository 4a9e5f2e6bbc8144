/*
 * Serializable record of one wine-set item: set and detail IDs, the item's ID, name, type name and
 * unit, plus a present number and sell price. ChooseExample extends it with a group ID, so both
 * classes share these fields and accessors.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class FixExample implements Serializable {

	/**
	 * Fixed at 1, so adding fields keeps older serialized objects readable, while changing a
	 * field's type makes them unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String WineSetID; 
	private String WineSetDetailID; 
	private String MatterID;
	private String MatterName;
	private String MatterTypeName; 
	private String Unit;
	/**
	 * Numbers and prices are stored as text and are not validated here.
	 */
	private String PresentNumber;
	private String SellPrice; 
	
	
	
	public String getWineSetID() {
		return WineSetID;
	}
	public void setWineSetID(String wineSetID) {
		WineSetID = wineSetID;
	}
	public String getWineSetDetailID() {
		return WineSetDetailID;
	}
	public void setWineSetDetailID(String wineSetDetailID) {
		WineSetDetailID = wineSetDetailID;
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
	public String getMatterTypeName() {
		return MatterTypeName;
	}
	public void setMatterTypeName(String matterTypeName) {
		MatterTypeName = matterTypeName;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getPresentNumber() {
		return PresentNumber;
	}
	public void setPresentNumber(String presentNumber) {
		PresentNumber = presentNumber;
	}
	public String getSellPrice() {
		return SellPrice;
	}
	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}
	@Override
	public String toString() {
		return "FixExample [WineSetID=" + WineSetID + ", WineSetDetailID="
				+ WineSetDetailID + ", MatterID=" + MatterID + ", MatterName="
				+ MatterName + ", MatterTypeName=" + MatterTypeName + ", Unit="
				+ Unit + ", PresentNumber=" + PresentNumber + ", SellPrice="
				+ SellPrice + "]";
	}
	
	
	
}
