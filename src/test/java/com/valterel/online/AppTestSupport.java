package com.valterel.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.refreshview.CustomRefreshView;

import com.valterel.online.Constans.URLS;
import com.valterel.online.Util.JsonUtil;
import com.valterel.online.Util.SPUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test support: the server replacement in-process, waiting for its answers, reading screens. */
public final class AppTestSupport {
    private static StubServer server;
    private static int phones = 0;

    private AppTestSupport() {
    }

    /** Starts the server replacement once on a free port and points the app's one setting at it. */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        URLS.HOST = "http://127.0.0.1:" + server.getPort() + "/";
        return server;
    }

    /** Points the app's setting at a port where nothing listens, as with no network; server() points it back. */
    public static void offline() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            URLS.HOST = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Opens the screen with no network and returns it once the failure is shown, with the network back. */
    public static <T extends Activity> T openedOffline(Class<T> type, Intent start) throws Exception {
        offline();
        ShadowToast.reset();
        T a = open(type, start);
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        settle(300);
        server();
        return a;
    }

    /** Opens the screen with no network and returns its list once the failure is shown. */
    public static CustomRefreshView failedOffline(Class<? extends Activity> type, Intent start, int list) throws Exception {
        return openedOffline(type, start).findViewById(list);
    }

    /** Pulls the list down as the user does. */
    public static void pull(CustomRefreshView list) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        list.getSwipeRefreshLayout().setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getSwipeRefreshLayout())).onRefresh();
    }

    /** Pulls the list down; its rows appear and the spinner stops. */
    public static void pulledOnline(CustomRefreshView list) throws Exception {
        pull(list);
        final RecyclerView rv = list.getRecyclerView();
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1
                && !list.getSwipeRefreshLayout().isRefreshing()));
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** Runs the main looper for the given time, so that answers which may come have come. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Waits until the latest toast says text. */
    public static boolean toastShows(final String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A phone number not yet used in this run. */
    public static String newPhone() {
        phones++;
        return String.format("139%08d", (System.nanoTime() / 1000 + phones) % 100000000);
    }

    /** Posts the key/value pairs as JSON to the server replacement, checks Status 200 and returns the answer. */
    public static JSONObject call(String path, Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        JSONObject answer = new JsonUtil().getPostJson(URLS.HOST + path, json);
        assertEquals(answer.toString(), 200, answer.getInt("Status"));
        return answer;
    }

    /** Registers a user with the server replacement and returns its ID. */
    public static String register(String phone, String name, String password) throws Exception {
        return call("StockApi/UserReg", "Telephone", phone, "Name", name, "Password", password)
                .getJSONObject("Data").getString("ID");
    }

    /** The user forecasts the stock on the day ("yyyy-M-d"), up for "Y", through the server. */
    public static void forecast(String userId, String code, String day, String isUp) throws Exception {
        call("StockApi/ForecastEdit", "UserID", userId, "StockCode", code, "ForecastDay", day, "IsUp", isUp, "Remark", "");
    }

    /** Registers a user and stores it as the logged-in one, as the login screen does. */
    public static String loggedIn(String name) throws Exception {
        String phone = newPhone();
        String id = register(phone, name, "123456");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userID", id);
        SPUtils.put(RuntimeEnvironment.getApplication(), "userName", name);
        SPUtils.put(RuntimeEnvironment.getApplication(), "telephone", phone);
        SPUtils.put(RuntimeEnvironment.getApplication(), "IsVip", "N");
        return id;
    }

    /** Starts and shows an activity as the system would for the intent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started from anywhere in the app, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews (buttons included) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
