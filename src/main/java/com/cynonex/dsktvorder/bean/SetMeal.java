/*
 * Holds one detail line of a set meal as plain strings: the set meal's item ID, the component
 * item's ID, name, unit, present number, sell type and sell price, each with a getter and setter.
 * It implements Serializable so instances can go through Java serialization, and toString gives a
 * one-line dump for logging.
 */
package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

public class SetMeal implements Serializable {
    /**
     * Fixed at 1, so serialized forms stay compatible only while the field list is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String WineMatterID;
    private String MatterID;
    private String MatterName;
    private String Unit;
    /**
     * Counts and prices are kept as unparsed strings, so callers must convert them and handle null
     * or empty values themselves.
     */
    private String PresentNumber;
    private String SellType;
    private String SellPrice;

    public String getWineMatterID() {
        return WineMatterID;
    }

    public void setWineMatterID(String wineMatterID) {
        WineMatterID = wineMatterID;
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

    public String getPresentNumber() {
        return PresentNumber;
    }

    public void setPresentNumber(String presentNumber) {
        PresentNumber = presentNumber;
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

    @Override
    public String toString() {
        // WineMatterID is left out of the text, so two lines that differ only in that ID print the
        // same.
        return "套餐明细 SetMealDetail [MatterID=" + MatterID
                + ", MatterName=" + MatterName + ", Unit=" + Unit
                + ", PresentNumber=" + PresentNumber + ", SellType="
                + SellType + ", SellPrice=" + SellPrice + "]";
    }

}
