/*
 * Reply of a stock list, read by Gson: Status and ErrorMessage around a list of DataBean rows,
 * each a stock with its forecast fields.
 */
package com.valterel.online.Data;

import java.util.List;

/**
 * Wraps a list of stocks with their forecast counts, a status code and error message.
 */
public class StockListData {
    private String ErrorMessage;
    private int Status;
    /**
     * Null when the reply has no Data key; otherwise one entry per stock, in the server's order.
     */
    private List<DataBean> Data;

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

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        /**
         * Field names match the JSON keys, so renaming one stops Gson from filling it.
         */
        private String StockCode;
        private String StockName;
        /**
         * IsUp and StockStar are passed on as the server sent them.
         */
        private String IsUp;
        private String StockStar;
        /**
         * Kept as String here, while StockDetailData reads the same keys as Double, so text such
         * as "12" must be parsed before any arithmetic.
         */
        private String StockNum_z;
        private String StockNum_d;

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

        public String getStockStar() {
            return StockStar;
        }

        public void setStockStar(String StockStar) {
            this.StockStar = StockStar;
        }

        public String getStockNum_z() {
            return StockNum_z;
        }

        public void setStockNum_z(String StockNum_z) {
            this.StockNum_z = StockNum_z;
        }

        public String getStockNum_d() {
            return StockNum_d;
        }

        public void setStockNum_d(String StockNum_d) {
            this.StockNum_d = StockNum_d;
        }
    }
}
