/*
 * Holds a response whose payload is one prediction record rather than a list. That record is a
 * DataBean with eleven string fields covering the user, the stock, the forecast day in two forms,
 * direction, a remark and two status flags. It has the same eight fields as
 * PredictionListData.DataBean plus UserName, ForecastDay and IsValid, but the two are unrelated
 * types.
 */
package com.valterel.online.Data;

public class PredictionData {

    /**
     * Status starts at 0 and ErrorMessage and Data at null, so a holder whose setters were never
     * called reports status 0 with no payload.
     */
    private String ErrorMessage;
    private int Status;
    private DataBean Data;

    /**
     * Data is appended through its own toString. DataBean does not override it, so the record's
     * fields do not appear, only its class name and hash.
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

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String ID;
        private String UserID;
        private String UserName;
        private String StockCode;
        /**
         * ForecastDay and ForecastDayStr are set separately, and nothing here derives one from the
         * other. A caller that updates one must update the other to keep them consistent.
         */
        private String ForecastDay;
        /**
         * IsUp, IsRight and IsValid are Strings, not booleans. Tests on them must compare text,
         * and an unset flag is null rather than false.
         */
        private String IsUp;
        private String Remark;
        private String IsRight;
        private String ForecastDayStr;
        private String IsValid;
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

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getForecastDay() {
            return ForecastDay;
        }

        public void setForecastDay(String ForecastDay) {
            this.ForecastDay = ForecastDay;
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

        public String getIsValid() {
            return IsValid;
        }

        public void setIsValid(String IsValid) {
            this.IsValid = IsValid;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }
    }
}
