/*
 * Robolectric tests of the home tab and the stock screens, run against the AppTestSupport server.
 * Each test seeds users, forecasts and real stock moves through register, forecast and the
 * server's store. It then logs a viewer in, opens an activity and waits for its lists to fill.
 * Screens hand over by intents: nextStarted() returns the intent a click started, and the test
 * opens that activity itself. Results of finished screens are fed back with receiveResult.
 * Forecast days come from tradingDayAfter and dayText, so they fall on a weekday and are written
 * in the same form the screens show.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.call;
import static com.valterel.online.AppTestSupport.forecast;
import static com.valterel.online.AppTestSupport.text;
import static com.valterel.online.AppTestSupport.loggedIn;
import static com.valterel.online.AppTestSupport.newPhone;
import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.failedOffline;
import static com.valterel.online.AppTestSupport.offline;
import static com.valterel.online.AppTestSupport.pulledOnline;
import static com.valterel.online.AppTestSupport.open;
import static com.valterel.online.AppTestSupport.register;
import static com.valterel.online.AppTestSupport.server;
import static com.valterel.online.AppTestSupport.settle;
import static com.valterel.online.AppTestSupport.texts;
import static com.valterel.online.AppTestSupport.toastShows;
import static com.valterel.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.refreshview.CustomRefreshView;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.UI.PredictionEditActivity;
import com.valterel.online.UI.SearchActivity;
import com.valterel.online.UI.StockDetailActivity;
import com.valterel.online.UI.StockRecommendActivity;
import com.valterel.online.UI.UserDetailActivity;
import com.valterel.online.UI.UserListActivity;
import com.valterel.online.UI.UserPredictionListActivity;
import com.valterel.online.Util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;


/** The home tab and the stock jobs (recommendations, detail, forecasts, rankings, forecasters). */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * Ten codes, which is one full page of ten, so a list seeded with all of them fills page 1 and
     * asks for page 2.
     */
    private static final String[] CODES = {"600000", "600036", "600519", "601318", "601398",
            "000001", "000002", "000858", "002594", "300750"};

    @Before
    public void setUp() {
        // Each test starts by calling the AppTestSupport server before any screen is opened.
        server();
    }

    // ---- 1. home tab ----

    @Test
    public void homeTabFillsItsTablesAndMoreOnFollowsSwitchesTab() throws Exception {
        String star = register(newPhone(), "首页股神", "123456");
        // The forecast is up ("Y") and the stored real move for that day is also up, so the
        // forecaster scores 100% and appears in the home tab's ranking tables.
        LocalDate day = tradingDayAfter(LocalDate.now());
        forecast(star, "600519", dayText(day), "Y");
        server().getStore().setStockMove("600519", dayText(day), "涨");
        String me = loggedIn("首页看客");
        // Following 000858 directly through the API makes it appear in the home tab's
        // followed-stocks table.
        call("StockApi/EditFocus", "UserID", me, "StockCode", "000858", "IsValid", "Y");
        MainActivity main = open(MainActivity.class, new Intent());
        final RecyclerView home = ((CustomRefreshView) main.findViewById(R.id.home_rv)).getRecyclerView();
        assertTrue(waitFor(() -> home.getAdapter() != null));
        List<String> shown = new ArrayList<>();
        // Rows 0 to 4 are scrolled in one by one and their texts pooled, since the assertions only
        // need each label somewhere on the tab.
        for (int p = 0; p < 5; p++) {
            shown.addAll(texts(homeRow(home, p)));
        }
        for (String s : new String[]{"今日推荐", "7日股神", "30日股神", "我的关注", "贵州茅台", "首页股神", "100%", "五粮液"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Row 0 holds the banner, with two pages.
        assertEquals(2, ((ViewPager) homeRow(home, 0).findViewById(R.id.banner_vp)).getAdapter().getCount());
        // The "more" link of row 4 starts no screen; instead it moves the main pager to page 1,
        // the follow tab.
        homeRow(home, 4).findViewById(R.id.table_more_tv).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
    }

    @Test
    public void membersOnlyLinksAskNonMembersToPayAndOpenForMembers() throws Exception {
        String me = loggedIn("会员甲");
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        final RecyclerView home = ((CustomRefreshView) main.findViewById(R.id.home_rv)).getRecyclerView();
        assertTrue(waitFor(() -> home.getAdapter() != null));
        AlertDialog last = null;
        // Rows 1 to 3 hold the members-only tables. For a non-member, each click must open a fresh
        // dialog, checked with assertNotSame against the previous one, and its positive button
        // starts PayPortalActivity.
        for (int p = 1; p <= 3; p++) {
            homeRow(home, p).findViewById(R.id.table_more_tv).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(last, dialog);
            assertTrue(dialog.isShowing());
            assertEquals("此功能仅对会员开放，请充值！", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(50);
            assertEquals(PayPortalActivity.class.getName(), nextStarted().getComponent().getClassName());
            last = dialog;
        }
        // membership set by the test's own call; back from the pay screen, the "my" tab's
        // refresh on resume stores it while the home tab stays shown
        server().getStore().setEndTime(me, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        shown.pause().stop().restart().start().resume();
        // The links are clicked only after the stored IsVip flag reads "Y", so they see the member
        // state.
        assertTrue(waitFor(() -> "Y".equals(SPUtils.get(main, "IsVip", ""))));
        homeRow(home, 1).findViewById(R.id.table_more_tv).performClick();
        assertEquals(StockRecommendActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Expected title and dayType extras for rows 2 and 3, read as lists[p - 2].
        String[][] lists = {{"7日股神", "7"}, {"30日股神", "30"}};
        for (int p = 2; p <= 3; p++) {
            homeRow(home, p).findViewById(R.id.table_more_tv).performClick();
            Intent next = nextStarted();
            assertEquals(UserListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(lists[p - 2][0], next.getStringExtra("title"));
            assertEquals(lists[p - 2][1], next.getStringExtra("dayType"));
        }
        // Once the user is a member, no new dialog appears: the latest is still the one from the
        // last non-member click.
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- 2. recommended stocks ----

    @Test
    public void recommendedStocksPageAndARowOpensTheDetail() throws Exception {
        // One user forecasts all ten codes on the same day, giving exactly one full page of
        // recommendations.
        String user = register(newPhone(), "荐股人", "123456");
        LocalDate day = tradingDayAfter(LocalDate.now());
        for (String code : CODES) {
            forecast(user, code, dayText(day), "Y");
        }
        loggedIn("推荐看客");
        StockRecommendActivity a = open(StockRecommendActivity.class, new Intent());
        final RecyclerView rv = ((CustomRefreshView) a.findViewById(R.id.stock_recommend_rv)).getRecyclerView();
        // 11 items: position 0 is not a stock row, and positions 1 to 10 hold the ten stocks.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11));
        // a full page of 10 asks for page 2, which is short (empty) and ends load-more
        for (int i = 0; i < 2; i++) {
            rv.scrollToPosition(10);
            settle(400);
        }
        // After two scrolls to the end the count is still 11, showing that page 2 added nothing.
        assertEquals(11, rv.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int p = 1; p <= 10; p++) {
            rv.scrollToPosition(p);
            settle(50);
            names.add(((TextView) rv.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.stock_name_tv)).getText().toString());
        }
        // Ten distinct names: no stock is repeated on the page.
        assertEquals(10, new java.util.HashSet<>(names).size());
        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(StockDetailActivity.class.getName(), next.getComponent().getClassName());
        // The last row's click carries one of the seeded codes as the StockCode extra.
        assertTrue(java.util.Arrays.asList(CODES).contains(next.getStringExtra("StockCode")));
    }

    // ---- 3. stock detail ----

    @Test
    public void stockDetailShowsTheStockFollowsToggleAndAddOpensTheForm() throws Exception {
        LocalDate day = tradingDayAfter(LocalDate.now());
        // Three different users each forecast a fall ("N"), so the down count must read 3.
        for (int i = 0; i < 3; i++) {
            forecast(register(newPhone(), "看跌" + i, "123456"), "601318", dayText(day), "N");
        }
        loggedIn("详情看客");
        Intent start = new Intent().putExtra("StockCode", "601318");
        StockDetailActivity a = open(StockDetailActivity.class, start);
        assertTrue(waitFor(() -> text(a, R.id.stock_code_tv).equals("股票代码：601318")));
        assertEquals("股票名称：中国平安", text(a, R.id.stock_name_tv));
        assertEquals("股票趋势：跌", text(a, R.id.stock_trend_tv));
        assertEquals("荐跌：3人", text(a, R.id.stock_jd_tv));
        assertTrue(text(a, R.id.stock_jz_tv).matches("荐涨：[01]人"));
        // Each settle(300) gives the follow request time to reach the server before the next
        // screen reads the state back.
        settle(300);
        a.findViewById(R.id.save_bt).performClick();
        assertEquals("已关注", text(a, R.id.save_bt));
        settle(300);
        // A second screen built from the same intent must load "followed" from the server;
        // unfollowing is then checked the same way on a third screen.
        StockDetailActivity again = open(StockDetailActivity.class, start);
        assertTrue(waitFor(() -> text(again, R.id.save_bt).equals("已关注")));
        again.findViewById(R.id.save_bt).performClick();
        assertEquals("添加关注", text(again, R.id.save_bt));
        settle(300);
        StockDetailActivity third = open(StockDetailActivity.class, start);
        settle(500);
        assertEquals("添加关注", text(third, R.id.save_bt));
        // The add button starts PredictionEditActivity with this stock's code filled in.
        third.findViewById(R.id.add_bt).performClick();
        Intent next = nextStarted();
        assertEquals(PredictionEditActivity.class.getName(), next.getComponent().getClassName());
        PredictionEditActivity form = open(PredictionEditActivity.class, next);
        assertEquals("601318", text(form, R.id.stock_code_tv));
    }

    @Test
    public void stockDetailForAPickedDayShowsTheRealMoveAndAnUnknownCodeSaysSo() throws Exception {
        LocalDate day = tradingDayAfter(LocalDate.now());
        forecast(register(newPhone(), "看涨人", "123456"), "600036", dayText(day), "Y");
        // The stored real move is down while the forecast was up, so the picked day must show
        // both: forecast up, actual down.
        server().getStore().setStockMove("600036", dayText(day), "跌");
        loggedIn("日期看客");
        StockDetailActivity a = open(StockDetailActivity.class, new Intent().putExtra("StockCode", "600036"));
        assertTrue(waitFor(() -> text(a, R.id.stock_code_tv).equals("股票代码：600036")));
        a.findViewById(R.id.date_tv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence getMonthValue() - 1; a March day is passed as
        // month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> text(a, R.id.stock_star_tv).equals("实际结果：跌")));
        assertEquals("预测趋势：涨", text(a, R.id.stock_trend_tv));
        // The date label is built from year, month and day with no zero padding.
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日", text(a, R.id.date_tv));

        // A code the server does not know ends in the server-error toast.
        open(StockDetailActivity.class, new Intent().putExtra("StockCode", "999999"));
        assertTrue(toastShows("数据获取失败，服务器异常。"));
    }

    // ---- 4. forecast edit with search ----

    @Test
    public void newForecastPickedThroughSearchShowsInTheForecastersList() throws Exception {
        String me = loggedIn("新预测人");
        PredictionEditActivity edit = open(PredictionEditActivity.class, new Intent());
        LocalDate day = tradingDayAfter(LocalDate.now());
        // The new form defaults its date to the next trading day, the same value tradingDayAfter
        // gives.
        assertTrue(waitFor(() -> text(edit, R.id.date_tv).equals(dayText(day))));
        pickStock(edit, "浦发", "600000");
        assertEquals("股票名称     浦发银行", text(edit, R.id.stock_name_tv));
        edit.findViewById(R.id.typeChoiceTv).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView()).performItemClick(null, 1, 1);
        assertEquals("跌", text(edit, R.id.typeChoiceTv));
        ((EditText) edit.findViewById(R.id.remark_tv)).setText("银行股走弱");
        edit.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("保存成功。"));
        // The new user has only this forecast, so row 0 is it, shown with its day and no closing
        // result yet.
        List<String> row = forecastRows(me).get(0);
        assertEquals("浦发银行", row.get(0));
        assertTrue(row.contains("跌"));
        assertTrue(row.contains("未收盘"));
        assertTrue(row.contains(dayText(day)));
    }

    @Test
    public void editingAForecastKeepsItAndTheFormRefusesBadInput() throws Exception {
        String me = loggedIn("改预测人");
        LocalDate day = tradingDayAfter(LocalDate.now());
        forecast(me, "600000", dayText(day), "Y");
        UserPredictionListActivity list = openForecaster(me, "改预测人");
        final RecyclerView rv = ((CustomRefreshView) list.findViewById(R.id.prediction_rv)).getRecyclerView();
        // 2 items: the non-forecast row at position 0 plus the one forecast.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = nextStarted();
        // The row click passes the forecast through an extra whose first key is "ID", and the form
        // opens in edit mode from it.
        assertEquals("ID", opened.getExtras().keySet().iterator().next());
        PredictionEditActivity edit = open(PredictionEditActivity.class, opened);
        assertTrue(waitFor(() -> text(edit, R.id.common_title_tv).equals("修改预测")));
        assertEquals("600000", text(edit, R.id.stock_code_tv));
        pickStock(edit, "万科", "000002");
        settle(300);
        // The search result replaces the code in the edit form.
        assertEquals("000002", text(edit, R.id.stock_code_tv));
        edit.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("保存成功。"));
        // back on the list, page 1 is loaded again: one forecast, with the new stock
        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2
                && texts(rv.findViewHolderForAdapterPosition(1).itemView).get(0).equals("万科A")));

        // the saved form is cleared: saving again is refused on the screen
        edit.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("请选择预测日期"));
        // the server's refusal is shown: the same stock on the same day again
        PredictionEditActivity twice = open(PredictionEditActivity.class, new Intent());
        assertTrue(waitFor(() -> text(twice, R.id.date_tv).equals(dayText(day))));
        ((EditText) twice.findViewById(R.id.stock_code_tv)).setText("000002");
        twice.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("您已预测过该股票当日的走势"));
        // a save without network says so
        offline();
        // offline() cuts the server so the save fails on the network; the server() call after it
        // brings the server back for the rest of the test.
        twice.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        server();
        // someone else's forecast opens read-only
        String other = register(newPhone(), "别人", "123456");
        // The other user's forecast is down, so their read-only form shows down and hides the save
        // button.
        forecast(other, "600000", dayText(day), "N");
        UserPredictionListActivity theirs = openForecaster(other, "别人");
        final RecyclerView rv2 = ((CustomRefreshView) theirs.findViewById(R.id.prediction_rv)).getRecyclerView();
        assertTrue(waitFor(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 2));
        rv2.findViewHolderForAdapterPosition(1).itemView.performClick();
        PredictionEditActivity view = open(PredictionEditActivity.class, nextStarted());
        assertTrue(waitFor(() -> text(view, R.id.common_title_tv).equals("别人的预测")));
        assertEquals(View.GONE, view.findViewById(R.id.common_bt).getVisibility());
        assertEquals("跌", text(view, R.id.typeChoiceTv));
    }

    // ---- 5. rankings and a forecaster's page ----

    @Test
    public void rankingsOpenAForecasterWithAccuracyIncomePagedForecastsAndFollow() throws Exception {
        String star = register(newPhone(), "排行股神", "123456");
        LocalDate d1 = tradingDayAfter(LocalDate.now());
        LocalDate d2 = tradingDayAfter(d1);
        // Two forecasts on d1 whose stored moves match them give 100% accuracy; the ten on d2 have
        // no result yet.
        for (String code : new String[]{"300750", "601398"}) {
            forecast(star, code, dayText(d1), "Y");
            server().getStore().setStockMove(code, dayText(d1), "涨");
        }
        for (String code : CODES) {
            forecast(star, code, dayText(d2), "Y");
        }
        loggedIn("排行看客");
        // Both rankings are checked; clicking the star's row in each starts one intent, so two are
        // queued.
        for (String dayType : new String[]{"30", "7"}) {
            UserListActivity ranks = open(UserListActivity.class,
                    new Intent().putExtra("title", dayType + "日股神").putExtra("dayType", dayType));
            final RecyclerView rv = ((CustomRefreshView) ranks.findViewById(R.id.user_list_rv)).getRecyclerView();
            assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1));
            View row = null;
            // The rows are scanned from position 1 until the star's name appears, because the
            // star's position is not fixed.
            for (int p = 1; row == null && p < rv.getAdapter().getItemCount(); p++) {
                rv.scrollToPosition(p);
                settle(50);
                View v = rv.findViewHolderForAdapterPosition(p).itemView;
                if (((TextView) v.findViewById(R.id.user_name_tv)).getText().toString().equals("排行股神")) {
                    row = v;
                }
            }
            assertEquals("100%", ((TextView) row.findViewById(R.id.rate_tv)).getText().toString());
            row.performClick();
        }
        // The first queued intent, from the 30-day ranking, is dropped; the 7-day one is checked.
        nextStarted();
        Intent next = nextStarted();
        assertEquals(UserPredictionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(star, next.getStringExtra("userID"));
        UserPredictionListActivity page = open(UserPredictionListActivity.class, next);
        assertEquals("排行股神的预测", text(page, R.id.common_title_tv));
        // The two correct d1 forecasts are expected to show as 2.00 only when d1 falls in the
        // current month; otherwise the expected income is 0.00.
        String income = d1.getMonth() == LocalDate.now().getMonth() ? "2.00" : "0.00";
        assertTrue(waitFor(() -> text(page, R.id.rate_num_tv).equals("100%") && text(page, R.id.income_num_tv).equals(income)));
        final RecyclerView rv = ((CustomRefreshView) page.findViewById(R.id.prediction_rv)).getRecyclerView();
        // The star has 12 forecasts: ten on page 1 plus position 0 makes 11 items.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11));
        rv.scrollToPosition(10);
        // Scrolling to the end loads the remaining 2, so 11 becomes 13.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 13));
        settle(300);
        page.findViewById(R.id.common_bt).performClick();
        assertEquals("已关注", text(page, R.id.common_bt));
        settle(300);
        UserPredictionListActivity again = open(UserPredictionListActivity.class, next);
        assertTrue(waitFor(() -> text(again, R.id.common_bt).equals("已关注")));
        again.findViewById(R.id.common_bt).performClick();
        assertEquals("添加关注", text(again, R.id.common_bt));
        settle(300);
        // Asking CheckFocus directly with the viewer's stored userID confirms that the unfollow
        // reached the server.
        assertFalse(call("StockApi/CheckFocus", "UserID", SPUtils.get(page, "userID", "").toString(), "FocusMan", star).getBoolean("Data"));
    }

    // ---- 6. forecaster detail ----

    @Test
    public void rankingsLoadTheNextPageAtTheEnd() throws Exception {
        LocalDate day = tradingDayAfter(LocalDate.now());
        // Eleven forecasters, one more than a page of ten, so page 1 shows 1 + 10 items and
        // scrolling to the end must add more.
        for (int i = 0; i < 11; i++) {
            forecast(register(newPhone(), "翻页股神" + i, "123456"), "600000", dayText(day), "Y");
        }
        loggedIn("排行翻页");
        UserListActivity ranks = open(UserListActivity.class, new Intent().putExtra("title", "7日股神").putExtra("dayType", "7"));
        final RecyclerView rv = ((CustomRefreshView) ranks.findViewById(R.id.user_list_rv)).getRecyclerView();
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + 10));
        rv.scrollToPosition(10);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 1 + 10));
    }

    @Test
    public void forecasterDetailShowsProfileStatisticsAndFollowToggle() throws Exception {
        String star = register(newPhone(), "详情股神", "123456");
        // One future forecast with no result yet, so both accuracies are 0% and 002594 is both the
        // latest and the favourite stock.
        forecast(star, "002594", dayText(tradingDayAfter(LocalDate.now())), "N");
        loggedIn("资料看客");
        Intent start = new Intent().putExtra("userID", star);
        UserDetailActivity a = open(UserDetailActivity.class, start);
        assertTrue(waitFor(() -> text(a, R.id.user_name_tv).equals("用户名称：详情股神")));
        // The registration date is expected as four-digit year, two-digit month and day, then a
        // space and the rest.
        assertTrue(text(a, R.id.user_create_time_tv).matches("注册日期：\\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("最近荐股：比亚迪 002594", text(a, R.id.last_stock_tv));
        assertEquals("股票趋势：跌", text(a, R.id.stock_trend_tv));
        assertEquals("7日准确率：0%", text(a, R.id.day7_tv));
        assertEquals("30日准确率：0%", text(a, R.id.day30_tv));
        assertEquals("最爱推荐的股票：比亚迪 002594", text(a, R.id.love_stock_tv));
        settle(300);
        CheckBox follow = a.findViewById(R.id.save_bt);
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        settle(300);
        UserDetailActivity again = open(UserDetailActivity.class, start);
        final CheckBox follow2 = again.findViewById(R.id.save_bt);
        // The wait covers both the checked state and the label, since both arrive from the server
        // after the screen opens.
        assertTrue(waitFor(() -> follow2.isChecked() && follow2.getText().toString().equals("已关注")));
        follow2.performClick();
        assertEquals("添加关注", follow2.getText().toString());
        assertFalse(follow2.isChecked());
    }

    @Test
    public void listsWhoseFirstLoadFailedOfflineLoadWhenPulledOnline() throws Exception {
        String star = register(newPhone(), "重试股神", "123456");
        forecast(star, "600000", dayText(tradingDayAfter(LocalDate.now())), "Y");
        loggedIn("重试看客");
        // The same check is run on the three paged lists: the first load fails, and a pull must
        // then load the list.
        CustomRefreshView recommend = failedOffline(StockRecommendActivity.class, new Intent(), R.id.stock_recommend_rv);
        assertEquals("数据获取失败，请检查网络连接。", ShadowToast.getTextOfLatestToast());
        pulledOnline(recommend);
        pulledOnline(failedOffline(UserListActivity.class,
                new Intent().putExtra("title", "7日股神").putExtra("dayType", "7"), R.id.user_list_rv));
        pulledOnline(failedOffline(UserPredictionListActivity.class,
                new Intent().putExtra("userID", star).putExtra("userName", "重试股神"), R.id.prediction_rv));
    }

    // ---- helpers ----

    private static LocalDate tradingDayAfter(LocalDate d) {
        // Starts one day after d and steps past Saturday and Sunday, so a Friday or a Saturday
        // both give the following Monday; other days off are not skipped.
        LocalDate next = d.plusDays(1);
        while (next.getDayOfWeek() == DayOfWeek.SATURDAY || next.getDayOfWeek() == DayOfWeek.SUNDAY) {
            next = next.plusDays(1);
        }
        return next;
    }

    private static String dayText(LocalDate d) {
        // Month 3 and day 5 give "-3-5", not "-03-05", which is the form the edit form's date
        // label is compared against.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private static View homeRow(RecyclerView home, int position) {
        // The row is scrolled in first because findViewByPosition returns null for a position that
        // is not laid out.
        home.scrollToPosition(position);
        settle(50);
        return home.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the stock code field, searches keyword in the search screen and picks the row of code. */
    private static void pickStock(PredictionEditActivity edit, String keyword, String code) {
        edit.findViewById(R.id.stock_code_tv).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity s = open(SearchActivity.class, search);
        ((EditText) s.findViewById(R.id.search_edit)).setText(keyword);
        final RecyclerView rv = s.findViewById(R.id.search_rv);
        // The wait is for exactly one search result whose view holder is already bound, so the row
        // can be read and clicked.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(code, ((TextView) row.findViewById(R.id.stock_code_tv)).getText().toString());
        row.performClick();
        // Picking a row finishes the search screen; its result code and intent are then handed to
        // the form with receiveResult.
        assertTrue(s.isFinishing());
        shadowOf(edit).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals(code, text(edit, R.id.stock_code_tv));
    }

    private static UserPredictionListActivity openForecaster(String userId, String name) {
        // userName becomes the page title, for example "排行股神的预测".
        return open(UserPredictionListActivity.class, new Intent().putExtra("userID", userId).putExtra("userName", name));
    }

    /** The rows of a forecaster's list as the forecaster's page shows them. */
    private static List<List<String>> forecastRows(String userId) {
        // The name is left empty because only the rows are read.
        UserPredictionListActivity list = openForecaster(userId, "");
        final RecyclerView rv = ((CustomRefreshView) list.findViewById(R.id.prediction_rv)).getRecyclerView();
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1));
        settle(100);
        List<List<String>> rows = new ArrayList<>();
        // Starts at 1 because position 0 is not a forecast row.
        for (int p = 1; p < rv.getAdapter().getItemCount(); p++) {
            rows.add(texts(rv.findViewHolderForAdapterPosition(p).itemView));
        }
        return rows;
    }
}
