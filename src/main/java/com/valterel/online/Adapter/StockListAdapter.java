/*
 * Feeds a RecyclerView with a header row at position 0 and one stock row per dataList entry, so
 * adapter position p maps to dataList index p - 1. getItemViewType flags the header,
 * onCreateViewHolder picks the layout from that type, and onBindViewHolder fills stock rows with
 * the name, the rise or fall text and the two people counts. Tapping a row opens
 * StockDetailActivity for that row's stock code.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.StockListData;
import com.valterel.online.R;
import com.valterel.online.UI.StockDetailActivity;

import java.util.List;

public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    List<StockListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;

    /**
     * Returned only for position 0; onCreateViewHolder inflates the header layout for it.
     */
    private int TYPE_HEADER = 1001;

    public StockListAdapter(Context mContext, List<StockListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_stocklist_linear, parent, false);

            return new StockListAdapter.HeaderViewHolder(headerView);
        }

        View inflate = mLayoutInflater.inflate(R.layout.item_stock_list, parent, false);
        return new StockListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind; item rows read dataList at position - 1.
        if (position > 0) {
            StockListData.DataBean dataBean = dataList.get(position - 1);
            StockListHolder myHolder = (StockListHolder) holder;
            myHolder.stockNameTv.setText(dataBean.getStockName());
            // Only the exact text "涨" gives red; any other value, including null, gives green. The
            // color is set on every bind so a recycled holder never keeps a stale color.
            if ("涨".equals(dataBean.getIsUp())) {
                myHolder.stockUpNumTv.setTextColor(Color.RED);
            } else {
                myHolder.stockUpNumTv.setTextColor(Color.GREEN);
            }
            myHolder.stockUpNumTv.setText(dataBean.getIsUp());
            // Both counts are shown with the suffix "人".
            myHolder.stockUpPeopleNumTv.setText(dataBean.getStockNum_z() + "人");
            myHolder.stockDownPeopleNumTv.setText(dataBean.getStockNum_d() + "人");
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows it.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    private class StockListHolder extends RecyclerView.ViewHolder {

        private TextView stockNameTv;
        private TextView stockUpNumTv;
        private TextView stockUpPeopleNumTv;
        private TextView stockDownPeopleNumTv;

        private StockListHolder(View itemView) {
            super(itemView);
            stockNameTv = itemView.findViewById(R.id.stock_name_tv);
            stockUpNumTv = itemView.findViewById(R.id.stock_up_num_tv);
            stockUpPeopleNumTv = itemView.findViewById(R.id.stock_up_people_num_tv);
            stockDownPeopleNumTv = itemView.findViewById(R.id.stock_down_people_num_tv);


            // The position is read at click time and reduced by one for the header, so the click
            // follows whatever row the holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, StockDetailActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity; FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the new task out of the
                    // recent-apps list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("StockCode", dataList.get(getAdapterPosition() - 1).getStockCode());
                    mContext.startActivity(intent);
                }
            });

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
