/*
 * Holds a list response whose entries each describe one user's forecast record. Each entry has a
 * user ID and name, right and wrong counts as ints, an accuracy value kept as text, and direction,
 * day-type and star fields. Unlike the two message-list holders, it has no toString override. Its
 * nested DataBean is also the element type of two lists inside HomeListData, so changing it
 * changes those as well.
 */
package com.valterel.online.Data;

import java.util.List;

public class ForecastUserListData {

    private String ErrorMessage;
    private int Status;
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

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String UserID;
        private String AccuracyRateStr;
        /**
         * RightNum, WrongNum and DayType are ints defaulting to 0, so an unset entry reads as 0
         * rather than null. Nothing here computes AccuracyRateStr from the two counts; it is
         * stored independently.
         */
        private int RightNum;
        private int WrongNum;
        private String IsUp;
        private int DayType;
        private String UserName;
        private String StockStar;

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        /**
         * The accessors are named AccuracyRate while the field is AccuracyRateStr. Anything that
         * maps by accessor name sees AccuracyRate, and anything that maps by field name sees
         * AccuracyRateStr.
         */
        public String getAccuracyRate() {
            return AccuracyRateStr;
        }

        public void setAccuracyRate(String AccuracyRateStr) {
            this.AccuracyRateStr = AccuracyRateStr;
        }

        public int getRightNum() {
            return RightNum;
        }

        public void setRightNum(int RightNum) {
            this.RightNum = RightNum;
        }

        public int getWrongNum() {
            return WrongNum;
        }

        public void setWrongNum(int WrongNum) {
            this.WrongNum = WrongNum;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public int getDayType() {
            return DayType;
        }

        public void setDayType(int DayType) {
            this.DayType = DayType;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }
    }
}
