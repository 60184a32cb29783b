package com.valterel.online.Data;

import java.util.List;

/**
 * The filter choices read from the asset typeSort.txt: each a Type and the Word shown (a city).
 */
public class CarTypeData {
    /**
     * Null when the asset has no list; CarRadioButtonAdapter then shows no buttons.
     */
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private String Type;
        /**
         * Shown on the button; both Type and Word go to the click listener.
         */
        private String Word;

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getWord() {
            return Word;
        }

        public void setWord(String Word) {
            this.Word = Word;
        }
    }
}
