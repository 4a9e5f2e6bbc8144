/*
 * Serializable record of a group: its ID, name, the wine-set ID it carries and a choose number,
 * all stored as strings.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class ExampleGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * ChooseExample carries a GroupID of the same form, so items can be matched to a group by
	 * comparing these strings.
	 */
	private String GroupID; 
	private String GroupName; 
	private String WineSetID; 
	/**
	 * Stored as a string, so callers parse it before any numeric comparison.
	 */
	private String GroupChooseNumber;
	
	
	public String getGroupID() {
		return GroupID;
	}
	public void setGroupID(String groupID) {
		GroupID = groupID;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public String getWineSetID() {
		return WineSetID;
	}
	public void setWineSetID(String wineSetID) {
		WineSetID = wineSetID;
	}
	public String getGroupChooseNumber() {
		return GroupChooseNumber;
	}
	public void setGroupChooseNumber(String groupChooseNumber) {
		GroupChooseNumber = groupChooseNumber;
	}
	@Override
	public String toString() {
		return "ExampleGroup [GroupID=" + GroupID + ", GroupName=" + GroupName
				+ ", WineSetID=" + WineSetID + ", GroupChooseNumber="
				+ GroupChooseNumber + "]";
	}
	
	
	
}
