/*
 * Feeds a RecyclerView with one fixed header row followed by one row per shop entry in dataList,
 * so every adapter position p above zero maps to dataList index p - 1. getItemViewType marks
 * position 0 as the header type, onCreateViewHolder picks the header or item layout from that
 * type, and onBindViewHolder fills only item rows. Each item holder wires its own clicks: opening
 * a web page for the shop, dialing the shop's phone number, and a confirmation dialog that reports
 * the shop to the server through AddNoCare and then drops it from the shared list through
 * removeData.
 */
package com.valterel.online.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valterel.online.Application.MyApplication;
import com.valterel.online.Data.BoolData;
import com.valterel.online.Data.BtShopListData;
import com.valterel.online.R;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopMessageListFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list reference is kept, not copied, so removeData changes the caller's list as well.
     */
    private List<BtShopListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;

    /**
     * View type returned only for position 0; every other position gets the default type from
     * super, which onCreateViewHolder treats as an item row.
     */
    private int TYPE_HEADER = 1001;


    public ShopMessageListFragmentAdapter(Context mContext, List<BtShopListData.DataBean> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);

            return new ShopMessageListFragmentAdapter.HeaderViewHolder(headerView);
        }

        View inflate = mLayoutInflater.inflate(R.layout.item_shop_message_fragment, parent, false);
        return new UserListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and has nothing to bind; item rows subtract the header offset,
        // so position 3 reads dataList.get(2).
        if (position > 0) {
            UserListHolder myHolder = (UserListHolder) holder;
            BtShopListData.DataBean dataBean = dataList.get(position - 1);

            myHolder.shopNameTv.setText(dataBean.getShopName());
            myHolder.shopDescTv.setText(dataBean.getShopMsg());
            myHolder.status_tv.setText(dataBean.getShopStatus());
            // Opening hours are shown as the begin and end values joined by a dash.
            myHolder.time_tv.setText(dataBean.getShopBeginTime() + "-" + dataBean.getShopEndTime());
            myHolder.rata_tv.setText(dataBean.getShopRate());
            myHolder.msg_time_tv.setText(dataBean.getShopCity() + " " + dataBean.getShopDistrict() + " " + dataBean.getShopTown());
            // This view shows the creation time text, yet its click handler dials the shop's phone
            // number.
            myHolder.conn_shop_tv.setText(dataBean.getCreateTimeStr());
            myHolder.juli_tv.setText(dataBean.getDistanceStr());

            Glide.with(mContext).load(dataBean.getShopHeadImg()).into(myHolder.carImageView);
            // Red only when the status is exactly "营业中", gray for any other value including null;
            // the color is set on every bind because a recycled holder would otherwise keep the
            // previous row's color.
            if ("营业中".equals(dataBean.getShopStatus()))
                myHolder.status_tv.setTextColor(Color.RED);
            else
                myHolder.status_tv.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty dataList still yields a single header row.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    /**
     * Listeners are attached once when the holder is built and read getAdapterPosition() at click
     * time, so they act on whichever row the holder is bound to at that moment.
     */
    private class UserListHolder extends RecyclerView.ViewHolder {

        private TextView shopNameTv;
        private TextView shopDescTv;
        private TextView status_tv;
        private TextView time_tv;
        private TextView rata_tv;
        private TextView msg_time_tv;
        private TextView conn_shop_tv;
        private TextView juli_tv;
        private ImageView carImageView;
        private ImageView soledImageView;
        private LinearLayout cancelButton_layout;
        private ImageButton cancelButton;

        UserListHolder(View itemView) {
            super(itemView);
            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            shopDescTv = itemView.findViewById(R.id.shop_desc_tv);
            status_tv = itemView.findViewById(R.id.status_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            rata_tv = itemView.findViewById(R.id.rata_tv);
            msg_time_tv = itemView.findViewById(R.id.msg_time_tv);
            conn_shop_tv = itemView.findViewById(R.id.conn_shop_tv);
            juli_tv = itemView.findViewById(R.id.juli_tv);
            carImageView = itemView.findViewById(R.id.car_ImageView);
            cancelButton_layout = itemView.findViewById(R.id.cancelButton_layout);
            cancelButton = itemView.findViewById(R.id.cancelButton);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored user ID is read with an empty-string default and appended to the
                    // page address as the UserID query parameter.
                    String currUserId = SPUtils.get(mContext, "userID", "").toString();
                    Intent intent = new Intent(mContext, CommonWeb.class);
                    intent.putExtra("title", "摊位动态");
                    // Each extra subtracts one from the adapter position to skip the header row.
                    intent.putExtra("realtitle", dataList.get(getAdapterPosition() - 1).getShopName());
                    intent.putExtra("content", dataList.get(getAdapterPosition() - 1).getShopMsg());
                    intent.putExtra("logo", dataList.get(getAdapterPosition() - 1).getShopHeadImg());
                    intent.putExtra("url", "http://www.market-stalls.example/Shop/Msg/" + dataList.get(getAdapterPosition() - 1).getID() + "?UserID=" + currUserId);
                    mContext.startActivity(intent);
                }
            });

            conn_shop_tv.setOnClickListener(new View.OnClickListener() {
                //拨打电话
                @Override
                public void onClick(View view) {
                    CallPhone(dataList.get(getAdapterPosition() - 1).getShopTelephone());
                }
            });

            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Nothing is reported or removed until the positive button is pressed; the
                    // negative button only closes the dialog.
                    Dialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + " 吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此摊位信息！");
                                    // The shop ID is read before removeData shifts the list; the
                                    // request is asynchronous, so the row disappears at once
                                    // whatever the server answers.
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getShopID());
                                    removeData(getAdapterPosition() - 1);
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
//取消按钮事件
                                }
                            })
                            .create();
                    dialog.show();

                }
            });

            // Same confirmation flow as the layout's listener, so tapping either the button or its
            // surrounding layout blocks the shop.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Dialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition() - 1).getShopName() + " 吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此摊位信息！");
                                    AddNoCare(dataList.get(getAdapterPosition() - 1).getShopID());
                                    removeData(getAdapterPosition() - 1);
                                }
                            })
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
//取消按钮事件
                                }
                            })
                            .create();
                    dialog.show();
                }
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in instead of placing the call, so the
     * user still has to confirm it.
     */
    private void CallPhone(String telno) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + telno);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    /**
     * Holds no views, since onBindViewHolder never binds the header.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Takes a dataList index, not an adapter position; the notifyDataSetChanged that follows makes
     * every visible row rebind, so the header offset is applied again to all remaining items.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * 添加屏蔽摊位信息
     *
     * @param ShopID 摊位ID
     */
    void AddNoCare(final String ShopID) {
        // Any exception while building the request, such as a JSONException from put, is caught
        // and only printed, and then no request is sent.
        try {
            String userId = SPUtils.get(mContext, "userID", "").toString();

            // The body is a JSON object with UserID and ShopID, sent with the application/json
            // media type.
            JSONObject body = new JSONObject();
            body.put("UserID", userId);
            body.put("ShopID", ShopID);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json"), body.toString());
            // The call runs on the IO scheduler and its callbacks on the main thread, so the
            // toasts below may touch the UI.
            JsonUtil.getRetrofit().AddNoCare(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is logged under the AddNoCare tag and shown as a long
                            // toast.
                            MyLog.e("AddNoCare", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> stockDetailDataResult) {
                            // A Result holds either an HTTP response or a transport error; only
                            // with a response is the body's status checked, and any status other
                            // than 200 shows the server's error message, where appending an empty
                            // string turns a null message into the text null.
                            if (!stockDetailDataResult.isError()) {
                                BoolData boolData = stockDetailDataResult.response().body();
                                if (boolData.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), boolData.getErrorMessage() + "");
                                }
                            } else {
                                // This calls this subscriber's own onError directly, which shows
                                // the failure.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
