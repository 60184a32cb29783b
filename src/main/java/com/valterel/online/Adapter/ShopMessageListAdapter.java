/*
 * Shows a stall's posted messages below one header row; each row shows the message text, its
 * creation time and a visit count. Position 0 is the header and position p binds dataList entry p
 * - 1. Tapping a row opens ShopMessageEditActivity for that message. The activity is started for a
 * result, with request code 1, from the hosting FragmentActivity.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.BtShopMessageListData;
import com.valterel.online.R;
import com.valterel.online.UI.ShopMessageEditActivity;

import java.util.List;

public class ShopMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type for position 0; other positions get the superclass default and the message row
     * layout.
     */
    private int TYPE_HEADER = 1001;
    /**
     * Kept by reference from the caller; must be non-null because getItemCount calls size().
     */
    List<BtShopMessageListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;


    class HeaderViewHolder extends RecyclerView.ViewHolder {


        HeaderViewHolder(View itemView) {
            super(itemView);

        }



    }


    private Context mContext;

    public ShopMessageListAdapter(Context context, List<BtShopMessageListData.DataBean> data) {
        dataList = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.header_message_linear, parent, false);
            return new HeaderViewHolder(headerView);
        }else {
            View inflate = mLayoutInflater.inflate(R.layout.item_message_list, parent, false);
            return new BtShopMessageListHolder(inflate);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Skips the header at position 0; position 1 binds entry 0.
        if (position > 0) {
            BtShopMessageListHolder viewHolder = (BtShopMessageListHolder) holder;
            BtShopMessageListData.DataBean  data =dataList.get(position-1);
            viewHolder.shop_message_tv.setText(data.getShopMsg());
            viewHolder.create_time_tv.setText(data.getCreateTimeStr());
            // Concatenation turns the count into text, so setText shows it as text rather than
            // looking up a number as a string resource ID.
            viewHolder.visit_num_tv.setText(data.getVisitNum()+"");
        }

    }

    @Override
    public int getItemCount() {
        // One slot beyond the list for the header, so an empty list shows only the header.
        return dataList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // The superclass returns 0, which differs from TYPE_HEADER and so picks the message row.
        return super.getItemViewType(position);
    }


    private class BtShopMessageListHolder extends RecyclerView.ViewHolder{
                TextView shop_message_tv;
                TextView create_time_tv;
                TextView visit_num_tv;

        BtShopMessageListHolder(View itemView) {
            super(itemView);
            shop_message_tv = itemView.findViewById(R.id.shop_message_tv);
            create_time_tv = itemView.findViewById(R.id.create_time_tv);
            visit_num_tv = itemView.findViewById(R.id.visit_num_tv);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, ShopMessageEditActivity.class);//创建Intent

                    // Passes the message's ID and current text as the extras ID and ShopMsg, read
                    // from entry getAdapterPosition() - 1 at tap time.
                    intent.putExtra("ID", dataList.get(getAdapterPosition()-1).getID());
                    intent.putExtra("ShopMsg", dataList.get(getAdapterPosition()-1).getShopMsg());
                    // Requires a FragmentActivity context; any other Context throws
                    // ClassCastException here.
                    FragmentActivity activity = (FragmentActivity) mContext;
                    activity.startActivityForResult(intent, 1);

                }
            });

        }
    }
}
