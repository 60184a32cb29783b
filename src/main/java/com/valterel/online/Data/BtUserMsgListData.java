/*
 * Holds a list response with the same outer shape as BtUserLetterListData: an int status, an error
 * text and a list of entries. Its entries carry a different field set: parent and key references,
 * creator details, two numeric-looking values, shop data and a distance. The outer class and the
 * nested DataBean only store and return values; nothing validates, derives or converts them. The
 * two DataBean types are separate classes with overlapping field names, so an entry of one cannot
 * be passed where the other is expected.
 */
package com.valterel.online.Data;

import java.util.List;

public class BtUserMsgListData {

    /**
     * Status defaults to 0, and ErrorMessage and Data default to null, until a setter runs, so a
     * null Data must be allowed for before looping over it.
     */
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * The Data part of this string relies on List.toString. Because DataBean has no toString of
     * its own, each element shows only its class name and hash, not its field values.
     */
    @Override
    public String toString() {
        return "BtUserMsgListData{" +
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
     * Keeps the given list reference as is, so the holder and the caller share one list
     * afterwards.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * All eighteen fields are Strings, and each is null until its setter is called. Nothing here
     * ties ParentID, KeyID or UserID to any other entry.
     */
    public static class DataBean {

        private String ID;
        private String Comment;
        private String ParentID;
        private String CreateManID;
        private String CreateManName;
        private String KeyID;
        private String KeyType;
        /**
         * FlowerNum and EggNum hold numeric-looking text, so arithmetic needs parsing, e.g.
         * Integer.parseInt("3") + 1 gives 4. A null or non-numeric value throws
         * NumberFormatException at that parse.
         */
        private String FlowerNum;
        private String EggNum;
        private String Telephone;
        private String HeadImg;
        private String CreateTimeStr;
        private String ShopID;
        private String ShopName;
        private String ShopMsgID;
        private String ShopMsg;
        private String UserID;
        private String DistanceStr;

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

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String ParentID) {
            this.ParentID = ParentID;
        }

        public String getCreateManID() {
            return CreateManID;
        }

        public void setCreateManID(String CreateManID) {
            this.CreateManID = CreateManID;
        }

        public String getCreateManName() {
            return CreateManName;
        }

        public void setCreateManName(String CreateManName) {
            this.CreateManName = CreateManName;
        }

        public String getKeyID() {
            return KeyID;
        }

        public void setKeyID(String KeyID) {
            this.KeyID = KeyID;
        }

        public String getKeyType() {
            return KeyType;
        }

        public void setKeyType(String KeyType) {
            this.KeyType = KeyType;
        }

        public String getFlowerNum() {
            return FlowerNum;
        }

        public void setFlowerNum(String FlowerNum) {
            this.FlowerNum = FlowerNum;
        }

        public String getEggNum() {
            return EggNum;
        }

        public void setEggNum(String EggNum) {
            this.EggNum = EggNum;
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

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getDistanceStr() {
            return DistanceStr;
        }

        public void setDistanceStr(String DistanceStr) {
            this.DistanceStr = DistanceStr;
        }
    }
}
