/*
 * Stand-in for the app's HTTP server (StockApi/..., ValteRelApi/...): the one in-memory store of
 * the server replacement, its seed data (stubs/server/seed.json) and the hooks that tests call
 * in-process. Nothing here is reachable over HTTP except through StubServer's endpoints, and no
 * endpoint extends a membership (EndTime); only setEndTime, a test's own call, does.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
    /** The shop fields that EditShop writes and GetShop returns (BtShopData's keys). */
    static final String[] SHOP_KEYS = {"ShopName", "ShopStatus", "ShopBeginTime", "ShopEndTime", "ShopRate",
            "ShopDesc", "ShopTelephone", "ShopCity", "ShopDistrict", "ShopTown", "ShopAddress",
            "LocationLongitudeStr", "LocationLatitudeStr", "BuyUrl", "BuyTitle"};
    /** Income credited for each forecast that the stored real move proves right, in yuan. */
    static final int INCOME_PER_RIGHT = 1;

    static final class User {
        String id, telephone, password, name, sex, prdName, phoneModel;
        long createTime, endTime, noticeTime;
        LocalDate resetDay;
    }

    static final class Stock {
        String code, symbol, name;
    }

    static final class Forecast {
        String id, userId, stockCode, isUp, remark;
        LocalDate day;
        long createTime;
    }

    static final class Shop {
        String id, userId;
        final Map<String, String> fields = new LinkedHashMap<>();
        long createTime;
    }

    static final class ShopMessage {
        String id, shopId, text;
        long createTime;
        int visitNum;
        boolean published;
    }

    /** A user message (BtUserMsgListData row) or a letter (BtUserLetterListData row). */
    static final class Note {
        String id, toUserId;
        final Map<String, Object> row = new LinkedHashMap<>();
        long createTime;
    }

    // ---- state (guarded by this Store's monitor) ----
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Stock> stocks = new LinkedHashMap<>();
    /** stock code -> day -> "涨"/"跌": the real move of a stock on a day. */
    final Map<String, Map<LocalDate, String>> moves = new HashMap<>();
    final Map<String, Forecast> forecasts = new LinkedHashMap<>();
    /** userID + "|" + stock code -> time followed. */
    final Map<String, Long> stockFollows = new LinkedHashMap<>();
    /** userID + "|" + followed user's ID -> time followed. */
    final Map<String, Long> userFollows = new LinkedHashMap<>();
    final Map<String, Shop> shops = new LinkedHashMap<>();
    /** userID + "|" + shop ID -> time followed. */
    final Map<String, Long> shopFollows = new LinkedHashMap<>();
    /** userID + "|" + shop ID: shops hidden from the user's feed. */
    final Set<String> noCare = new HashSet<>();
    final Map<String, ShopMessage> shopMessages = new LinkedHashMap<>();
    final Map<String, Note> userMsgs = new LinkedHashMap<>();
    final Map<String, Note> letters = new LinkedHashMap<>();
    final List<Map<String, String>> complaints = new ArrayList<>();
    final List<Map<String, String>> withdrawals = new ArrayList<>();

    // ---- configuration from the seed ----
    String monthFee = "10";
    String qqGroup = "";
    final List<Map<String, String>> banners = new ArrayList<>();
    String latestVersion = "1.0";
    String versionMessage = "";
    boolean forceUpdate;
    String updateFile = "";

    private long lastTime;
    private long idSeq = 10000;
    private final SecureRandom random = new SecureRandom();

    Store() {
    }

    /** Loads the seed from system property stubserver.seed, else stubs/server/seed.json in the working directory. */
    static Store load() {
        Path path = Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        String text;
        try {
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed file not readable: " + path.toAbsolutePath()
                    + " (run from the project root or set -Dstubserver.seed=<path>)", e);
        }
        Store store = new Store();
        store.seed(Json.parse(text));
        return store;
    }

    private void seed(JsonObject seed) {
        monthFee = Json.text(seed, "MonthFee");
        qqGroup = Json.text(seed, "QQGroup");
        JsonObject app = seed.has("App") ? seed.getAsJsonObject("App") : new JsonObject();
        latestVersion = Json.text(app, "Version");
        versionMessage = Json.text(app, "Message");
        forceUpdate = "true".equals(Json.text(app, "QZGX"));
        updateFile = Json.text(app, "File");
        for (JsonElement e : array(seed, "Banners")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> b = new LinkedHashMap<>();
            b.put("ImgUrl", Json.text(o, "ImgUrl"));
            b.put("HtmlUrl", Json.text(o, "HtmlUrl"));
            banners.add(b);
        }
        for (JsonElement e : array(seed, "Stocks")) {
            JsonObject o = e.getAsJsonObject();
            Stock s = new Stock();
            s.code = Json.text(o, "Code");
            s.symbol = Json.text(o, "Symbol");
            s.name = Json.text(o, "Name");
            stocks.put(s.code, s);
        }
        for (JsonElement e : array(seed, "StockMoves")) {
            JsonObject o = e.getAsJsonObject();
            setStockMove(Json.text(o, "Code"), Json.text(o, "Day"), Json.text(o, "IsUp"));
        }
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    // ---- helpers for StubServer ----

    /** Current time in ms, strictly increasing between calls, so that "newest first" is a total order. */
    synchronized long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    synchronized String newId() {
        return String.valueOf(++idSeq);
    }

    static LocalDate today() {
        return LocalDate.now(ZoneId.systemDefault());
    }

    static String timeText(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String dayText(LocalDate d) {
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    /** Lenient day parsing: "yyyy-M-d", "yyyy-MM-dd", "yyyy/M/d", an optional time after it, or "yyyyMMdd"; null if invalid. */
    static LocalDate parseDay(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim().split("[ T]")[0].replace('/', '-').replace('.', '-');
        try {
            if (t.matches("\\d{8}")) {
                return LocalDate.of(Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)),
                        Integer.parseInt(t.substring(6)));
            }
            String[] p = t.split("-");
            if (p.length != 3) {
                return null;
            }
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean isTradingDay(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    User userByPhone(String telephone) {
        for (User u : users.values()) {
            if (u.telephone.equals(telephone)) {
                return u;
            }
        }
        return null;
    }

    /** A stock by code or symbol ("600000" or "sh600000"), or null. */
    Stock stock(String key) {
        if (key == null) {
            return null;
        }
        String k = key.trim();
        if (stocks.containsKey(k)) {
            return stocks.get(k);
        }
        for (Stock s : stocks.values()) {
            if (s.symbol.equalsIgnoreCase(k)) {
                return s;
            }
        }
        return null;
    }

    String stockName(String code) {
        Stock s = stocks.get(code);
        return s == null ? "" : s.name;
    }

    Shop shopOf(String userId) {
        for (Shop s : shops.values()) {
            if (s.userId.equals(userId)) {
                return s;
            }
        }
        return null;
    }

    boolean isVip(User u) {
        return u.endTime > System.currentTimeMillis();
    }

    /** "涨"/"跌" if a real move is stored for that stock and day, else null. */
    String move(String code, LocalDate day) {
        Map<LocalDate, String> m = moves.get(code);
        return m == null ? null : m.get(day);
    }

    /** "Y" right, "N" wrong, "" not closed yet (no stored move). */
    String isRight(Forecast f) {
        String m = move(f.stockCode, f.day);
        if (m == null) {
            return "";
        }
        return m.equals(upText(f.isUp)) ? "Y" : "N";
    }

    static String upText(String yn) {
        return "N".equals(yn) ? "跌" : "涨";
    }

    String newPassword() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Removes a user and everything that belongs to them. */
    void deleteUser(User u) {
        users.remove(u.id);
        forecasts.values().removeIf(f -> f.userId.equals(u.id));
        stockFollows.keySet().removeIf(k -> k.startsWith(u.id + "|"));
        userFollows.keySet().removeIf(k -> k.startsWith(u.id + "|") || k.endsWith("|" + u.id));
        Shop shop = shopOf(u.id);
        if (shop != null) {
            shops.remove(shop.id);
            shopMessages.values().removeIf(m -> m.shopId.equals(shop.id));
            shopFollows.keySet().removeIf(k -> k.endsWith("|" + shop.id));
            noCare.removeIf(k -> k.endsWith("|" + shop.id));
        }
        shopFollows.keySet().removeIf(k -> k.startsWith(u.id + "|"));
        noCare.removeIf(k -> k.startsWith(u.id + "|"));
        userMsgs.values().removeIf(n -> n.toUserId.equals(u.id));
        letters.values().removeIf(n -> n.toUserId.equals(u.id));
    }

    // ---- test hooks (in-process only) ----

    /** Sets a user's membership end (IsVIP is "Y" while it is in the future). */
    public synchronized void setEndTime(String userId, long epochMillis) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.endTime = epochMillis;
    }

    /** Stores the real move of a stock on a day ("yyyy-M-d"), isUp "涨" or "跌". */
    public synchronized void setStockMove(String stockCode, String day, String isUp) {
        LocalDate d = parseDay(day);
        if (d == null || !("涨".equals(isUp) || "跌".equals(isUp))) {
            throw new IllegalArgumentException("bad stock move " + stockCode + " " + day + " " + isUp);
        }
        Map<LocalDate, String> m = moves.get(stockCode);
        if (m == null) {
            m = new HashMap<>();
            moves.put(stockCode, m);
        }
        m.put(d, isUp);
    }

    /** Sets the visit count of a stall update (what its web page counts; GetFragmentShopMessageList Order "Hot"). */
    public synchronized void setVisitNum(String messageId, int visitNum) {
        ShopMessage m = shopMessages.get(messageId);
        if (m == null) {
            throw new IllegalArgumentException("no shop message " + messageId);
        }
        m.visitNum = visitNum;
    }

    /** Adds a notification for a user (GetUserMsgList) and returns its ID. */
    public synchronized String addUserMsg(String toUserId, String fromUserName, String comment) {
        Note n = note(toUserId, userMsgs);
        Shop shop = shopOf(toUserId);
        n.row.put("ID", n.id);
        n.row.put("Comment", comment);
        n.row.put("ParentID", "");
        n.row.put("CreateManID", "");
        n.row.put("CreateManName", fromUserName);
        n.row.put("KeyID", "");
        n.row.put("KeyType", "");
        n.row.put("FlowerNum", "0");
        n.row.put("EggNum", "0");
        n.row.put("Telephone", "");
        n.row.put("HeadImg", "");
        n.row.put("CreateTimeStr", timeText(n.createTime));
        n.row.put("ShopID", shop == null ? "" : shop.id);
        n.row.put("ShopName", shop == null ? "" : shop.fields.get("ShopName"));
        n.row.put("ShopMsgID", "");
        n.row.put("ShopMsg", "");
        n.row.put("UserID", toUserId);
        n.row.put("DistanceStr", "");
        return n.id;
    }

    /** Adds a private letter to a user (GetUserLetterList) and returns its ID. */
    public synchronized String addUserLetter(String toUserId, String fromUserId, String fromName, String telephone,
                                             String comment) {
        Note n = note(toUserId, letters);
        Shop shop = shopOf(toUserId);
        n.row.put("ID", n.id);
        n.row.put("Comment", comment == null ? "" : comment);
        n.row.put("ToUserID", toUserId);
        n.row.put("FromUserID", fromUserId);
        n.row.put("CreateManName", fromName);
        n.row.put("Telephone", telephone);
        n.row.put("HeadImg", "");
        n.row.put("CreateTimeStr", timeText(n.createTime));
        n.row.put("ShopID", shop == null ? "" : shop.id);
        n.row.put("ShopName", shop == null ? "" : shop.fields.get("ShopName"));
        n.row.put("ShopMsgID", "");
        n.row.put("ShopMsg", "");
        n.row.put("DistanceStr", "");
        return n.id;
    }

    private Note note(String toUserId, Map<String, Note> into) {
        User u = users.get(toUserId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + toUserId);
        }
        Note n = new Note();
        n.id = newId();
        n.toUserId = toUserId;
        n.createTime = now();
        u.noticeTime = n.createTime;
        into.put(n.id, n);
        return n;
    }

    /** Sets what CheckVersion answers. */
    public synchronized void setLatestVersion(String version, String message, boolean force) {
        latestVersion = version;
        versionMessage = message;
        forceUpdate = force;
    }

    /** The current password of a registered phone (e.g. after ResetPwd), or null. */
    public synchronized String passwordOf(String telephone) {
        User u = userByPhone(telephone);
        return u == null ? null : u.password;
    }

    /** The user ID of a registered phone, or null. */
    public synchronized String userIdOf(String telephone) {
        User u = userByPhone(telephone);
        return u == null ? null : u.id;
    }

    /** Copies of the stored complaints (AddTouSu), oldest first. */
    public synchronized List<Map<String, String>> getComplaints() {
        return copy(complaints);
    }

    /** Copies of the stored withdrawal requests (PayMyIncome), oldest first. */
    public synchronized List<Map<String, String>> getWithdrawals() {
        return copy(withdrawals);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
            out.add(new LinkedHashMap<>(it.next()));
        }
        return out;
    }
}
