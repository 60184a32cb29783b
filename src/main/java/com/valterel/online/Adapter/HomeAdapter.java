/*
 * Feeds a RecyclerView with a fixed five-row home screen: a swipeable image banner with page dots,
 * then four tables built from the stock recommendation list, the 7-day and 30-day forecast user
 * lists, and the favorites list. getItemViewType ties each position to one row kind,
 * onCreateViewHolder inflates either a banner layout or a shared table layout, and
 * onBindViewHolder turns the matching list into table rows and wires that row's click targets. The
 * five lists come in through the constructor and are read again on every bind, and nothing is
 * bound until all five are non-null. The context is taken from the parent when holders are created
 * and is then shared by the holders, the image loading and all click handlers.
 */
package com.valterel.online.Adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valterel.online.Adapter.PagerAdapter.BannerPagerAdapter;
import com.valterel.online.Data.ForecastUserListData;
import com.valterel.online.Data.HomeListData;
import com.valterel.online.Data.StockManTableData;
import com.valterel.online.Data.StockTableData;
import com.valterel.online.R;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.UI.StockRecommendActivity;
import com.valterel.online.UI.UserListActivity;
import com.valterel.online.Util.DensityUtils;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.Util.SystemUtils;
import com.bin.david.form.core.SmartTable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeAdapter";

    /**
     * Set from the parent view in onCreateViewHolder and then used by the holder constructors, the
     * Glide loads, the dialogs and every activity launch, so nothing here has a context before the
     * first holder is created.
     */
    private Context mContext;

    /**
     * Row kinds double as positions: getItemViewType maps positions 0 to 4 straight onto these
     * values, so the order of rows on screen is fixed by these numbers.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_STOCK_RECOMMEND = 1;
    private static final int TYPE_FORECAST7 = 2;
    private static final int TYPE_FORECAST30 = 3;
    private static final int TYPE_MY_FAVORITE = 4;

    /**
     * Kept by reference from the constructor and read again on every bind, so a caller that
     * changes one of these lists sees the change once the row is rebound.
     */
    private List<HomeListData.DataBean.HomeBannerListBean> homeBannerList;
    private List<ForecastUserListData.DataBean> forecastReportList7;
    private List<ForecastUserListData.DataBean> forecastReportList30;
    private List<HomeListData.DataBean.MyFavoriteListBean> myFavoriteList;
    private List<HomeListData.DataBean.StockRecommendListBean> stockRecommendList;
    /**
     * Banner image views built by the latest banner bind and handed to the pager adapter; this
     * initial empty list is replaced on each banner bind.
     */
    private List<ImageView> imgList = new ArrayList<>();
    /**
     * Row count reported to RecyclerView, fixed at five with one row per kind, however many items
     * the lists hold.
     */
    private int count = 5;
    /**
     * Dot indicators of the current banner, one per banner image in list order; the page listener
     * indexes into it by banner position, so it must stay as long as homeBannerList between binds.
     */
    private List<ImageView> dotList;

    /**
     * Any of the lists may be null here, but then onBindViewHolder leaves every row unbound.
     */
    public HomeAdapter(List<HomeListData.DataBean.HomeBannerListBean> homeBannerList,
                       List<ForecastUserListData.DataBean> forecastReportList7,
                       List<ForecastUserListData.DataBean> forecastReportList30,
                       List<HomeListData.DataBean.MyFavoriteListBean> myFavoriteList,
                       List<HomeListData.DataBean.StockRecommendListBean> stockRecommendList) {
        this.homeBannerList = homeBannerList;
        this.forecastReportList7 = forecastReportList7;
        this.forecastReportList30 = forecastReportList30;
        this.myFavoriteList = myFavoriteList;
        this.stockRecommendList = stockRecommendList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past 4 fall through to the base class, which returns 0 and so would be treated
        // as a banner row; getItemCount keeps positions inside 0 to 4.
        switch (position) {
            case 0:
                return TYPE_BANNER;
            case 1:
                return TYPE_STOCK_RECOMMEND;
            case 2:
                return TYPE_FORECAST7;
            case 3:
                return TYPE_FORECAST30;
            case 4:
                return TYPE_MY_FAVORITE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be stored before any holder is built, because both table holder
        // constructors read mContext to size the table.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_BANNER) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
            holder = new BannerViewHolder(rootView);
        } else if (viewType == TYPE_STOCK_RECOMMEND || viewType == TYPE_MY_FAVORITE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.table_view, parent, false);
            holder = new StockTableViewHolder(rootView);
        } else {
            //用户列表
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.table_view, parent, false);
            holder = new StockManTableViewHolder(rootView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // If any of the five lists is null the method returns before touching the holder, so every
        // row stays as inflated until all data is present and the adapter binds again.
        if (homeBannerList == null || forecastReportList7 == null || forecastReportList30 == null || myFavoriteList == null || stockRecommendList == null)
            return;

        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BANNER:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                // Fresh dot and image lists on each bind; the page listener below reads dotList
                // through the field, so it always sees the latest set.
                dotList = new ArrayList<>();
                imgList = new ArrayList<>();
                // Old dots are cleared so that a rebind does not add a second set next to the
                // first.
                bannerViewHolder.dotLayout.removeAllViews();
                for (int i = 0; i < homeBannerList.size(); i++) {
                    HomeListData.DataBean.HomeBannerListBean bannerBean = homeBannerList.get(i);
                    ImageView img = new ImageView(mContext);
                    imgList.add(img);
                    // Glide loads the image URL as a bitmap into the view asynchronously, so the
                    // page shows an empty view until the load finishes.
                    Glide.with(mContext).load(bannerBean.getImgUrl()).asBitmap().into(img);

                    img.setClickable(true);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Banners without a link URL are clickable but do nothing; otherwise
                            // the link opens in CommonWeb under the "url" extra.
                            if (!TextUtils.isEmpty(bannerBean.getHtmlUrl())) {
                                Intent mIntent = new Intent(mContext, CommonWeb.class);
                                mIntent.putExtra("url", bannerBean.getHtmlUrl());
                                mContext.startActivity(mIntent);
                            }
                        }
                    });

                    ImageView dotImg = new ImageView(mContext);
                    // Picks the highlighted dot. The banner row is always at position 0, so 0 %
                    // size is 0 and the first dot starts white; with three banners, dots 0, 1 and
                    // 2 start white, dark, dark.
                    if (position % homeBannerList.size() == i) {
                        dotImg.setImageResource(R.mipmap.white_dot);
                    } else {
                        dotImg.setImageResource(R.mipmap.dark_dot);
                    }
                    dotList.add(dotImg);
                    bannerViewHolder.dotLayout.addView(dotImg);
                }

                // Keeps up to five pages on each side of the current one alive instead of
                // recreating them while swiping.
                bannerViewHolder.bannerVp.setOffscreenPageLimit(5);
                // The page listener of an earlier bind of this row is removed first, so a rebound
                // banner holder keeps one listener.
                bannerViewHolder.bannerVp.clearOnPageChangeListeners();
                bannerViewHolder.bannerVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Highlights the dot for the selected page by taking the page index modulo
                        // the banner count; page 4 with three banners gives 4 % 3 = 1, so only dot
                        // 1 turns white.
                        for (int i = 0; i < homeBannerList.size(); i++) {
                            if (position % homeBannerList.size() == i) {
                                dotList.get(i).setImageResource(R.mipmap.white_dot);
                            } else {
                                dotList.get(i).setImageResource(R.mipmap.dark_dot);
                            }
                        }
                    }
                });

                // Sizes the pager to the full screen width with a fifth of that as its height; a
                // width of 1080 px gives 1080 / 5 = 216 px, and the int cast truncates any
                // fraction.
                ViewGroup.LayoutParams params = bannerViewHolder.bannerVp.getLayoutParams();
                params.width = SystemUtils.getSystemWidth(mContext);
                float ratio = 5;    //5 : 1
                params.height = (int) (params.width / ratio);
                bannerViewHolder.bannerVp.setLayoutParams(params);

                // A new pager adapter is created on every bind, holding the images built above.
                BannerPagerAdapter adapter = new BannerPagerAdapter(imgList);
                bannerViewHolder.bannerVp.setAdapter(adapter);
                break;
            case TYPE_STOCK_RECOMMEND:
                StockTableViewHolder holder = (StockTableViewHolder) viewHolder;
                holder.tableTitleTv.setText("今日推荐");
                // Each recommendation becomes one table row, with the up and down counts turned
                // into text with a unit suffix appended; an empty list gives an empty table.
                List<StockTableData> stockTableDataList = new ArrayList<>();
                for (int i = 0; i < stockRecommendList.size(); i++) {
                    HomeListData.DataBean.StockRecommendListBean dataBean = stockRecommendList.get(i);
                    StockTableData data = new StockTableData();
                    data.setStockName(dataBean.getStockName());
                    data.setStockIsUp(dataBean.getIsUp());
                    data.setStock_up_people_num(dataBean.getStockNum_z() + "人");
                    data.setStock_down_people_num_(dataBean.getStockNum_d() + "人");
                    stockTableDataList.add(data);
                }
                //table more tv
                View.OnClickListener stockRecommendListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the stored membership flag, defaulting to an empty string; only
                        // the exact value N shows the pay dialog, and any other value, including
                        // the empty default, opens the full recommendation list.
                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip );
                        if (IsVip.equals("N")) {

                            // The positive button opens PayPortalActivity, while the negative
                            // button's handler is empty, so it only closes the dialog.
                            Dialog dialog = new AlertDialog.Builder(mContext)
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
                            dialog.show();
                        }
                        else {

                            Intent intent = new Intent(mContext, StockRecommendActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                };
                // The more label and clickView share one listener, so both take the same
                // membership path.
                holder.tableMoreTv.setOnClickListener(stockRecommendListener);
                holder.clickView.setOnClickListener(stockRecommendListener);

                // One-element array so the anonymous listener can update the captured height.
                int[] height = {0};
                // Waits for the table to be laid out: the first pre-draw pass with a non-zero
                // height records it, and the next pass removes the listener and copies the table's
                // current height onto clickView, so the click area spans the whole table. While
                // the height is still 0 the first branch keeps running, and returning true lets
                // each draw go ahead.
                holder.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (height[0] == 0) {   //1st run
                            height[0] = holder.table.getHeight();
                        } else {                //2nd run
                            holder.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + holder.table.getHeight());
                            ViewGroup.LayoutParams params = holder.clickView.getLayoutParams();
                            params.height = holder.table.getHeight();
                            holder.clickView.setLayoutParams(params);
                        }
                        return true;
                    }
                });
                holder.table.setData(stockTableDataList);
                break;
            case TYPE_FORECAST7:
                // Built the same way as the recommendation row, but from the 7-day user list into
                // user rows; the accuracy rate becomes text by string concatenation.
                StockManTableViewHolder holder1 = (StockManTableViewHolder) viewHolder;
                holder1.tableTitleTv.setText("7日股神");
                List<StockManTableData> stockManTableDataList = new ArrayList<>();
                for (int i = 0; i < forecastReportList7.size(); i++) {
                    ForecastUserListData.DataBean dataBean = forecastReportList7.get(i);
                    StockManTableData data1 = new StockManTableData();
                    data1.setUserName(dataBean.getUserName());
                    data1.setIsUp(dataBean.getIsUp());
                    data1.setAccuracyRate("" + dataBean.getAccuracyRate());
                    data1.setStockStar(dataBean.getStockStar());
                    stockManTableDataList.add(data1);
                }
                View.OnClickListener forecast7Listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip );
                        if (IsVip.equals("N")) {

                            Dialog dialog = new AlertDialog.Builder(mContext)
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
                            dialog.show();

                        }
                        else
                        {
                            // Members open UserListActivity with a title and a day type that is
                            // passed as the string 7, not as an int.
                            Intent intent = new Intent(mContext, UserListActivity.class);
                            intent.putExtra("title", "7日股神");
                            intent.putExtra("dayType", "7");
                            mContext.startActivity(intent);
                        }
                    }
                };
                holder1.tableMoreTv.setOnClickListener(forecast7Listener);
                holder1.clickView.setOnClickListener(forecast7Listener);

                // Same two-pass sizing of clickView as in the recommendation row, with its own
                // counter so each row waits for its own table.
                int[] height1 = {0};
                holder1.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (height1[0] == 0) {   //1st run
                            height1[0] = holder1.table.getHeight();
                        } else {                //2nd run
                            holder1.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + holder1.table.getHeight());
                            ViewGroup.LayoutParams params1 = holder1.clickView.getLayoutParams();
                            params1.height = holder1.table.getHeight();
                            holder1.clickView.setLayoutParams(params1);
                        }
                        return true;
                    }
                });
                holder1.table.setData(stockManTableDataList);
                break;
            case TYPE_FORECAST30:
                // Identical to the 7-day row except for its source list, its title and the day
                // type 30 sent to UserListActivity.
                StockManTableViewHolder holder2 = (StockManTableViewHolder) viewHolder;
                holder2.tableTitleTv.setText("30日股神");
                List<StockManTableData> stockManTableDataList30 = new ArrayList<>();
                for (int i = 0; i < forecastReportList30.size(); i++) {
                    ForecastUserListData.DataBean dataBean = forecastReportList30.get(i);
                    StockManTableData data1 = new StockManTableData();
                    data1.setUserName(dataBean.getUserName());
                    data1.setIsUp(dataBean.getIsUp());
                    data1.setAccuracyRate("" + dataBean.getAccuracyRate());
                    data1.setStockStar(dataBean.getStockStar());
                    stockManTableDataList30.add(data1);
                }
                View.OnClickListener forecast30Listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String IsVip = SPUtils.get(mContext, "IsVip", "").toString();
                        Log.e(TAG, "IsVip: "+IsVip );
                        if (IsVip.equals("N")) {

                            Dialog dialog = new AlertDialog.Builder(mContext)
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
                            dialog.show();
                        }
                        else
                        {
                            Intent intent = new Intent(mContext, UserListActivity.class);
                            intent.putExtra("title", "30日股神");
                            intent.putExtra("dayType", "30");
                            mContext.startActivity(intent);
                        }
                    }
                };
                holder2.tableMoreTv.setOnClickListener(forecast30Listener);
                holder2.clickView.setOnClickListener(forecast30Listener);

                int[] height2 = {0};
                holder2.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (height2[0] == 0) {   //1st run
                            height2[0] = holder2.table.getHeight();
                        } else {                //2nd run
                            holder2.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + holder2.table.getHeight());
                            ViewGroup.LayoutParams params2 = holder2.clickView.getLayoutParams();
                            params2.height = holder2.table.getHeight();
                            holder2.clickView.setLayoutParams(params2);
                        }
                        return true;
                    }
                });
                holder2.table.setData(stockManTableDataList30);
                break;
            case TYPE_MY_FAVORITE:
                // Favorites reuse the recommendation row's table layout and field mapping, but
                // this row has no membership check.
                StockTableViewHolder holder3 = (StockTableViewHolder) viewHolder;
                holder3.tableTitleTv.setText("我的关注");
                List<StockTableData> favoriteDataList = new ArrayList<>();
                for (int i = 0; i < myFavoriteList.size(); i++) {
                    HomeListData.DataBean.MyFavoriteListBean dataBean = myFavoriteList.get(i);
                    StockTableData data = new StockTableData();
                    data.setStockName(dataBean.getStockName());
                    data.setStockIsUp(dataBean.getIsUp());
                    data.setStock_up_people_num(dataBean.getStockNum_z() + "人");
                    data.setStock_down_people_num_(dataBean.getStockNum_d() + "人");
                    favoriteDataList.add(data);
                }
                //table more tv
                View.OnClickListener myFavoriteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).changePage(1);
                    }
                };
                holder3.tableMoreTv.setOnClickListener(myFavoriteListener);
                holder3.clickView.setOnClickListener(myFavoriteListener);

                int[] height3 = {0};
                holder3.table.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (height3[0] == 0) {   //1st run
                            height3[0] = holder3.table.getHeight();
                        } else {                //2nd run
                            holder3.table.getViewTreeObserver().removeOnPreDrawListener(this);
                            Log.d(TAG, "height = " + holder3.table.getHeight());
                            ViewGroup.LayoutParams params3 = holder3.clickView.getLayoutParams();
                            params3.height = holder3.table.getHeight();
                            holder3.clickView.setLayoutParams(params3);
                        }
                        return true;
                    }
                });
                holder3.table.setData(favoriteDataList);
                break;
            // Never reached, since getItemViewType only yields the five row kinds.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Holds the banner pager and the dot row; onBindViewHolder refills the dots and replaces the
     * pager's adapter and page listener on every bind.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private ViewPager bannerVp;
        private LinearLayout dotLayout;

        BannerViewHolder(View itemView) {
            super(itemView);
            bannerVp = itemView.findViewById(R.id.banner_vp);
            dotLayout = itemView.findViewById(R.id.dot_layout);
        }
    }

    /**
     * Holder for tables of stock rows, used by the recommendation and favorites rows.
     */
    private class StockTableViewHolder extends RecyclerView.ViewHolder {
        View clickView;
        SmartTable<StockTableData> table;
        TextView tableTitleTv;
        TextView tableMoreTv;

        StockTableViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.click_view);
            table = itemView.findViewById(R.id.table);
            // Turns off the table title and both sequence headers so only the data columns show.
            table.getConfig().setShowTableTitle(false);
            table.getConfig().setShowYSequence(false);
            table.getConfig().setShowXSequence(false);
            // Minimum table width is the screen width less 20 dp; at 1080 px, with dp2px giving 60
            // px, that is 1020 px. This reads mContext, which onCreateViewHolder sets before
            // building any holder.
            table.getConfig().setMinTableWidth(SystemUtils.getSystemWidth(mContext) - DensityUtils.dp2px(mContext, 20));
            tableTitleTv = itemView.findViewById(R.id.table_title_tv);
            tableMoreTv = itemView.findViewById(R.id.table_more_tv);
        }
    }

    /**
     * Same setup as StockTableViewHolder but typed for user rows, and shared by the 7-day and
     * 30-day forecast rows.
     */
    private class StockManTableViewHolder extends RecyclerView.ViewHolder {
        View clickView;
        SmartTable<StockManTableData> table;
        TextView tableTitleTv;
        TextView tableMoreTv;

        StockManTableViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.click_view);
            table = itemView.findViewById(R.id.table);
            table.getConfig().setShowTableTitle(false);
            table.getConfig().setShowYSequence(false);
            table.getConfig().setShowXSequence(false);
            table.getConfig().setMinTableWidth(SystemUtils.getSystemWidth(mContext) - DensityUtils.dp2px(mContext, 20));
            tableTitleTv = itemView.findViewById(R.id.table_title_tv);
            tableMoreTv = itemView.findViewById(R.id.table_more_tv);
        }
    }
}
