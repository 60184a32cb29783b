/*
 * Shows a fixed header row followed by one row per forecast entry in a RecyclerView. Adapter
 * position 0 is always the header, so every data row sits at its list index plus one;
 * onBindViewHolder, getItemCount and the row click handler all apply this offset. Tapping a data
 * row opens UserPredictionListActivity for that row's user, passing the user's ID and name as
 * extras.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.ForecastUserListData;
import com.valterel.online.R;
import com.valterel.online.UI.UserPredictionListActivity;

import java.util.List;

public class ForecastReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ForecastUserListData.DataBean> dataList;
    /**
     * View-type value for the header; it only needs to differ from the default 0 that data rows
     * get from super.getItemViewType.
     */
    private int TYPE_HEADER = 1001;
    private final LayoutInflater mLayoutInflater;
    private Context mContext;

    public ForecastReportListAdapter(Context context,List<ForecastUserListData.DataBean> dataList) {
        this.dataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout is static, so onBindViewHolder leaves its holder untouched.
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_forecast_userlist_linear, parent, false);
            return new HeaderViewHolder(headerView);
        }
        View inflate = mLayoutInflater.inflate(R.layout.item_forecast_user_list, parent, false);
        return new UserListHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position 0 is the header, data items are shifted by one
        if (position>0){
            UserListHolder myHolder = (UserListHolder) holder;
            // Undoes the header offset. For example, with three entries, position 2 binds dataList
            // index 1.
            ForecastUserListData.DataBean dataBean = dataList.get(position - 1);
            myHolder.UserNameTv.setText(dataBean.getUserName());
            // Appending an empty string turns each value into text, so setText gets a String
            // rather than an int resource ID.
            myHolder.rate_tv.setText(dataBean.getAccuracyRate()+"");
            myHolder.user_isup_tv.setText(dataBean.getIsUp()+"");
            myHolder.stock_star_tv.setText(dataBean.getStockStar()+"");
            // The rise/fall text is red only when it equals this literal exactly; any other value,
            // null included, shows green.
            if ("涨".equals(dataBean.getIsUp())){
                myHolder.user_isup_tv.setTextColor(Color.RED);
            }else {
                myHolder.user_isup_tv.setTextColor(Color.GREEN);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still shows one row.
        return dataList.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Every non-header position falls through to the default type 0, which onCreateViewHolder
        // turns into a UserListHolder.
        return super.getItemViewType(position);
    }


    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView UserNameTv,rate_tv,user_isup_tv,stock_star_tv;

        UserListHolder(View itemView) {
            super(itemView);
            UserNameTv=(TextView) itemView.findViewById(R.id.user_name_tv);
            rate_tv=(TextView) itemView.findViewById(R.id.rate_tv);
            user_isup_tv=(TextView) itemView.findViewById(R.id.user_isup_tv);
            stock_star_tv=(TextView) itemView.findViewById(R.id.stock_star_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserPredictionListActivity.class);
                    // NEW_TASK lets startActivity work even when mContext is not an Activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // Uses the holder's current adapter position at click time, minus the header
                    // offset, so the extras come from the row as it is now bound.
                    intent.putExtra("userID",dataList.get(getAdapterPosition() - 1).getUserID());
                    intent.putExtra("userName",dataList.get(getAdapterPosition() - 1).getUserName());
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
