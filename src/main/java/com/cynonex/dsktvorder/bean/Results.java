package com.cynonex.dsktvorder.bean;

import java.util.List;

/**
 * Result of one server (or offline) call.
 * ErrCode: 1 成功, 0 无数据或服务器返回失败, -1 异常.
 * ErrMsg: the server's Results text. Data: the rows, the same list that was set (callers cast it
 * to ArrayList). ExtraResult1/2: login UserID/UserName, or ResultsPage/ResultsDate for downloads.
 */
public class Results<T> {

    /**
     * Never set means 0, which callers read as no data or failure; a success must set 1
     * explicitly.
     */
    private int ErrCode;
    private String ErrMsg;
    /**
     * Stays null until setData; the list is not copied, so the caller's list is shared.
     */
    private List<T> Data;
    private String ExtraResult1;
    private String ExtraResult2;

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }

    public String getExtraResult1() {
        return ExtraResult1;
    }

    public void setExtraResult1(String extraResult1) {
        ExtraResult1 = extraResult1;
    }

    public String getExtraResult2() {
        return ExtraResult2;
    }

    public void setExtraResult2(String extraResult2) {
        ExtraResult2 = extraResult2;
    }
}
