/*
 * Drives the merchant screens under Robolectric against the in-process StubServer. Each test logs
 * in a freshly registered user and moves that user's membership end time directly in the server's
 * store. It then opens activities and checks their texts, toasts and dialogs, the intents they
 * start, and the records left on the server. The helpers at the end read user and stall records
 * through the app's own Retrofit client, find rows and buttons, and press dialog buttons. Pressing
 * idles the main looper, so the button's listener has already run when the next assertion reads
 * the result.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.call;
import static com.valterel.online.AppTestSupport.forecast;
import static com.valterel.online.AppTestSupport.text;
import static com.valterel.online.AppTestSupport.loggedIn;
import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.failedOffline;
import static com.valterel.online.AppTestSupport.offline;
import static com.valterel.online.AppTestSupport.pulledOnline;
import static com.valterel.online.AppTestSupport.open;
import static com.valterel.online.AppTestSupport.server;
import static com.valterel.online.AppTestSupport.settle;
import static com.valterel.online.AppTestSupport.texts;
import static com.valterel.online.AppTestSupport.toastShows;
import static com.valterel.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.refreshview.CustomRefreshView;
import com.valterel.online.Constans.URLS;
import com.valterel.online.Data.BtShopData;
import com.valterel.online.Data.RegisterAndLoginData;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.MyIncomeActivity;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.UI.PredictionFragment;
import com.valterel.online.UI.ShopEditActivity;
import com.valterel.online.UI.ShopInfoActivity;
import com.valterel.online.UI.ShopMessageEditActivity;
import com.valterel.online.UI.ShopMessageListActivity;
import com.valterel.online.UI.ShopPortalActivity;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Merchant centre, own stall, stall updates, membership payment and income. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    @Before
    public void setUp() {
        // server() starts the stub only once, but it always resets URLS.HOST, which an earlier
        // test may have left pointing at a dead port through offline().
        server();
    }

    // ---- merchant centre ----

    @Test
    public void merchantCentreShowsMembershipEndAndOpensItsPages() throws Exception {
        // The user comes from loggedIn without member(), so the expected end time is whatever the
        // server assigned at registration, read back through info().
        String id = loggedIn("摊主甲");
        String end = info(id).getEndTime();
        ShopPortalActivity portal = open(ShopPortalActivity.class, new Intent());
        // The label is filled in only after the portal's own request returns, so the check polls
        // instead of reading the text at once.
        assertTrue(waitFor(() -> text(portal, R.id.vip_endtime_tv).equals("会员有效期：" + end)));

        assertWeb(portal, R.id.goods_tv, "产品上架", URLS.GoodsList() + "/" + id);
        // With no stall yet, the order link carries the literal text null where the shop ID goes.
        // Once a stall exists, the later test expects the stall's ID in that place.
        assertWeb(portal, R.id.order_tv, "商家订单", URLS.ShopOrderList() + "/null?userid=" + id);
        assertWeb(portal, R.id.money_tv, "申请提现", URLS.RollOutList() + "/" + id);
        assertWeb(portal, R.id.product_description_tv, "商家帮助文档", URLS.TransactionHelp());
        click(portal, R.id.shopmsg_tv);
        // nextStarted() removes the intent it returns, so the start that the following click makes
        // is the next one read.
        assertEquals(ShopMessageListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(portal, R.id.join_vip_tv);
        assertEquals(PayPortalActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void boothEntryWithoutMembershipEndsAtThePaymentPrompt() throws Exception {
        // No member() call here, so the account keeps the end time it was registered with, and the
        // booth entry is expected to refuse it.
        String id = loggedIn("摊主乙");
        ShopPortalActivity portal = open(ShopPortalActivity.class, new Intent());
        // Waiting until the label is longer than its bare prefix ensures the portal has its server
        // answer before the booth entry is clicked.
        assertTrue(waitFor(() -> text(portal, R.id.vip_endtime_tv).length() > "会员有效期：".length()));

        click(portal, R.id.user_shop_tv);
        // The first dialog is the trading rules. Accepting it is what leads on to the membership
        // check and the renewal prompt.
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(rules).getMessage().toString().startsWith("开设摊位做生意需遵守中国法律"));
        press(rules, AlertDialog.BUTTON_POSITIVE);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的会员已到期，请及时充值！", shadowOf(prompt).getMessage().toString());
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals(PayPortalActivity.class.getName(), nextStarted().getComponent().getClassName());
        // settle gives any late stall request time to reach the server. shop(id) still being null
        // then proves that no stall was created.
        settle(300);
        assertNull(shop(id));
    }

    @Test
    public void boothEntryForAMemberCreatesTheStallThenOpensItsEditor() throws Exception {
        // member() moves the end time 30 days ahead, so the server reports this user as a current
        // member.
        String id = member(loggedIn("摊主丙"));
        ShopPortalActivity portal = open(ShopPortalActivity.class, new Intent());
        // The portal stores IsVip "Y" in preferences once the server confirms the membership.
        // Waiting for it keeps the click from racing the portal's load.
        assertTrue(waitFor(() -> "Y".equals(SPUtils.get(portal, "IsVip", ""))));

        click(portal, R.id.user_shop_tv);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The start follows a server round trip that creates the stall, so it is polled. The
        // one-element array lets the lambda hand the intent out, because a lambda can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = nextStarted()) != null));
        assertEquals(ShopEditActivity.class.getName(), started[0].getComponent().getClassName());
        BtShopData.DataBean shop = shop(id);
        assertNotNull(shop);

        // once the stall exists, the entry opens the editor at once and the orders link names it
        ShopPortalActivity again = open(ShopPortalActivity.class, new Intent());
        // settle lets the new portal load the existing stall before the click.
        settle(500);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(again, R.id.user_shop_tv);
        // The latest dialog being the same object as before the click proves that no rules dialog
        // was shown this time.
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(ShopEditActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertWeb(again, R.id.order_tv, "商家订单", URLS.ShopOrderList() + "/" + shop.getID() + "?userid=" + id);
    }

    // ---- own stall ----

    @Test
    public void ownStallSavesEditsThatShowOnTheStallPageAndInTheFeed() throws Exception {
        String id = member(loggedIn("摊主丁"));
        // CreateShop is called straight through the API, so the editor opens on an existing stall
        // whose fields are still empty.
        call("ValteRelApi/CreateShop", "UserID", id);
        ShopEditActivity edit = open(ShopEditActivity.class, new Intent());
        // Lets the editor's own load of the stall land before the fields are typed into.
        settle(300);
        type(edit, R.id.shop_name_edit, "老王水果摊");
        type(edit, R.id.shop_status_edit, "营业中");
        type(edit, R.id.shop_begin_time_edit, "08:00");
        type(edit, R.id.shop_end_time_edit, "20:00");
        type(edit, R.id.shop_rate_edit, "每天");
        type(edit, R.id.shop_desc_edit, "新鲜水果");
        type(edit, R.id.shop_telephone_edit, "13800001111");
        type(edit, R.id.shop_city_edit, "北京");
        type(edit, R.id.shop_district_edit, "海淀区");
        type(edit, R.id.shop_town_edit, "中关村");
        type(edit, R.id.shop_address_edit, "1号");
        click(edit, R.id.common_bt);
        assertTrue(toastShows("保存成功！"));

        // A fresh editor reads the stall back from the server, so these values prove the save
        // persisted rather than echoing the old views.
        ShopEditActivity reopened = open(ShopEditActivity.class, new Intent());
        assertTrue(waitFor(() -> text(reopened, R.id.shop_name_edit).equals("老王水果摊")));
        assertEquals("13800001111", text(reopened, R.id.shop_telephone_edit));
        assertEquals("1号", text(reopened, R.id.shop_address_edit));

        String shopId = shop(id).getID();
        // ShopInfoActivity is started with the user ID, the stall name and the stall ID as extras,
        // as the test supplies them here.
        Intent intent = new Intent().putExtra("UserID", id).putExtra("ShopName", "老王水果摊").putExtra("ShopID", shopId);
        ShopInfoActivity info = open(ShopInfoActivity.class, intent);
        assertTrue(waitFor(() -> text(info, R.id.shop_name_tv).equals("老王水果摊")));
        assertEquals("营业中", text(info, R.id.statusChoiceTv));
        // The info page joins the times and the rate as "begin-end rate". For example, 08:00,
        // 20:00 and 每天 become "08:00-20:00 每天".
        assertEquals("08:00-20:00 每天", text(info, R.id.timeChoiceTv));
        assertEquals("新鲜水果", text(info, R.id.shop_desc_tv));
        // The address line joins city, district and town with spaces. The street field "1号" typed
        // earlier is not part of it.
        assertEquals("北京 海淀区 中关村", text(info, R.id.shop_address_tv));

        // Posting an update takes two calls: GetBT_ShopMessageID first hands out an ID, then
        // AddBT_ShopMessage stores the text under that ID.
        String msgId = call("ValteRelApi/GetBT_ShopMessageID", "UserID", id).getString("Data");
        call("ValteRelApi/AddBT_ShopMessage", "UserID", id, "ID", msgId, "ShopMsg", "今日香蕉特价");
        // feedTexts waits until the feed shows the update. The stall's name and area are expected
        // in the same feed texts.
        List<String> feed = feedTexts("今日香蕉特价");
        assertTrue(feed.toString(), feed.contains("老王水果摊"));
        assertTrue(feed.toString(), feed.contains("北京 海淀区 中关村"));
    }

    @Test
    public void stallEditsAreRefusedWithTheServersReason() throws Exception {
        String id = member(loggedIn("摊主戊"));
        call("ValteRelApi/CreateShop", "UserID", id);
        ShopEditActivity edit = open(ShopEditActivity.class, new Intent());
        settle(300);
        type(edit, R.id.shop_name_edit, "过期的摊");
        // Membership ends after the editor has loaded but before the save, so the refusal has to
        // come from the server's check on save.
        server().getStore().setEndTime(id, System.currentTimeMillis() - 1000);
        click(edit, R.id.common_bt);
        assertTrue(toastShows("您的会员已到期，请充值后再修改摊位！"));
        // The name stays the empty string CreateShop left, proving the refused edit stored
        // nothing.
        assertEquals("", shop(id).getShopName());
    }

    // ---- stall updates ----

    @Test
    public void stallUpdateIsAddedAndShowsInTheListAndTheFeed() throws Exception {
        String id = member(loggedIn("摊主己"));
        call("ValteRelApi/CreateShop", "UserID", id);
        // The stall is named through the API, so the feed can later be matched by that name.
        call("ValteRelApi/EditShop", "UserID", id, "ShopName", "己记早点");
        ShopMessageListActivity list = open(ShopMessageListActivity.class, new Intent());
        settle(300);
        click(list, R.id.common_bt);
        // On the list, common_bt starts the editor for a new update. The intent is taken from the
        // list's own shadow so it can be replayed into a real editor.
        Intent add = shadowOf(list).getNextStartedActivity();
        ShopMessageEditActivity edit = open(ShopMessageEditActivity.class, add);
        assertEquals("新增摊位动态", text(edit, R.id.common_title_tv));
        WebView web = edit.findViewById(R.id.id_webview);
        // The editor's WebView loads its upload page asynchronously. The check only confirms the
        // URL's page and that ShopID is its first parameter.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://www.shop-server.example/Html/FileUpload.html?ShopID="));

        // An empty message is refused with a toast before anything is stored.
        click(edit, R.id.common_bt);
        assertTrue(toastShows("消息内容不能为空"));
        type(edit, R.id.remark_tv, "豆浆油条六点开卖");
        click(edit, R.id.common_bt);
        assertTrue(toastShows("保存成功。"));
        // A successful save finishes the editor.
        assertTrue(edit.isFinishing());

        ShopMessageListActivity reopened = open(ShopMessageListActivity.class, new Intent());
        // A newly opened list loads from the server, so the text proves the update was stored.
        assertTrue(waitFor(() -> texts(reopened.getWindow().getDecorView()).contains("豆浆油条六点开卖")));
        assertTrue(feedTexts("豆浆油条六点开卖").contains("己记早点"));
    }

    @Test
    public void stallUpdateRowOpensForEditingAndDeleting() throws Exception {
        String id = member(loggedIn("摊主庚"));
        call("ValteRelApi/CreateShop", "UserID", id);
        String msgId = call("ValteRelApi/GetBT_ShopMessageID", "UserID", id).getString("Data");
        call("ValteRelApi/AddBT_ShopMessage", "UserID", id, "ID", msgId, "ShopMsg", "周末休息");
        ShopMessageListActivity list = open(ShopMessageListActivity.class, new Intent());
        // Waits until the list has loaded, because clickRow needs a laid-out row.
        assertTrue(waitFor(() -> texts(list.getWindow().getDecorView()).contains("周末休息")));

        // Adapter position 0 holds a header row, so the only update is at position 1. The started
        // intent carries the update's ID.
        Intent open = clickRow(list, 1);
        assertEquals(msgId, open.getStringExtra("ID"));
        ShopMessageEditActivity edit = open(ShopMessageEditActivity.class, open);
        assertEquals("编辑摊位动态", text(edit, R.id.common_title_tv));
        assertTrue(waitFor(() -> text(edit, R.id.remark_tv).equals("周末休息")));
        type(edit, R.id.remark_tv, "周末照常营业");
        click(edit, R.id.common_bt);
        assertTrue(toastShows("保存成功。"));
        // Delivering a result for the started intent, even RESULT_CANCELED, makes the list reload,
        // as the wait after it shows.
        shadowOf(list).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> texts(list.getWindow().getDecorView()).contains("周末照常营业")));

        Intent reopen = clickRow(list, 1);
        ShopMessageEditActivity again = open(ShopMessageEditActivity.class, reopen);
        settle(300);
        // Deleting also finishes the editor. The API call at the end confirms that the server's
        // first page of updates is empty.
        click(again, R.id.del_bt);
        assertTrue(toastShows("删除成功。"));
        assertTrue(again.isFinishing());
        shadowOf(list).receiveResult(reopen, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> !texts(list.getWindow().getDecorView()).contains("周末照常营业")));
        assertEquals(0, call("ValteRelApi/GetShopMessageList", "UserID", id, "Index", 1, "PageSize", 10).getJSONArray("Data").length());
    }

    @Test
    public void stallUpdateEditorAsksANonMemberToRenew() throws Exception {
        String id = member(loggedIn("摊主辛"));
        call("ValteRelApi/CreateShop", "UserID", id);
        // Moving the end time into the past after member() makes the server report an expired
        // membership when the editor checks it.
        server().getStore().setEndTime(id, System.currentTimeMillis() - 1000);
        ShopMessageEditActivity edit = open(ShopMessageEditActivity.class, new Intent());
        // The renewal prompt appears only after the editor's membership check returns, so the test
        // polls for a dialog that is both present and showing.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog renew = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的会员已到期，请及时充值！", shadowOf(renew).getMessage().toString());
        // The editor records the server's answer by writing IsVip "N" to preferences.
        assertEquals("N", SPUtils.get(edit, "IsVip", ""));
        press(renew, AlertDialog.BUTTON_POSITIVE);
        assertEquals(PayPortalActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Going to payment leaves the editor open, so it can still be used below.
        assertFalse(edit.isFinishing());

        // the server refuses a non-member's update too; "关闭" leaves the editor
        type(edit, R.id.remark_tv, "过期也想发");
        click(edit, R.id.common_bt);
        // The server's own refusal message arrives as a toast, separate from the prompt already
        // shown.
        assertTrue(toastShows("您的会员已到期，请充值后再发布动态！"));
        // A second editor raises its own prompt, recognised as a different dialog object from
        // renew. Its negative button closes the editor.
        ShopMessageEditActivity other = open(ShopMessageEditActivity.class, new Intent());
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != renew));
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(other.isFinishing());
    }

    @Test
    public void stallUpdatesListLoadsAFailedFirstLoadAndPageAgain() throws Exception {
        String id = member(loggedIn("摊主壬"));
        call("ValteRelApi/CreateShop", "UserID", id);
        // Eleven updates are one more than the page of ten the list shows, so a second page
        // exists.
        for (int i = 1; i <= 11; i++) {
            String msgId = call("ValteRelApi/GetBT_ShopMessageID", "UserID", id).getString("Data");
            call("ValteRelApi/AddBT_ShopMessage", "UserID", id, "ID", msgId, "ShopMsg", "动态" + i);
        }
        // a first load with no network can be pulled again
        CustomRefreshView updates = failedOffline(ShopMessageListActivity.class, new Intent(), R.id.prediction_rv);
        pulledOnline(updates);
        RecyclerView rv = updates.getRecyclerView();
        // After the pull, the adapter holds the header row plus the first page: 1 + 10 = 11 items.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 + 10));
        // page 2 fails with no network, then loads once the network is back
        offline();
        // Scrolling to the last loaded row asks for page 2, which fails while offline.
        rv.scrollToPosition(10);
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        server();
        // Scrolling to the top and back down makes the list reach its end again, so page 2 is
        // requested once more. 1 + 11 = 12 items means that all updates are shown.
        rv.scrollToPosition(0);
        settle(100);
        rv.scrollToPosition(10);
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1 + 11));
    }

    // ---- payment ----

    @Test
    public void paymentShowsFeeAndDatesAndWeChatLeavesTheMembershipUnpaid() throws Exception {
        String id = loggedIn("会员甲");
        // Captured before the payment screen opens, so the test can later prove that nothing about
        // the membership changed.
        RegisterAndLoginData.DataBean before = info(id);
        PayPortalActivity pay = open(PayPortalActivity.class, new Intent());
        assertEquals("微信充值", text(pay, R.id.common_title_tv));
        assertTrue(waitFor(() -> text(pay, R.id.txt_username).equals("会员甲")
                && text(pay, R.id.txt_endtime).startsWith(LocalDate.now().plusMonths(3).toString())));
        assertEquals(before.getEndTime(), text(pay, R.id.txt_curr_endtime));
        // 30元 for 3 months implies 10元 per month. The step up to 4 gives 40元, and the step down to
        // 1 gives 10元.
        assertEquals("30元", text(pay, R.id.product_price));

        // Inside the stepper, child 0 steps down, child 1 shows the count and child 2 steps up, as
        // the clicks below use them.
        ViewGroup stepper = (ViewGroup) ((ViewGroup) pay.findViewById(R.id.lay_addnumber)).getChildAt(0);
        stepper.getChildAt(2).performClick();
        assertEquals("4", ((TextView) stepper.getChildAt(1)).getText().toString());
        assertEquals("40元", text(pay, R.id.product_price));
        // The price changes at once, but the end date comes from a server preview, so only the
        // date is polled.
        assertTrue(waitFor(() -> text(pay, R.id.txt_endtime).startsWith(LocalDate.now().plusMonths(4).toString())));
        // one step at a time, as each step's preview is fetched on its own thread
        for (int months = 3; months >= 1; months--) {
            stepper.getChildAt(0).performClick();
            final int shown = months;
            assertTrue(waitFor(() -> text(pay, R.id.txt_endtime).startsWith(LocalDate.now().plusMonths(shown).toString())));
        }
        // The last step down reaches 1 outside the loop, so that the count and the price can be
        // checked exactly there as well.
        stepper.getChildAt(0).performClick();
        assertEquals("1", ((TextView) stepper.getChildAt(1)).getText().toString());
        assertEquals("10元", text(pay, R.id.product_price));
        assertTrue(waitFor(() -> text(pay, R.id.txt_endtime).startsWith(LocalDate.now().plusMonths(1).toString())));

        // The payment button is found by its label. Without its client installed the screen only
        // shows a toast and sends no payment.
        button(pay.getWindow().getDecorView(), "微信支付").performClick();
        assertTrue(toastShows("请先安装微信客户端"));
        RegisterAndLoginData.DataBean after = info(id);
        // A server read after the attempt shows IsVIP still "N" and the same end time, so the
        // membership was left unpaid.
        assertEquals("N", after.getIsVIP());
        assertEquals(before.getEndTime(), after.getEndTime());
    }

    // ---- income ----

    @Test
    public void incomeShowsTheSixFiguresAndSubmitsThePayout() throws Exception {
        String id = loggedIn("预测家");
        // The server's default forecast day is used, so the seeded stock moves line up with it.
        String day = call("StockApi/GetDefaultDate").getString("Data");
        forecast(id, "600000", day, "Y");
        forecast(id, "600036", day, "Y");
        // One forecast of "up" is matched by a rise and the other by a fall, so one of two is
        // right: 50% for both windows.
        server().getStore().setStockMove("600000", day, "涨");
        server().getStore().setStockMove("600036", day, "跌");
        LocalDate d = LocalDate.parse(day, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
        // Only the month is compared, not the year. If the day falls in this month, the expected
        // current-month income is 1.00, otherwise 0.00, while the total stays 1.00.
        String curr = d.getMonth() == LocalDate.now().getMonth() ? "1.00" : "0.00";

        MyIncomeActivity income = open(MyIncomeActivity.class, new Intent());
        assertTrue(waitFor(() -> text(income, R.id.day7_tv).equals("7日准确率：50%")));
        assertEquals("30日准确率：50%", text(income, R.id.day30_tv));
        assertEquals("本月预计收益：" + curr, text(income, R.id.curr_month_income_tv));
        assertEquals("上月收益：0.00", text(income, R.id.last_month_income_tv));
        assertEquals("累计收益：1.00", text(income, R.id.total_month_income_tv));
        assertEquals("可提现收益：1.00", text(income, R.id.need_pay_income_tv));

        click(income, R.id.save_bt);
        // Confirming the payout sends the request. The store then holds a withdrawal of 1.00 for
        // this user.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows("用户提现申请已提交，客服会在一个工作日内处理，请稍候！"));
        assertEquals("1.00", withdrawal(id).get("Amount"));
    }

    @Test
    public void incomeShowsTheServersRefusalAndCancelSendsNothing() throws Exception {
        String id = loggedIn("预测家乙");
        MyIncomeActivity income = open(MyIncomeActivity.class, new Intent());
        // A new user starts with nothing to pay out, which is shown once loaded as 0.00.
        assertTrue(waitFor(() -> text(income, R.id.need_pay_income_tv).equals("可提现收益：0.00")));
        click(income, R.id.save_bt);
        // The negative button cancels. After settle, the absence of any toast shows that no
        // request was answered.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        // an account that the server no longer knows
        SPUtils.put(RuntimeEnvironment.getApplication(), "userID", id + "0");
        MyIncomeActivity gone = open(MyIncomeActivity.class, new Intent());
        // Both the load and the payout answer with the server's message, and no withdrawal is
        // recorded under the real ID.
        assertTrue(toastShows("用户不存在，请重新登录"));
        ShadowToast.reset();
        click(gone, R.id.save_bt);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(toastShows("用户不存在，请重新登录"));
        assertNull(withdrawal(id));
    }

    // ---- helpers ----

    private static String member(String id) {
        // The 30L literal keeps the sum in long arithmetic. 30·24·3600·1000 = 2,592,000,000, which
        // is more than the largest int.
        server().getStore().setEndTime(id, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        return id;
    }

    /**
     * Calls the app's own Retrofit service synchronously: it blocks for the first emission and
     * unwraps the Data of the response body.
     */
    private static RegisterAndLoginData.DataBean info(String id) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject().put("UserID", id).toString());
        return JsonUtil.getRetrofit().GetUserInfo(body).toBlocking().first().response().body().getData();
    }

    /**
     * Same blocking call for the user's stall. Data is null when the user has no stall, as the
     * booth test asserts.
     */
    private static BtShopData.DataBean shop(String id) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                new JSONObject().put("UserID", id).toString());
        return JsonUtil.getRetrofit().GetShop(body).toBlocking().first().response().body().getData();
    }

    /**
     * Returns the first withdrawal recorded for the user, or null if there is none.
     */
    private static Map<String, String> withdrawal(String id) {
        for (Map<String, String> w : server().getStore().getWithdrawals()) {
            if (w.get("UserID").equals(id)) {
                return w;
            }
        }
        return null;
    }

    /** The feed tab's texts once it shows the given update. */
    private static List<String> feedTexts(String update) {
        MainActivity main = open(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.main_vp);
        // The feed is the pager's page at index 2. Its view is found through the
        // PredictionFragment the fragment manager holds.
        pager.setCurrentItem(2);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PredictionFragment) {
                page = f.getView();
            }
        }
        final View feed = page;
        // Waits for the update so the returned texts come from a loaded feed.
        assertTrue(waitFor(() -> texts(feed).contains(update)));
        return texts(feed);
    }

    private static Intent clickRow(ShopMessageListActivity list, int position) {
        CustomRefreshView rv = list.findViewById(R.id.prediction_rv);
        RecyclerView recycler = rv.getRecyclerView();
        // Clicking the row's item view starts the editor. The list's shadow gives back that
        // intent.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static void assertWeb(Activity activity, int id, String title, String url) {
        // Clicks the item and checks that it started CommonWeb with the expected title and url
        // extras.
        click(activity, id);
        Intent intent = nextStarted();
        assertEquals(CommonWeb.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    /**
     * Depth-first search for a Button whose text equals the label exactly. Returns null when none
     * is found.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void press(AlertDialog dialog, int which) {
        // performClick returns true only when a click listener ran, so a button without a listener
        // fails here. Idling then runs whatever the listener posted.
        assertTrue(dialog.getButton(which).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        // Fails if the view has no click listener.
        assertTrue(activity.findViewById(id).performClick());
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }
}
