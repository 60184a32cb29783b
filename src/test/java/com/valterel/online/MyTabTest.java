/*
 * Tests the "my" tab of MainActivity and the screens it leads to: profile editing and deletion,
 * the messages and letters pager, one-click sign-in, the version check with its update and
 * download dialogs, and the push receiver. Tests seed data straight into the StubServer's Store.
 * openMyTab keeps the activity controller so that pause and resume can make the tab reload, and
 * my() finds the tab's view through MyFragment. Started intents queue up application-wide, so
 * drainStarted empties the queue before any click whose start is checked.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.loggedIn;
import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.open;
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
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.refreshview.CustomRefreshView;
import com.valterel.online.Constans.URLS;
import com.valterel.online.Receiver.MyReceiver;
import com.valterel.online.UI.CommonWeb;
import com.valterel.online.UI.LoginActivity;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.MyFragment;
import com.valterel.online.UI.PayPortalActivity;
import com.valterel.online.UI.UserEditActivity;
import com.valterel.online.UI.UserMessageListActivity;
import com.valterel.online.Util.SPUtils;
import com.valterel.online.View.DownloadDialog;
import com.valterel.online.View.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.Store;

/** "My" tab, profile, messages and letters, one-click sign-in, the update check and push. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * The shared server's store, reached through server() so that the app also points back at it.
     */
    private Store store;
    private Application app;
    /**
     * Set by openMyTab. They stay null in a test that never opens the tab, and each call replaces
     * them.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    @Before
    public void setUp() {
        store = server().getStore();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the server lives across test classes: every other start must see the app's own version again
        store.setLatestVersion("1.0", "", false);
    }

    @Test
    public void myTabShowsTheUserAndTheGroupAndOpensTheWebPages() throws Exception {
        String id = loggedIn("小明");
        openMyTab();
        assertEquals("昵称：小明", text(R.id.name_tv));
        // The group label is filled in from a server answer, so it is polled.
        assertTrue(waitFor(() -> text(R.id.join_qqgroup_tv).equals("一键加讨论群:摆摊网交流群")));
        // Drops earlier starts so that each click below is matched with its own intent.
        drainStarted();
        // Each row holds a view ID, the expected title and the expected URL of the CommonWeb page
        // it opens.
        Object[][] pages = {
                {R.id.about_tv, "关于我们", URLS.AboutUs()},
                {R.id.product_description_tv, "帮助文档", URLS.Help()},
                {R.id.yinsi_tv, "隐私政策声明", URLS.PrivacyPolicy()},
                {R.id.address_tv, "收货地址", URLS.AddressList() + "/" + id},
                {R.id.order_tv, "我的订单", URLS.UserOrderList() + "/" + id}};
        for (Object[] page : pages) {
            my().findViewById((Integer) page[0]).performClick();
            Intent web = nextStarted();
            assertEquals(CommonWeb.class.getName(), web.getComponent().getClassName());
            assertEquals(page[1], web.getStringExtra("title"));
            assertEquals(page[2], web.getStringExtra("url"));
        }
        my().findViewById(R.id.join_qqgroup_tv).performClick();
        // The join link is checked only by the URL-encoded ending of its data string.
        assertTrue(nextStarted().getDataString().endsWith("%26k%3D6f1d2a9c4b7e43d08a5c3e9b2f7a1d64"));
    }

    @Test
    public void refreshShowsNewsAsARedMarkerAndLogoutShowsTheLoginScreen() throws Exception {
        String id = loggedIn("小红");
        openMyTab();
        // "arrow" means no unread news.
        assertEquals("arrow", marker());
        // The message is added after the tab loaded, so only the refresh button's new request can
        // bring it in and turn the marker red.
        store.addUserMsg(id, "老王", "新消息");
        my().findViewById(R.id.again_imgBt).performClick();
        assertEquals("已刷新！", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> "red".equals(marker())));

        drainStarted();
        // Logout clears the stored userID, resets the name label, starts the login screen and
        // finishes main.
        my().findViewById(R.id.login_bt).performClick();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(app, "userID", "").toString());
        assertEquals("请登录", text(R.id.name_tv));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void profileLoadsAndASavedNameShowsOnMyTab() throws Exception {
        String phone = AppTestSupport.newPhone();
        // Registers without loggedIn, so only userID is stored and the name shown must come from
        // the server.
        String id = AppTestSupport.register(phone, "阿强", "123456");
        SPUtils.put(app, "userID", id);
        openMyTab();
        drainStarted();
        my().findViewById(R.id.name_tv).performClick();
        // Opens the editor with the intent that the name click queued.
        UserEditActivity edit = open(UserEditActivity.class, nextStarted());
        EditText name = edit.findViewById(R.id.name_edit);
        assertTrue(waitFor(() -> name.getText().toString().equals("阿强")));
        assertEquals("帐号：" + phone, ((TextView) edit.findViewById(R.id.phone_tv)).getText().toString());
        // The registration date and membership end are expected to begin with a four-digit year.
        assertTrue(((TextView) edit.findViewById(R.id.create_time_tv)).getText().toString().matches("注册日期：\\d{4}-.+"));
        assertTrue(((TextView) edit.findViewById(R.id.vip_endtime_tv)).getText().toString().matches("会员有效期：\\d{4}-.+"));

        name.setText("强哥");
        edit.findViewById(R.id.save_bt).performClick();
        assertTrue(toastShows("保存成功，请返回！"));
        edit.finish();
        // Pausing and resuming main makes the tab load the user again, which brings in the saved
        // name.
        mainCtl.pause().resume();
        assertTrue(waitFor(() -> text(R.id.name_tv).equals("昵称：强哥")));
    }

    @Test
    public void deletingTheAccountSignsOutAndTheAccountCanNoLongerLogIn() throws Exception {
        String phone = AppTestSupport.newPhone();
        SPUtils.put(app, "userID", AppTestSupport.register(phone, "阿删", "123456"));
        openMyTab();
        UserEditActivity edit = open(UserEditActivity.class, new Intent(app, UserEditActivity.class));
        drainStarted();
        edit.findViewById(R.id.del_bt).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除后相关资料将清空且不可恢复，确认删除吗？", shadowOf(confirm).getMessage().toString());
        // Confirming sends the deletion. The wait then polls until a second dialog has replaced
        // the confirmation.
        press(confirm);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm));
        AlertDialog gone = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帐号已删除，期待和您再次相遇！", shadowOf(gone).getMessage().toString());
        // Back does not close the farewell dialog, so only its button can leave.
        gone.onBackPressed();
        assertTrue(gone.isShowing());
        press(gone);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.get(app, "userID", "").toString());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(edit.isFinishing());
        // Both the editor and main finish after the sign-out.
        assertTrue(main.isFinishing());

        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
        login.findViewById(R.id.login_bt).performClick();
        // Logging in with the deleted account's credentials is refused.
        assertTrue(toastShows("手机号或密码错误"));
    }

    @Test
    public void withNoNetworkSavingAndDeletingTheProfileSayTheyFailed() throws Exception {
        String phone = AppTestSupport.newPhone();
        SPUtils.put(app, "userID", AppTestSupport.register(phone, "阿断", "123456"));
        UserEditActivity edit = open(UserEditActivity.class, new Intent(app, UserEditActivity.class));
        EditText name = edit.findViewById(R.id.name_edit);
        assertTrue(waitFor(() -> name.getText().toString().equals("阿断")));
        // Going offline after the profile loaded means only the save and the delete meet the dead
        // port.
        AppTestSupport.offline();
        name.setText("阿连");
        edit.findViewById(R.id.save_bt).performClick();
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        ShadowToast.reset();
        edit.findViewById(R.id.del_bt).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        // The stored userID is still the account's server ID, so the failed deletion did not sign
        // out.
        assertEquals(store.userIdOf(phone), SPUtils.get(app, "userID", "").toString());
    }

    @Test
    public void messagesAndLettersListFromTheServerAndOpeningThemClearsTheRedMarker() throws Exception {
        String id = loggedIn("小信");
        String from = AppTestSupport.register(AppTestSupport.newPhone(), "摊主甲", "123456");
        store.addUserMsg(id, "老王", "你的动态收到一朵鲜花");
        store.addUserLetter(id, from, "摊主甲", "13900001111", "明天出摊吗？");
        openMyTab();
        // Messages and letters seeded before the tab opened already show as unread.
        assertTrue(waitFor(() -> "red".equals(marker())));
        drainStarted();
        my().findViewById(R.id.msg_tv).performClick();
        Intent intent = nextStarted();
        assertEquals(UserMessageListActivity.class.getName(), intent.getComponent().getClassName());
        UserMessageListActivity list = open(UserMessageListActivity.class, intent);
        // rows() leaves out the header row, so 1 means one data row on each page.
        assertTrue(waitFor(() -> rows(list, 0) == 1 && rows(list, 1) == 1));
        // Data rows start at adapter position 1, after the header.
        assertTrue(texts(row(list, 0, 1)).containsAll(Arrays.asList("老王", "你的动态收到一朵鲜花")));
        assertTrue(texts(row(list, 1, 1)).containsAll(Arrays.asList("摊主甲", "明天出摊吗？", "电话联系")));

        list.finish();
        // Reopening the lists marked them read, so the reloaded tab shows the arrow again.
        mainCtl.pause().resume();
        assertTrue(waitFor(() -> "arrow".equals(marker())));
    }

    @Test
    public void listsPageDeletingIsForMembersAndALettersPhoneOpensTheDialer() throws Exception {
        String id = loggedIn("小会");
        for (int i = 1; i <= 11; i++) {
            // The phone is built from i % 10. For example, i = 1 gives 13800000001 and i = 10
            // gives 13800000000.
            store.addUserLetter(id, "", "来信人" + i, "1380000000" + (i % 10), "私信" + i);
        }
        store.addUserMsg(id, "老王", "要删的消息");
        UserMessageListActivity list = openMessages();
        // A page holds ten letters. Scrolling to the tenth row loads the eleventh.
        assertTrue(waitFor(() -> rows(list, 1) == 10));
        CustomRefreshView letters = page(list, 1);
        letters.getRecyclerView().scrollToPosition(10);
        assertTrue(waitFor(() -> rows(list, 1) == 11));
        // IsVip "N": deleting leads to the payment prompt, and nothing is deleted
        row(list, 1, 1).findViewById(R.id.cancelButton).performClick();
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此功能仅对会员开放，请充值！", shadowOf(pay).getMessage().toString());
        drainStarted();
        press(pay);
        assertEquals(PayPortalActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Count still 11: the prompt deleted nothing.
        assertEquals(11, rows(list, 1));

        row(list, 1, 1).findViewById(R.id.flower_tv).performClick();
        // The row's phone control starts a dial intent and does not place the call.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        // a member, as the server says on the "my" tab, deletes a letter and a message for good
        store.setEndTime(id, System.currentTimeMillis() + 86_400_000L);
        openMyTab();
        assertTrue(waitFor(() -> "Y".equals(SPUtils.get(app, "IsVip", "").toString())));
        UserMessageListActivity member = openMessages();
        // A new list shows the first page again: one message and ten letters.
        assertTrue(waitFor(() -> rows(member, 0) == 1 && rows(member, 1) == 10));
        String first = texts(row(member, 1, 1)).get(0);
        row(member, 1, 1).findViewById(R.id.cancelButton).performClick();
        confirmDelete();
        assertEquals(9, rows(member, 1));
        row(member, 0, 1).findViewById(R.id.cancelButton).performClick();
        confirmDelete();
        assertEquals(0, rows(member, 0));
        // settle lets the deletions reach the server. A reopened list still shows ten letters (11
        // − 1), with the deleted one gone.
        settle(300);
        UserMessageListActivity again = openMessages();
        assertTrue(waitFor(() -> rows(again, 1) == 10));
        assertFalse(texts(row(again, 1, 1)).contains(first));
        assertEquals(0, rows(again, 0));
    }

    @Test
    public void aMessagesRefreshWithNoNetworkSaysSoAndStops() throws Exception {
        String id = loggedIn("小断");
        store.addUserMsg(id, "老王", "断网前的消息");
        UserMessageListActivity list = openMessages();
        assertTrue(waitFor(() -> rows(list, 0) == 1));
        // Offline only after the first load, so that the pull alone meets the dead port.
        AppTestSupport.offline();
        ShadowToast.reset();
        AppTestSupport.pull(page(list, 0));
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        // After the failure the spinner is stopped, so the list does not stay stuck refreshing.
        assertTrue(waitFor(() -> !page(list, 0).getSwipeRefreshLayout().isRefreshing()));
    }

    @Test
    public void oneClickSignInToastsTheStandInsCode() throws Exception {
        loggedIn("小验");
        openMyTab();
        my().findViewById(R.id.verification_tv).performClick();
        // The toast shows the operator, code and content that the sign-in reports in this
        // environment.
        assertTrue(toastShows("operator=,code=6001\ncontent=当前环境不支持一键登录"));
    }

    @Test
    public void aNewerVersionOffersTheUpdateDownloadsItAndSetsTheInstallButton() throws Exception {
        // The store's latest version 1.1 is above the app's 1.0, so opening the tab offers the
        // update.
        store.setLatestVersion("1.1", "修复了若干问题", false);
        loggedIn("小更");
        openMyTab();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).containsAll(Arrays.asList("更新版本1.0-->1.1", "修复了若干问题")));
        update.findViewById(R.id.yes_update).performClick();
        // Accepting closes the offer and opens the download dialog.
        assertFalse(update.isShowing());
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDialog);
        TextView persent = download.findViewById(R.id.persentTv);
        // The download is done when the percentage reads 100%.
        assertTrue(waitFor(() -> persent.getText().toString().equals("100%")));
        settle(100);
        drainStarted();
        download.findViewById(R.id.installButton).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent shares the file through the app's FileProvider authority as a content
        // URI, with read permission granted, and gives the package-archive MIME type.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.valterel.online.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File file = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "valterel.apk");
        // The file written to the app's downloads folder holds the text of the new version.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("1.1"));
    }

    @Test
    public void theSameVersionShowsNothingAndAForcedOneCannotBeRefused() throws Exception {
        loggedIn("小版");
        openMyTab();
        // Same version as the app: after a wait, no dialog was created at all.
        settle(500);
        assertNull(ShadowDialog.getLatestDialog());

        store.setLatestVersion("1.0.1", "必须更新", true);
        openMyTab();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        // A forced update hides the "no" button, and the download dialog that follows hides its
        // cancel button.
        assertEquals(View.GONE, update.findViewById(R.id.no_update).getVisibility());
        update.findViewById(R.id.yes_update).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).getVisibility());

        store.setLatestVersion("1.2", "可选更新", false);
        openMyTab();
        // Waits for the offer whose text is the new note, so that a dialog left from the forced
        // step is not mistaken for it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("可选更新")));
        Dialog optional = ShadowDialog.getLatestDialog();
        optional.findViewById(R.id.no_update).performClick();
        assertFalse(optional.isShowing());
        // Refusing opens nothing further: the latest dialog is still the refused one.
        assertTrue(ShadowDialog.getLatestDialog() == optional);
    }

    @Test
    public void anOpenedNotificationStartsTheMainScreenWithItsExtrasAndOtherPushesOnlyLog() {
        drainStarted();
        for (String action : new String[]{"cn.jpush.android.intent.REGISTRATION",
                "cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "cn.jpush.android.intent.CONNECTION", "cn.jpush.android.intent.OTHER"}) {
            // None of these actions starts an activity. Each only writes to the log.
            new MyReceiver().onReceive(app, new Intent(action).putExtra("cn.jpush.android.MESSAGE", "hi"));
            assertNull(nextStarted());
        }
        // At least five entries under the tag, at least as many as the actions sent, confirm that
        // each was logged.
        assertTrue(ShadowLog.getLogsForTag("JIGUANG-Example").size() >= 5);

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.ALERT", "新动态")
                .putExtra("cn.jpush.android.EXTRA", "{\"ShopID\":\"7\"}");
        new MyReceiver().onReceive(app, opened);
        Intent start = nextStarted();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("新动态", start.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals("{\"ShopID\":\"7\"}", start.getStringExtra("cn.jpush.android.EXTRA"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver starts the activity from an
        // application context and not from an activity.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---- helpers ----

    private void openMyTab() {
        // The controller is kept so that tests can pause and resume main later.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        main.findViewById(R.id.my_bt).performClick();
        // The name label gets its "昵称：" prefix only once the tab shows a signed-in user.
        assertTrue(waitFor(() -> text(R.id.name_tv).startsWith("昵称：")));
    }

    private UserMessageListActivity openMessages() {
        // The empty apiNoticeTimeStr extra is how these tests open the messages screen.
        return open(UserMessageListActivity.class,
                new Intent(app, UserMessageListActivity.class).putExtra("apiNoticeTimeStr", ""));
    }

    private View my() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        // Fails the test if main has no MyFragment yet.
        throw new AssertionError("no MyFragment");
    }

    private String text(int id) {
        return ((TextView) my().findViewById(id)).getText().toString();
    }

    /** "red", "arrow" or "none": the marker at the right of "messages". */
    private String marker() {
        // Index 2 of the compound drawables is the one at the right.
        android.graphics.drawable.Drawable right = ((TextView) my().findViewById(R.id.msg_tv)).getCompoundDrawables()[2];
        if (right == null) {
            return "none";
        }
        // The marker is told apart by bounds width against each mipmap's minimum width. If both
        // widths were equal, "red" would win.
        int red = ContextCompat.getDrawable(app, R.mipmap.red).getMinimumWidth();
        int arrow = ContextCompat.getDrawable(app, R.mipmap.arrows_right).getMinimumWidth();
        int w = right.getBounds().width();
        return w == red ? "red" : w == arrow ? "arrow" : "none";
    }

    private static CustomRefreshView page(UserMessageListActivity list, int index) {
        ViewPager pager = list.findViewById(R.id.attention_vp);
        // Relies on the pager's children being in page order: messages at 0, letters at 1.
        return (CustomRefreshView) pager.getChildAt(index);
    }

    /** Data rows (the header row aside) of the messages (0) or letters (1) page. */
    private static int rows(UserMessageListActivity list, int index) {
        RecyclerView.Adapter adapter = page(list, index).getRecyclerView().getAdapter();
        // Returns −1 while there is no adapter yet, so waits keep polling. Otherwise it subtracts
        // the header row.
        return adapter == null ? -1 : adapter.getItemCount() - 1;
    }

    private static View row(UserMessageListActivity list, int index, int position) {
        RecyclerView rv = page(list, index).getRecyclerView();
        // Scrolling and idling lay out the holder first. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirmDelete() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除吗？", shadowOf(confirm).getMessage().toString());
        press(confirm);
        // The deletion toast is read at once after press(), so it has to be shown by then. The
        // extra idle lets the list redraw before rows are counted.
        assertEquals("已删除此信息！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the dialog's positive button; its listener runs from the main looper. */
    private static void press(AlertDialog dialog) {
        // Unlike the press in the merchant tests, the result of performClick is not checked here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drainStarted() {
        // getNextStartedActivity removes each intent it returns, so the loop ends with the queue
        // empty.
        while (nextStarted() != null) {
            // drop the starts made so far
        }
    }
}
