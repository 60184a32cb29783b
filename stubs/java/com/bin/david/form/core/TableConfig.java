package com.bin.david.form.core;

/**
 * Stand-in for the SmartTable library's (com.bin.david.form) TableConfig: the four settings the
 * app sets, read by SmartTable on setData.
 */
public class TableConfig {
    boolean showTableTitle = true;
    boolean showYSequence = true;
    boolean showXSequence = true;
    int minTableWidth;

    public TableConfig setShowTableTitle(boolean show) {
        showTableTitle = show;
        return this;
    }

    public TableConfig setShowYSequence(boolean show) {
        showYSequence = show;
        return this;
    }

    public TableConfig setShowXSequence(boolean show) {
        showXSequence = show;
        return this;
    }

    public TableConfig setMinTableWidth(int width) {
        minTableWidth = width;
        return this;
    }
}
