/*
 * Holds a list response of prediction records, each a DataBean with eight string fields: ID, user,
 * stock code and name, direction, remark, correctness flag and forecast day text. It mirrors
 * PredictionData, except that Data is a list and the entries lack UserName, ForecastDay and
 * IsValid.
 */
package com.valterel.online.Data;

import java.util.List;

public class PredictionListData {

    /**
     * Status defaults to 0, and ErrorMessage and Data default to null, so callers must null-check
     * Data before iterating.
     */
    private String ErrorMessage;
    private int Status;
    private List<DataBean> Data;

    /**
     * Each element of Data prints in the default Object form, because DataBean has no toString of
     * its own.
     */
    @Override
    public String toString() {
        return "PredictionListData{" +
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
     * Keeps the same list object the caller passes, so later edits made through either reference
     * are shared.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String ID;
        private String UserID;
        private String StockCode;
        /**
         * IsUp and IsRight hold text rather than booleans, so a check must compare strings and
         * must handle null for an unset value.
         */
        private String IsUp;
        private String Remark;
        private String IsRight;
        private String ForecastDayStr;
        private String StockName;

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

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getIsRight() {
            return IsRight;
        }

        public void setIsRight(String IsRight) {
            this.IsRight = IsRight;
        }

        public String getForecastDayStr() {
            return ForecastDayStr;
        }

        public void setForecastDayStr(String ForecastDayStr) {
            this.ForecastDayStr = ForecastDayStr;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }
    }
}
