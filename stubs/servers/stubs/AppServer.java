// Stand-in for the app's own server (accounts, version check, designated-driver area and orders,
// taxi dispatch, feedback): one [length=N][type=T]{json} GBK request per connection, answered from
// what it has been sent, kept in memory.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer extends TcpStandIn {
    public static final int DEFAULT_PORT = 15000;
    public static final int PAGE = 5;
    /** Order status codes (the app's DriveOrderMessages). */
    public static final int UNPROCESSED = 0, PROCESSED = 1, CANCELLED = 2, FINISHED = 3, BROKEN = 4;
    private static final String[] OUTLINE = {"orderno", "ordertime", "startarea", "startpt", "endarea", "endpt"};
    private static final String[] DETAIL = {"orderno", "customername", "customertelephone", "willtime",
        "drivername", "drivertelephone", "willarrivetime", "moneyguess", "moneyreal", "orderstatus",
        "cancel", "broken", "complained", "solved", "complainment", "solvement"};
    private static final String[] SENT = {"customername", "customertelephone", "startprovince", "startcity",
        "startarea", "startpt", "endprovince", "endcity", "endarea", "endpt", "willtime"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // Settings (reset() restores these defaults).
    /** Newest version the version check reports (the app itself is 1 / "1.0"). */
    public volatile int newestVersionCode;
    public volatile String newestVersionName;
    /** Time from submission until the call centre processes an order; negative: never. */
    public volatile long processingDelayMs;
    /** Cities with the designated-driver service; compared without a trailing 市. */
    public final Set<String> servedCities = ConcurrentHashMap.newKeySet();
    /** Call-centre drivers, {name, telephone}, assigned in turn. */
    public final List<String[]> drivers = new CopyOnWriteArrayList<>();
    /** Taxi dispatch centres: city (without 市) to its taxis, {driver_name, taxi_no}, sent in turn. */
    public final Map<String, List<String[]>> taxis = new ConcurrentHashMap<>();

    // Data. Ids and order numbers keep counting across reset(), so they stay unique.
    /** Feedback received: userid, useremail, userfeedback, time. */
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object[]> users = new HashMap<>(); // name -> {id, nickname, password}
    private final List<JSONObject> orders = new ArrayList<>(); // submission order
    private final Random random = new Random();
    private int nextUserId = 1;
    private int nextOrderNo = 100001;
    private int driverTurn;
    private int taxiTurn;

    public AppServer() {
        this(DEFAULT_PORT);
    }

    public AppServer(int port) {
        super(port);
        reset();
    }

    public void setNewestVersion(int code, String name) {
        newestVersionCode = code;
        newestVersionName = name;
    }

    /** Forgets users, orders and feedback, and restores the default settings. */
    public synchronized void reset() {
        users.clear();
        orders.clear();
        feedback.clear();
        setNewestVersion(1, "1.0");
        processingDelayMs = 3000;
        servedCities.clear();
        servedCities.addAll(Arrays.asList("北京", "上海", "杭州"));
        drivers.clear();
        drivers.addAll(pairs("赵师傅", "13800000001", "钱师傅", "13800000002", "孙师傅", "13800000003"));
        taxis.clear();
        taxis.put("北京", pairs("王师傅", "京B12345", "李师傅", "京B67890"));
        taxis.put("上海", pairs("张师傅", "沪D23456", "陈师傅", "沪D78901"));
        taxis.put("杭州", pairs("刘师傅", "浙A34567"));
    }

    /** Registers a user as the app's register request does; returns the new id, or -1 if the name is taken. */
    public synchronized int addUser(String name, String nickname, String password) {
        if (users.containsKey(name)) {
            return -1;
        }
        int id = nextUserId++;
        users.put(name, new Object[] {id, nickname, password});
        return id;
    }

    /** Stores a drive order given the fields the app sends (userid, customername, ...); returns its number. */
    public synchronized String addOrder(JSONObject request) {
        String no = String.valueOf(nextOrderNo++);
        long delay = processingDelayMs;
        JSONObject o = set(new JSONObject(), "orderno", no, "userid", request.optInt("userid", 0),
                "ordertime", LocalDateTime.now().format(TIME), "drivername", "", "drivertelephone", "",
                "willarrivetime", "", "moneyguess", 0.0, "moneyreal", 0.0, "orderstatus", UNPROCESSED,
                "cancel", false, "broken", false, "complained", false, "solved", false, "complainment", "",
                "solvement", "", "due", delay < 0 ? Long.MAX_VALUE : now() + delay);
        for (String k : SENT) {
            set(o, k, request.optString(k, ""));
        }
        orders.add(o);
        return no;
    }

    /** A copy of the stored order (all fields, plus userid and due), or null. */
    public synchronized JSONObject order(String orderno) {
        refresh();
        JSONObject o = find(orderno);
        return o == null ? null : copy(o);
    }

    /** Copies of a user's orders, newest first (the order the list pages them in). */
    public synchronized List<JSONObject> ordersOf(int userid) {
        refresh();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : mine(userid)) {
            list.add(copy(o));
        }
        return list;
    }

    /** Processes every unprocessed, uncancelled order now, as the call centre would. */
    public synchronized void processNow() {
        for (JSONObject o : orders) {
            if (o.optInt("orderstatus") == UNPROCESSED && !o.optBoolean("cancel")) {
                process(o);
            }
        }
    }

    /** Sets an order's status as the call centre would (2 also marks it cancelled, 3 sets the real fare, 4 broken). */
    public synchronized boolean setOrderStatus(String orderno, int status) {
        JSONObject o = find(orderno);
        if (o == null) {
            return false;
        }
        set(o, "orderstatus", status);
        if (status == CANCELLED) {
            set(o, "cancel", true);
        } else if (status == FINISHED && o.optDouble("moneyreal") <= 0) {
            set(o, "moneyreal", o.optDouble("moneyguess"));
        } else if (status == BROKEN) {
            set(o, "broken", true);
        }
        return true;
    }

    /** Marks an order's complaint as dealt with. */
    public synchronized boolean solveComplaint(String orderno, String solvement) {
        JSONObject o = find(orderno);
        if (o == null || !o.optBoolean("complained")) {
            return false;
        }
        set(o, "solved", true, "solvement", solvement);
        return true;
    }

    @Override
    protected void serve(Socket s) throws Exception {
        Packets.Packet p = Packets.read(s.getInputStream());
        if (p == null) {
            return;
        }
        StandIns.log("app <- " + p.type + " " + p.body);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (Object[] r : answer(p.type, p.body)) {
            StandIns.log("app -> " + r[0] + " " + r[1]);
            reply.write(Packets.build((Integer) r[0], (JSONObject) r[1]));
        }
        // All reply packets in one write: the app expects whole packets from each read.
        OutputStream out = s.getOutputStream();
        out.write(reply.toByteArray());
        out.flush();
    }

    /** The reply packets, {type, body}, for one request; none for an unknown type. */
    synchronized List<Object[]> answer(int type, JSONObject q) {
        refresh();
        List<Object[]> out = new ArrayList<>();
        int ordertype = q.optInt("ordertype", 0);
        switch (type) {
        case 0: { // login
            Object[] u = users.get(q.optString("username"));
            if (u == null || !u[2].equals(q.optString("userpassword"))) {
                out.add(reply(2, "loginfailed_code", 3));
            } else {
                out.add(reply(1, "userid", u[0], "nickname", u[1], "sessionkey", sessionKey()));
            }
            break;
        }
        case 4096: { // register
            String name = q.optString("username").trim();
            String password = q.optString("userpassword");
            String nickname = q.optString("nickname").trim();
            if (name.isEmpty() || password.isEmpty()) {
                out.add(reply(4098, "registerfailed_code", 1));
                break;
            }
            int id = addUser(name, nickname, password);
            out.add(id < 0 ? reply(4098, "registerfailed_code", 0)
                    : reply(4097, "userid", id, "nickname", nickname, "sessionkey", sessionKey()));
            break;
        }
        case 8192: { // a taxi at a place
            List<String[]> roster = null;
            for (Map.Entry<String, List<String[]>> e : taxis.entrySet()) {
                if (city(e.getKey()).equals(city(q.optString("city")))) {
                    roster = e.getValue();
                }
            }
            if (roster == null || roster.isEmpty()) {
                out.add(reply(8194, "takeataxiprocessfailed_code", 2));
            } else {
                String[] taxi = roster.get(taxiTurn++ % roster.size());
                out.add(reply(8193, "driver_name", taxi[0], "taxi_no", taxi[1]));
            }
            break;
        }
        case 12288: { // drive order
            String start = q.optString("startcity").trim();
            boolean ok = !q.optString("customername").trim().isEmpty()
                    && !q.optString("customertelephone").trim().isEmpty()
                    && (start.isEmpty() || served(start));
            if (ok) {
                addOrder(q);
            }
            out.add(reply(12289, "retcode", ok ? 0 : 1));
            break;
        }
        case 16384: { // feedback
            String text = q.optString("userfeedback").trim();
            if (!text.isEmpty()) {
                feedback.add(set(new JSONObject(), "userid", q.optInt("userid", 0), "useremail",
                        q.optString("useremail"), "userfeedback", text, "time", LocalDateTime.now().format(TIME)));
            }
            out.add(reply(16385, "retcode", text.isEmpty() ? 1 : 0));
            break;
        }
        case 20480: // version check
            out.add(reply(20481, "newvercode", newestVersionCode, "newversion", newestVersionName));
            break;
        case 24576: { // a page of orders, indexes from 0, newest first, endindex inclusive
            int from = q.optInt("startindex", -1);
            int to = q.optInt("endindex", -1);
            if (from < 0 || to < from) {
                out.add(reply(24580, "ordertype", ordertype, "retcode", 1));
                break;
            }
            List<JSONObject> mine = mine(q.optInt("userid", 0));
            if (from >= mine.size()) {
                out.add(reply(24580, "ordertype", ordertype, "retcode", 0));
                break;
            }
            JSONArray info = new JSONArray();
            for (int i = from; i <= to && i < mine.size(); i++) {
                JSONObject outline = new JSONObject();
                for (String k : OUTLINE) {
                    set(outline, k, mine.get(i).opt(k));
                }
                info.put(set(new JSONObject(), "index", i, "orderoutline", outline));
            }
            out.add(reply(24577, "ordertype", ordertype, "orderinfo", info));
            if (info.length() < Math.min(PAGE, to - from + 1)) {
                out.add(reply(24580, "ordertype", ordertype, "retcode", 0));
            }
            break;
        }
        case 24581: { // order detail
            JSONObject o = find(q.optString("orderno"));
            if (o == null) { // the app's detail screen takes 24585 as a failed query
                out.add(reply(24585, "ordertype", ordertype, "retcode", 1));
                break;
            }
            JSONObject r = set(new JSONObject(), "ordertype", ordertype);
            for (String k : DETAIL) {
                set(r, k, o.opt(k));
            }
            out.add(new Object[] {24582, r});
            break;
        }
        case 28672: { // cancel: only while unprocessed
            JSONObject o = find(q.optString("orderno"));
            boolean ok = o != null && o.optInt("orderstatus") == UNPROCESSED && !o.optBoolean("cancel");
            if (ok) {
                set(o, "orderstatus", CANCELLED, "cancel", true);
            }
            out.add(operation(ordertype, ok ? 2 : 3, !ok, o));
            break;
        }
        case 28673: { // complaint: only on a processed order not cancelled, broken or complained about
            JSONObject o = find(q.optString("orderno"));
            String text = q.optString("complainment").trim();
            boolean ok = o != null && o.optInt("orderstatus") > UNPROCESSED && !o.optBoolean("cancel")
                    && !o.optBoolean("broken") && !o.optBoolean("complained") && !text.isEmpty();
            if (ok) {
                set(o, "complained", true, "complainment", text);
            }
            out.add(operation(ordertype, ok ? 4 : 5, !ok, o));
            break;
        }
        case 0x8000: // drive service area
            out.add(reply(0x8001, "type", q.optInt("type", 0), "retcode", served(q.optString("area")) ? 0 : 1));
            break;
        default:
            StandIns.log("app: unknown request type " + type);
            break;
        }
        return out;
    }

    private Object[] operation(int ordertype, int retcode, boolean statusError, JSONObject o) {
        return reply(28674, "ordertype", ordertype, "retcode", retcode, "statuserror", statusError,
                "orderstatus", o == null ? -1 : o.optInt("orderstatus"));
    }

    private static Object[] reply(int type, Object... kv) {
        return new Object[] {type, set(new JSONObject(), kv)};
    }

    /** Puts key/value pairs into o (org.json's checked exception turned unchecked). */
    private static JSONObject set(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The call centre: orders whose time has come get a driver. */
    private void refresh() {
        long t = now();
        for (JSONObject o : orders) {
            if (o.optInt("orderstatus") == UNPROCESSED && !o.optBoolean("cancel") && o.optLong("due") <= t) {
                process(o);
            }
        }
    }

    /** Driver in turn; arrival at the booked time, else in 20 minutes; fare 39, +20 across districts, +40 across cities. */
    private void process(JSONObject o) {
        String[] d = drivers.isEmpty() ? new String[] {"值班司机", "13800000000"}
                : drivers.get(driverTurn++ % drivers.size());
        String willtime = o.optString("willtime").trim();
        double fare = 39 + (o.optString("startarea").equals(o.optString("endarea")) ? 0 : 20)
                + (city(o.optString("startcity")).equals(city(o.optString("endcity"))) ? 0 : 40);
        set(o, "orderstatus", PROCESSED, "drivername", d[0], "drivertelephone", d[1], "moneyguess", fare,
                "willarrivetime", willtime.isEmpty() ? LocalDateTime.now().plusMinutes(20).format(MINUTE) : willtime);
    }

    private List<JSONObject> mine(int userid) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).optInt("userid") == userid) {
                list.add(orders.get(i));
            }
        }
        return list;
    }

    private JSONObject find(String orderno) {
        for (JSONObject o : orders) {
            if (o.optString("orderno").equals(orderno.trim())) {
                return o;
            }
        }
        return null;
    }

    private boolean served(String area) {
        for (String c : servedCities) {
            if (!city(area).isEmpty() && city(c).equals(city(area))) {
                return true;
            }
        }
        return false;
    }

    private static List<String[]> pairs(String... flat) {
        List<String[]> list = new CopyOnWriteArrayList<>();
        for (int i = 0; i < flat.length; i += 2) {
            list.add(new String[] {flat[i], flat[i + 1]});
        }
        return list;
    }

    private static String city(String s) {
        s = s == null ? "" : s.trim();
        return s.length() > 1 && s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }

    private int sessionKey() {
        return 100000 + random.nextInt(900000);
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wall-clock time; not System.currentTimeMillis, which Robolectric replaces with its fake clock. */
    private static long now() {
        return Instant.now().toEpochMilli();
    }
}
