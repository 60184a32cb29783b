/*
 * Drives the login, register and forgotten-password screens under Robolectric. It checks what the
 * stub server's Store recorded and what the app saved, reading the saved values through SPUtils.
 * Each test opens activities with AppTestSupport, types into EditTexts, clicks buttons, then polls
 * with waitFor until a started intent or a new toast shows the outcome. logIn and startedOf
 * consume started intents one at a time from nextStarted and drop those of other classes.
 * answerResetDialog answers the latest AlertDialog and drains the main looper.
 */
package com.valterel.online;

import static com.valterel.online.AppTestSupport.text;
import static com.valterel.online.AppTestSupport.newPhone;
import static com.valterel.online.AppTestSupport.nextStarted;
import static com.valterel.online.AppTestSupport.open;
import static com.valterel.online.AppTestSupport.register;
import static com.valterel.online.AppTestSupport.server;
import static com.valterel.online.AppTestSupport.settle;
import static com.valterel.online.AppTestSupport.toastShows;
import static com.valterel.online.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.valterel.online.UI.ForgetPasswordActivity;
import com.valterel.online.UI.LoginActivity;
import com.valterel.online.UI.MainActivity;
import com.valterel.online.UI.RegisterActivity;
import com.valterel.online.Util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The account jobs: log in, register, and the forgotten password, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Store store;

    @Before
    public void setUp() {
        // The Store shows the users and passwords on the server side, so tests can check what a
        // request changed there.
        store = server().getStore();
    }

    // ---- the jobs ----

    @Test
    public void loginWithRegisteredPhoneOpensMainWhoseMyTabShowsTheNickname() throws Exception {
        String phone = newPhone();
        // The user is created through the support helper rather than the screen, so only the login
        // path is under test.
        register(phone, "登录者", "pw1234");
        LoginActivity login = open(LoginActivity.class, new Intent());
        Intent main = logIn(login, phone, "pw1234");
        assertNotNull(main);
        // A successful login finishes the login screen, so it does not stay under MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(store.userIdOf(phone), stored("userID"));
        // The started intent is opened by hand, because Robolectric records activity starts
        // instead of launching them.
        MainActivity mainActivity = open(MainActivity.class, main);
        mainActivity.findViewById(R.id.my_bt).performClick();
        final TextView name = mainActivity.findViewById(R.id.name_tv);
        // The nickname arrives asynchronously after switching to the My tab, so the text is polled
        // rather than read once.
        assertTrue(waitFor(() -> "昵称：登录者".equals(name.getText().toString())));
    }

    @Test
    public void registerFromTheLoginScreenCreatesTheUserAndOpensMain() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.reg_bt).performClick();
        Intent started = startedOf(RegisterActivity.class);
        assertNotNull(started);
        RegisterActivity reg = open(RegisterActivity.class, started);
        String phone = newPhone();
        // fill also taps the register button, so the request is already sent when it returns.
        fill(reg, phone, "新用户", "abc123", "abc123");
        assertNotNull(startedOf(MainActivity.class));
        // Read after startedOf has waited for MainActivity, so the success toast is already shown.
        assertEquals("摆摊网注册成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(store.userIdOf(phone));
        assertEquals(store.userIdOf(phone), stored("userID"));
        assertEquals("新用户", stored("userName"));
        assertEquals(phone, stored("telephone"));
    }

    @Test
    public void forgottenPasswordResetReplacesThePassword() throws Exception {
        String phone = newPhone();
        register(phone, "忘记者", "old123");
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        Intent started = startedOf(ForgetPasswordActivity.class);
        assertNotNull(started);
        assertEquals(phone, started.getStringExtra("Telephone"));
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, started);
        assertEquals("当前号码:" + phone, text(forget, R.id.curr_tel_tv));
        // The group line is filled from a server reply, so it is polled.
        assertTrue(waitFor(() -> "一键加讨论群:摆摊网交流群".equals(text(forget, R.id.qq_group_tv))));
        answerResetDialog(forget, DialogInterface.BUTTON_NEGATIVE);
        // Gives any stray reset request time to reach the server before the unchanged password is
        // checked.
        settle(300);
        assertEquals("old123", store.passwordOf(phone));
        answerResetDialog(forget, DialogInterface.BUTTON_POSITIVE);
        assertTrue(toastShows("重置成功，请在短信中查看新密码并登录！"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(done.isShowing());
        assertEquals("系统提示", shadowOf(done).getTitle().toString());
        String fresh = store.passwordOf(phone);
        assertNotEquals("old123", fresh);
        LoginActivity again = open(LoginActivity.class, new Intent());
        // The old password must now fail, which proves the reset replaced it and did not add a
        // second one.
        assertNull(logIn(again, phone, "old123"));
        assertTrue(toastShows("手机号或密码错误"));
        assertNotNull(logIn(again, phone, fresh));

        // A second reset on the same day is refused and leaves the fresh password in place.
        answerResetDialog(forget, DialogInterface.BUTTON_POSITIVE);
        assertTrue(toastShows("每天只能重置一次密码，请明天再试"));
        assertEquals(fresh, store.passwordOf(phone));
    }

    // ---- the rules and error paths they rest on ----

    @Test
    public void refusedLoginsShowTheServersMessageStoreNothingAndBackCannotLeave() throws Exception {
        String phone = newPhone();
        register(phone, "甲", "right1");
        LoginActivity login = open(LoginActivity.class, new Intent());
        String[][] cases = {
                {phone, "wrong1", "手机号或密码错误"},
                {newPhone(), "right1", "手机号或密码错误"},
                {"", "", "请输入手机号"},   // Login has no local check: the empty form is sent
        };
        for (String[] c : cases) {
            // Cleared so that a toast from the previous case cannot satisfy this case's check.
            ShadowToast.reset();
            assertNull(logIn(login, c[0], c[1]));
            assertTrue(c[2], toastShows(c[2]));
            // An empty string is the default from stored, so it means no user ID was saved.
            assertEquals("", stored("userID"));
            assertFalse(login.isFinishing());
        }
        // A full Back press, down then up, must not close the login screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksTheFormInOrderAndSendsOnlyAGoodOne() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, new Intent());
        String phone = newPhone();
        String[][] cases = {
                {"", "", "a", "b", "登录帐号不能为空！"},   // only the first failure shows
                {phone, "", "a", "a", "昵称不能为空！"},
                {phone, "乙", "abc", "abd", "两次输入密码不一样！"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            fill(reg, c[0], c[1], c[2], c[3]);
            // Checked at once, because the local check toasts synchronously, and again after
            // settling, to show that no request or server reply replaced the toast.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            settle(300);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertNull(store.userIdOf(phone));
        }
        // Equal empty passwords pass the local check; the server refuses them.
        fill(reg, phone, "乙", "", "");
        // Two equal empty passwords pass the form, so this toast can only come from the server.
        assertTrue(toastShows("请输入密码"));
        assertNull(store.userIdOf(phone));
        assertNull(nextStarted());

        String taken = newPhone();
        String id = register(taken, "丙", "p1");
        fill(reg, taken, "丁", "p2", "p2");
        assertTrue(toastShows("该手机号已注册"));
        // A refused registration saves nothing locally and leaves the existing account's ID and
        // password unchanged.
        assertEquals("", stored("userID"));
        assertEquals(id, store.userIdOf(taken));
        assertEquals("p1", store.passwordOf(taken));
        assertNull(nextStarted());
    }

    @Test
    public void forgottenPasswordRefusesEmptyAndUnknownPhones() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        EditText phoneEdit = login.findViewById(R.id.phone_edit);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        // The empty phone is caught locally, so the toast is there right after the click.
        assertEquals("请输入登录帐号，检测登录帐号是否注册过！", ShadowToast.getTextOfLatestToast());
        phoneEdit.setText(newPhone());
        login.findViewById(R.id.forget_pwd_bt).performClick();
        assertTrue(toastShows("该手机号未注册"));
        assertNull(nextStarted());

        // The number sent on is the one typed at the click, not one typed while waiting.
        String phone = newPhone();
        register(phone, "戊", "old456");
        phoneEdit.setText(phone);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        // Changed while the server check is pending; the intent must still carry the number typed
        // at the click.
        phoneEdit.setText(newPhone());
        Intent started = startedOf(ForgetPasswordActivity.class);
        assertEquals(phone, started.getStringExtra("Telephone"));

        // Opened without a number, the reset is not sent.
        ForgetPasswordActivity bare = open(ForgetPasswordActivity.class, new Intent());
        answerResetDialog(bare, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请输入登录帐号，检测登录帐号是否注册过！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkLoginAndPasswordResetSayTheRequestFailed() throws Exception {
        String phone = newPhone();
        register(phone, "断网者", "pw0000");
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        login.findViewById(R.id.forget_pwd_bt).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, startedOf(ForgetPasswordActivity.class));
        assertTrue(waitFor(() -> text(forget, R.id.qq_group_tv).startsWith("一键加讨论群:")));
        // Switched offline only after the forgot screen has loaded, so every failure that follows
        // comes from the requests under test.
        AppTestSupport.offline();
        assertNull(logIn(login, phone, "pw0000"));
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        ShadowToast.reset();
        login.findViewById(R.id.forget_pwd_bt).performClick();
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        ShadowToast.reset();
        answerResetDialog(forget, DialogInterface.BUTTON_POSITIVE);
        assertTrue(toastShows("数据获取失败，请检查网络连接。"));
        // The failed reset left the password unchanged.
        assertEquals("pw0000", store.passwordOf(phone));
    }

    // ---- helpers ----

    /** Types phone and password, taps 登录 and returns the MainActivity start, or null. */
    private Intent logIn(LoginActivity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_edit)).setText(pwd);
        // Counted before the tap, so only a toast caused by this login ends the wait.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_bt).performClick();
        final Intent[] main = new Intent[1];
        // Polls until a MainActivity start or a new toast; starts of other activities are consumed
        // and dropped.
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null || ShadowToast.shownToastCount() > toasts;
        });
        // Null when a toast came first or waitFor gave up.
        return main[0];
    }

    private void fill(RegisterActivity reg, String phone, String name, String pwd, String rePwd) {
        ((EditText) reg.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) reg.findViewById(R.id.name_edit)).setText(name);
        ((EditText) reg.findViewById(R.id.pwd_edit)).setText(pwd);
        ((EditText) reg.findViewById(R.id.re_pwd_edit)).setText(rePwd);
        reg.findViewById(R.id.reg_bt).performClick();
    }

    /** Taps 重置密码 and answers the confirmation with the given button. */
    private void answerResetDialog(ForgetPasswordActivity forget, int button) {
        forget.findViewById(R.id.reset_pwd_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(confirm).getTitle().toString());
        confirm.getButton(button).performClick();
        // Runs the work the button posted to the main thread, so its effects are visible when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next started activity of the given class and returns its intent. */
    private Intent startedOf(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        // Starts of other classes are consumed and lost, so a later call cannot see them.
        waitFor(() -> {
            Intent next = nextStarted();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private String stored(String key) {
        // Missing keys give an empty string, so toString never meets null.
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, "").toString();
    }
}
