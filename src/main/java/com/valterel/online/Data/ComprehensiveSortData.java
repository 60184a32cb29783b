package com.valterel.online.Data;

import java.util.List;

/**
 * The sort choices read from the asset comprehensiveSort.txt: each a Name shown and the Order sent.
 */
public class ComprehensiveSortData {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Name;
        /**
         * Copied into the search condition on a tap; Name is only shown and passed along.
         */
        private String Order;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getOrder() {
            return Order;
        }

        public void setOrder(String Order) {
            this.Order = Order;
        }
    }
}
