/*
 * Shows a list of users in a RecyclerView, with a header row at position 0 followed by one row per
 * user. Each row shows the user's name, 7-day and 30-day accuracy rates and last stock name.
 * Tapping a row opens that user's prediction list. Adapter position p always maps to dataList
 * index p-1 because of the header.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.UserListData;
import com.valterel.online.R;
import com.valterel.online.UI.UserPredictionListActivity;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * It only has to differ from the default type 0, which every user row gets from
     * super.getItemViewType.
     */
    private int TYPE_HEADER = 1001;
    private Context mContext;
    private List<UserListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;

    public UserListAdapter(Context context,  List<UserListData.DataBean> dataList) {
        this.dataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_userlist_linear, parent,false);
            return new HeaderViewHolder(headerView);
        }

        View inflate = mLayoutInflater.inflate(R.layout.item_user_list, parent, false);
        return new UserListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and has nothing to bind. Position 1 shows dataList.get(0).
        if(position >0) {
            UserListHolder myHolder = (UserListHolder) holder;
            UserListData.DataBean dataBean = dataList.get(position - 1);

            myHolder.UserNameTv.setText(dataBean.getUserName());

            myHolder.rate7_tv.setText(dataBean.getAccuracyRate7Day());
            myHolder.rate30_tv.setText(String.valueOf(dataBean.getAccuracyRate30Day()));
            myHolder.last_stock_tv.setText(String.valueOf(dataBean.getLastStockName()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows the header.
        return dataList.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView UserNameTv;
        private TextView rate7_tv;
        private TextView rate30_tv;
        private TextView last_stock_tv;
        UserListHolder(View itemView) {
            super(itemView);
            UserNameTv = ((TextView) itemView.findViewById(R.id.user_name_tv));
            rate7_tv = ((TextView) itemView.findViewById(R.id.rate7_tv));
            rate30_tv= ((TextView) itemView.findViewById(R.id.rate30_tv));
            last_stock_tv = ((TextView) itemView.findViewById(R.id.last_stock_tv));
            // Attached once per holder; getAdapterPosition is read at click time so a recycled
            // holder opens the user it currently shows. The ID and name are passed as the "userID"
            // and "userName" extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, UserPredictionListActivity.class);
                    intent.putExtra("userID", dataList.get(getAdapterPosition()-1).getID());
                    intent.putExtra("userName", dataList.get(getAdapterPosition()-1).getUserName());
                    mContext.startActivity(intent);
                }
            });

        }
    }

}
