package com.cynonex.dsktvorder.bean;

import java.io.Serializable;

/**
 * 包厢分区: area id and name, as the server's area list and TBL_TEST_Area give them.
 */
public class Area implements Serializable {

    /**
     * Fixed, so the serialized form keeps its id when only methods change; changing the fields
     * still changes what is written.
     */
    private static final long serialVersionUID = 1L;

    private String AreaID;   // 分区ID
    private String AreaName; // 分区名称

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    @Override
    public String toString() {
        return "Area [AreaID=" + AreaID + ", AreaName=" + AreaName + "]";
    }
}
