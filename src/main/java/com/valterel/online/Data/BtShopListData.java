/*
 * Holds a list of shop summaries together with a status code and an error message. Its nested
 * DataBean shares many field names with BtShopData.DataBean but is a separate type. It adds ShopID
 * next to ID, a head image, a message, a distance and a second creation-time string, and it has no
 * address, purchase link or file list. The two bean types share no supertype, so one cannot stand
 * in for the other. All values are Strings stored as given, null until set.
 */
package com.valterel.online.Data;

import java.util.List;

public class BtShopListData {
    private String ErrorMessage;
    private int Status;
    /**
     * Null until setData runs. A null list and an empty list are different states, and only the
     * empty one can be iterated without a check.
     */
    private List<DataBean> Data;


    @Override
    public String toString() {
        // List.toString prints each element, but DataBean keeps Object.toString, so entries appear
        // as a class name and hash. A null Data prints as null.
        return "BtShopData{" +
                "ErrorMessage='" + ErrorMessage + '\'' +
                ", Status=" + Status +
                ", Data=" + Data +
                '}';
    }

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

    /**
     * Stores the caller's list itself, so adding or removing entries afterwards changes what
     * getData returns.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * One shop entry in the list. Unlike the single-shop bean, it carries no FileList or address.
     */
    public static class DataBean {
        private String ID;
        private String UserID;
        private String ShopName;
        /**
         * ShopID is a field separate from ID, and nothing here ties the two together, so keep them
         * apart when looking up a shop.
         */
        private String ShopID;
        private String ShopStatus;
        private String ShopBeginTime;
        private String ShopEndTime;
        private String ShopRate;
        private String ShopDesc;
        /**
         * Coordinates are held as text. Double.parseDouble throws on null or non-numeric values,
         * so check before converting.
         */
        private String LocationLongitudeStr;
        private String LocationLatitudeStr;
        private String IsValid;
        private String ShopTelephone;
        private String ShopCity;
        private String ShopDistrict;
        private String ShopTown;
        /**
         * FocusCreateTimeStr is a second creation-time string next to CreateTimeStr. Each is set
         * on its own, and neither is derived from the other.
         */
        private String FocusCreateTimeStr;
        private String ShopHeadImg;
        private String ShopMsg;
        private String CreateTimeStr;
        /**
         * DistanceStr is text, not a number. Sorting entries by it as strings puts "10" before
         * "9", so parse it before ordering.
         */
        private String DistanceStr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getShopName() {
            return ShopName;
        }

        public void setShopName(String ShopName) {
            this.ShopName = ShopName;
        }

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String ShopID) {
            this.ShopID = ShopID;
        }

        public String getShopStatus() {
            return ShopStatus;
        }

        public void setShopStatus(String ShopStatus) {
            this.ShopStatus = ShopStatus;
        }

        public String getShopBeginTime() {
            return ShopBeginTime;
        }

        public void setShopBeginTime(String ShopBeginTime) {
            this.ShopBeginTime = ShopBeginTime;
        }

        public String getShopEndTime() {
            return ShopEndTime;
        }

        public void setShopEndTime(String ShopEndTime) {
            this.ShopEndTime = ShopEndTime;
        }

        public String getShopRate() {
            return ShopRate;
        }

        public void setShopRate(String ShopRate) {
            this.ShopRate = ShopRate;
        }

        public String getShopDesc() {
            return ShopDesc;
        }

        public void setShopDesc(String ShopDesc) {
            this.ShopDesc = ShopDesc;
        }

        public String getLocationLongitudeStr() {
            return LocationLongitudeStr;
        }

        public void setLocationLongitudeStr(String LocationLongitudeStr) {
            this.LocationLongitudeStr = LocationLongitudeStr;
        }

        public String getLocationLatitudeStr() {
            return LocationLatitudeStr;
        }

        public void setLocationLatitudeStr(String LocationLatitudeStr) {
            this.LocationLatitudeStr = LocationLatitudeStr;
        }

        public String getIsValid() {
            return IsValid;
        }

        public void setIsValid(String IsValid) {
            this.IsValid = IsValid;
        }

        public String getShopTelephone() {
            return ShopTelephone;
        }

        public void setShopTelephone(String ShopTelephone) {
            this.ShopTelephone = ShopTelephone;
        }

        public String getShopCity() {
            return ShopCity;
        }

        public void setShopCity(String ShopCity) {
            this.ShopCity = ShopCity;
        }

        public String getShopDistrict() {
            return ShopDistrict;
        }

        public void setShopDistrict(String ShopDistrict) {
            this.ShopDistrict = ShopDistrict;
        }

        public String getShopTown() {
            return ShopTown;
        }

        public void setShopTown(String ShopTown) {
            this.ShopTown = ShopTown;
        }

        public String getFocusCreateTimeStr() {
            return FocusCreateTimeStr;
        }

        public void setFocusCreateTimeStr(String FocusCreateTimeStr) {
            this.FocusCreateTimeStr = FocusCreateTimeStr;
        }

        public String getShopHeadImg() {
            return ShopHeadImg;
        }

        public void setShopHeadImg(String ShopHeadImg) {
            this.ShopHeadImg = ShopHeadImg;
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

        public String getDistanceStr() {
            return DistanceStr;
        }

        /**
         * Like every setter here, it stores the value unchanged, with no trimming or unit
         * handling.
         */
        public void setDistanceStr(String DistanceStr) {
            this.DistanceStr = DistanceStr;
        }
    }
}
