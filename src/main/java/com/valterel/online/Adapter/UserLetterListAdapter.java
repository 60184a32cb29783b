/*
 * Shows a list of user letters in a RecyclerView, with one header row at the top and one row per
 * data item below it. Adapter positions are offset by one: position 0 is the header and position p
 * binds dataList entry p-1, so every click handler subtracts one before indexing. Tapping a row
 * opens a web detail page, tapping the phone label opens the dialer, and either cancel control
 * opens a confirmation dialog. That dialog either sends the user to a payment screen or deletes
 * the letter on the server and in the list. Membership and the user id are read from SPUtils at
 * click time.
 */
package com.valterel.online.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.valterel.online.Data.BtUserLetterListData;
import com.valterel.online.R;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.MImageGetter;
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

/**
 * The caller owns dataList; removeData changes that same list in place, so the caller sees
 * deletions too.
 */
public class UserLetterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any value other than the default view type 0 that super.getItemViewType returns works here;
     * it only has to tell the header apart from normal rows.
     */
    private int TYPE_HEADER = 1001;
    private Context mContext;
    private List<BtUserLetterListData.DataBean> dataList;
    private final LayoutInflater mLayoutInflater;

    public UserLetterListAdapter(Context context,  List<BtUserLetterListData.DataBean> dataList) {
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
        // Only two holder types exist, so onBindViewHolder can cast any non-header holder to
        // UserListHolder.
        if(viewType == TYPE_HEADER) {
            View headerView = mLayoutInflater.inflate(R.layout.head_shop_list_linear, parent,false);
            return new HeaderViewHolder(headerView);
        }

        View inflate = mLayoutInflater.inflate(R.layout.item_user_msg, parent, false);
        return new UserListHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyLog.e("onBindViewHolder position"+String.valueOf(position));
        // The header has nothing to bind. For a list of three letters, positions 1 to 3 read
        // indices 0 to 2.
        if(position >0) {
            UserListHolder myHolder = (UserListHolder) holder;
            BtUserLetterListData.DataBean dataBean = dataList.get(position - 1);

            myHolder.userNameTv.setText(dataBean.getCreateManName());
            // The comment is rendered as HTML, and MImageGetter supplies the drawables for any img
            // tags found in it.
            myHolder.msgDescTv.setText(Html.fromHtml(dataBean.getComment(), new MImageGetter(myHolder.msgDescTv
                      , mContext), null));
            // The label is fixed text; the number is read only when it is tapped, in the click
            // listener set up in UserListHolder.
            myHolder.flower_tv.setText("电话联系" );
            myHolder.time_tv.setText(dataBean.getCreateTimeStr());
            myHolder.juli_tv.setText(dataBean.getDistanceStr());


            // Glide loads the avatar asynchronously and is tied to the context's lifecycle.
            Glide.with(mContext).load(dataBean.getHeadImg()).into(myHolder.carImageView);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row, so even an empty list shows one item.
        return dataList.size() + 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Listeners are attached once, when the holder is created, and they call getAdapterPosition on
     * each click, so a recycled holder always acts on the row it currently shows.
     */
    private class UserListHolder extends RecyclerView.ViewHolder {
        private ImageView carImageView;
        private ImageButton cancelButton;
        private TextView userNameTv;
        private TextView msgDescTv;
        private TextView flower_tv;
        private TextView time_tv;
        private TextView juli_tv;
        private ImageView soledImageView;
        private LinearLayout cancelButton_layout;
        UserListHolder(View itemView) {
            super(itemView);
            userNameTv = ((TextView) itemView.findViewById(R.id.user_name_tv));
            msgDescTv = ((TextView) itemView.findViewById(R.id.msg_desc_tv));

            flower_tv = ((TextView) itemView.findViewById(R.id.flower_tv));
            time_tv = ((TextView) itemView.findViewById(R.id.time_tv));
            juli_tv= ((TextView) itemView.findViewById(R.id.juli_tv));
            carImageView = ((ImageView) itemView.findViewById(R.id.car_ImageView));
            cancelButton_layout = ((LinearLayout) itemView.findViewById(R.id.cancelButton_layout));
            cancelButton =  ((ImageButton) itemView.findViewById(R.id.cancelButton));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read on every click so the detail link always carries the currently stored
                    // user id.
                    String currUserId = SPUtils.get(mContext, "userID", "").toString();
                    Intent it = new Intent(mContext, CommonWeb.class);
                    it.putExtra("realtitle", dataList.get(getAdapterPosition()-1).getShopName());
                    it.putExtra("content", dataList.get(getAdapterPosition()-1).getComment());
                    it.putExtra("logo", dataList.get(getAdapterPosition()-1).getHeadImg());
                    it.putExtra("title", "摊位详情");
                    // The detail page is addressed by the shop ID, with the current user id added
                    // as a query parameter.
                    it.putExtra("url","http://www.shop-portal.example/Shop/Detail/" + dataList.get(getAdapterPosition()-1).getShopID() +"?UserID="+currUserId );
                    mContext.startActivity(it);
                }
            });
            flower_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CallPhone(dataList.get(getAdapterPosition()-1).getTelephone());
                }
            });
            // The layout and the button inside it open the same dialog, so a tap on either area
            // deletes the same row.
            cancelButton_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog(dataList.get(getAdapterPosition()-1).getID(), getAdapterPosition()-1);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DelDialog(dataList.get(getAdapterPosition()-1).getID(), getAdapterPosition()-1);
                }
            });
        }
    }

    /**
     * The id identifies the letter on the server, and rowIndex is its index in dataList, not its
     * adapter position.
     */
    public void DelDialog(String id, int rowIndex){
        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
        // Only the exact stored value "N" leads to the payment prompt; any other stored value
        // leads to the delete confirmation.
        if (IsVip.equals("N")) {
            Dialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("此功能仅对会员开放，请充值！")
                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PayPortalActivity.class);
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
        }else{

            Dialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("确认删除吗？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The toast and the local removal happen right away and do not wait
                            // for the server; a later server error only shows a second toast and
                            // does not restore the row.
                            ToastUtil.showMessage(mContext, "已删除此信息！");
                            DelUserLetter(id);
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
     * position is used both as the dataList index and as the adapter position in the notify calls.
     * notifyDataSetChanged then rebinds every row, which refreshes the positions the click
     * listeners read.
     */
    public void removeData(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);//notifyItemRemoved（position）也是调用的notifyItemRangeRemoved(position, 1)
        notifyDataSetChanged();
    }

    /**
     * Sends {"ID": msgID} as JSON. The network call runs on the IO thread and the result is
     * handled on the main thread. onError shows transport failures as a toast.
     */
    void  DelUserLetter(final String msgID){

        try {
            JSONObject jo = new JSONObject();
            jo.put("ID", msgID);

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json"), jo.toString());
            JsonUtil.getRetrofit().DelUserLetter(body)
                    .subscribeOn(Schedulers.io())                   //在IO线程进行网络请求
                    .observeOn(AndroidSchedulers.mainThread())      //回到主线程处理请求结果
                    .subscribe(new Subscriber<Result<BoolData>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            MyLog.e("DelUserLetter", e.getMessage());
                            ToastUtil.showLongMessage(MyApplication.getContext(), "数据获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onNext(Result<BoolData> stockDetailDataResult) {
                            // A successful transport result can still carry a status other than
                            // 200 in the body; in that case the server's error message is shown.
                            if (!stockDetailDataResult.isError()) {
                                BoolData regData = stockDetailDataResult.response().body();
                                if (regData.getStatus() != 200) {
                                    ToastUtil.showLongMessage(MyApplication.getContext(), ""+ regData.getErrorMessage());
                                }
                            } else {
                                // A Result marked as an error is sent to the same onError path, so
                                // it also logs and shows the network-failure toast.
                                onError(new InternalError("异常"));
                            }
                        }
                    });
        } catch (Exception e) {
            // Building the JSON body can throw JSONException; it is only printed, and no request
            // is sent.
            e.printStackTrace();
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, without placing the call.
     */
    private void CallPhone(String PhoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + PhoneNumber);
        intent.setData(data);
        mContext.startActivity(intent);
    }
}
