/*
 * Wraps one file record in a status, error-message and payload shape. The nested BT_FileModel
 * carries a record ID, a shop ID and a path, all as strings, and is also the element type of
 * BtShopData's file list.
 */
package com.valterel.online.Data;

public class BtFileData {
    private String ErrorMessage;
    private int Status;
    private BT_FileModel Data;

    @Override
    public String toString() {
        // Data is printed through BT_FileModel's inherited Object.toString, so the payload appears
        // as a class name and hash, not as its fields; a null Data prints as null.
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

    public BT_FileModel getData() {
        return Data;
    }

    public void setData(BT_FileModel data) {
        Data = data;
    }

    public static class BT_FileModel {
        private String ID;
        private String ShopID;
        private String FilePath;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getShopID() {
            return ShopID;
        }

        public void setShopID(String ShopID) {
            this.ShopID = ShopID;
        }

        public String getFilePath() {
            return FilePath;
        }

        public void setFilePath(String FilePath) {
            this.FilePath = FilePath;
        }
    }
}
