/*
 * Shows stock predictions in a RecyclerView, with one fixed header row at the top. Adapter
 * position 0 is the header, and each later position p binds dataList entry p - 1. getItemCount,
 * getItemViewType, onBindViewHolder and the click handler all rely on that one-row offset. Each
 * row shows the stock name, forecast day, predicted direction and whether the prediction proved
 * right. Tapping a row opens PredictionEditActivity for that prediction's ID.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.PredictionListData;
import com.valterel.online.R;
import com.valterel.online.UI.PredictionEditActivity;

import java.util.List;

public class PredictionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for position 0; every other position gets the superclass default, which
     * onCreateViewHolder turns into a prediction row.
     */
    private int TYPE_HEADER = 1001;
    /**
     * Kept by reference, not copied, so the caller's later changes show after a notify call; must
     * be non-null because getItemCount calls size().
     */
    List<PredictionListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;


    /**
     * Wraps the header layout; it never binds data because onBindViewHolder skips position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {


        HeaderViewHolder(View itemView) {
            super(itemView);

        }


    }


    private Context mContext;

    public PredictionListAdapter(Context context, List<PredictionListData.DataBean> data) {
        dataList = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.header_rv_linear, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View inflate = mLayoutInflater.inflate(R.layout.item_prediction_list, parent, false);
            return new PredictionListHolder(inflate);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the header; for example, position 3 reads dataList index 2.
        if (position > 0) {
            PredictionListHolder viewHolder = (PredictionListHolder) holder;
            PredictionListData.DataBean data = dataList.get(position - 1);
            viewHolder.stockNameTv.setText(data.getStockName());
            viewHolder.timeTv.setText(data.getForecastDayStr());
            viewHolder.stockUpNumTv.setText(data.getIsUp());
            // Only the exact text 涨 is shown red; any other value, null included, is shown green.
            if ("涨".equals(data.getIsUp())) {
                viewHolder.stockUpNumTv.setTextColor(Color.RED);
            } else {
                viewHolder.stockUpNumTv.setTextColor(Color.GREEN);
            }

            // Y and N give the verdict; any other value, null included, shows the not-yet-closed
            // text in black.
            if ("Y".equals(data.getIsRight())) {
                viewHolder.userIsupTv.setText("正确");
                viewHolder.userIsupTv.setTextColor(Color.GREEN);
            } else if ("N".equals(data.getIsRight())) {
                viewHolder.userIsupTv.setText("错误");
                viewHolder.userIsupTv.setTextColor(Color.RED);
            } else {
                viewHolder.userIsupTv.setText("未收盘");
                viewHolder.userIsupTv.setTextColor(Color.BLACK);
            }

        }

    }


    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still counts 1 and shows only the
        // header.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // The superclass returns 0, which differs from TYPE_HEADER and so selects the prediction
        // row layout.
        return super.getItemViewType(position);
    }


    private class PredictionListHolder extends RecyclerView.ViewHolder {
        TextView stockNameTv;
        TextView stockUpNumTv;
        TextView userIsupTv;
        TextView timeTv;

        PredictionListHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stock_name_tv);
            stockUpNumTv = itemView.findViewById(R.id.stock_up_num_tv);
            userIsupTv = itemView.findViewById(R.id.user_isup_tv);
            timeTv = itemView.findViewById(R.id.time_tv);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, PredictionEditActivity.class);//创建Intent

                    // Subtracting 1 undoes the header offset, matching the index used in
                    // onBindViewHolder.
                    intent.putExtra("ID", dataList.get(getAdapterPosition()-1).getID());
                    // Requires the adapter to be built with a FragmentActivity context; any other
                    // Context throws ClassCastException here. The result arrives with request code
                    // 1.
                    FragmentActivity activity = (FragmentActivity) mContext;
                    activity.startActivityForResult(intent, 1);

                }
            });

        }
    }
}
