/*
 * Describes the rows of a SmartTable-drawn table. Each of the four annotated String fields is a
 * column, with ids 1 to 4 in the order the fields are declared. The two people_num fields are
 * Strings, so a number must be converted before a setter accepts it, e.g.
 * setStock_up_people_num(String.valueOf(12)).
 */
package com.valterel.online.Data;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "股票表")
public class StockTableData {
    @SmartColumn(id = 1,name = "股票名称")
    private String stockName;
    @SmartColumn(id = 2,name = "预测趋势")
    private String stockIsUp;
    @SmartColumn(id = 3,name = "买涨人数")
    private String stock_up_people_num;
    @SmartColumn(id = 4,name = "买跌人数")
    private String stock_down_people_num_;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockIsUp() {
        return stockIsUp;
    }

    public void setStockIsUp(String stockIsUp) {
        this.stockIsUp = stockIsUp;
    }

    public String getStock_up_people_num() {
        return stock_up_people_num;
    }

    public void setStock_up_people_num(String stock_up_people_num) {
        this.stock_up_people_num = stock_up_people_num;
    }

    public String getStock_down_people_num_() {
        return stock_down_people_num_;
    }

    public void setStock_down_people_num_(String stock_down_people_num_) {
        this.stock_down_people_num_ = stock_down_people_num_;
    }
}
