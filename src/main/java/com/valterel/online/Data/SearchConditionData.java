package com.valterel.online.Data;

/**
 * The sort order and filter chosen on the shop list; every field is null until chosen.
 */
public class SearchConditionData {
    /**
     * Field names are capitalised as they stand; each getter and setter keeps that spelling, e.g.
     * Order with getOrder.
     */
    private String Order;
    private String Type;
    private String Word;

    /**
     * There are no arguments, so the object is filled through the setters and each field stays
     * null until its setter runs.
     */
    public SearchConditionData() {
    }

    public String getOrder() {
        return Order;
    }

    public void setOrder(String Order) {
        this.Order = Order;
    }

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
