/*
 * Serializable holder for one wine-set entry: set ID and name, an item ID and an order number, all
 * stored as strings.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class Example implements Serializable {

	private static final long serialVersionUID = 1L;

	private String WineSetID; 
	private String WineSetName; 
	private String MatterID; 
	/**
	 * Kept as text, so callers that need a number must parse it.
	 */
	private String OrderNumber; 
	



	public String getWineSetID() {
		return WineSetID;
	}

	public void setWineSetID(String wineSetID) {
		WineSetID = wineSetID;
	}

	public String getWineSetName() {
		return WineSetName;
	}

	public void setWineSetName(String wineSetName) {
		WineSetName = wineSetName;
	}

	public String getMatterID() {
		return MatterID;
	}

	public void setMatterID(String matterID) {
		MatterID = matterID;
	}

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	@Override
	public String toString() {
		return "ExampleScheme [WineSetID=" + WineSetID + ", WineSetName="
				+ WineSetName + ", MatterID=" + MatterID + ", orderNumber="
				+ OrderNumber + "]";
	}
	
	
	
}
