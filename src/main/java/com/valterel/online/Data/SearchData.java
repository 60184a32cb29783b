/*
 * Reply of the stock search, filled by Gson: SearchActivity reads Status, keeps Data when Status
 * is 200 and otherwise shows ErrorMessage.
 */
package com.valterel.online.Data;

import java.util.List;

/**
 * Stocks found by a stock search (code, symbol and name), with a status code and error message.
 */
public class SearchData {
    /**
     * Gson fills fields by name, so each field name, capitals included, must match its key in the
     * server's JSON.
     */
    private String ErrorMessage;
    private int Status;
    /**
     * Matches in the server's order; SearchActivity copies them into its own list when Status is
     * 200.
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

    /**
     * One match; a field stays null when its key is absent from the reply.
     */
    public static class DataBean {
        private String Code;
        private String Symbol;
        private String Name;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getSymbol() {
            return Symbol;
        }

        public void setSymbol(String Symbol) {
            this.Symbol = Symbol;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
