package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.david.form.annotation.SmartColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the SmartTable library's (com.bin.david.form) table view: a vertical LinearLayout
 * of TextView rows built from the @SmartColumn fields of the items given to setData: an optional
 * title row (@SmartTable name), an optional column-letter row, the header row, one row per item,
 * and an optional row-number column.
 */
public class SmartTable<T> extends LinearLayout {

    private final TableConfig config = new TableConfig();

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setData(List<T> data) {
        removeAllViews();
        setMinimumWidth(config.minTableWidth);
        if (data == null || data.isEmpty()) {
            return;
        }
        Class<?> type = data.get(0).getClass();
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(SmartColumn.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        // A stable sort, so equal ids keep the declaration order.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return Integer.compare(a.getAnnotation(SmartColumn.class).id(), b.getAnnotation(SmartColumn.class).id());
            }
        });
        com.bin.david.form.annotation.SmartTable table = type.getAnnotation(com.bin.david.form.annotation.SmartTable.class);
        if (config.showTableTitle && table != null) {
            TextView title = cell(table.name(), true);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (config.showXSequence) {
            LinearLayout row = row(null);
            for (int i = 0; i < fields.size(); i++) {
                row.addView(cell(String.valueOf((char) ('A' + i % 26)), false), weighted());
            }
            addView(row);
        }
        LinearLayout header = row(null);
        for (Field field : fields) {
            header.addView(cell(field.getAnnotation(SmartColumn.class).name(), true), weighted());
        }
        addView(header);
        for (int i = 0; i < data.size(); i++) {
            LinearLayout row = row(String.valueOf(i + 1));
            for (Field field : fields) {
                Object value;
                try {
                    value = field.get(data.get(i));
                } catch (IllegalAccessException e) {
                    value = null;
                }
                row.addView(cell(value == null ? "" : String.valueOf(value), false), weighted());
            }
            addView(row);
        }
    }

    /** A row, starting with the row-number cell when the Y sequence is shown. */
    private LinearLayout row(String number) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (config.showYSequence) {
            row.addView(cell(number == null ? "" : number, false), weighted());
        }
        return row;
    }

    private TextView cell(String text, boolean bold) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.DKGRAY);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        if (bold) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return cell;
    }

    private LayoutParams weighted() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }
}
