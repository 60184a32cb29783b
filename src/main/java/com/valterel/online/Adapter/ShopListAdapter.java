/*
 * Lists stalls below one header row and lets the user view, call or block each stall. Position 0
 * is the header and position p shows dataList entry p - 1. Every click handler subtracts 1 from
 * getAdapterPosition() at tap time to find its entry. Tapping a row opens a CommonWeb detail page,
 * and the contact text opens the dialer with the stall's phone number. Either cancel control asks
 * for confirmation, then calls AddNoCare and removeData. The entry disappears locally at once,
 * while the server request runs on an IO thread and reports only failures, as toasts.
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
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.SPUtils;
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

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller by reference: removeData deletes from this same list, so the caller's
     * list shrinks too. Must be non-null because getItemCount calls size().
     */
    private List<BtShopListData.DataBean> dataList;
    private Context mContext;
    /**
     * View type for position 0; other positions get the superclass default and the stall row
     * layout.
     */
    private int TYPE_HEADER = 1001;
    private final LayoutInflater mLayoutInflater;

    public ShopListAdapter(Context context, List<BtShopListData.DataBean> dataList) {
        this.dataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Holds the header layout and binds nothing, since onBindViewHolder skips position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {


        public HeaderViewHolder(View itemView) {
            super(itemView);

        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);
            return new HeaderViewHolder(headerView);
        } else {
            View inflate = mLayoutInflater.inflate(R.layout.item_tejia_car, parent, false);
            return new UserListHolder(inflate);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyLog.e("onBindViewHolder position" + String.valueOf(position));
        if (position > 0) {
            UserListHolder userListHolder = (UserListHolder) holder;
            // Header offset: adapter position 1 binds entry 0.
            BtShopListData.DataBean btShopListData = dataList.get(position - 1);

            userListHolder.shopNameTv.setText(btShopListData.getShopName());
            userListHolder.shopDescTv.setText(btShopListData.getShopDesc());
            userListHolder.status_tv.setText(btShopListData.getShopStatus());
            // Joins the opening and closing times with a hyphen; for example, 08:00 and 18:00 give
            // 08:00-18:00.
            userListHolder.time_tv.setText(btShopListData.getShopBeginTime() + "-" + btShopListData.getShopEndTime());
            userListHolder.rata_tv.setText(btShopListData.getShopRate());
            // City, district and town are joined with single spaces; a null part appears as the
            // text null, because that is how string concatenation renders it.
            userListHolder.find_shop_tv.setText(btShopListData.getShopCity() + " " + btShopListData.getShopDistrict() + " " + btShopListData.getShopTown());
            userListHolder.juli_tv.setText(btShopListData.getDistanceStr());

            // Glide loads the stall's head image into the row image off the main thread, keyed to
            // this view, so a recycled row gets the newly requested image.
            Glide.with(mContext).load(btShopListData.getShopHeadImg()).into(userListHolder.carImageView);

            // Only the exact status 营业中 is shown in red; every other status, null included, is
            // grey.
            if ("营业中".equals(btShopListData.getShopStatus())) {
                userListHolder.status_tv.setTextColor(Color.parseColor("#FF0000"));
            } else {
                userListHolder.status_tv.setTextColor(Color.parseColor("#888888"));
            }

        }

    }

    @Override
    public int getItemCount() {

        // One slot beyond the list for the header, so an empty list shows only the header.
        return dataList.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // The superclass returns 0, which differs from TYPE_HEADER and so picks the stall row.
        return super.getItemViewType(position);
    }


    /**
     * Takes a dataList index, not an adapter position; the dialog handlers pass
     * getAdapterPosition() - 1. It deletes that entry from the shared list, then
     * notifyDataSetChanged rebinds every visible row.
     */
    public void removeData(int position) {

        dataList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Sends a request to block the shop for the stored user. A failed request shows a toast in
     * onError, and a non-200 status shows the server message as a toast.
     */
    void AddNoCare(String ShopID) {
        try {
            // If no user ID is stored, the default empty value is sent as UserID.
            String userID = SPUtils.get(mContext, "userID", "").toString();

            // Builds the body {"UserID": ..., "ShopID": ...}, sent with the application/json media
            // type.
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("UserID", userID);
            paramsObject.put("ShopID", ShopID);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), paramsObject
                    .toString()
            );

            // The request runs on an IO thread and its callbacks on the main thread, which is
            // where they can show toasts.
            JsonUtil.getRetrofit().AddNoCare(requestBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e("AddNoCare", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> userDataConfirmResult) {
                            // A Result wraps transport failures instead of raising them, so they
                            // are checked here and passed on to onError.
                            if (!userDataConfirmResult.isError()) {
                                // Reached only when the transport succeeded; a status of 200
                                // counts as success and shows nothing.
                                BoolData data = userDataConfirmResult.response().body();
                                if (data.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + data.getErrorMessage());
                                }
                            } else {
                                // Routing through onError gives a transport failure the same
                                // network-error toast as a thrown error.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // JSONObject.put declares JSONException; any exception while building or subscribing
            // is only printed, and no request or toast follows.
            e.printStackTrace();
        }
    }

    //拨打电话方法
    private void CallPhone(String phoneNum) {
        Intent intent = new Intent();//创建打电话的意图
        // ACTION_DIAL only opens the dialer with the number filled in, so the user places the call
        // and no call permission is required.
        intent.setAction(Intent.ACTION_DIAL);//设置动作Action

        Uri data = Uri.parse("tel:" + phoneNum);//设置拨打的号码
        intent.setData(data);//设置Intent的data
        mContext.startActivity(intent);//调用startActivity()方法发起请求

    }

    /**
     * View holder for one stall row. Its listeners are set once in the constructor and look up the
     * entry at tap time, so a recycled holder acts on the entry it currently shows.
     */
    private class UserListHolder extends RecyclerView.ViewHolder {
        private TextView shopNameTv;

        private TextView shopDescTv;
        private TextView status_tv;
        private TextView time_tv;
        private TextView rata_tv;
        private TextView find_shop_tv;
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
            find_shop_tv = itemView.findViewById(R.id.find_shop_tv);
            conn_shop_tv = itemView.findViewById(R.id.conn_shop_tv);

            juli_tv = itemView.findViewById(R.id.juli_tv);
            carImageView = itemView.findViewById(R.id.car_ImageView);

            cancelButton_layout= itemView.findViewById(R.id.cancelButton_layout);
            cancelButton =itemView.findViewById(R.id.cancelButton);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current user's stored ID, appended to the detail URL as a query
                    // parameter.
                    String userID = SPUtils.get(mContext, "userID", "").toString();
                    Intent intent = new Intent(mContext, CommonWeb.class);
                    intent.putExtra("title", "摊位详情");
                    intent.putExtra("realtitle", dataList.get(getAdapterPosition()-1).getShopName());
                    intent.putExtra("content", dataList.get(getAdapterPosition()-1).getShopDesc());
                    intent.putExtra("logo", dataList.get(getAdapterPosition()-1).getShopHeadImg());
                    // The path uses the stall owner's UserID and the query uses the current
                    // user's; for example, owner 42 and user 7 give …/Shop/Detail/42?UserID=7.
                    intent.putExtra("url", "http://www.stall-market.example/Shop/Detail/" + dataList.get(getAdapterPosition()-1).getUserID() + "?UserID=" + userID);
                    mContext.startActivity(intent);
                }
            });



            // The contact text dials the telephone number of the stall this row shows.
            conn_shop_tv.setOnClickListener(new View.OnClickListener() {
                //拨打电话
                @Override
                public void onClick(View view) {
                    CallPhone(dataList.get(getAdapterPosition()-1).getShopTelephone());
                }
            });

            // This layout and cancelButton below open the same confirmation dialog and take the
            // same steps, so a tap on either blocks the stall.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialog = new AlertDialog.Builder(mContext)
                            //设置弹框的标题
                            .setTitle("提示")
                            //设置弹框的内容
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition()-1).getShopName() + "吗？")
                            //设置弹框的肯定按钮和按钮监听
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此摊位信息！");
                                    // AddNoCare must read the entry's ID before removeData deletes
                                    // that entry from dataList. The list shrinks at once, without
                                    // waiting for the server reply.
                                    AddNoCare(dataList.get(getAdapterPosition()-1).getID());
                                    removeData(getAdapterPosition()-1);
                                }
                            })
                            //设置弹框的否定按钮和按钮监听
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                // The negative button adds nothing beyond the dialog's own
                                // dismissal on click.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();//创建对应对象
                    dialog.show();
                }
            });


            // Same dialog and blocking steps as the layout listener above.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog dialog = new AlertDialog.Builder(mContext)
                            //设置弹框的标题
                            .setTitle("提示")
                            //设置弹框的内容
                            .setMessage("确认屏蔽:" + dataList.get(getAdapterPosition()-1).getShopName() + "吗？")
                            //设置弹框的肯定按钮和按钮监听
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.showMessage(mContext, "已屏蔽此摊位信息！");
                                    // Same order as in the layout listener: read the ID first,
                                    // then remove the entry.
                                    AddNoCare(dataList.get(getAdapterPosition()-1).getID());
                                    removeData(getAdapterPosition()-1);
                                }
                            })
                            //设置弹框的否定按钮和按钮监听
                            .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();//创建对应对象
                    dialog.show();
                }
            });

        }
    }
}
