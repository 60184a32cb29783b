/*
 * Reply for a single stock, read by Gson like the other replies: Status and ErrorMessage sit
 * beside one DataBean rather than a list.
 */
package com.valterel.online.Data;

/**
 * One stock's forecast detail with a status code and error message. StockNum_z and StockNum_d
 * are numbers, read with intValue.
 */
public class StockDetailData {
    private String ErrorMessage;
    /**
     * 200 is the success code the screens here check; other values come with ErrorMessage.
     */
    private int Status;
    /**
     * A single object, not a list; null when the reply has no Data key.
     */
    private DataBean Data;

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

    public static class DataBean {
        private String StockCode;
        private String StockName;
        /**
         * IsUp and RealityIsUp are kept as the text the server sent and are not parsed here.
         */
        private String IsUp;
        /**
         * Boxed Double, so a missing or null count stays null, and calling intValue on it then
         * throws NullPointerException. StockListData holds the same keys as text.
         */
        private Double StockNum_z;
        private Double StockNum_d;
        private String StockStar;
        private String RealityIsUp;

        public String getStockCode() {
            return StockCode;
        }

        public void setStockCode(String StockCode) {
            this.StockCode = StockCode;
        }

        public String getStockName() {
            return StockName;
        }

        public void setStockName(String StockName) {
            this.StockName = StockName;
        }

        public String getIsUp() {
            return IsUp;
        }

        public void setIsUp(String IsUp) {
            this.IsUp = IsUp;
        }

        public Double getStockNum_z() {
            return StockNum_z;
        }

        public void setStockNum_z(Double StockNum_z) {
            this.StockNum_z = StockNum_z;
        }

        public Double getStockNum_d() {
            return StockNum_d;
        }

        public void setStockNum_d(Double StockNum_d) {
            this.StockNum_d = StockNum_d;
        }

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }

        public String getRealityIsUp() {
            return RealityIsUp;
        }

        public void setRealityIsUp(String RealityIsUp) {
            this.RealityIsUp = RealityIsUp;
        }
    }
}
