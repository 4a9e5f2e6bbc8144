/*
 * Holds one group of FixExample items under a header string made from the group name and the
 * selected/max counts; group "A" with 2 of 5 gives "A(2/5)". Positions are flattened for a list: 0
 * is the header and n is item n-1. Every setter that changes the name or either count rebuilds the
 * header at once, so callers never rebuild it themselves.
 */
package com.cynonex.dsktvorder.adapter;

import com.cynonex.dsktvorder.bean.FixExample;

import java.util.ArrayList;
import java.util.List;

public class ListViewCategory {

	private List<FixExample> mCategoryItem; // 标题对应的详细列表
	private String mCategoryName; // 标题名
	private String mGroupName;  //分组名称
	private int mGroupID=0;  //分组ID
	private int selectedCount;
	private int maxCount;
	private boolean isIgnoreAlert;

	public  ListViewCategory(String aGroupName,int aGroupID) {
		mCategoryItem = new ArrayList<FixExample>();
		mGroupName = aGroupName;
		mGroupID = aGroupID;
		selectedCount=0;
		maxCount=0;
		isIgnoreAlert=false;
		// Builds the header right away, so getCategoryName is never null after construction; a new
		// group "A" reads "A(0/0)".
		resetCategoryName();
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void addItem(FixExample pItem) {
		mCategoryItem.add(pItem);
	}

	
    public int getGroupID() {
		return mGroupID;
	}

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
		resetCategoryName();
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		resetCategoryName();
	}
	

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
		resetCategoryName();
	}

	
	public boolean isIgnoreAlert() {
		return isIgnoreAlert;
	}

	public void setIgnoreAlert(boolean isIgnoreAlert) {
		this.isIgnoreAlert = isIgnoreAlert;
	}

	// 根据位置获取标题或标题对应的详细
	public Object getItem(int pPosition) {
		if (pPosition == 0)
			return mCategoryName;
		// Shifts by one to skip the header: position 3 returns the item at list index 2, and
		// positions past the end throw from List.get.
		return mCategoryItem.get(pPosition - 1);
	}

	// 总项数（标题加详细列表）
	public int getItemCount() {
		// The +1 is the header row, so an empty group still reports 1.
		return mCategoryItem.size() + 1;
	}

	public void resetChooseNumber() {
		for (int i = 0; i < mCategoryItem.size(); i++) {
			// Only the items' present numbers change; selectedCount and the header keep their
			// values.
			mCategoryItem.get(i).setPresentNumber("0");
		}
	}
	
	public void resetCategoryName(){
		mCategoryName = new StringBuilder().append(mGroupName).append("(")
				.append(selectedCount).append("/").append(maxCount).append(")")
				.toString();
	}

}
