/*
 * Adds a group ID to FixExample, inheriting all of its fields and serialization.
 */
package com.cynonex.dsktvorder.bean;

public class ChooseExample extends FixExample {
	
	private static final long serialVersionUID = 1L;
	
	private String GroupID;

	

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}
	
	
}
