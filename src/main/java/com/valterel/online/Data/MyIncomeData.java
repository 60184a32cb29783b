/*
 * Holds one response with a forecaster's figures: an ErrorMessage and int Status around a single
 * DataBean, not a list. The DataBean keeps this month's and last month's income, total income,
 * NeedPayIncome, and accuracy rates over 7 and 30 days, each stored exactly as set. Any
 * formatting, rounding or arithmetic is left to the code that reads them, and every accessor only
 * reads or writes its own field.
 */
package com.valterel.online.Data;

/**
 * A forecaster's accuracy rates and income figures, all as text, with a status code and error
 * message.
 */
public class MyIncomeData {
    private String ErrorMessage;
    /**
     * An int, so a fresh object holds 0 until a status is set.
     */
    private int Status;
    /**
     * A single object, null until set; a reader must check it before reading any figure.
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
        private String CurrMonthIncome;
        private String AccuracyRate7Day;
        /**
         * No percent sign or unit is added here; both rates are kept exactly as given.
         */
        private String AccuracyRate30Day;
        private String LastMonthIncome;
        private String TotalIncome;
        /**
         * Kept as text like the other income figures, so comparing or adding them needs parsing
         * first.
         */
        private String NeedPayIncome;

        public String getCurrMonthIncome() {
            return CurrMonthIncome;
        }

        public void setCurrMonthIncome(String CurrMonthIncome) {
            this.CurrMonthIncome = CurrMonthIncome;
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

        public String getLastMonthIncome() {
            return LastMonthIncome;
        }

        public void setLastMonthIncome(String LastMonthIncome) {
            this.LastMonthIncome = LastMonthIncome;
        }

        public String getTotalIncome() {
            return TotalIncome;
        }

        public void setTotalIncome(String TotalIncome) {
            this.TotalIncome = TotalIncome;
        }

        public String getNeedPayIncome() {
            return NeedPayIncome;
        }

        public void setNeedPayIncome(String NeedPayIncome) {
            this.NeedPayIncome = NeedPayIncome;
        }
    }
}
