// Stand-in for the app's back end (its API server, the MiPush relay and the devices), written for this build.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Local replacement of the app's server. Every answer is computed from the in-memory stores
 * (seeded from seed.json on the class path) and the request. API paths live under
 * {@link #getDomain()}; the MiPush poll (mipush/poll?regId=) and the smart-config answer
 * (smartlink?ssid=&pwd=) live at {@link #getBaseUrl()}.
 */
public class AirServer {
    static final String CTX = "KJ260FV2/";
    private static final Pattern IMG = Pattern.compile("img_(?:product_(?:type_)?|list_)?(.+)\\.png");
    private static final Pattern ATTR = Pattern.compile("\\b(name|filename)=\"([^\"]*)\"");

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final JsonObject seed;
    final Sim sim;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final List<Result> formaldehyde = new ArrayList<Result>();
    private final List<JsonObject> versions = new ArrayList<JsonObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String[]> pushIds = new LinkedHashMap<String, String[]>();
    private final Map<String, List<String>> pushQueues = new HashMap<String, List<String>>();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService pool;
    private int uploads;

    /** A registered user; binds maps a bound device's sn to its binding. */
    public static class User {
        public String id, phone, pwd;
        public final Map<String, Bind> binds = new LinkedHashMap<String, Bind>();
    }

    /** One user's binding of a device: the user's name for it and the HEPA reminder switch. */
    public static class Bind {
        public String nickName, phoneState = "1";
    }

    /** One formaldehyde result sent by setHistoryCompare (userId is the user's phone). */
    public static class Result {
        public String userId, formalde, deviceName;
        public double value;
        public long time;
    }

    public AirServer() {
        InputStream in = AirServer.class.getResourceAsStream("seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        sim = new Sim(seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsString();
            u.phone = o.get("phone").getAsString();
            u.pwd = o.get("pwd").getAsString();
            for (Map.Entry<String, JsonElement> b : o.getAsJsonObject("devices").entrySet()) {
                Bind bind = new Bind();
                bind.nickName = b.getValue().getAsString();
                u.binds.put(b.getKey(), bind);
            }
            users.put(u.phone, u);
        }
        long now = Sim.now();
        for (JsonElement e : seed.getAsJsonArray("formaldehyde")) {
            JsonObject o = e.getAsJsonObject();
            addResult(o.get("userId").getAsString(), o.get("formalde").getAsString(),
                    o.has("deviceName") ? o.get("deviceName").getAsString() : null, now - o.get("daysAgo").getAsLong() * Sim.DAY);
        }
        for (JsonElement e : seed.getAsJsonArray("versions")) versions.add(e.getAsJsonObject());
    }

    public synchronized AirServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String getDomain() {
        return getBaseUrl() + CTX;
    }

    public synchronized Map<String, User> getUsers() {
        return users;
    }

    public synchronized Map<String, Sim.Dev> getDevices() {
        return sim.devices;
    }

    /** The deviceState obj of a known device, as answered now. */
    public synchronized JsonObject getDeviceState(String sn) {
        return sim.state(sim.devices.get(sn));
    }

    /** The getHouseData obj of a known device, as answered now. */
    public synchronized JsonObject getHouseData(String sn) {
        return sim.house(sim.devices.get(sn));
    }

    /** The getAirCleanQuantity obj of a known device, as answered now. */
    public synchronized JsonObject getAirCleanQuantity(String sn) {
        return sim.quantity(sim.devices.get(sn));
    }

    /** The getThinkpageWeather obj (now_wea, now_PM25, fliingindex) of a city by name, as answered now. */
    public synchronized JsonObject getWeather(String cityName) {
        return sim.weather(sim.cityByName(cityName));
    }

    /** The getThinkpage7day futureSevenDayWea of a city by name, today first. */
    public synchronized JsonArray getForecast(String cityName) {
        return sim.forecast(sim.cityByName(cityName));
    }

    public synchronized List<JsonObject> getFeedback() {
        return feedback;
    }

    public synchronized List<Result> getFormaldehyde() {
        return formaldehyde;
    }

    /** The last SMS code issued per phone (also printed to stdout). */
    public synchronized Map<String, String> getSmsCodes() {
        return smsCodes;
    }

    /** Push registrations: phoneMac to {userId, regId}. */
    public synchronized Map<String, String[]> getPushIds() {
        return pushIds;
    }

    /** Makes a device wait for smart config, which takes it offline, or stop waiting. */
    public synchronized void setPairing(String sn, boolean pairing) {
        Sim.Dev d = sim.devices.get(sn);
        sim.fill(d);
        d.pairing = pairing;
        if (pairing && d.online) {
            d.online = false;
            JsonObject c = new JsonObject();
            c.addProperty("will", "y");
            for (User u : users.values())
                if (u.binds.containsKey(d.sn)) push(u.id, echo(d.sn, null, "will", c));
        }
    }

    /** Publishes a newer app version for upgrate/checkUpdate. */
    public synchronized void publishVersion(int versionCode, String version, String upDescribe) {
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", versionCode);
        v.addProperty("version", version);
        v.addProperty("upDescribe", upDescribe);
        v.addProperty("upModel", "0");
        versions.add(v);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("mipush/poll")) {
                send(ex, 200, "application/json", utf8(poll(q.get("regId"))));
            } else if (path.equals("smartlink")) {
                String r = smartlink();
                send(ex, r == null ? 404 : 200, "application/json", utf8(r == null ? "{}" : r));
            } else if (!path.startsWith(CTX)) {
                send(ex, 404, "text/plain", utf8("no such path: " + path));
            } else if ((path = path.substring(CTX.length())).startsWith("deviceImg/")) {
                byte[] png = image(path.substring(10));
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? utf8(path) : png);
            } else if (path.equals("upgrate/apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(q.get("v")));
            } else if (seed.getAsJsonObject("pages").has(path)) {
                send(ex, 200, "text/html", utf8(page(path, q)));
            } else {
                Map<String, String> p = new HashMap<String, String>(q);
                int files = form(ex.getRequestHeaders().getFirst("Content-Type"), body, p);
                send(ex, 200, "application/json", utf8(api(path, p, files)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", utf8(String.valueOf(e)));
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : ";charset=UTF-8"));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    /** Reads a multipart/form-data body: text parts into p; returns the number of file parts. */
    private static int form(String type, byte[] body, Map<String, String> p) {
        int bi = type == null ? -1 : type.indexOf("boundary="), files = 0;
        if (bi < 0) return 0;
        byte[] delim = ("--" + type.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length;
            int head = indexOf(body, utf8("\r\n\r\n"), start), next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            Matcher m = ATTR.matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            String name = null, file = null;
            while (m.find()) {
                if (m.group(1).equals("name")) name = m.group(2);
                else file = m.group(2);
            }
            if (file != null) files++;
            else if (name != null) p.put(name, new String(body, head + 4, next - 2 - head - 4, StandardCharsets.UTF_8));
            pos = next;
        }
        return files;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- API ----

    /** Thrown by a call to answer success false with this code, message and (string) obj. */
    static class Fail extends RuntimeException {
        final int code;
        final String obj;

        Fail(int code, String msg, String obj) {
            super(msg);
            this.code = code;
            this.obj = obj;
        }
    }

    static Fail fail(int code, String msg) {
        return new Fail(code, msg, null);
    }

    private synchronized String api(String path, Map<String, String> p, int files) {
        JsonObject r = new JsonObject();
        JsonElement obj;
        try {
            obj = call(path, p, files);
            r.addProperty("code", 0);
            r.addProperty("success", true);
        } catch (Fail f) {
            obj = f.obj == null ? null : new JsonPrimitive(f.obj);
            r.addProperty("code", f.code);
            r.addProperty("msg", f.getMessage());
            r.addProperty("success", false);
        }
        // The city list's version changes with the list.
        if (path.endsWith("getThinkProvince")) r.addProperty("version", Integer.toHexString(seed.get("cities").hashCode()));
        if (obj != null) r.add("obj", obj);
        return gson.toJson(r);
    }

    private static String arg(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private User user(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        throw fail(112, "用户不存在");
    }

    private Sim.Dev dev(String sn) {
        Sim.Dev d = sim.devices.get(sn);
        if (d == null) throw fail(105, "设备不存在");
        return d;
    }

    private static JsonObject userObj(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        return o;
    }

    private String phone(Map<String, String> p) {
        String phone = arg(p, "phone");
        if (!phone.matches("1[34578]\\d{9}")) throw fail(108, "手机号码格式不正确");
        return phone;
    }

    private void checkCode(String phone, Map<String, String> p) {
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(arg(p, "code"))) throw fail(111, "验证码错误");
        smsCodes.remove(phone);
    }

    private JsonElement call(String path, Map<String, String> p, int files) {
        User u;
        Sim.Dev d;
        JsonObject o = new JsonObject();
        switch (path) {
            case "userController/sms": {
                String phone = phone(p);
                boolean known = users.containsKey(phone);
                if (arg(p, "type").equals("Change_PWD") ? !known : known)
                    throw fail(109, known ? "该手机号已注册" : "该手机号未注册");
                // The code is only stored and printed to standard output; unlike a real SMS
                // service, this stub sends no text message to the phone.
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[AirServer] SMS code for " + phone + ": " + code);
                return null;
            }
            case "userController/reg": {
                String phone = phone(p);
                if (users.containsKey(phone)) throw fail(109, "该手机号已注册");
                checkCode(phone, p);
                u = new User();
                int max = 10000;
                for (User x : users.values()) max = Math.max(max, Integer.parseInt(x.id));
                u.id = String.valueOf(max + 1);
                u.phone = phone;
                u.pwd = arg(p, "pwd");
                users.put(phone, u);
                return userObj(u);
            }
            case "userController/login":
                u = users.get(arg(p, "phone"));
                if (u == null) throw fail(112, "用户不存在");
                if (!u.pwd.equals(arg(p, "pwd"))) throw fail(113, "密码错误");
                return userObj(u);
            case "userController/edit": {
                String phone = phone(p);
                u = users.get(phone);
                if (u == null) throw fail(112, "用户不存在");
                checkCode(phone, p);
                u.pwd = arg(p, "pwd");
                return null;
            }
            case "userController/upOpinion":
                for (String k : new String[]{"user", "sn", "opinion"}) o.addProperty(k, arg(p, k));
                feedback.add(o);
                return null;
            case "userController/getTmallUrl":
                d = dev(arg(p, "sn"));
                return new JsonPrimitive(getDomain() + "shop.jsp?type=" + d.deviceName + "&leftTime=" + sim.leftTime(d));
            case "userController/upDateCiytId":
                d = dev(arg(p, "sn"));
                Sim.City c = sim.cities.get(arg(p, "cityId"));
                if (c == null) throw fail(104, "城市不存在");
                d.cityId = c.id;
                return null;
            case "userController/userGetBingDevice": {
                u = user(arg(p, "UId"));
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Bind> b : u.binds.entrySet()) {
                    d = sim.devices.get(b.getKey());
                    JsonObject row = sim.base(d);
                    row.addProperty("nickName", b.getValue().nickName);
                    row.addProperty("phoneState", b.getValue().phoneState);
                    row.addProperty("deviceName", d.deviceName);
                    row.addProperty("isScan", d.isScan);
                    row.addProperty("apkVersion", d.apkVersion);
                    row.addProperty("cityName", sim.city(d).name);
                    list.add(row);
                }
                return list;
            }
            case "userController/bingDevice": {
                u = user(arg(p, "UId"));
                String sn = arg(p, "sn");
                if (!sn.isEmpty()) {
                    d = dev(sn);
                    if (!d.online && !u.binds.containsKey(sn))
                        throw new Fail(106, "设备未联网，请先为设备配置网络", d.deviceName);
                } else {
                    d = sim.byMac(arg(p, "mac"));
                    if (d == null || !d.online) throw fail(107, "未找到已配网的设备");
                }
                Bind b = u.binds.get(d.sn);
                if (b == null) u.binds.put(d.sn, b = new Bind());
                String nick = arg(p, "nickName");
                if (!nick.isEmpty()) b.nickName = nick;
                else if (b.nickName == null) b.nickName = d.deviceName + "_" + d.sn.substring(d.sn.length() - 4);
                o.addProperty("activeTime", Sim.fmt("yyyy-MM-dd HH:mm:ss", d.activeTime));
                o.addProperty("deviceName", d.deviceName);
                o.addProperty("hdVersion", d.hdVersion);
                o.addProperty("osVersion", d.osVersion);
                o.addProperty("sn", d.sn);
                o.addProperty("mac", d.mac);
                o.addProperty("apkVersion", d.apkVersion);
                return o;
            }
            case "userController/cancelBingDevice":
                u = user(arg(p, "UId"));
                if (u.binds.remove(arg(p, "sn")) == null) throw fail(116, "未绑定该设备");
                return null;
            case "userController/deviceImg":
                for (Sim.Dev x : sim.devices.values()) {
                    if (!o.has(x.type)) o.add(x.type, new JsonArray());
                    JsonObject t = new JsonObject();
                    t.addProperty("name", x.deviceName);
                    t.addProperty("isScan", x.isScan);
                    if (!o.getAsJsonArray(x.type).contains(t)) o.getAsJsonArray(x.type).add(t);
                }
                return o;
            case "userController/deviceState":
                return sim.state(dev(arg(p, "sn")));
            case "userController/getAirCleanQuantity":
                return sim.quantity(dev(arg(p, "sn")));
            case "userController/updatePhoneState": {
                Bind b = user(arg(p, "UID")).binds.get(arg(p, "sn"));
                if (b == null) throw fail(116, "未绑定该设备");
                b.phoneState = arg(p, "phoneState");
                return null;
            }
            case "weatherController/getHouseData":
                return sim.house(dev(arg(p, "sn")));
            case "weatherController/delectHistory":
                dev(arg(p, "sn")).readings.clear();
                return null;
            case "thinkpadController/getThinkpageWeather":
                return sim.weather(city(p));
            case "thinkpadController/getThinkpage7day":
                o.add("futureSevenDayWea", sim.forecast(city(p)));
                return o;
            case "thinkpadController/getThinkProvince":
                for (Sim.City x : sim.cities.values()) {
                    if (!o.has(x.letter)) o.add(x.letter, new JsonArray());
                    o.getAsJsonArray(x.letter).add(cityObj(x));
                }
                return o;
            case "thinkpadController/getPopularCity": {
                JsonArray a = new JsonArray();
                for (Sim.City x : sim.cities.values()) if (x.hot) a.add(cityObj(x));
                o.add("popularCity", a);
                return o;
            }
            case "thinkpadController/getHistoryCompare":
            case "thinkpadController/getHistoryCompareDay":
            case "thinkpadController/getHistoryCompareMonth": {
                d = dev(arg(p, "sn"));
                Sim.City c2 = sim.cities.get(arg(p, "areaID"));
                int unit = path.endsWith("Day") ? 1 : path.endsWith("Month") ? 2 : 0;
                return sim.compare(d, c2 == null ? sim.city(d) : c2,
                        sim.slots(unit, unit == 0 ? arg(p, "day") : arg(p, "sday"), unit == 0 ? arg(p, "day") : arg(p, "eday")));
            }
            case "mqttTransitController/xiaomiPushUser": {
                u = user(arg(p, "userID"));
                String regId = arg(p, "xiaomi");
                if (regId.isEmpty()) throw fail(118, "推送ID为空");
                for (Map.Entry<String, String[]> e : pushIds.entrySet())
                    if (e.getValue()[1].equals(regId)) e.getValue()[0] = null;
                pushIds.put(arg(p, "phoneMac"), new String[]{u.id, regId});
                return null;
            }
            case "mqttTransitController/xiaomiToDevice":
                return command(p);
            case "formaldehydeController/getLeaderboard": {
                Map<String, Result> best = new LinkedHashMap<String, Result>();
                for (Result r : sortedByValue())
                    if (!best.containsKey(r.userId) && best.size() < 10) best.put(r.userId, r);
                return ranked(new ArrayList<Result>(best.values()));
            }
            case "formaldehydeController/getFormaldehydeHistory": {
                List<Result> mine = new ArrayList<Result>();
                for (Result r : formaldehyde) if (r.userId.equals(arg(p, "userId"))) mine.add(r);
                Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
                return ranked(mine);
            }
            case "formaldehydeController/setHistoryCompare":
                return compare(p);
            case "formaldehydeController/confirm":
                if (!seed.get("formaldehydeSupport").getAsBoolean()) throw fail(119, "false");
                return null;
            case "fileController/upload":
                // File parts are only counted, for the uploads figure shown on pages; this stub
                // drops their bytes instead of storing them.
                uploads += files;
                return null;
            case "upgrate/checkUpdate": {
                // The newest version; the app compares its code with its own.
                JsonObject v = newest().deepCopy();
                v.addProperty("downPath", getDomain() + "upgrate/apk?v=" + v.get("versionCode").getAsInt());
                return new JsonPrimitive(gson.toJson(v));
            }
            default:
                throw fail(404, "接口不存在：" + path);
        }
    }

    private Sim.City city(Map<String, String> p) {
        Sim.City c = sim.cityByName(arg(p, "cityName"));
        if (c == null) throw fail(104, "未找到城市：" + arg(p, "cityName"));
        return c;
    }

    private static JsonObject cityObj(Sim.City c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        return o;
    }

    private JsonObject newest() {
        JsonObject best = versions.get(0);
        for (JsonObject v : versions)
            if (v.get("versionCode").getAsInt() > best.get("versionCode").getAsInt()) best = v;
        return best;
    }

    // ---- devices and push ----

    /** Applies a xiaomiToDevice CMD to the simulated device and queues its echo for the sender's push ids. */
    private JsonElement command(Map<String, String> p) {
        User u = user(arg(p, "SendUser"));
        JsonObject cmd = new JsonParser().parse(arg(p, "CMD")).getAsJsonObject();
        String sn = arg(p, "AcceptUser");
        Sim.Dev d = dev(sn);
        if (!u.binds.containsKey(sn)) throw fail(116, "未绑定该设备");
        if (!d.online) throw fail(110, "设备不在线");
        String type = cmd.get("ActionType").getAsString();
        String echoType = sim.apply(d, type, cmd.getAsJsonObject("Content"));
        if (echoType == null) throw fail(123, "设备不支持该指令：" + type);
        JsonObject c;
        if (echoType.equals("St")) {
            c = new JsonObject();
            c.addProperty("AirSpeed", String.valueOf(d.speed));
            c.addProperty("AirPower", d.airPower);
            c.addProperty("Power", d.power);
        } else if (echoType.equals("IAQ")) {
            c = sim.live(d);
        } else if (echoType.equals("Ds") || echoType.equals("Ps")) {
            c = new JsonObject();
            String k = echoType.equals("Ds") ? "noDisturb" : "power";
            for (String s : new String[]{"Switch", "OnTime", "OffTime"}) c.add(k + s, d.sched.get(k + s));
        } else {
            c = new JsonObject();
            c.add(type, cmd.getAsJsonObject("Content").get(type));
        }
        push(u.id, echo(sn, cmd.has("Pn") ? cmd.get("Pn").getAsString() : null, echoType, c));
        return null;
    }

    private String echo(String sn, String pn, String type, JsonObject content) {
        JsonObject m = new JsonObject();
        m.addProperty("MessageType", 1);
        m.addProperty("ActionType", type);
        m.addProperty("SN", sn);
        if (pn != null) m.addProperty("Pn", pn);
        m.add("Content", content);
        return gson.toJson(m);
    }

    private void push(String userId, String message) {
        for (String[] reg : pushIds.values()) {
            if (!userId.equals(reg[0])) continue;
            List<String> q = pushQueues.get(reg[1]);
            if (q == null) pushQueues.put(reg[1], q = new ArrayList<String>());
            // Pushes wait in an in-memory queue for each registration id until that id's poll
            // takes them all, rather than going out through Xiaomi's push service; a user with no
            // registered phone gets nothing.
            q.add(message);
        }
    }

    private synchronized String poll(String regId) {
        List<String> q = regId == null ? null : pushQueues.remove(regId);
        JsonArray a = new JsonArray();
        if (q != null) for (String s : q) a.add(s);
        return gson.toJson(a);
    }

    /** The first device waiting for smart config joins the network and answers with its MAC. */
    private synchronized String smartlink() {
        for (Sim.Dev d : sim.devices.values()) {
            if (!d.pairing) continue;
            // No network setup takes place: the first device marked as pairing is simply put
            // online and its MAC returned, whatever ssid and pwd the request carries.
            sim.fill(d);
            d.pairing = false;
            d.online = true;
            if (d.activeTime == 0) d.activeTime = Sim.now();
            JsonObject o = new JsonObject();
            o.addProperty("mac", d.mac);
            return gson.toJson(o);
        }
        return null;
    }

    // ---- formaldehyde ----

    private void addResult(String userId, String formalde, String deviceName, long time) {
        Result r = new Result();
        r.userId = userId;
        r.formalde = formalde;
        r.value = Double.parseDouble(formalde);
        r.deviceName = deviceName;
        r.time = time;
        formaldehyde.add(r);
    }

    private List<Result> sortedByValue() {
        List<Result> all = new ArrayList<Result>(formaldehyde);
        Collections.sort(all, (a, b) -> a.value != b.value ? Double.compare(a.value, b.value) : Long.compare(a.time, b.time));
        return all;
    }

    private JsonObject level(double value) {
        JsonArray a = seed.getAsJsonArray("levels");
        for (JsonElement e : a) if (value <= e.getAsJsonObject().get("max").getAsDouble()) return e.getAsJsonObject();
        return a.get(a.size() - 1).getAsJsonObject();
    }

    private JsonObject ranked(List<Result> list) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < list.size(); i++) {
            Result r = list.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("formaldehyde", r.formalde);
            e.addProperty("standard", level(r.value).get("standard").getAsString());
            e.addProperty("upDate", Sim.fmt("yyyy-MM-dd HH:mm:ss", r.time));
            e.addProperty("userId", r.userId);
            o.add(String.valueOf(i + 1), e);
        }
        return o;
    }

    /** Share of the other results that are worse (higher) than value, e.g. "85%". */
    private String ranking(double value, Result self) {
        int above = 0, others = 0;
        for (Result r : formaldehyde) {
            if (r == self) continue;
            others++;
            if (r.value > value) above++;
        }
        return (others == 0 ? 100 : Math.round(above * 100f / others)) + "%";
    }

    private JsonElement compare(Map<String, String> p) {
        if (!users.containsKey(arg(p, "userId"))) throw fail(112, "用户不存在");
        double v = Double.parseDouble(arg(p, "formalde"));
        addResult(arg(p, "userId"), arg(p, "formalde"), p.get("deviceName"), Sim.now());
        Result self = formaldehyde.get(formaldehyde.size() - 1);
        JsonObject lv = level(v), o = new JsonObject(), s = new JsonObject(), s1 = new JsonObject(), s2 = new JsonObject();
        String device = self.deviceName == null ? "空气净化器" : self.deviceName + "空气净化器";
        String link = lv.get("link").getAsString();
        o.addProperty("Evaluation", lv.get("evaluation").getAsString());
        o.addProperty("quality", lv.get("quality").getAsString());
        o.addProperty("Ranking", "超过了" + ranking(v, self) + "的用户");
        s1.addProperty("Suggest1", lv.get("tip1").getAsString().replace("{device}", device).replace("{link}", link));
        s1.addProperty("Suggest2", getDomain() + "shop.jsp?type=" + (self.deviceName == null ? "" : self.deviceName));
        s1.addProperty("Suggest3", link);
        s2.addProperty("Suggest1", lv.get("tip2").getAsString());
        s.add("Suggest1", s1);
        s.add("Suggest2", s2);
        o.add("Suggest", s);
        return o;
    }

    // ---- pages, images, downloads ----

    private synchronized String page(String path, Map<String, String> q) {
        Map<String, String> vars = new HashMap<String, String>(q);
        vars.put("domain", getDomain());
        List<String> types = new ArrayList<String>();
        for (Sim.Dev d : sim.devices.values()) if (!types.contains(d.deviceName)) types.add(d.deviceName);
        vars.put("types", String.join("、", types));
        JsonArray levels = seed.getAsJsonArray("levels");
        vars.put("limit", levels.get(levels.size() - 2).getAsJsonObject().get("max").getAsString());
        double sum = 0;
        for (Result r : formaldehyde) sum += r.value;
        vars.put("count", String.valueOf(formaldehyde.size()));
        vars.put("avg", String.format(Locale.US, "%.2f", formaldehyde.isEmpty() ? 0 : sum / formaldehyde.size()));
        vars.put("minutes", seed.get("minutes").getAsString());
        vars.put("uploads", String.valueOf(uploads));
        JsonObject v = newest();
        vars.put("version", v.get("version").getAsString());
        vars.put("downPath", getDomain() + "upgrate/apk?v=" + v.get("versionCode").getAsInt());
        if (q.containsKey("formalde")) {
            double f = Double.parseDouble(q.get("formalde"));
            vars.put("quality", level(f).get("quality").getAsString());
            vars.put("ranking", ranking(f, null));
        }
        JsonArray lines = seed.getAsJsonObject("pages").getAsJsonArray(path);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        for (int i = 0; i < lines.size(); i++) {
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(lines.get(i).getAsString());
            StringBuffer line = new StringBuffer();
            while (m.find()) {
                String val = vars.get(m.group(1));
                m.appendReplacement(line, Matcher.quoteReplacement(html(val == null ? "" : val)));
            }
            m.appendTail(line);
            b.append(i == 0 ? line + "</title></head><body><h3>" + line + "</h3>" : "<p>" + line + "</p>");
        }
        return b.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 120 px PNG in the type's own colour for deviceImg/img_[product_[type_]|list_]NAME.png of a registered type, else null. */
    private synchronized byte[] image(String file) throws IOException {
        Matcher m = IMG.matcher(file);
        if (!m.matches()) return null;
        for (Sim.Dev d : sim.devices.values()) {
            if (!d.deviceName.equals(m.group(1))) continue;
            BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            // Every pixel gets one colour computed from the name's hash, so the answer is a flat
            // square rather than a picture of the product.
            for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, d.deviceName.hashCode() * 0x9E3779B1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    private synchronized byte[] apk(String v) {
        JsonObject ver = newest();
        for (JsonObject x : versions) if (x.get("versionCode").getAsString().equals(v)) ver = x;
        byte[] b = new byte[seed.get("apkSize").getAsInt()];
        // The download is filler bytes from a generator seeded with the version code, headed by
        // the ZIP signature and the version name, so it cannot be installed as an app.
        new Random(ver.get("versionCode").getAsInt()).nextBytes(b);
        byte[] head = utf8("PK\3\4" + ver.get("version").getAsString());
        System.arraycopy(head, 0, b, 0, head.length);
        return b;
    }
}
