/*
 * Plain holder for a response about one shop's updates: an ErrorMessage, an int Status and a list
 * of DataBean, each with an ID, the update text ShopMsg, a creation time already formatted as text
 * and a visit count. Every accessor only reads or writes its own field, with no checks or
 * conversion.
 */
package com.valterel.online.Data;

import java.util.List;

/**
 * Wraps a list of one shop's updates (text, time, visits) with a status code and error message.
 */
public class BtShopMessageListData {
    private String ErrorMessage;
    /**
     * An int, so a fresh object holds 0 until a status is set.
     */
    private int Status;
    /**
     * Null until set; an empty list and a missing list are different cases for a reader.
     */
    private List<DataBean> Data;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One update; every field is a String, so VisitNum must be parsed before any arithmetic.
     */
    public static class DataBean {
        private String ID;
        private String ShopMsg;
        private String CreateTimeStr;
        private String VisitNum;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShopMsg() {
            return ShopMsg;
        }

        public void setShopMsg(String ShopMsg) {
            this.ShopMsg = ShopMsg;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getVisitNum() {
            return VisitNum;
        }

        public void setVisitNum(String VisitNum) {
            this.VisitNum = VisitNum;
        }
    }
}
