/*
 * Holds the body returned by HttpService.GetMyUserFocusList: an error message, an int status and a
 * list of user entries. The accessors read and store fields as they are, with no checks, copies or
 * defaults beyond Java's. So unset strings and the list stay null, and Status stays 0. Each entry
 * has the same fields as UserInfoData.DataBean.
 */
package com.valterel.online.Data;

import java.util.List;

public class UserListData {

    private String ErrorMessage;
    private int Status;
    /**
     * Null until setData is called, so a caller that iterates it must check for null first; a
     * missing list and an empty list are different cases.
     */
    private List<DataBean> Data;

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

    /**
     * Returns the stored reference itself, so adding to or removing from the result changes this
     * object's list. A list passed to setData also stays shared with whoever passed it.
     */
    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * A separate nested type from UserInfoData.DataBean despite having identical fields, so code
     * that handles a user from either response must accept each type separately or copy between
     * them.
     */
    public static class DataBean {

        private String ID;
        /**
         * Declared Object, so its runtime type depends on what was stored; cast it only after an
         * instanceof check.
         */
        private Object Telephone;
        private String UserName;
        private String CreateTimeStr;
        private String LastStockCode;
        private String LastStockName;
        /**
         * IsUp and the accuracy rate fields below are Strings, and parsing them into a boolean or
         * a number is left to the caller.
         */
        private String IsUp;
        private String AccuracyRate7Day;
        private String AccuracyRate30Day;
        private String AccuracyRateAllDay;
        private String FavouriteStockCode;
        private String FavouriteStockName;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public Object getTelephone() {
            return Telephone;
        }

        public void setTelephone(Object Telephone) {
            this.Telephone = Telephone;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getCreateTimeStr() {
            return CreateTimeStr;
        }

        public void setCreateTimeStr(String CreateTimeStr) {
            this.CreateTimeStr = CreateTimeStr;
        }

        public String getLastStockCode() {
            return LastStockCode;
        }

        public void setLastStockCode(String LastStockCode) {
            this.LastStockCode = LastStockCode;
        }

        public String getLastStockName() {
            return LastStockName;
        }

        public void setLastStockName(String LastStockName) {
            this.LastStockName = LastStockName;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public String getAccuracyRate7Day() {
            return AccuracyRate7Day;
        }

        public void setAccuracyRate7Day(String AccuracyRate7Day) {
            this.AccuracyRate7Day = AccuracyRate7Day;
        }

        public String getAccuracyRate30Day() {
            return AccuracyRate30Day;
        }

        public void setAccuracyRate30Day(String AccuracyRate30Day) {
            this.AccuracyRate30Day = AccuracyRate30Day;
        }

        public String getAccuracyRateAllDay() {
            return AccuracyRateAllDay;
        }

        public void setAccuracyRateAllDay(String AccuracyRateAllDay) {
            this.AccuracyRateAllDay = AccuracyRateAllDay;
        }

        public String getFavouriteStockCode() {
            return FavouriteStockCode;
        }

        public void setFavouriteStockCode(String FavouriteStockCode) {
            this.FavouriteStockCode = FavouriteStockCode;
        }

        public String getFavouriteStockName() {
            return FavouriteStockName;
        }

        public void setFavouriteStockName(String FavouriteStockName) {
            this.FavouriteStockName = FavouriteStockName;
        }
    }
}
