/*
 * Stand-in for the app's HTTP server (StockApi/..., ValteRelApi/...), which cannot be had here: a
 * working replacement on the JDK's com.sun.net.httpserver and Gson, with one in-memory Store.
 * Every answer is HTTP 200 with {"Status","ErrorMessage","Data"}; Status 200 is success.
 * Start: `java -cp <classes>:<gson.jar> stubserver.StubServer [port]` from the project root
 * (default port 18080); tests call StubServer.start(0) in-process.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store.Forecast;
import stubserver.Store.Note;
import stubserver.Store.Shop;
import stubserver.Store.ShopMessage;
import stubserver.Store.Stock;
import stubserver.Store.User;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    private interface Handler {
        Map<String, Object> handle(JsonObject r, HttpExchange ex) throws Exception;
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(Store store, HttpServer http, ExecutorService pool) {
        this.store = store;
        this.http = http;
        this.pool = pool;
        addRoutes();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final StubServer server = start(port);
        System.out.println("StubServer (stand-in for the app's server) listening on http://127.0.0.1:"
                + server.getPort() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public static StubServer start(int port) {
        Store store = Store.load();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final AtomicInteger n = new AtomicInteger();
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stubserver-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            StubServer server = new StubServer(store, http, pool);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("StubServer cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store getStore() {
        return store;
    }

    // ---- transport ----

    private void route(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            if (path.equalsIgnoreCase("ValteRelApi/DownloadApp")) {
                download(ex);
                return;
            }
            String body = read(ex.getRequestBody());
            Map<String, Object> answer;
            Handler h = routes.get(path.toLowerCase(Locale.ROOT));
            if (h == null) {
                answer = fail(404, "接口不存在：" + path);
            } else if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                answer = fail(405, "请使用POST请求");
            } else {
                JsonObject req = null;
                try {
                    req = Json.parse(body);
                } catch (JsonParseException e) {
                    // answered below
                }
                if (req == null) {
                    answer = fail(400, "请求格式错误");
                } else {
                    try {
                        synchronized (store) {
                            answer = h.handle(req, ex);
                        }
                    } catch (Exception e) {
                        System.err.println("[StubServer] " + path + " failed: " + e);
                        e.printStackTrace();
                        answer = fail(500, "服务器异常：" + (e.getMessage() == null ? e.toString() : e.getMessage()));
                    }
                }
            }
            System.out.println("[StubServer] " + ex.getRequestMethod() + " " + path + " -> " + answer.get("Status"));
            send(ex, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            System.err.println("[StubServer] " + path + " failed: " + t);
            t.printStackTrace();
            try {
                send(ex, "application/json; charset=utf-8",
                        Json.write(fail(500, "服务器异常：" + t)).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer was already (partly) sent
            }
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** GET ValteRelApi/DownloadApp: the update file (App.File of the seed, else a small stand-in file). */
    private void download(HttpExchange ex) throws IOException {
        String version;
        String file;
        synchronized (store) {
            version = store.latestVersion;
            file = store.updateFile;
        }
        byte[] data;
        Path p = file.isEmpty() ? null : Paths.get(file);
        if (p != null && Files.isRegularFile(p)) {
            data = Files.readAllBytes(p);
        } else {
            data = ("摆摊网 " + version + " update package (stand-in: the server replacement has no real APK)\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"valterel-" + version + ".apk\"");
        System.out.println("[StubServer] " + ex.getRequestMethod() + " ValteRelApi/DownloadApp -> " + data.length + " bytes");
        send(ex, "application/vnd.android.package-archive", data);
    }

    static Map<String, Object> ok(Object data) {
        return Json.obj("Status", 200, "ErrorMessage", "", "Data", data);
    }

    static Map<String, Object> fail(int status, String message) {
        return Json.obj("Status", status, "ErrorMessage", message, "Data", null);
    }

    /** Index (1-based) and PageSize of the request applied to a list. */
    private static <T> List<T> page(List<T> all, JsonObject r, int defaultSize) {
        int index = Math.max(1, Json.num(r, "Index", 1));
        int size = Json.num(r, "PageSize", defaultSize);
        if (size < 1 || size > 100) {
            size = defaultSize;
        }
        long from = (long) (index - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private User user(JsonObject r) {
        return store.users.get(Json.text(r, "UserID"));
    }

    private static String fmt(long millis, String pattern) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String money(int yuan) {
        return String.format(Locale.ROOT, "%.2f", (double) yuan);
    }

    private static <T> Comparator<T> newestFirst(final java.util.function.ToLongFunction<T> time) {
        return (a, b) -> Long.compare(time.applyAsLong(b), time.applyAsLong(a));
    }

    private void addRoutes() {
        route("ValteRelApi/CheckVersion", this::checkVersion);
        route("ValteRelApi/GetEndTime", (r, ex) -> getEndTime(r));
        route("ValteRelApi/GetQQGroup", (r, ex) -> ok(store.qqGroup));
        // account
        route("StockApi/UserReg", (r, ex) -> userReg(r));
        route("StockApi/CheckTelephone", (r, ex) -> checkTelephone(r));
        route("StockApi/UserLogin", (r, ex) -> userLogin(r));
        route("StockApi/GetUserInfo", (r, ex) -> getUserInfo(r));
        route("StockApi/UserEdit", (r, ex) -> userEdit(r));
        route("StockApi/ResetPwd", (r, ex) -> resetPwd(r));
        route("StockApi/DelUser", (r, ex) -> delUser(r));
        // stocks, forecasts, follows
        route("StockApi/GetStockList", (r, ex) -> getStockList(r));
        route("StockApi/GetDefaultDate", (r, ex) -> ok(Store.dayText(nextTradingDay())));
        route("StockApi/ForecastEdit", (r, ex) -> forecastEdit(r));
        route("StockApi/GetForecastList", (r, ex) -> getForecastList(r));
        route("StockApi/GetForecastDetail", (r, ex) -> getForecastDetail(r));
        route("StockApi/GetStockRecommend", (r, ex) -> ok(page(recommendRows(Json.num(r, "DayType", 3)), r, 10)));
        route("StockApi/GetStockRecommendDetail", (r, ex) -> getStockRecommendDetail(r));
        route("StockApi/GetStockForecastDetail", (r, ex) -> getStockForecastDetail(r));
        route("StockApi/CheckFocus", (r, ex) -> checkFocus(r));
        route("StockApi/EditFocus", (r, ex) -> editFocus(r));
        route("StockApi/GetForecastReportList", (r, ex) -> ok(page(reportRows(Json.num(r, "DayType", 7)), r, 10)));
        route("StockApi/GetUserDetail", (r, ex) -> getUserDetail(r));
        route("StockApi/GetMyIncome", (r, ex) -> user(r) == null ? fail(404, "用户不存在，请重新登录") : ok(income(user(r))));
        route("StockApi/PayMyIncome", (r, ex) -> payMyIncome(r));
        route("StockApi/GetHomeData", (r, ex) -> getHomeData(r));
        // shops
        route("ValteRelApi/CreateShop", (r, ex) -> createShop(r));
        route("ValteRelApi/EditShop", (r, ex) -> editShop(r));
        route("ValteRelApi/GetShop", (r, ex) -> getShop(r));
        route("ValteRelApi/GetShopList", (r, ex) -> getShopList(r));
        route("ValteRelApi/GetMyShopFocusList", (r, ex) -> getMyShopFocusList(r));
        route("ValteRelApi/CheckShopFocus", (r, ex) -> ok(store.shopFollows.containsKey(
                Json.text(r, "UserID") + "|" + Json.text(r, "ShopID"))));
        route("ValteRelApi/AddShopFocus", (r, ex) -> editShopFocus(r, true));
        route("ValteRelApi/DelShopFocus", (r, ex) -> editShopFocus(r, false));
        route("ValteRelApi/AddNoCare", (r, ex) -> addNoCare(r));
        route("ValteRelApi/AddTouSu", (r, ex) -> addTouSu(r));
        // shop messages
        route("ValteRelApi/GetBT_ShopMessageID", (r, ex) -> getShopMessageID(r));
        route("ValteRelApi/AddBT_ShopMessage", (r, ex) -> addShopMessage(r));
        route("ValteRelApi/GetBT_ShopMessage", (r, ex) -> getShopMessage(r));
        route("ValteRelApi/DeleteBT_ShopMessage", (r, ex) -> deleteShopMessage(r));
        route("ValteRelApi/GetShopMessageList", (r, ex) -> getShopMessageList(r));
        route("ValteRelApi/GetFragmentShopMessageList", (r, ex) -> getFragmentShopMessageList(r));
        route("ValteRelApi/GetMyFocusShopMessageList", (r, ex) -> getMyFocusShopMessageList(r));
        // user messages and letters
        route("ValteRelApi/GetUserMsgList", (r, ex) -> notes(store.userMsgs, r));
        route("ValteRelApi/GetUserLetterList", (r, ex) -> notes(store.letters, r));
        route("ValteRelApi/DelUserMsg", (r, ex) -> delNote(store.userMsgs, r));
        route("ValteRelApi/DelUserLetter", (r, ex) -> delNote(store.letters, r));
    }

    // ---- app version, membership preview ----

    private Map<String, Object> checkVersion(JsonObject r, HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + getPort();
        }
        return ok(Json.obj("Version", store.latestVersion, "Message", store.versionMessage,
                "Url", "http://" + host + "/ValteRelApi/DownloadApp", "QZGX", store.forceUpdate));
    }

    /** The end date after renewing Month months; a preview only, nothing is stored. */
    private Map<String, Object> getEndTime(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(404, "用户不存在，请重新登录");
        }
        int months = Json.num(r, "Month", 0);
        long base = Math.max(System.currentTimeMillis(), u.endTime);
        return ok(LocalDateTime.ofInstant(Instant.ofEpochMilli(base), ZoneId.systemDefault()).plusMonths(months)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    // ---- account ----

    private Map<String, Object> userData(User u) {
        return Json.obj("ID", u.id, "UserName", u.name, "Telephone", u.telephone,
                "IsVIP", store.isVip(u) ? "Y" : "N", "EndTime", Store.timeText(u.endTime),
                "CreateTimeStr", Store.timeText(u.createTime),
                "NoticeTimeStr", u.noticeTime == 0 ? "" : fmt(u.noticeTime, "yyyy-MM-dd HH:mm:ss.SSS"),
                "MonthFee", store.monthFee);
    }

    private Map<String, Object> userReg(JsonObject r) {
        String tel = Json.text(r, "Telephone");
        String name = Json.text(r, "Name");
        String pwd = Json.str(r, "Password");
        if (tel.isEmpty()) {
            return fail(400, "请输入手机号");
        }
        if (name.isEmpty()) {
            return fail(400, "请输入昵称");
        }
        if (pwd == null || pwd.isEmpty()) {
            return fail(400, "请输入密码");
        }
        if (store.userByPhone(tel) != null) {
            return fail(409, "该手机号已注册");
        }
        User u = new User();
        u.id = store.newId();
        u.telephone = tel;
        u.name = name;
        u.password = pwd;
        u.sex = Json.text(r, "Sex");
        u.prdName = Json.text(r, "PrdName");
        u.phoneModel = Json.text(r, "PhoneModel");
        u.createTime = store.now();
        u.endTime = u.createTime; // no trial: a new user is not a member
        store.users.put(u.id, u);
        return ok(userData(u));
    }

    private Map<String, Object> checkTelephone(JsonObject r) {
        String tel = Json.text(r, "Telephone");
        if (tel.isEmpty()) {
            return fail(400, "请输入手机号");
        }
        return store.userByPhone(tel) == null ? fail(404, "该手机号未注册") : ok(null);
    }

    private Map<String, Object> userLogin(JsonObject r) {
        String tel = Json.text(r, "Telephone");
        String pwd = Json.str(r, "Password");
        if (tel.isEmpty()) {
            return fail(400, "请输入手机号");
        }
        User u = store.userByPhone(tel);
        if (u == null || !u.password.equals(pwd)) {
            return fail(401, "手机号或密码错误");
        }
        return ok(userData(u));
    }

    private Map<String, Object> getUserInfo(JsonObject r) {
        User u = user(r);
        return u == null ? fail(404, "用户不存在，请重新登录") : ok(userData(u));
    }

    private Map<String, Object> userEdit(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(404, "用户不存在，请重新登录");
        }
        String name = Json.text(r, "Name");
        if (name.isEmpty()) {
            return fail(400, "昵称不能为空");
        }
        u.name = name;
        return ok(userData(u));
    }

    private Map<String, Object> resetPwd(JsonObject r) {
        String tel = Json.text(r, "Telephone");
        if (tel.isEmpty()) {
            return fail(400, "请输入手机号");
        }
        User u = store.userByPhone(tel);
        if (u == null) {
            return fail(404, "该手机号未注册");
        }
        LocalDate today = Store.today();
        if (today.equals(u.resetDay)) {
            return fail(429, "每天只能重置一次密码，请明天再试");
        }
        u.resetDay = today;
        u.password = store.newPassword();
        System.out.println("[StubServer] ResetPwd: 短信无法发送，手机号 " + tel + " 的新密码为 " + u.password);
        return ok(null);
    }

    private Map<String, Object> delUser(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(404, "用户不存在，请重新登录");
        }
        store.deleteUser(u);
        return ok(null);
    }

    // ---- stocks, forecasts, statistics ----

    private Map<String, Object> getStockList(JsonObject r) {
        String kw = Json.text(r, "KeyWord").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Stock s : store.stocks.values()) {
            if (kw.isEmpty() || s.code.contains(kw) || s.symbol.toLowerCase(Locale.ROOT).contains(kw)
                    || s.name.toLowerCase(Locale.ROOT).contains(kw)) {
                rows.add(Json.obj("Code", s.code, "Symbol", s.symbol, "Name", s.name));
            }
        }
        return ok(rows);
    }

    private static LocalDate nextTradingDay() {
        LocalDate d = Store.today().plusDays(1);
        while (!Store.isTradingDay(d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    private Map<String, Object> forecastEdit(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        Stock s = store.stock(Json.text(r, "StockCode"));
        if (s == null) {
            return fail(404, "股票代码不存在");
        }
        LocalDate day = Store.parseDay(Json.text(r, "ForecastDay"));
        if (day == null) {
            return fail(400, "请选择预测日期");
        }
        if (day.isBefore(Store.today())) {
            return fail(400, "预测日期不能早于今天");
        }
        if (!Store.isTradingDay(day)) {
            return fail(400, "预测日期须为交易日");
        }
        String isUp = "N".equals(Json.text(r, "IsUp")) || "跌".equals(Json.text(r, "IsUp")) ? "N" : "Y";
        String id = Json.text(r, "ID");
        Forecast f = null;
        if (!id.isEmpty()) {
            f = store.forecasts.get(id);
            if (f == null) {
                return fail(404, "该预测不存在");
            }
            if (!f.userId.equals(u.id)) {
                return fail(403, "只能修改自己的预测");
            }
            if (!store.isRight(f).isEmpty()) {
                return fail(400, "该预测已收盘，不能修改");
            }
        }
        for (Forecast o : store.forecasts.values()) {
            if (o != f && o.userId.equals(u.id) && o.stockCode.equals(s.code) && o.day.equals(day)) {
                return fail(409, "您已预测过该股票当日的走势");
            }
        }
        if (f == null) {
            f = new Forecast();
            f.id = store.newId();
            f.userId = u.id;
            f.createTime = store.now();
            store.forecasts.put(f.id, f);
        }
        f.stockCode = s.code;
        f.day = day;
        f.isUp = isUp;
        f.remark = Json.text(r, "Remark");
        return ok(true);
    }

    private Map<String, Object> forecastRow(Forecast f) {
        return Json.obj("ID", f.id, "UserID", f.userId, "StockCode", f.stockCode, "IsUp", Store.upText(f.isUp),
                "Remark", f.remark, "IsRight", store.isRight(f), "ForecastDayStr", Store.dayText(f.day),
                "StockName", store.stockName(f.stockCode));
    }

    private Map<String, Object> getForecastList(JsonObject r) {
        String uid = Json.text(r, "UserID");
        List<Forecast> list = new ArrayList<>();
        for (Forecast f : store.forecasts.values()) {
            if (f.userId.equals(uid)) {
                list.add(f);
            }
        }
        list.sort((a, b) -> a.day.equals(b.day) ? Long.compare(b.createTime, a.createTime) : b.day.compareTo(a.day));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Forecast f : page(list, r, 10)) {
            rows.add(forecastRow(f));
        }
        return ok(rows);
    }

    private Map<String, Object> getForecastDetail(JsonObject r) {
        Forecast f = store.forecasts.get(Json.text(r, "ID"));
        if (f == null) {
            return fail(404, "该预测不存在");
        }
        Map<String, Object> d = forecastRow(f);
        User owner = store.users.get(f.userId);
        d.put("UserName", owner == null ? "" : owner.name);
        d.put("ForecastDay", Store.dayText(f.day));
        d.put("IsValid", "Y");
        return ok(d);
    }

    /** Forecasts for days from today-(dayType-1) on (later days included). */
    private List<Forecast> forecastsSince(int dayType) {
        LocalDate since = Store.today().minusDays(Math.max(1, dayType) - 1);
        List<Forecast> list = new ArrayList<>();
        for (Forecast f : store.forecasts.values()) {
            if (!f.day.isBefore(since)) {
                list.add(f);
            }
        }
        return list;
    }

    /** StockListData row: up/down counts among fs, consensus and stars. */
    private Map<String, Object> stockRow(String code, List<Forecast> fs) {
        int z = 0;
        int d = 0;
        for (Forecast f : fs) {
            if (f.stockCode.equals(code)) {
                if ("N".equals(f.isUp)) {
                    d++;
                } else {
                    z++;
                }
            }
        }
        String isUp = z + d == 0 ? "" : (z >= d ? "涨" : "跌");
        // stars: the majority's share of five, but no more than the number of forecasts
        int star = z + d == 0 ? 0 : Math.max(1, Math.min(z + d, (int) Math.round(5.0 * Math.max(z, d) / (z + d))));
        return Json.obj("StockCode", code, "StockName", store.stockName(code), "IsUp", isUp,
                "StockStar", String.valueOf(star), "StockNum_z", z, "StockNum_d", d);
    }

    /** Stocks forecast in the last dayType days, most forecasts first. */
    private List<Map<String, Object>> recommendRows(int dayType) {
        final List<Forecast> fs = forecastsSince(dayType);
        final Map<String, int[]> count = new HashMap<>();
        final Map<String, Long> latest = new HashMap<>();
        for (Forecast f : fs) {
            int[] c = count.get(f.stockCode);
            if (c == null) {
                c = new int[1];
                count.put(f.stockCode, c);
            }
            c[0]++;
            latest.put(f.stockCode, Math.max(f.createTime, latest.containsKey(f.stockCode) ? latest.get(f.stockCode) : 0));
        }
        List<String> codes = new ArrayList<>(count.keySet());
        codes.sort((a, b) -> count.get(a)[0] != count.get(b)[0] ? count.get(b)[0] - count.get(a)[0]
                : Long.compare(latest.get(b), latest.get(a)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String c : codes) {
            rows.add(stockRow(c, fs));
        }
        return rows;
    }

    private Map<String, Object> stockDetail(Stock s, List<Forecast> fs, String reality) {
        Map<String, Object> d = stockRow(s.code, fs);
        d.put("RealityIsUp", reality);
        return d;
    }

    private Map<String, Object> getStockRecommendDetail(JsonObject r) {
        Stock s = store.stock(Json.text(r, "KeyWord"));
        if (s == null) {
            return fail(404, "未找到该股票");
        }
        return ok(stockDetail(s, forecastsSince(3), ""));
    }

    private Map<String, Object> getStockForecastDetail(JsonObject r) {
        Stock s = store.stock(Json.text(r, "KeyWord"));
        if (s == null) {
            return fail(404, "未找到该股票");
        }
        LocalDate day = Store.parseDay(Json.text(r, "KeyWord2"));
        if (day == null) {
            return fail(400, "请选择日期");
        }
        List<Forecast> fs = new ArrayList<>();
        for (Forecast f : store.forecasts.values()) {
            if (f.day.equals(day)) {
                fs.add(f);
            }
        }
        String move = store.move(s.code, day);
        if (move == null) {
            move = day.isBefore(Store.today()) ? "暂无数据" : "未收盘";
        }
        return ok(stockDetail(s, fs, move));
    }

    /** {right, wrong} among a user's forecasts in fs. */
    private int[] rightWrong(String userId, List<Forecast> fs) {
        int[] rw = new int[2];
        for (Forecast f : fs) {
            if (f.userId.equals(userId)) {
                String ir = store.isRight(f);
                if (ir.equals("Y")) {
                    rw[0]++;
                } else if (ir.equals("N")) {
                    rw[1]++;
                }
            }
        }
        return rw;
    }

    private static String rate(int[] rw) {
        return rw[0] + rw[1] == 0 ? "0%" : Math.round(rw[0] * 100.0 / (rw[0] + rw[1])) + "%";
    }

    /** Forecasters of the last dayType days, by accuracy, then right count, then latest forecast. */
    private List<Map<String, Object>> reportRows(int dayType) {
        final List<Forecast> fs = forecastsSince(dayType);
        final Map<String, Forecast> latest = new LinkedHashMap<>();
        for (Forecast f : fs) {
            Forecast l = latest.get(f.userId);
            if (store.users.containsKey(f.userId) && (l == null || f.createTime > l.createTime)) {
                latest.put(f.userId, f);
            }
        }
        final Map<String, int[]> rws = new HashMap<>();
        for (String uid : latest.keySet()) {
            rws.put(uid, rightWrong(uid, fs));
        }
        List<String> uids = new ArrayList<>(latest.keySet());
        uids.sort((a, b) -> {
            int[] x = rws.get(a);
            int[] y = rws.get(b);
            double rx = x[0] + x[1] == 0 ? -1 : x[0] / (double) (x[0] + x[1]);
            double ry = y[0] + y[1] == 0 ? -1 : y[0] / (double) (y[0] + y[1]);
            if (rx != ry) {
                return Double.compare(ry, rx);
            }
            if (x[0] != y[0]) {
                return y[0] - x[0];
            }
            return Long.compare(latest.get(b).createTime, latest.get(a).createTime);
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String uid : uids) {
            Forecast l = latest.get(uid);
            int[] rw = rws.get(uid);
            rows.add(Json.obj("UserID", uid, "AccuracyRateStr", rate(rw), "RightNum", rw[0], "WrongNum", rw[1],
                    "IsUp", Store.upText(l.isUp), "DayType", dayType, "UserName", store.users.get(uid).name,
                    "StockStar", stockRow(l.stockCode, fs).get("StockStar")));
        }
        return rows;
    }

    private Map<String, Object> getUserDetail(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(404, "该用户不存在");
        }
        List<Forecast> mine = new ArrayList<>();
        final Map<String, Integer> picks = new HashMap<>();
        final Map<String, Long> lastPick = new HashMap<>();
        Forecast last = null;
        for (Forecast f : store.forecasts.values()) {
            if (f.userId.equals(u.id)) {
                mine.add(f);
                picks.put(f.stockCode, picks.containsKey(f.stockCode) ? picks.get(f.stockCode) + 1 : 1);
                lastPick.put(f.stockCode, f.createTime);
                if (last == null || f.createTime > last.createTime) {
                    last = f;
                }
            }
        }
        String favourite = "";
        for (String c : picks.keySet()) {
            if (favourite.isEmpty() || picks.get(c) > picks.get(favourite)
                    || (picks.get(c).equals(picks.get(favourite)) && lastPick.get(c) > lastPick.get(favourite))) {
                favourite = c;
            }
        }
        String tel = u.telephone.length() == 11 ? u.telephone.substring(0, 3) + "****" + u.telephone.substring(7) : "";
        return ok(Json.obj("ID", u.id, "Telephone", tel, "UserName", u.name,
                "CreateTimeStr", Store.timeText(u.createTime),
                "LastStockCode", last == null ? "" : last.stockCode,
                "LastStockName", last == null ? "" : store.stockName(last.stockCode),
                "IsUp", last == null ? "" : Store.upText(last.isUp),
                "AccuracyRate7Day", rate(rightWrong(u.id, forecastsSince(7))),
                "AccuracyRate30Day", rate(rightWrong(u.id, forecastsSince(30))),
                "AccuracyRateAllDay", rate(rightWrong(u.id, mine)),
                "FavouriteStockCode", favourite, "FavouriteStockName", store.stockName(favourite)));
    }

    /** MyIncomeData: INCOME_PER_RIGHT yuan for every right forecast, by the forecast day's month. */
    private Map<String, Object> income(User u) {
        int curr = 0;
        int lastMonth = 0;
        int total = 0;
        int paid = 0;
        String r7 = "0%";
        String r30 = "0%";
        if (u != null) {
            LocalDate today = Store.today();
            LocalDate prev = today.minusMonths(1);
            for (Forecast f : store.forecasts.values()) {
                if (f.userId.equals(u.id) && "Y".equals(store.isRight(f))) {
                    total += Store.INCOME_PER_RIGHT;
                    if (f.day.getYear() == today.getYear() && f.day.getMonth() == today.getMonth()) {
                        curr += Store.INCOME_PER_RIGHT;
                    } else if (f.day.getYear() == prev.getYear() && f.day.getMonth() == prev.getMonth()) {
                        lastMonth += Store.INCOME_PER_RIGHT;
                    }
                }
            }
            for (Map<String, String> w : store.withdrawals) {
                if (w.get("UserID").equals(u.id)) {
                    paid += (int) Math.round(Double.parseDouble(w.get("Amount")));
                }
            }
            r7 = rate(rightWrong(u.id, forecastsSince(7)));
            r30 = rate(rightWrong(u.id, forecastsSince(30)));
        }
        return Json.obj("AccuracyRate7Day", r7, "AccuracyRate30Day", r30, "CurrMonthIncome", money(curr),
                "LastMonthIncome", money(lastMonth), "TotalIncome", money(total), "NeedPayIncome", money(total - paid));
    }

    /** Records a withdrawal of the whole withdrawable amount (if any); Status 200 for a known user. */
    private Map<String, Object> payMyIncome(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(404, "用户不存在，请重新登录");
        }
        String need = (String) income(u).get("NeedPayIncome");
        if (!need.equals(money(0))) {
            Map<String, String> w = new LinkedHashMap<>();
            w.put("ID", store.newId());
            w.put("UserID", u.id);
            w.put("Amount", need);
            w.put("Status", "待处理");
            w.put("CreateTimeStr", Store.timeText(store.now()));
            store.withdrawals.add(w);
            System.out.println("[StubServer] PayMyIncome: 用户 " + u.id + " 申请提现 " + need + " 元");
        }
        return ok(income(u));
    }

    private Map<String, Object> getHomeData(JsonObject r) {
        final String uid = Json.text(r, "UserID");
        List<Map.Entry<String, Long>> follows = new ArrayList<>();
        for (Map.Entry<String, Long> e : store.stockFollows.entrySet()) {
            if (e.getKey().startsWith(uid + "|")) {
                follows.add(e);
            }
        }
        follows.sort(newestFirst(Map.Entry::getValue));
        List<Forecast> fs = forecastsSince(3);
        List<Map<String, Object>> favourites = new ArrayList<>();
        for (Map.Entry<String, Long> e : page(follows, r, 5)) {
            favourites.add(stockRow(e.getKey().substring(uid.length() + 1), fs));
        }
        return ok(Json.obj("HomeBannerList", new ArrayList<>(store.banners),
                "StockRecommendList", page(recommendRows(3), r, 5),
                "ForecastReportList7", page(reportRows(7), r, 5),
                "ForecastReportList30", page(reportRows(30), r, 5),
                "MyFavoriteList", favourites));
    }

    // ---- follows of stocks and forecasters ----

    private Map<String, Object> checkFocus(JsonObject r) {
        String uid = Json.text(r, "UserID");
        if (r.has("StockCode")) {
            Stock s = store.stock(Json.text(r, "StockCode"));
            return ok(s != null && store.stockFollows.containsKey(uid + "|" + s.code));
        }
        if (r.has("FocusMan")) {
            return ok(store.userFollows.containsKey(uid + "|" + Json.text(r, "FocusMan")));
        }
        return fail(400, "参数错误");
    }

    private Map<String, Object> editFocus(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        boolean follow = !"N".equals(Json.text(r, "IsValid"));
        Map<String, Long> table;
        String key;
        if (r.has("StockCode")) {
            Stock s = store.stock(Json.text(r, "StockCode"));
            if (s == null) {
                return fail(404, "该股票不存在");
            }
            table = store.stockFollows;
            key = u.id + "|" + s.code;
        } else if (r.has("FocusMan")) {
            String man = Json.text(r, "FocusMan");
            if (!store.users.containsKey(man)) {
                return fail(404, "该用户不存在");
            }
            if (man.equals(u.id)) {
                return fail(400, "不能关注自己");
            }
            table = store.userFollows;
            key = u.id + "|" + man;
        } else {
            return fail(400, "参数错误");
        }
        if (!follow) {
            table.remove(key);
        } else if (!table.containsKey(key)) {
            table.put(key, store.now());
        }
        return ok(true);
    }

    // ---- shops ----

    private Map<String, Object> createShop(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        if (!store.isVip(u)) {
            return fail(403, "您的会员已到期，请充值后再开通摊位！");
        }
        if (store.shopOf(u.id) == null) {
            Shop s = new Shop();
            s.id = store.newId();
            s.userId = u.id;
            s.createTime = store.now();
            for (String k : Store.SHOP_KEYS) {
                s.fields.put(k, "");
            }
            store.shops.put(s.id, s);
        }
        return ok(true);
    }

    private Map<String, Object> editShop(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        if (!store.isVip(u)) {
            return fail(403, "您的会员已到期，请充值后再修改摊位！");
        }
        Shop s = store.shopOf(u.id);
        if (s == null) {
            return fail(404, "您还没有开通摊位");
        }
        String id = Json.text(r, "ID");
        if (!id.isEmpty() && !id.equals(s.id)) {
            return fail(403, "只能修改自己的摊位");
        }
        if (r.has("ShopName") && Json.text(r, "ShopName").isEmpty()) {
            return fail(400, "请输入摊位名称");
        }
        for (String k : Store.SHOP_KEYS) {
            if (r.has(k)) {
                s.fields.put(k, Json.text(r, k));
            }
        }
        return ok(true);
    }

    private Map<String, Object> getShop(JsonObject r) {
        Shop s = store.shopOf(Json.text(r, "UserID"));
        if (s == null) {
            return ok(null);
        }
        Map<String, Object> d = Json.obj("ID", s.id, "UserID", s.userId);
        d.putAll(s.fields);
        d.put("IsValid", "Y");
        d.put("CreateTimeStr", Store.timeText(s.createTime));
        d.put("FileList", new ArrayList<>());
        return ok(d);
    }

    private ShopMessage latestMessage(String shopId) {
        ShopMessage latest = null;
        for (ShopMessage m : store.shopMessages.values()) {
            if (m.published && m.shopId.equals(shopId) && (latest == null || m.createTime > latest.createTime)) {
                latest = m;
            }
        }
        return latest;
    }

    /** BtShopListData row: a shop (m null; ID = the shop's ID) or one of its messages (ID = the message's ID). */
    private Map<String, Object> shopRow(Shop s, ShopMessage m, Long focusTime) {
        ShopMessage msg = m != null ? m : latestMessage(s.id);
        Map<String, Object> row = Json.obj("ID", m != null ? m.id : s.id, "UserID", s.userId, "ShopID", s.id);
        row.putAll(s.fields);
        row.put("IsValid", "Y");
        row.put("FocusCreateTimeStr", focusTime == null ? "" : Store.timeText(focusTime));
        row.put("ShopHeadImg", "");
        row.put("ShopMsg", msg == null ? "" : msg.text);
        row.put("CreateTimeStr", Store.timeText(m != null ? m.createTime : s.createTime));
        row.put("DistanceStr", "");
        return row;
    }

    private Map<String, Object> getShopList(JsonObject r) {
        String uid = Json.text(r, "UserID");
        List<Shop> list = new ArrayList<>();
        for (Shop s : store.shops.values()) {
            if (!s.fields.get("ShopName").isEmpty() && !store.noCare.contains(uid + "|" + s.id)) {
                list.add(s);
            }
        }
        list.sort(newestFirst(s -> s.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Shop s : page(list, r, 10)) {
            rows.add(shopRow(s, null, null));
        }
        return ok(rows);
    }

    private Map<String, Object> getMyShopFocusList(JsonObject r) {
        String uid = Json.text(r, "UserID");
        List<Map.Entry<String, Long>> follows = new ArrayList<>();
        for (Map.Entry<String, Long> e : store.shopFollows.entrySet()) {
            if (e.getKey().startsWith(uid + "|") && store.shops.containsKey(e.getKey().substring(uid.length() + 1))) {
                follows.add(e);
            }
        }
        follows.sort(newestFirst(Map.Entry::getValue));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : page(follows, r, 10)) {
            rows.add(shopRow(store.shops.get(e.getKey().substring(uid.length() + 1)), null, e.getValue()));
        }
        return ok(rows);
    }

    private Map<String, Object> editShopFocus(JsonObject r, boolean follow) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        String shopId = Json.text(r, "ShopID");
        String key = u.id + "|" + shopId;
        if (!follow) {
            store.shopFollows.remove(key);
            return ok(true);
        }
        if (!store.shops.containsKey(shopId)) {
            return fail(404, "该摊位不存在");
        }
        if (!store.shopFollows.containsKey(key)) {
            store.shopFollows.put(key, store.now());
        }
        return ok(true);
    }

    private Map<String, Object> addNoCare(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        String shopId = Json.text(r, "ShopID");
        if (!store.shops.containsKey(shopId)) {
            return fail(404, "该摊位不存在");
        }
        store.noCare.add(u.id + "|" + shopId);
        return ok(true);
    }

    private Map<String, Object> addTouSu(JsonObject r) {
        if (Json.text(r, "CreateUserTel").isEmpty()) {
            return fail(400, "请输入联系电话");
        }
        if (Json.text(r, "Remark").isEmpty()) {
            return fail(400, "请输入投诉内容");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("ID", store.newId());
        for (String k : new String[]{"UserID", "TouSuType", "Remark", "CreateUserTel", "TempID", "TempType"}) {
            c.put(k, Json.text(r, k));
        }
        c.put("CreateTimeStr", Store.timeText(store.now()));
        store.complaints.add(c);
        System.out.println("[StubServer] AddTouSu: " + c);
        return ok(true);
    }

    // ---- shop messages ----

    private Map<String, Object> getShopMessageID(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        Shop s = store.shopOf(u.id);
        if (s == null) {
            return fail(404, "请先开通摊位");
        }
        ShopMessage m = new ShopMessage();
        m.id = store.newId();
        m.shopId = s.id;
        m.text = Json.text(r, "ShopMsg");
        m.createTime = store.now();
        store.shopMessages.put(m.id, m); // a draft: listed only once AddBT_ShopMessage publishes it
        return ok(m.id);
    }

    private Map<String, Object> addShopMessage(JsonObject r) {
        User u = user(r);
        if (u == null) {
            return fail(401, "请先登录");
        }
        if (!store.isVip(u)) {
            return fail(403, "您的会员已到期，请充值后再发布动态！");
        }
        Shop s = store.shopOf(u.id);
        if (s == null) {
            return fail(404, "请先开通摊位");
        }
        String text = Json.text(r, "ShopMsg");
        if (text.isEmpty()) {
            return fail(400, "请输入动态内容");
        }
        String id = Json.text(r, "ID");
        ShopMessage m = store.shopMessages.get(id);
        if (m != null && !m.shopId.equals(s.id)) {
            return fail(403, "只能修改自己的动态");
        }
        if (m == null) {
            m = new ShopMessage();
            m.id = id.isEmpty() ? store.newId() : id;
            m.shopId = s.id;
            store.shopMessages.put(m.id, m);
        }
        if (!m.published) {
            m.published = true;
            m.createTime = store.now();
        }
        m.text = text;
        return ok(true);
    }

    private Map<String, Object> getShopMessage(JsonObject r) {
        ShopMessage m = store.shopMessages.get(Json.text(r, "ID"));
        return m == null ? fail(404, "该动态不存在") : ok(m.text);
    }

    private Map<String, Object> deleteShopMessage(JsonObject r) {
        String id = Json.text(r, "ID");
        if (id.isEmpty()) {
            return fail(400, "参数错误");
        }
        ShopMessage m = store.shopMessages.get(id);
        if (m == null) {
            return fail(404, "该动态不存在");
        }
        Shop s = store.shopOf(Json.text(r, "UserID"));
        if (s == null || !m.shopId.equals(s.id)) {
            return fail(403, "只能删除自己的动态");
        }
        store.shopMessages.remove(id);
        return ok(true);
    }

    /** Published messages passing the filter, newest first. */
    private List<ShopMessage> messages(java.util.function.Predicate<ShopMessage> filter) {
        List<ShopMessage> list = new ArrayList<>();
        for (ShopMessage m : store.shopMessages.values()) {
            if (m.published && store.shops.containsKey(m.shopId) && filter.test(m)) {
                list.add(m);
            }
        }
        list.sort(newestFirst(m -> m.createTime));
        return list;
    }

    private Map<String, Object> getShopMessageList(JsonObject r) {
        Shop s = store.shopOf(Json.text(r, "UserID"));
        List<Map<String, Object>> rows = new ArrayList<>();
        if (s != null) {
            for (ShopMessage m : page(messages(m -> m.shopId.equals(s.id)), r, 10)) {
                rows.add(Json.obj("ID", m.id, "ShopMsg", m.text, "CreateTimeStr", Store.timeText(m.createTime),
                        "VisitNum", m.visitNum));
            }
        }
        return ok(rows);
    }

    private static boolean contains(String text, String kw) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(kw);
    }

    private Map<String, Object> getFragmentShopMessageList(JsonObject r) {
        final String uid = Json.text(r, "UserID");
        final String kw = Json.text(r, "KeyWord").toLowerCase(Locale.ROOT);
        final String city = Json.text(r, "City");
        final boolean anyCity = city.isEmpty() || city.contains("全部");
        List<ShopMessage> list = messages(m -> {
            Shop s = store.shops.get(m.shopId);
            String shopCity = s.fields.get("ShopCity");
            return !store.noCare.contains(uid + "|" + s.id)
                    && (kw.isEmpty() || contains(m.text, kw) || contains(s.fields.get("ShopName"), kw)
                    || contains(s.fields.get("ShopDesc"), kw))
                    && (anyCity || shopCity.contains(city) || (!shopCity.isEmpty() && city.contains(shopCity)));
        });
        if ("Hot".equalsIgnoreCase(Json.text(r, "Order"))) {
            // stable sort: equal visit counts stay newest first
            list.sort((a, b) -> b.visitNum - a.visitNum);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ShopMessage m : page(list, r, 10)) {
            rows.add(shopRow(store.shops.get(m.shopId), m, null));
        }
        return ok(rows);
    }

    private Map<String, Object> getMyFocusShopMessageList(JsonObject r) {
        final String uid = Json.text(r, "UserID");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (ShopMessage m : page(messages(m -> store.shopFollows.containsKey(uid + "|" + m.shopId)), r, 10)) {
            rows.add(shopRow(store.shops.get(m.shopId), m, store.shopFollows.get(uid + "|" + m.shopId)));
        }
        return ok(rows);
    }

    // ---- user messages and letters ----

    private Map<String, Object> notes(Map<String, Note> table, JsonObject r) {
        String uid = Json.text(r, "UserID");
        List<Note> list = new ArrayList<>();
        for (Note n : table.values()) {
            if (n.toUserId.equals(uid)) {
                list.add(n);
            }
        }
        list.sort(newestFirst(n -> n.createTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Note n : page(list, r, 10)) {
            rows.add(new LinkedHashMap<>(n.row));
        }
        return ok(rows);
    }

    private Map<String, Object> delNote(Map<String, Note> table, JsonObject r) {
        return table.remove(Json.text(r, "ID")) == null ? fail(404, "该消息不存在或已删除") : ok(true);
    }
}
