/*
 * Describes the rows of a table drawn by the SmartTable library. The class-level annotation names
 * the table, and each @SmartColumn field becomes one column with its own header. All four values
 * are Strings, so a number or rating must be turned into text before it is set.
 */
package com.valterel.online.Data;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "股神表")
public class StockManTableData {
    @SmartColumn(id = 1,name = "股神")
    private String userName;
    @SmartColumn(id = 2,name = "准确率")
    private String accuracyRate;
    @SmartColumn(id = 2,name = "看涨看跌")
    private String isUp;
    @SmartColumn(id = 2,name = "推荐指数")
    private String stockStar;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccuracyRate() {
        return accuracyRate;
    }

    public void setAccuracyRate(String accuracyRate) {
        this.accuracyRate = accuracyRate;
    }

    public String getIsUp() {
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public String getStockStar() {
        return stockStar;
    }

    public void setStockStar(String stockStar) {
        this.stockStar = stockStar;
    }
}
