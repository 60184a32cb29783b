/*
 * Binds the message list: row 0 is a fixed header layout with no data, and each later row shows
 * one message's sender name, text rendered from HTML with inline images, flower and egg counts,
 * time, distance and avatar. Each row's delete control goes through DelDialog, which either opens
 * the payment prompt or asks for confirmation. On confirmation DelUserMsg sends the deletion to
 * the server and removeData drops the entry from the list at once, without waiting for the answer.
 * The list is the caller's own and is changed in place.
 */
package com.valterel.online.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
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
import com.valterel.online.Data.BtUserMsgListData;
import com.valterel.online.R;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MImageGetter;
import com.valterel.online.Util.MyLog;
import com.valterel.online.Util.MyStringUtils;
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

/**
 * Adapter for the message list (comments, flowers and eggs on the user's stall updates), with one
 * header row at adapter position 0 followed by one row per entry in dataList. Adapter position p
 * maps to dataList index p-1.
 */
public class UserMsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header view type; every other position takes the default from super, which is 0, so the two
     * types never collide.
     */
    private int TYPE_HEADER = 1001;
    private Context mContext;
    private List<BtUserMsgListData.DataBean> dataList;
    /**
     * Built once from the context given at construction and used for both row kinds.
     */
    private final LayoutInflater mLayoutInflater;

    public UserMsgListAdapter(Context context, List<BtUserMsgListData.DataBean> dataList) {
        this.dataList = dataList;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, even when the list is empty: getItemCount returns size +
        // 1, so an empty list still shows the header row.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent, false);
            return new HeaderViewHolder(headerView);
        }

        View inflate = mLayoutInflater.inflate(R.layout.item_user_msg, parent, false);
        return new UserMsgHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyLog.e("onBindViewHolder position" + String.valueOf(position));
        // The header has nothing to bind. Example: adapter position 3 reads dataList index 2.
        if (position > 0) {
            UserMsgHolder myHolder = (UserMsgHolder) holder;
            BtUserMsgListData.DataBean dataBean = dataList.get(position - 1);

            myHolder.userNameTv.setText(dataBean.getCreateManName());
            // A flower or egg notice may come without a comment; the stall update it concerns is
            // shown instead.
            String comment = dataBean.getComment();
            // Example: an empty comment with a non-empty ShopMsg shows the ShopMsg text; when both
            // are empty or null the row gets an empty string, so Html.fromHtml always receives a
            // string.
            if (MyStringUtils.isEmptyOrNull(comment)) {
                comment = MyStringUtils.isEmptyOrNull(dataBean.getShopMsg()) ? "" : dataBean.getShopMsg();
            }
            // The text is parsed as HTML; MImageGetter gets the target TextView and context to
            // load any img sources, and no tag handler is given.
            myHolder.msgDescTv.setText(Html.fromHtml(comment, new MImageGetter(myHolder.msgDescTv
                    , mContext), null));
            // Missing counts show as 0 through getNum; e.g. a null FlowerNum and an EggNum of "5"
            // give the counts 0 and 5.
            myHolder.flower_tv.setText("鲜花 " + getNum(dataBean.getFlowerNum()) + "  鸡蛋 " + getNum(dataBean.getEggNum()));
            myHolder.time_tv.setText(dataBean.getCreateTimeStr());
            myHolder.juli_tv.setText(dataBean.getDistanceStr());

            // The avatar load is tied to the adapter's context through Glide.with.
            Glide.with(mContext).load(dataBean.getHeadImg()).into(myHolder.carImageView);
        }
    }

    /**
     * Puts "0" in place of a null or empty count; any other text, even if not a number, is shown
     * unchanged.
     */
    private String getNum(String num) {
        return MyStringUtils.isEmptyOrNull(num) ? "0" : num;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so dataList must not be null.
        return dataList.size() + 1;
    }

    /**
     * Holds the header view only; onBindViewHolder binds nothing to it.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class UserMsgHolder extends RecyclerView.ViewHolder {
        private ImageView carImageView;
        private ImageButton cancelButton;
        private TextView userNameTv;
        private TextView msgDescTv;
        private TextView flower_tv;
        private TextView time_tv;
        private TextView juli_tv;
        private LinearLayout cancelButton_layout;

        UserMsgHolder(View itemView) {
            super(itemView);
            userNameTv = ((TextView) itemView.findViewById(R.id.user_name_tv));
            msgDescTv = ((TextView) itemView.findViewById(R.id.msg_desc_tv));

            flower_tv = ((TextView) itemView.findViewById(R.id.flower_tv));
            time_tv = ((TextView) itemView.findViewById(R.id.time_tv));
            juli_tv = ((TextView) itemView.findViewById(R.id.juli_tv));
            carImageView = ((ImageView) itemView.findViewById(R.id.car_ImageView));
            cancelButton_layout = ((LinearLayout) itemView.findViewById(R.id.cancelButton_layout));
            cancelButton = ((ImageButton) itemView.findViewById(R.id.cancelButton));
            // The layout around the cancel button and the button itself open the same dialog, so a
            // tap on either deletes the same row.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter position is read at tap time and shifted down by one to skip the
                    // header. Example: a tap on the row at adapter position 2 passes the ID of
                    // dataList index 1 and rowIndex 1.
                    DelDialog(dataList.get(getAdapterPosition() - 1).getID(), getAdapterPosition() - 1);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog(dataList.get(getAdapterPosition() - 1).getID(), getAdapterPosition() - 1);
                }
            });
        }
    }

    /**
     * Same gate as the letter list: a stored IsVip of exactly "N" leads to the payment prompt,
     * anything else to the delete confirmation.
     */
    public void DelDialog(String id, int rowIndex) {
        // With no stored value the default is an empty string, which is not "N", so a user whose
        // flag was never saved reaches the delete confirmation.
        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
        if (IsVip.equals("N")) {
            Dialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("此功能仅对会员开放，请充值！")
                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PayPortalActivity.class);
                            // The payment screen is opened without extras, and the dialog leaves
                            // the message in place.
                            mContext.startActivity(intent);
                        }
                    })
                    .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
            alertDialog.show();
        } else {

            Dialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("确认删除吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The toast and the local removal happen as soon as the user confirms;
                            // the request in DelUserMsg runs asynchronously and its outcome does
                            // not bring the row back.
                            ToastUtil.showMessage(mContext, "已删除此信息！");
                            DelUserMsg(id);
                            // rowIndex was fixed when the dialog opened, so it still names the
                            // entry that was tapped as long as the list has not changed in
                            // between.
                            removeData(rowIndex);
                        }
                    })
                    .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }

    /**
     * position is a dataList index; the row on screen is one lower because of the header.
     */
    public void removeData(int position) {
        // The list is changed in place, so the caller's list loses the entry too.
        dataList.remove(position);
        notifyItemRemoved(position + 1);
        // The removal notice is followed by a full refresh, which rebinds every visible row, the
        // header included.
        notifyDataSetChanged();
    }

    /**
     * Sends {"ID": msgID}; a non-200 answer shows the server's message.
     */
    void DelUserMsg(final String msgID) {

        try {
            JSONObject jo = new JSONObject();
            // The body is built with org.json, so the ID is quoted and escaped as a JSON string
            // value.
            jo.put("ID", msgID);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"), jo.toString());
            // The Result wrapper from Retrofit's RxJava adapter delivers network failures as an
            // item whose isError() is true rather than through onError.
            JsonUtil.getRetrofit().DelUserMsg(body)
                    .subscribeOn(Schedulers.io())                   //在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())      //回到主线程处理请求结果
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Result<BoolData> boolDataResult) {
                            // Only a body whose Status is not 200 produces a toast, through
                            // MyApplication's context rather than the adapter's; a success is
                            // silent because the row is already gone.
                            if (!boolDataResult.isError()) {
                                BoolData boolData = boolDataResult.response().body();
                                if (boolData.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), "" + boolData.getErrorMessage());
                                }
                            } else {
                                // The failure is handed to this subscriber's own onError, whose
                                // body is empty, so no message is shown.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
