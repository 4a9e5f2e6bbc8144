/*
 * Serializable description of a sellable item: IDs, name and match code, unit, price and sell
 * type, remarks, two flags and three image URLs. OffMatter extends it with further price fields,
 * and its toString starts with the text built here.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class Matter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared field names are part of the serialized form, so renaming one drops its value from
	 * older saved objects.
	 */
	private String MatterID; // 主键自增ID
	private String CategoryID;// 商品分类ID
	private String MatterName; // 商品名称
	private String MatterNamePY; // 智能匹配码
	private String Unit; // 计量单位
	/**
	 * The price is text, so any arithmetic needs parsing by the caller. OffMatter's extra prices
	 * are separate fields, not overrides of this one.
	 */
	private String SellPrice; // 售价
	private String SellType; // 销售方式
	private String Remarks;// 商品备注
	/**
	 * The boolean accessors follow bean naming, isExample/setExample and isSetMeal/setSetMeal, so
	 * the property names drop the Is prefix.
	 */
	private boolean IsExample; // 是否是套餐
	private boolean IsSetMeal;// 是不是死套餐
	/**
	 * The three image sizes are held independently; nothing here falls back from one to another
	 * when a URL is null.
	 */
	private String LImagUrl;//大图 Url
	private String MImagUrl;//中图  Url
	private String HImagUrl;//小图  Url 

	public String getLImagUrl() {
		return LImagUrl;
	}

	public void setLImagUrl(String lImagUrl) {
		LImagUrl = lImagUrl;
	}

	public String getMImagUrl() {
		return MImagUrl;
	}

	public void setMImagUrl(String mImagUrl) {
		MImagUrl = mImagUrl;
	}

	public String getHImagUrl() {
		return HImagUrl;
	}

	public void setHImagUrl(String hImagUrl) {
		HImagUrl = hImagUrl;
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

	public String getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	public String getMatterNamePY() {
		return MatterNamePY;
	}

	public void setMatterNamePY(String matterNamePY) {
		MatterNamePY = matterNamePY;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getSellPrice() {
		return SellPrice;
	}

	public void setSellPrice(String sellPrice) {
		SellPrice = sellPrice;
	}

	public String getSellType() {
		return SellType;
	}

	public void setSellType(String sellType) {
		SellType = sellType;
	}

	public String getRemarks() {
		return Remarks;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public boolean isExample() {
		return IsExample;
	}

	public void setExample(boolean isExample) {
		IsExample = isExample;
	}

	public boolean isSetMeal() {
		return IsSetMeal;
	}

	public void setSetMeal(boolean isSetMeal) {
		IsSetMeal = isSetMeal;
	}

	@Override
	public String toString() {
		return "Matter [MatterID=" + MatterID + ", CategoryID=" + CategoryID
				+ ", MatterName=" + MatterName + ", MatterNamePY="
				+ MatterNamePY + ", Unit=" + Unit + ", SellPrice=" + SellPrice
				+ ", SellType=" + SellType + ", Remarks=" + Remarks
				+ ", IsExample=" + IsExample + ", IsSetMeal=" + IsSetMeal
				+ ", LImagUrl=" + LImagUrl
				+ ", MImagUrl=" + MImagUrl + ", HImagUrl=" + HImagUrl + "]";
	}



}
