/*
 * Holds a single response whose Data is one DataBean object rather than a list. That DataBean
 * groups five lists: banners, recommended stocks, two forecast-report lists and a favourites list.
 * The two forecast lists reuse ForecastUserListData.DataBean as their element type. The favourites
 * and recommendation lists use two nested classes with identical fields. Every class here only
 * stores and returns what it is given.
 */
package com.valterel.online.Data;

import java.util.List;

public class HomeListData {

    /**
     * Status defaults to 0 and ErrorMessage to null. Data is a single object here, not a list, so
     * a missing payload reads as null and must be checked before any of its lists are read.
     */
    private String ErrorMessage;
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

    /**
     * Stores the given DataBean reference, so changes made through the caller's reference show up
     * through getData.
     */
    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Each of the five lists defaults to null on its own. One list being set says nothing about
     * the others, so each needs its own null check.
     */
    public static class DataBean {
        private List<HomeBannerListBean> HomeBannerList;
        private List<StockRecommendListBean> StockRecommendList;
        /**
         * ForecastReportList7 and ForecastReportList30 share one element type. In this code the
         * only difference between them is which field holds the list, so a change to
         * ForecastUserListData.DataBean affects both.
         */
        private List<ForecastUserListData.DataBean> ForecastReportList7;
        private List<ForecastUserListData.DataBean> ForecastReportList30;
        private List<MyFavoriteListBean> MyFavoriteList;

        public List<HomeBannerListBean> getHomeBannerList() {
            return HomeBannerList;
        }

        public void setHomeBannerList(List<HomeBannerListBean> homeBannerList) {
            HomeBannerList = homeBannerList;
        }

        public List<StockRecommendListBean> getStockRecommendList() {
            return StockRecommendList;
        }

        public void setStockRecommendList(List<StockRecommendListBean> stockRecommendList) {
            StockRecommendList = stockRecommendList;
        }

        public List<ForecastUserListData.DataBean> getForecastReportList7() {
            return ForecastReportList7;
        }

        public void setForecastReportList7(List<ForecastUserListData.DataBean> ForecastReportList7) {
            this.ForecastReportList7 = ForecastReportList7;
        }

        public List<ForecastUserListData.DataBean> getForecastReportList30() {
            return ForecastReportList30;
        }

        public void setForecastReportList30(List<ForecastUserListData.DataBean> ForecastReportList30) {
            this.ForecastReportList30 = ForecastReportList30;
        }

        public List<MyFavoriteListBean> getMyFavoriteList() {
            return MyFavoriteList;
        }

        public void setMyFavoriteList(List<MyFavoriteListBean> MyFavoriteList) {
            this.MyFavoriteList = MyFavoriteList;
        }

        /**
         * Field for field the same as StockRecommendListBean, yet a separate type. An instance of
         * one cannot be added to the other's list, and any change to one class's fields must be
         * repeated in the other if the two are to stay alike.
         */
        public static class MyFavoriteListBean {

            private String StockCode;
            private String StockName;
            private String IsUp;
            private String StockStar;
            /**
             * StockNum_d and StockNum_z are Strings, so any numeric use needs parsing and must
             * allow for null.
             */
            private String StockNum_d;
            private String StockNum_z;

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

            public String getStockNum_d() {
                return StockNum_d;
            }

            public void setStockNum_d(String StockNum_d) {
                this.StockNum_d = StockNum_d;
            }

            public String getStockNum_z() {
                return StockNum_z;
            }

            public void setStockNum_z(String StockNum_z) {
                this.StockNum_z = StockNum_z;
            }
        }

        /**
         * Both URLs are plain Strings with no format check, and an unset one is null.
         */
        public static class HomeBannerListBean {

            private String ImgUrl;
            private String HtmlUrl;

            public String getImgUrl() {
                return ImgUrl;
            }

            public void setImgUrl(String ImgUrl) {
                this.ImgUrl = ImgUrl;
            }

            public String getHtmlUrl() {
                return HtmlUrl;
            }

            public void setHtmlUrl(String HtmlUrl) {
                this.HtmlUrl = HtmlUrl;
            }
        }

        public static class StockRecommendListBean {

            private String StockCode;
            private String StockName;
            private String IsUp;
            private String StockStar;
            private String StockNum_d;
            private String StockNum_z;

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

            public String getStockNum_d() {
                return StockNum_d;
            }

            public void setStockNum_d(String StockNum_d) {
                this.StockNum_d = StockNum_d;
            }

            public String getStockNum_z() {
                return StockNum_z;
            }

            public void setStockNum_z(String StockNum_z) {
                this.StockNum_z = StockNum_z;
            }
        }
    }
}
