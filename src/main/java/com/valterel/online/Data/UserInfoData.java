/*
 * Holds the body returned by HttpService.GetUserDetail: an error message, an int status and one
 * DataBean of user fields. Each getter returns its field as stored, and each setter stores its
 * argument without checks or conversion. So the calls may come in any order, and unset fields keep
 * Java's defaults. UserListData has the same top-level fields but holds a List of its own
 * DataBean.
 */
package com.valterel.online.Data;

public class UserInfoData {

    private String ErrorMessage;
    /**
     * Starts at 0 until setStatus runs, so a 0 read here cannot be told apart from a status that
     * was never set.
     */
    private int Status;
    private DataBean Data;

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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Has the same fields as UserListData.DataBean but is a distinct type, so one cannot stand in
     * for the other without copying field by field.
     */
    public static class DataBean {

        private String ID;
        /**
         * Typed Object, not String, so a reader must check the runtime type before casting what
         * getTelephone returns.
         */
        private Object Telephone;
        private String UserName;
        private String CreateTimeStr;
        private String LastStockCode;
        private String LastStockName;
        /**
         * A String, not a boolean, so any test on it is a string comparison made by the caller.
         */
        private String IsUp;
        /**
         * The three accuracy rates are Strings, so a caller that needs a number must parse them
         * and cope with null or text that does not parse.
         */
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
