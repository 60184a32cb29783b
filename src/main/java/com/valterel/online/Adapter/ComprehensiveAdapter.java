/*
 * Lists the sort choices held in a ComprehensiveSortData, one row per Data entry labelled with its
 * Name, and turns a tap into a new SearchConditionData with only its Order filled, handed to the
 * listener with the Name. The bean's Data list is read afresh on every bind, count and tap, so the
 * rows follow whatever the bean holds at that moment.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.ComprehensiveSortData;
import com.valterel.online.Data.SearchConditionData;
import com.valterel.online.R;

/**
 * List of the sort orders, one row per entry showing its Name. A tap hands a SearchConditionData
 * carrying the entry's Order, and the Name, to the listener.
 */
public class ComprehensiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * May be null or hold a null Data list; getItemCount then reports zero rows, so
     * onBindViewHolder and the click handler are never reached for it.
     */
    private ComprehensiveSortData comprehensiveSortData;
    private MyOnItemClickListener myOnItemClickListener;

    public ComprehensiveAdapter(Context context, ComprehensiveSortData comprehensiveSortData) {
        this.mContext = context;
        this.comprehensiveSortData = comprehensiveSortData;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comprehensive_sort, parent, false);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SortHolder sortHolder = (SortHolder) holder;
        sortHolder.nameTv.setText(comprehensiveSortData.getData().get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Example: a bean whose Data holds three entries gives three rows; a null bean or a null
        // Data list gives none instead of failing.
        if (comprehensiveSortData == null || comprehensiveSortData.getData() == null) {
            return 0;
        }
        return comprehensiveSortData.getData().size();
    }

    private class SortHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;

        SortHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            // The listener sits on the whole row, so a tap anywhere in it counts, unlike the type
            // grid, which listens on its button only.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (myOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        ComprehensiveSortData.DataBean dataBean = comprehensiveSortData.getData().get(position);
                        // A new object is made on each tap and carries only Order, so the receiver
                        // gets no other search fields from here and keeps whatever else it needs
                        // on its own side.
                        SearchConditionData searchConditionData = new SearchConditionData();
                        searchConditionData.setOrder(dataBean.getOrder());
                        myOnItemClickListener.onItemClick(searchConditionData, dataBean.getName());
                    }
                }
            });
        }
    }

    public interface MyOnItemClickListener {
        void onItemClick(SearchConditionData searchConditionData, String comprehensiveSort);
    }
}
