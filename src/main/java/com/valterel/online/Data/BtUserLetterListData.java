/*
 * Holds one list-style response: an int status code, an error text and a list of entries. Each
 * entry is a flat set of string fields about a sender, a recipient, a shop and a shop message.
 * Values go in only through the setters and come out only through the getters. Nothing checks or
 * converts them, so whatever is set is exactly what is read back.
 */
package com.valterel.online.Data;

import java.util.List;

public class BtUserLetterListData {

    /**
     * Status is an int and defaults to 0, while ErrorMessage and Data stay null until set, so code
     * that reads Data must handle null before iterating.
     */
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * Builds a debug string from all three fields. DataBean does not override toString, so each
     * list element prints in the default Object form (class name, @ and a hex hash code), and a
     * null list prints as Data=null.
     */
    @Override
    public String toString() {
        return "BtUserLetterListData{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", Status=" + Status +
                ", Data=" + Data +
                '}';
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes made through
     * either reference are visible through getData.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Every field here is a String, including the time and distance values in CreateTimeStr and
     * DistanceStr. Sorting or arithmetic on them needs parsing by the caller, and an unset field
     * stays null.
     */
    public static class DataBean {

        private String Comment;
        private String ToUserID;
        private String FromUserID;
        private String CreateManName;
        private String Telephone;
        private String HeadImg;
        private String CreateTimeStr;
        private String ShopID;
        private String ShopName;
        private String ShopMsgID;
        private String ShopMsg;
        private String DistanceStr;
        private String ID;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getComment() {
            return Comment;
        }

        public void setComment(String Comment) {
            this.Comment = Comment;
        }

        public String getFromUserID() {
            return FromUserID;
        }

        public void setFromUserID(String FromUserID) {
            this.FromUserID = FromUserID;
        }

        public String getToUserID() {
            return ToUserID;
        }

        public void setToUserID(String ToUserID) {
            this.ToUserID = ToUserID;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public void setCreateManName(String CreateManName) {
            this.CreateManName = CreateManName;
        }

        public String getTelephone() {
            return Telephone;
        }

        public void setTelephone(String Telephone) {
            this.Telephone = Telephone;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String ShopID) {
            this.ShopID = ShopID;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }

        public String getShopMsgID() {
            return ShopMsgID;
        }

        public void setShopMsgID(String ShopMsgID) {
            this.ShopMsgID = ShopMsgID;
        }

        public String getShopMsg() {
            return ShopMsg;
        }

        public void setShopMsg(String ShopMsg) {
            this.ShopMsg = ShopMsg;
        }

        public String getDistanceStr() {
            return DistanceStr;
        }

        public void setDistanceStr(String DistanceStr) {
            this.DistanceStr = DistanceStr;
        }
    }
}
