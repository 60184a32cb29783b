/*
 * Exercises the app's stall screens under Robolectric against the local server provided by
 * AppTestSupport. Each test builds its data through the server's API: stall registers an owner and
 * edits a shop, and post adds an update. It then logs a user in, opens a screen and checks the
 * shown rows, started intents, dialogs, toasts or the server's store. A token appended to names
 * and texts lets a test narrow lists that other tests' data also fills down to its own rows by
 * typing it into the search box. Checks on loaded data go through waitFor rather than reading
 * once.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.call;
import static com.valterel.online.AppTestSupport.failedOffline;
import static com.valterel.online.AppTestSupport.loggedIn;
import static com.valterel.online.AppTestSupport.newPhone;
import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.open;
import static com.valterel.online.AppTestSupport.openedOffline;
import static com.valterel.online.AppTestSupport.pulledOnline;
import static com.valterel.online.AppTestSupport.register;
import static com.valterel.online.AppTestSupport.server;
import static com.valterel.online.AppTestSupport.settle;
import static com.valterel.online.AppTestSupport.texts;
import static com.valterel.online.AppTestSupport.toastShows;
import static com.valterel.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.refreshview.CustomRefreshView;
import com.sun.net.httpserver.HttpServer;
import com.valterel.online.Adapter.ShopListAdapter;
import com.valterel.online.Constans.URLS;
import com.valterel.online.UI.AttentionFragment;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.PredictionFragment;
import com.valterel.online.UI.ShopInfoActivity;
import com.valterel.online.UI.ShopListActivity;
import com.valterel.online.UI.TouSuAddActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


/** Stall feed, follows, stall list, stall page and complaints. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class StallTest {
    /**
     * Run-wide counter appended by token, so two tokens made in the same microsecond still differ.
     */
    private static int stalls = 0;

    /**
     * server() runs before each test; the error-reply test calls it again after pointing URLS.HOST
     * elsewhere, and that call is how it returns to the normal server.
     */
    @Before
    public void setUp() {
        server();
    }

    // ---- jobs ----

    @Test
    public void feedShowsAllStallsUpdatesAndSearchNarrowsThem() throws Exception {
        // One token per test, so every name and text created below can be searched as a group.
        String tok = token();
        // Stall a has coordinates and stall b has empty ones; the feed row layout is checked on b.
        String[] a = stall("甲" + tok, "北京", "13800000001", "39.99", "116.47");
        String[] b = stall("乙" + tok, "上海", "13800000002", "", "");
        post(a[0], "今天有新鲜豆浆");
        post(b[0], "生煎包出炉了");
        loggedIn("逛摊");
        RecyclerView feed = feed(main());
        // containsAll rather than equals, because before any search the feed may also hold other
        // tests' updates.
        assertTrue(waitFor(() -> rows(feed).containsAll(Arrays.asList(
                "乙" + tok + "|生煎包出炉了", "甲" + tok + "|今天有新鲜豆浆"))));
        List<String> all = rows(feed);
        // The update posted last is listed first, which is the same newest-first default the sort
        // test names.
        assertTrue(all.indexOf("乙" + tok + "|生煎包出炉了") < all.indexOf("甲" + tok + "|今天有新鲜豆浆"));
        View row = row(feed, "乙" + tok);
        // Only the first eight texts are compared: name, status, the block button's label, the
        // update, the hours label and value, the rate, then city, district and town joined by
        // spaces (the address field "1号" is not among them).
        assertEquals(Arrays.asList("乙" + tok, "营业中", "不感兴趣", "生煎包出炉了", "营业：", "08:00-18:00", "人均20元",
                "上海 朝阳区 望京街道"), texts(row).subList(0, 8));

        // Setting the search text alone makes the feed reload; no search key is pressed here.
        type(feed, "乙" + tok);
        // equals instead of containsAll proves the name search left exactly one row.
        assertTrue(waitFor(() -> rows(feed).equals(Arrays.asList("乙" + tok + "|生煎包出炉了"))));
    }

    @Test
    public void feedRowOpensTheUpdatesPageDialsAndNotInterestedHidesTheStall() throws Exception {
        String tok = token();
        String[] a = stall("丙" + tok, "北京", "13800000003", "", "");
        String[] b = stall("丁" + tok, "北京", "13800000004", "", "");
        post(a[0], "一号动态" + tok);
        String msg = post(a[0], "二号动态" + tok);
        post(b[0], "三号动态" + tok);
        String me = loggedIn("逛摊");
        RecyclerView feed = feed(main());
        // Every update text below ends with tok, so this search shows all three updates from both
        // stalls.
        type(feed, tok);
        assertTrue(waitFor(() -> rows(feed).size() == 3));

        // The web page URL carries the clicked update's ID and the logged-in user's ID from
        // loggedIn.
        row(feed, "二号动态" + tok).performClick();
        Intent web = nextStarted();
        assertEquals(CommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("摊位动态", web.getStringExtra("title"));
        assertEquals("http://www.market-stalls.example/Shop/Msg/" + msg + "?UserID=" + me, web.getStringExtra("url"));
        // Dialing uses the phone of the stall that posted the clicked update, stall a's
        // 13800000003.
        row(feed, "二号动态" + tok).findViewById(R.id.conn_shop_tv).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());

        // The confirm message names the stall, not the update, and blocking covers all of its
        // updates.
        row(feed, "二号动态" + tok).findViewById(R.id.cancelButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认屏蔽:丙" + tok + " 吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toastShows("已屏蔽此摊位信息！"));
        // settle gives the block request time to reach the server before the next search asks it
        // for rows.
        settle(300);
        // the server keeps the block: a new search still leaves out every update of that stall
        type(feed, "动态" + tok);
        // Both of stall 丙's updates are gone from a fresh search, and only 丁's remains.
        assertTrue(waitFor(() -> rows(feed).equals(Arrays.asList("丁" + tok + "|三号动态" + tok))));
    }

    @Test
    public void sortPopupOrdersAndCityPopupFiltersTheFeed() throws Exception {
        String tok = token();
        String[] a = stall("戊" + tok, "北京", "13800000005", "", "");
        String[] b = stall("己" + tok, "上海", "13800000006", "", "");
        String old = post(a[0], "老动态" + tok);
        post(b[0], "新动态" + tok);
        // Giving the older update 50 visits makes the popularity order the reverse of the time
        // order, so the two sort choices give different lists.
        server().getStore().setVisitNum(old, 50);
        loggedIn("逛摊");
        MainActivity main = main();
        RecyclerView feed = feed(main);
        type(feed, tok);
        // Default newest-first order: b's later update comes before a's.
        List<String> newest = Arrays.asList("己" + tok + "|新动态" + tok, "戊" + tok + "|老动态" + tok);
        assertTrue(waitFor(() -> rows(feed).equals(newest)));

        View page = fragment(main, PredictionFragment.class).getView();
        page.findViewById(R.id.comprehensive_sort_layout).performClick();
        // Picking an entry updates the sort label and reloads the feed in the new order.
        clickText(popup(), "人气最高");
        assertEquals("人气最高", ((TextView) page.findViewById(R.id.comprehensive_sort_TextView)).getText().toString());
        assertTrue(waitFor(() -> rows(feed).equals(Arrays.asList(newest.get(1), newest.get(0)))));
        page.findViewById(R.id.comprehensive_sort_layout).performClick();
        clickText(popup(), "最新发布");
        assertTrue(waitFor(() -> rows(feed).equals(newest)));

        page.findViewById(R.id.city_sort_layout).performClick();
        // The city choice is written to type_sort_TextView; only stall a is in 北京, so
        // newest.get(1) is the single row left.
        clickText(popup(), "北京");
        assertEquals("北京", ((TextView) page.findViewById(R.id.type_sort_TextView)).getText().toString());
        assertTrue(waitFor(() -> rows(feed).equals(Arrays.asList(newest.get(1)))));
        page.findViewById(R.id.city_sort_layout).performClick();
        // The city popup's all_button clears the filter, resets the label and brings back both
        // rows.
        popup().findViewById(R.id.all_button).performClick();
        assertEquals("全部", ((TextView) page.findViewById(R.id.type_sort_TextView)).getText().toString());
        assertTrue(waitFor(() -> rows(feed).equals(newest)));
    }

    /**
     * Overrides the class's taller screen qualifier with a shorter one for this test.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void feedLoadsTheNextPageAtTheEndAndANewKeywordOrTheSearchKeyStartsAtPageOne() throws Exception {
        String tok = token();
        String[] a = stall("庚" + tok, "北京", "13800000007", "", "");
        // Eleven updates: one more than the first page of ten, so exactly one row arrives on page
        // two.
        for (int i = 1; i <= 11; i++) {
            post(a[0], "第" + i + "条" + tok);
        }
        loggedIn("逛摊");
        RecyclerView feed = feed(main());
        type(feed, tok);
        // The adapter counts one item beyond the rows, so 1 + 10 means ten rows on page one.
        assertTrue(waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1 + 10));
        // Scrolling to position 10, the last item, loads page two, which adds the eleventh row: 1
        // + 11.
        feed.scrollToPosition(10);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 1 + 11));

        // A keyword matching one update gives 1 + 1, which also shows that the earlier eleven rows
        // were dropped rather than kept.
        type(feed, "第1条" + tok);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 1 + 1 && rows(feed).equals(
                Arrays.asList("庚" + tok + "|第1条" + tok))));

        // after a short page, a full one for another word pages again
        type(feed, tok);
        // Back to 1 + 10 rather than more: the new keyword started again at page one after the
        // short page.
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 1 + 10));
        feed.scrollToPosition(10);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 1 + 11));

        // the keyboard's search key starts again at page 1
        feed.scrollToPosition(0);
        // settle lets the scroll back to the top finish before the search action fires.
        settle(100);
        // The search box sits three parents above the recycler view, the same path that type()
        // uses.
        View page = (View) feed.getParent().getParent().getParent();
        ((EditText) page.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The text is unchanged, yet the count falls from 1 + 11 to 1 + 10, so the search key
        // reloads from page one.
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 1 + 10));
    }

    @Test
    public void stallListLoadsTheNextPageAtTheEnd() throws Exception {
        // Eleven stalls, each with its own token in the name; the phone number is shared and not
        // checked here.
        for (int i = 0; i < 11; i++) {
            stall("翻页" + token(), "北京", "13800000016", "", "");
        }
        loggedIn("逛摊");
        // The list is opened with a "dayType" extra of "7", the same value every stall-list test
        // here passes.
        ShopListActivity list = open(ShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("dayType", "7"));
        RecyclerView rv = ((CustomRefreshView) list.findViewById(R.id.user_list_rv)).getRecyclerView();
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + 10));
        rv.scrollToPosition(10);
        // "Greater than" instead of an exact count, because stalls from other tests can also fill
        // page two.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() > 1 + 10));
    }

    @Test
    public void feedAndStallListWhoseFirstLoadFailedOfflineLoadWhenPulledOnline() throws Exception {
        // Two stalls, each with one update, so both the feed and the stall list have rows to load
        // once online.
        for (int i = 0; i < 2; i++) {
            post(stall("重试" + token(), "北京", "13800000017", "", "")[0], "重试动态" + i);
        }
        loggedIn("逛摊");
        // AppTestSupport's helpers do the offline open and the online pull; this test only chooses
        // the screens and the list views to check.
        MainActivity main = openedOffline(MainActivity.class, new Intent());
        pulledOnline(fragment(main, PredictionFragment.class).getView().findViewById(R.id.user_list_rv));
        // failedOffline is handed the list's view ID, so it can find the list on the activity it
        // opens offline.
        pulledOnline(failedOffline(ShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("dayType", "7"), R.id.user_list_rv));
    }

    @Test
    public void followsTabShowsFollowedStallsAndTheirUpdatesAndStaysEmptyLoggedOut() throws Exception {
        String tok = token();
        String[] a = stall("辛" + tok, "北京", "13800000008", "", "");
        String[] other = stall("壬" + tok, "北京", "13800000009", "", "");
        post(a[0], "关注的动态" + tok);
        post(other[0], "没关注的动态" + tok);

        // The main screen is opened before loggedIn, so the follows lists load for a logged-out
        // user.
        MainActivity loggedOut = main();
        // A fixed settle instead of waitFor, since what is being checked is that nothing arrives.
        settle(500);
        for (CustomRefreshView list : follows(loggedOut)) {
            RecyclerView.Adapter adapter = list.getRecyclerView().getAdapter();
            // An adapter that is missing or holds only its one extra item means no rows were
            // loaded.
            assertTrue(adapter == null || adapter.getItemCount() == 1);
        }

        loggedIn("逛摊");
        ShopInfoActivity info = stallPage(a);
        // Waiting for the page's not-followed answer first means the click toggles from a known
        // state.
        assertTrue(waitFor(() -> checkedNotFollowed(info)));
        info.findViewById(R.id.care_shop_tv).performClick();
        assertTrue(waitFor(() -> "已关注".equals(followLabel(info))));

        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.attention_bt)).performClick();
        List<CustomRefreshView> lists = follows(main);
        // Only the followed stall 辛 appears, and 壬, which was not followed, does not.
        assertTrue(waitFor(() -> names(lists.get(0).getRecyclerView()).equals(Arrays.asList("辛" + tok))));
        // The follows tab's stall list uses the same ShopListAdapter as the stall list screen.
        assertTrue(lists.get(0).getRecyclerView().getAdapter() instanceof ShopListAdapter);
        ((RadioButton) main.findViewById(R.id.attention_man_rb)).performClick();
        assertTrue(waitFor(() -> rows(lists.get(1).getRecyclerView()).equals(
                Arrays.asList("辛" + tok + "|关注的动态" + tok))));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void followsTabsUpdatesLoadTheNextPageAgainAfterAnErrorReply() throws Exception {
        String tok = token();
        String[] a = stall("续" + tok, "北京", "13800000017", "", "");
        for (int i = 1; i <= 11; i++) {
            post(a[0], "第" + i + "条" + tok);
        }
        // The follow is added straight through the API with the ID that loggedIn returns, so no
        // stall page is opened.
        call("ValteRelApi/AddShopFocus", "UserID", loggedIn("逛摊"), "ShopID", a[1]);
        MainActivity main = main();
        ((RadioButton) main.findViewById(R.id.attention_bt)).performClick();
        ((RadioButton) main.findViewById(R.id.attention_man_rb)).performClick();
        RecyclerView updates = follows(main).get(1).getRecyclerView();
        // Page one holds ten of the eleven updates.
        assertTrue(waitFor(() -> updates.getAdapter() != null && updates.getAdapter().getItemCount() == 1 + 10));
        // page 2 is answered with an HTTP error (no body): the failure shows and the list can load again
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // Points the app's base URL at the failing server, so the next page request fails.
        URLS.HOST = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        try {
            updates.scrollToPosition(10);
            // String.valueOf turns a missing toast text into "null", so the check returns false
            // instead of throwing while waiting.
            assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("数据获取失败，原因：")));
        } finally {
            // The finally block stops the failing server and restores the normal one even when the
            // assertion fails, so later steps and tests reach a live server.
            failing.stop(0);
            server();
        }
        // Scrolling away and back asks for page two again, now from the normal server.
        updates.scrollToPosition(0);
        settle(100);
        updates.scrollToPosition(10);
        // 1 + 11 shows that the failed request added no rows and did not stop later page loads.
        assertTrue(waitFor(() -> updates.getAdapter().getItemCount() == 1 + 11));
    }

    @Test
    public void stallListOpensDialsAndBlocksAStall() throws Exception {
        String tok = token();
        String[] a = stall("癸" + tok, "北京", "13800000010", "", "");
        String[] b = stall("卯" + tok, "北京", "13800000015", "", "");
        post(a[0], "癸的动态" + tok);
        post(b[0], "卯的动态" + tok);
        String me = loggedIn("逛摊");
        ShopListActivity list = open(ShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("dayType", "7"));
        RecyclerView rv = ((CustomRefreshView) list.findViewById(R.id.user_list_rv)).getRecyclerView();
        // Waits until stall 癸's row has loaded before reading it.
        assertTrue(waitFor(() -> row(rv, "癸" + tok) != null));
        View row = row(rv, "癸" + tok);
        // Here all texts are compared, including the call label; the block label differs from the
        // feed's.
        assertEquals(Arrays.asList("癸" + tok, "营业中", "屏蔽", "癸" + tok + "的煎饼果子", "营业：", "08:00-18:00",
                "人均20元", "北京 朝阳区 望京街道", "电话联系"), texts(row));

        row.performClick();
        Intent web = nextStarted();
        assertEquals(CommonWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("摊位详情", web.getStringExtra("title"));
        // The detail URL is built from a[0], the owner's user ID, plus the logged-in user's ID.
        assertEquals("http://www.stall-market.example/Shop/Detail/" + a[0] + "?UserID=" + me, web.getStringExtra("url"));

        row.findViewById(R.id.conn_shop_tv).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000010", dial.getDataString());

        // In this list the block control is the cancelButton_layout view rather than cancelButton.
        row.findViewById(R.id.cancelButton_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike the feed's message, this one has no space before the question mark.
        assertEquals("确认屏蔽:癸" + tok + "吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row leaves the list on the screen after confirming.
        assertTrue(waitFor(() -> row(rv, "癸" + tok) == null));
        settle(300);
        // the block reached the server with the stall's ID: the feed leaves the stall out
        RecyclerView feed = feed(main());
        type(feed, tok);
        assertTrue(waitFor(() -> rows(feed).equals(Arrays.asList("卯" + tok + "|卯的动态" + tok))));
    }

    @Test
    public void stallPageShowsTheStallOnTheMapDialsAndKeepsTheFollow() throws Exception {
        String tok = token();
        // Coordinates are passed as strings; they must come back as the marker's position and the
        // map's centre.
        String[] a = stall("子" + tok, "北京", "13800000011", "39.99", "116.47");
        loggedIn("逛摊");
        ShopInfoActivity info = stallPage(a);
        // The shop name appears once the page has loaded, so the later reads see loaded data.
        assertTrue(waitFor(() -> ((TextView) info.findViewById(R.id.shop_name_tv)).getText().toString().equals("子" + tok)));
        List<String> shown = texts(info.getWindow().getDecorView());
        // Passing shown.toString() as the message prints every shown text when the check fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("摊位详细信息", "营业中", "08:00-18:00 人均20元",
                "子" + tok + "的煎饼果子", "北京 朝阳区 望京街道", "现场实拍(0图)")));
        // Only the prefix is checked, because the stored opening time depends on when the test
        // runs.
        assertTrue(((TextView) info.findViewById(R.id.shop_create_time_tv)).getText().toString().startsWith("开店时间:20"));
        BaiduMap map = ((MapView) info.findViewById(R.id.mv_foreground)).getMap();
        assertEquals(1, map.getMarkers().size());
        LatLng p = map.getMarkers().get(0).getPosition();
        assertEquals(39.99, p.latitude, 1e-9);
        assertEquals(116.47, p.longitude, 1e-9);
        assertEquals(39.99, map.getCenter().latitude, 1e-9);
        // One marker at 39.99, 116.47 with the map centred there at zoom 15.
        assertEquals(15f, map.getZoom(), 0f);

        info.findViewById(R.id.conn_shop_tv).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000011", dial.getDataString());

        // Waits for the page's own follow check before clicking, as in the follows-tab test.
        assertTrue(waitFor(() -> checkedNotFollowed(info)));
        info.findViewById(R.id.care_shop_tv).performClick();
        assertTrue(toastShows("已关注。"));
        assertEquals("已关注", followLabel(info));
        // Each stallPage call opens a new activity, so its label can only come from the server's
        // stored follow.
        ShopInfoActivity again = stallPage(a);
        assertTrue(waitFor(() -> "已关注".equals(followLabel(again))));
        again.findViewById(R.id.care_shop_tv).performClick();
        assertTrue(toastShows("已取消关注。"));
        assertEquals("未关注", followLabel(again));
        ShopInfoActivity third = stallPage(a);
        // settle and a direct check instead of waitFor: the label should stay "未关注", and waitFor
        // would pass on the unchanged text at once.
        settle(300);
        assertEquals("未关注", followLabel(third));

        // a stall without a location puts no marker on the map
        ShopInfoActivity plain = stallPage(stall("丑" + tok, "上海", "13800000012", "", ""));
        // The photo-count text shows that the page has loaded before the map's markers are
        // counted.
        assertTrue(waitFor(() -> texts(plain.getWindow().getDecorView()).contains("现场实拍(0图)")));
        assertEquals(0, ((MapView) plain.findViewById(R.id.mv_foreground)).getMap().getMarkers().size());
    }

    @Test
    public void complaintIsStoredWithTheChosenTypePhoneAndText() throws Exception {
        // a[1], the shop ID, is what the complaint screen receives and what the stored complaint
        // must carry.
        String[] a = stall("寅" + token(), "北京", "13800000013", "", "");
        String me = loggedIn("投诉人");
        TouSuAddActivity tousu = complaint(a[1]);
        tousu.findViewById(R.id.statusChoiceTv).performClick();
        ListView types = (ListView) popup();
        // Picks the second entry (position 1, ID 1) of the popup's type list.
        types.performItemClick(types.getChildAt(1), 1, 1);
        assertEquals("存在欺诈骗钱行为", ((TextView) tousu.findViewById(R.id.statusChoiceTv)).getText().toString());
        ((EditText) tousu.findViewById(R.id.shop_tel_tv)).setText("13911112222");
        ((EditText) tousu.findViewById(R.id.remark_tv)).setText("收了钱不给货");
        tousu.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("投诉成功，管理员会尽快核查处理！"));
        // isFinishing shows the screen closes itself after a successful send.
        assertTrue(tousu.isFinishing());
        // The newest stored complaint is taken as this test's complaint; TempType echoes the
        // "Type" extra passed by complaint().
        List<Map<String, String>> all = server().getStore().getComplaints();
        Map<String, String> c = all.get(all.size() - 1);
        assertEquals(Arrays.asList(me, "存在欺诈骗钱行为", "收了钱不给货", "13911112222", a[1], "Shop"), Arrays.asList(
                c.get("UserID"), c.get("TouSuType"), c.get("Remark"), c.get("CreateUserTel"), c.get("TempID"), c.get("TempType")));
    }

    @Test
    public void complaintChecksShowTheirMessagesAndKeepTheScreen() throws Exception {
        String[] a = stall("卯" + token(), "北京", "13800000014", "", "");
        loggedIn("投诉人");
        // The count taken before any send proves afterwards that the failed sends stored nothing.
        int before = server().getStore().getComplaints().size();
        TouSuAddActivity tousu = complaint(a[1]);
        // The phone field starts filled, so the first send fails only on the empty content.
        assertFalse(((EditText) tousu.findViewById(R.id.shop_tel_tv)).getText().toString().isEmpty());
        tousu.findViewById(R.id.common_bt).performClick();
        assertTrue(toastShows("请输入投诉内容"));
        ((EditText) tousu.findViewById(R.id.shop_tel_tv)).setText("");
        ((EditText) tousu.findViewById(R.id.remark_tv)).setText("卫生太差");
        tousu.findViewById(R.id.common_bt).performClick();
        // With content filled and the phone cleared, the phone message shows instead.
        assertTrue(toastShows("请输入联系电话"));
        assertFalse(tousu.isFinishing());
        // Neither failed send reached the store, and the screen stayed open.
        assertEquals(before, server().getStore().getComplaints().size());
    }

    // ---- helpers ----

    private static String token() {
        // Example: nanoTime 123456789012 gives 123456789 microseconds, and % 1000000 keeps 456789,
        // so with a counter of 3 the token is "T456789x3".
        stalls++;
        return "T" + (System.nanoTime() / 1000 % 1000000) + "x" + stalls;
    }

    /** A member opens a stall through the server: {owner user ID, shop ID}. */
    private static String[] stall(String name, String city, String phone, String lat, String lon) throws Exception {
        // Each stall gets a new owner with a fresh phone, so owners never collide between calls.
        String owner = register(newPhone(), "摊主", "123456");
        // 30L keeps the sum in long: 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, which is more than
        // an int can hold.
        server().getStore().setEndTime(owner, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        call("ValteRelApi/CreateShop", "UserID", owner);
        // CreateShop returns nothing that is read here, so the shop's ID is fetched with GetShop
        // afterwards.
        String shopId = call("ValteRelApi/GetShop", "UserID", owner).getJSONObject("Data").getString("ID");
        // These fields produce the texts the row tests expect: 08:00 and 18:00 are shown joined as
        // "08:00-18:00", and ShopDesc becomes name plus "的煎饼果子".
        call("ValteRelApi/EditShop", "UserID", owner, "ShopName", name, "ShopStatus", "营业中", "ShopBeginTime", "08:00",
                "ShopEndTime", "18:00", "ShopRate", "人均20元", "ShopDesc", name + "的煎饼果子", "ShopTelephone", phone,
                "ShopCity", city, "ShopDistrict", "朝阳区", "ShopTown", "望京街道", "ShopAddress", "1号",
                "LocationLatitudeStr", lat, "LocationLongitudeStr", lon);
        return new String[]{owner, shopId};
    }

    /** The stall's owner posts an update; returns its ID. */
    private static String post(String owner, String text) throws Exception {
        // First an ID is fetched with an empty message, then the update is added under that ID;
        // the same ID is what message URLs and setVisitNum use.
        String id = call("ValteRelApi/GetBT_ShopMessageID", "UserID", owner, "ShopMsg", "").getString("Data");
        call("ValteRelApi/AddBT_ShopMessage", "UserID", owner, "ShopMsg", text, "ID", id);
        return id;
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A missing fragment throws AssertionError, so a test fails at the lookup instead of on a
     * later null.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The feed tab's list, shown. */
    private static RecyclerView feed(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.prediction_bt)).performClick();
        View page = fragment(main, PredictionFragment.class).getView();
        // The recycler view sits inside CustomRefreshView, and every row helper reads from it.
        return ((CustomRefreshView) page.findViewById(R.id.user_list_rv)).getRecyclerView();
    }

    /** The follows tab's two lists: [stalls, updates]. */
    private static List<CustomRefreshView> follows(MainActivity main) {
        ViewGroup pager = fragment(main, AttentionFragment.class).getView().findViewById(R.id.attention_vp);
        // Requiring exactly two pager children pins the [stalls, updates] order that callers index
        // by.
        assertEquals(2, pager.getChildCount());
        return Arrays.asList((CustomRefreshView) pager.getChildAt(0), (CustomRefreshView) pager.getChildAt(1));
    }

    private static void type(RecyclerView feed, String text) {
        // Relies on the search box being three parents above the list; a change to the layout
        // nesting breaks type and the search-key step.
        View page = (View) feed.getParent().getParent().getParent();
        ((EditText) page.findViewById(R.id.search_edit)).setText(text);
    }

    /** The shown rows of a list: "stall name|update text" (update lists) or the row views (any list). */
    private static List<View> rowViews(RecyclerView rv) {
        // Only child views attached to the recycler view are read, so rows scrolled out of view
        // are not included; children without a shop name view are skipped.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.shop_name_tv) != null) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(rv)) {
            // Joins the name and shop_desc_tv with "|", the form every expected row list is
            // written in.
            out.add(text(v, R.id.shop_name_tv) + "|" + text(v, R.id.shop_desc_tv));
        }
        return out;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v : rowViews(rv)) {
            out.add(text(v, R.id.shop_name_tv));
        }
        return out;
    }

    /** The shown row whose texts include text, or null. */
    private static View row(RecyclerView rv, String text) {
        for (View v : rowViews(rv)) {
            // List.contains compares whole texts, so a row matches only when one of its texts
            // equals text exactly, not when it merely contains it.
            if (texts(v).contains(text)) {
                return v;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // Takes the app's most recent popup, fails unless it is showing, and settles briefly so
        // its content is laid out.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        settle(50);
        return popup.getContentView();
    }

    private static void clickText(View root, String text) {
        // Every view whose text equals text is clicked, and each click goes to the nearest
        // ancestor that has a click listener.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View target = root;
            while (!target.hasOnClickListeners()) {
                target = (View) target.getParent();
            }
            target.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static ShopInfoActivity stallPage(String[] stall) {
        // Opens the page with the owner ID, the shop ID and a fixed "ShopName" extra.
        return open(ShopInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class)
                .putExtra("UserID", stall[0]).putExtra("ShopID", stall[1]).putExtra("ShopName", "摊位"));
    }

    /** The page's CheckShopFocus has answered "not followed": only that answer paints the label pure red. */
    private static boolean checkedNotFollowed(ShopInfoActivity info) {
        TextView label = info.findViewById(R.id.care_shop_tv);
        // Both the text and pure red are required, because only the page's check result paints the
        // label that color.
        return "未关注".equals(label.getText().toString()) && label.getCurrentTextColor() == Color.RED;
    }

    private static String followLabel(ShopInfoActivity info) {
        return ((TextView) info.findViewById(R.id.care_shop_tv)).getText().toString();
    }

    private static TouSuAddActivity complaint(String shopId) {
        // The shop ID goes in "ID" and the type is "Shop", and the stored complaint's TempID and
        // TempType come from these two extras.
        return open(TouSuAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), TouSuAddActivity.class)
                .putExtra("ID", shopId).putExtra("Type", "Shop"));
    }
}
