/*
 * Holds four independent text values (brand, order, price and type) with plain getters and setters
 * and no other behaviour; each starts as null.
 */
package com.valterel.online.Data;

public class SearchTextData {
    /**
     * The setters assign to these capitalized fields directly, because their lower-case parameter
     * names do not shadow them.
     */
    private String BrandText;
    private String OrderText;
    private String PriceText;
    private String TypeText;

    public String getBrandText() {
        return BrandText;
    }

    public void setBrandText(String brandText) {
        BrandText = brandText;
    }

    public String getPriceText() {
        return PriceText;
    }

    public void setPriceText(String priceText) {
        PriceText = priceText;
    }

    public String getOrderText() {
        return OrderText;
    }

    public void setOrderText(String orderText) {
        OrderText = orderText;
    }

    public String getTypeText() {
        return TypeText;
    }

    public void setTypeText(String typeText) {
        TypeText = typeText;
    }
}
