/*
 * Holds one shop record together with a status code and an error message, with the record itself
 * in the nested DataBean. Every shop attribute, including coordinates, rate, times and the
 * validity flag, is kept as a raw String, so callers parse and check formats themselves. The
 * bean's FileList reuses BtFileData.BT_FileModel, which ties this class to that one: changing the
 * file model's fields changes what each list element holds. Nothing here validates values; each
 * setter stores what it is given and each getter returns it, null until set.
 */
package com.valterel.online.Data;

import java.util.List;

public class BtShopData {
    private String ErrorMessage;
    private int Status;
    /**
     * Null until setData runs, so callers reading shop fields must check it before dereferencing.
     */
    private DataBean Data;

    @Override
    public String toString() {
        // Data is rendered through DataBean's inherited Object.toString, so the output shows the
        // bean's class name and hash, not its shop fields.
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * One shop's details. Unset fields stay null, so a partly filled bean can still be read
     * through every getter.
     */
    public static class DataBean {
        private String ID;
        private String UserID;
        private String ShopName;
        private String ShopStatus;
        /**
         * Begin and end times are opaque strings, so any comparison must parse them first. String
         * order matches time order only for fixed-width formats.
         */
        private String ShopBeginTime;
        private String ShopEndTime;
        private String ShopRate;
        private String ShopDesc;
        /**
         * Longitude and latitude are held as text. Double.parseDouble throws on null or
         * non-numeric text, so check the value before converting.
         */
        private String LocationLongitudeStr;
        private String LocationLatitudeStr;
        /**
         * IsValid is a String, not a boolean, so its values are whatever text was set; compare the
         * text instead of treating it as a flag.
         */
        private String IsValid;
        private String ShopTelephone;
        private String ShopCity;
        private String ShopDistrict;
        private String ShopTown;
        private String CreateTimeStr;
        private String ShopAddress;
        private String BuyUrl;
        private String BuyTitle;
        /**
         * The element type is the file model from BtFileData. The list is null when no files were
         * set.
         */
        private List<BtFileData.BT_FileModel> FileList;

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

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getShopAddress() {
            return ShopAddress;
        }

        public void setShopAddress(String ShopAddress) {
            this.ShopAddress = ShopAddress;
        }

        public String getBuyUrl() {
            return BuyUrl;
        }

        public void setBuyUrl(String BuyUrl) {
            this.BuyUrl = BuyUrl;
        }

        public String getBuyTitle() {
            return BuyTitle;
        }

        public void setBuyTitle(String BuyTitle) {
            this.BuyTitle = BuyTitle;
        }

        public List<BtFileData.BT_FileModel> getFileList() {
            return FileList;
        }

        /**
         * Keeps the caller's list reference, so later changes to that list show through
         * getFileList.
         */
        public void setFileList(List<BtFileData.BT_FileModel> FileList) {
            this.FileList = FileList;
        }
    }
}
