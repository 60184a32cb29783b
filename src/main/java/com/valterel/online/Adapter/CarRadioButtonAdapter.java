/*
 * Shows each filter choice as a text button labelled with its Word, and turns a tap into a
 * callback with that entry's Type and Word. The adapter keeps the caller's list as given and reads
 * it on every bind, count and tap, so the list must still hold the entry for each adapter position
 * until the adapter is told of a change. The listener may be set at any time; taps made before it
 * is set are dropped.
 */
package com.valterel.online.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Data.CarTypeData;
import com.valterel.online.R;

import java.util.List;

/**
 * Grid of the type (city) filter choices, one button per entry showing its Word. A tap hands the
 * entry's Type and Word to the listener.
 */
public class CarRadioButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly on each bind and tap; a null list counts as zero rows, so no bind or tap
     * reaches it.
     */
    private List<CarTypeData.DataBean> dataList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CarRadioButtonAdapter(List<CarTypeData.DataBean> dataList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
    }

    public void setOnitemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_radio_button, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeHolder typeHolder = (TypeHolder) holder;
        // Only the label is set here; the click handler is attached once per holder in its
        // constructor, so a holder rebound to another row needs no new listener.
        typeHolder.typeRb.setText(dataList.get(position).getWord());
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private class TypeHolder extends RecyclerView.ViewHolder {
        private TextView typeRb;

        TypeHolder(View itemView) {
            super(itemView);
            typeRb = (TextView) itemView.findViewById(R.id.type_rb);
            typeRb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than kept from the bind, so a
                    // recycled holder reports the row it shows now; NO_POSITION, given while the
                    // row is being removed or an update is pending, drops the tap.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        CarTypeData.DataBean dataBean = dataList.get(position);
                        onItemClickListener.itemOnClick(dataBean.getType(), dataBean.getWord());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void itemOnClick(String type, String word);
    }
}
