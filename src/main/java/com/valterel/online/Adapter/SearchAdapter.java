/*
 * Lists stock search results, each row showing a code, symbol and name. A tap is handled in one of
 * two ways, chosen by the returnActivity string given to the constructor. When that string is
 * empty, the tap opens StockDetailActivity for the stock code. Otherwise the stock code and name
 * are handed back as SearchActivity's result, with result code 1. In both paths a hosting
 * SearchActivity is then finished.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.SearchData;
import com.valterel.online.R;
import com.valterel.online.UI.PredictionEditActivity;
import com.valterel.online.UI.SearchActivity;
import com.valterel.online.UI.StockDetailActivity;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the caller; positions map one-to-one to indices because this list has
     * no header row.
     */
    private List<SearchData.DataBean> searchDataList;
    /**
     * Must be non-null, because the click handler calls equals on it.
     */
    private String returnActivity;
    /**
     * Set in onCreateViewHolder from the parent view, so it is assigned before any row can exist
     * to be tapped.
     */
    private Context mContext;


    public SearchAdapter(List<SearchData.DataBean> searchDataList,String ReturnActivity) {
        this.searchDataList = searchDataList;
        this.returnActivity=ReturnActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.item_search_list, parent, false);
        return new SearchHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchHolder searchHolder = (SearchHolder) holder;
        // No header here, so the adapter position is used directly as the list index.
        SearchData.DataBean search = searchDataList.get(position);

        searchHolder.stockCodeTv.setText(search.getCode());
        searchHolder.stockAddressTv.setText(search.getSymbol());
        searchHolder.stockNameTv.setText(search.getName());

    }

    @Override
    public int getItemCount() {

        return searchDataList.size();
    }

    private class SearchHolder extends RecyclerView.ViewHolder {
        private TextView stockNameTv;
        private TextView stockAddressTv;
        private TextView stockCodeTv;


        SearchHolder(View itemView) {
            super(itemView);
            stockNameTv = (TextView) itemView.findViewById(R.id.stock_name_tv);
            stockAddressTv = (TextView) itemView.findViewById(R.id.stock_address_tv);
            stockCodeTv = (TextView) itemView.findViewById(R.id.stock_code_tv);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if(returnActivity.equals("")){//自选股跳转
                        Intent intent = new Intent(mContext, StockDetailActivity.class);//创建Intent

                        // getAdapterPosition is read at tap time, so a recycled holder uses the
                        // entry it currently shows.
                        intent.putExtra("StockCode", searchDataList.get(getAdapterPosition()).getCode());

                        mContext.startActivity(intent);
                        // The detail screen is started whatever the context is, but only a
                        // SearchActivity host is finished.
                        if(mContext instanceof SearchActivity) {
                            SearchActivity searchActivity = (SearchActivity) mContext;
                            searchActivity.finish();// 关闭当前活动，注意：这里一定要将当前活动关闭掉，不然会不断弹出搜索界面
                        }
                    }else{//预测返回
                        // This intent is never started; it only carries StockCode and StockName
                        // back to the caller through setResult.
                        Intent intent = new Intent(mContext, PredictionEditActivity.class);//创建Intent

                       intent.putExtra("StockCode", searchDataList.get(getAdapterPosition()).getCode());
                        intent.putExtra("StockName", searchDataList.get(getAdapterPosition()).getName());

                        // With any other context, the intent built above is discarded and the tap
                        // has no effect.
                        if(mContext instanceof SearchActivity) {
                            // 以结果码1返回所选股票
                            SearchActivity searchActivity = (SearchActivity) mContext;
                            searchActivity.setResult(1, intent);
                            searchActivity.finish();// 关闭当前活动，注意：这里一定要将当前活动关闭掉，不然会不断弹出搜索界面
                        }
                    }
                }
            });

        }
    }
}
