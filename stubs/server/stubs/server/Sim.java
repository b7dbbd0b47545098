// Stand-in for the app's back end: its simulated devices, their readings and the weather, written for this build.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Devices and cities of the seed data. Outdoor weather is a deterministic function of the city's
 * seed parameters and the time; indoor readings are generated hourly from it and the device's
 * state while the device is online, kept in {@link Dev#readings} (about 13 months back).
 */
public class Sim {
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private static final int[] PM = {0, 35, 75, 115, 150, 250, 350, 500}, AQI = {0, 50, 100, 150, 200, 300, 400, 500};
    private final JsonObject seed;
    final Map<String, City> cities = new LinkedHashMap<String, City>();
    final Map<String, Dev> devices = new LinkedHashMap<String, Dev>();

    public static class City {
        public String id, name, letter;
        public int pm, temp, hum;
        public boolean hot;
        long key;
    }

    /** One simulated device: registry data, control state and stored readings. */
    public static class Dev {
        public String sn, mac, deviceName, type, apkVersion, isScan, hdVersion, osVersion, cityId;
        /** Power: mode 0/1/2 or "4" (manual speed / off); airPower: 0 on, 1 screen off, 3 off. */
        public String power, airPower, lastPower;
        public int sensorPM, cadr, tvoc, speed, lastSpeed, hepaChanges;
        public boolean online, pairing;
        public long activeTime, hepaReset, filled;
        /** noDisturbSwitch/OnTime/OffTime and powerSwitch/OnTime/OffTime, seconds of the day. */
        public JsonObject sched;
        /** Hour start to {pm25, tvoc, temp, humidity, cadr}. */
        public final TreeMap<Long, int[]> readings = new TreeMap<Long, int[]>();
        /** Hour start to m³ of air cleaned in that hour (reset by DeleteQuantity). */
        public final TreeMap<Long, Integer> cleaned = new TreeMap<Long, Integer>();
        long key;
    }

    Sim(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("cities")) {
            JsonArray a = e.getAsJsonArray();
            City c = new City();
            c.id = a.get(0).getAsString();
            c.name = a.get(1).getAsString();
            c.letter = a.get(2).getAsString();
            c.pm = a.get(3).getAsInt();
            c.temp = a.get(4).getAsInt();
            c.hum = a.get(5).getAsInt();
            c.hot = a.get(6).getAsInt() == 1;
            c.key = c.id.hashCode();
            cities.put(c.id, c);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("devices")) {
            JsonObject o = e.getAsJsonObject();
            Dev d = new Dev();
            d.sn = o.get("sn").getAsString();
            d.mac = o.get("mac").getAsString();
            d.deviceName = o.get("deviceName").getAsString();
            d.type = o.get("type").getAsString();
            d.apkVersion = o.get("apkVersion").getAsString();
            d.isScan = o.get("isScan").getAsString();
            d.hdVersion = o.get("hdVersion").getAsString();
            d.osVersion = o.get("osVersion").getAsString();
            d.cityId = o.get("cityId").getAsString();
            d.power = d.lastPower = o.get("power").getAsString();
            d.airPower = o.get("airPower").getAsString();
            d.sensorPM = o.get("sensorPM").getAsInt();
            d.cadr = o.get("cadr").getAsInt();
            d.tvoc = o.get("tvoc").getAsInt();
            d.speed = d.lastSpeed = o.get("speed").getAsInt();
            d.hepaChanges = o.get("hepaChanges").getAsInt();
            d.online = o.get("online").getAsBoolean();
            d.pairing = o.get("pairing").getAsBoolean();
            int active = o.get("activeDays").getAsInt();
            d.activeTime = active > 0 ? now - active * DAY : 0;
            d.hepaReset = now - (180 - o.get("hepaDays").getAsInt()) * DAY;
            d.filled = hour(now) - 400 * DAY;
            d.sched = seed.getAsJsonObject("schedule").deepCopy();
            d.key = d.sn.hashCode();
            devices.put(d.sn, d);
        }
    }

    /** Wall-clock time (through Date, like the app's Calendar). */
    static long now() {
        return new Date().getTime();
    }

    static long hour(long t) {
        return t - t % HOUR;
    }

    static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(t));
    }

    private static double rnd(long a, long b) {
        long x = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        x = (x ^ (x >>> 31)) * 0xBF58476D1CE4E5B9L;
        x ^= x >>> 29;
        return (x >>> 11) / (double) (1L << 53);
    }

    Dev byMac(String mac) {
        for (Dev d : devices.values()) if (d.mac.equalsIgnoreCase(mac)) return d;
        return null;
    }

    City city(Dev d) {
        return cities.get(d.cityId);
    }

    City cityByName(String n) {
        for (City c : cities.values()) if (c.name.equals(n)) return c;
        return null;
    }

    /** {pm25, temp, humidity} outdoors in city c at time t. */
    double[] outdoor(City c, long t) {
        Calendar k = Calendar.getInstance();
        k.setTimeInMillis(t);
        double season = Math.cos(2 * Math.PI * (k.get(Calendar.DAY_OF_YEAR) - 15) / 365.0);
        double daily = Math.sin(2 * Math.PI * (k.get(Calendar.HOUR_OF_DAY) - 9) / 24.0);
        long h = t / HOUR;
        double pm = c.pm * (1 + 0.4 * season) * (1 - 0.15 * daily) * (0.5 + rnd(c.key, h / 6));
        double temp = c.temp - 11 * season + 4 * daily + 4 * (rnd(c.key + 1, h / 24) - 0.5);
        double hum = c.hum + 20 * (rnd(c.key + 2, h / 3) - 0.5) - 8 * daily;
        return new double[]{Math.max(3, pm), temp, Math.max(10, Math.min(98, hum))};
    }

    /** {pm25, tvoc, temp, humidity, cadr} indoors at time t with the device's current state. */
    int[] indoor(Dev d, long t) {
        double[] o = outdoor(city(d), t);
        boolean off = "3".equals(d.airPower);
        double run = off ? 0 : d.speed / 100.0, leak = off ? 0.85 : Math.max(0.12, 0.7 - 0.55 * run);
        long h = t / HOUR;
        int pm = (int) Math.round(o[0] * leak * (0.85 + 0.3 * rnd(d.key, h)));
        int tvoc = (int) Math.round(d.tvoc * (0.6 + 0.8 * rnd(d.key + 1, h)) * (off ? 1.3 : 1 - 0.4 * run));
        return new int[]{pm, tvoc, (int) Math.round(22 + (o[1] - 15) * 0.2), (int) Math.round(40 + (o[2] - 50) * 0.4),
                (int) Math.round(d.cadr * run)};
    }

    /** Stores the readings of the hours passed since the last call (only while online). */
    void fill(Dev d) {
        long now = hour(now());
        for (long t = d.filled + HOUR; t <= now && d.online; t += HOUR) {
            int[] r = indoor(d, t);
            d.readings.put(t, r);
            d.cleaned.put(t, r[4]);
        }
        d.filled = Math.max(d.filled, now);
    }

    int leftTime(Dev d) {
        return (int) Math.max(0, 180 - (now() - d.hepaReset) / DAY);
    }

    static int aqi(int pm) {
        for (int i = 1; i < PM.length; i++)
            if (pm <= PM[i]) return AQI[i - 1] + (AQI[i] - AQI[i - 1]) * (pm - PM[i - 1]) / (PM[i] - PM[i - 1]);
        return 500;
    }

    String quality(int pm) {
        int a = aqi(pm);
        return seed.getAsJsonArray("quality").get(a <= 200 ? Math.max(0, (a - 1) / 50) : a <= 300 ? 4 : 5).getAsString();
    }

    private String label(String table, double v) {
        JsonArray t = seed.getAsJsonArray(table);
        for (JsonElement e : t) if (v <= e.getAsJsonArray().get(0).getAsDouble()) return e.getAsJsonArray().get(1).getAsString();
        return t.get(t.size() - 1).getAsJsonArray().get(1).getAsString();
    }

    JsonObject base(Dev d) {
        JsonObject o = new JsonObject();
        int left = leftTime(d);
        o.addProperty("sn", d.sn);
        o.addProperty("state", d.power);
        o.addProperty("airgear", String.valueOf(d.speed));
        o.addProperty("airPower", d.airPower);
        o.addProperty("leftTime", String.valueOf(left));
        o.addProperty("leftTimeState", left > 0 ? "1" : "0");
        o.addProperty("OfflineState", d.online ? "1" : "0");
        o.addProperty("hepaChanges", String.valueOf(d.hepaChanges));
        o.addProperty("sensorPM", d.sensorPM);
        return o;
    }

    JsonObject state(Dev d) {
        JsonObject o = base(d);
        o.addProperty("clock", fmt("HH:mm", now()));
        for (Map.Entry<String, JsonElement> e : d.sched.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private JsonObject iaq(Dev d, long t, int[] r) {
        JsonObject o = new JsonObject();
        int out = (int) Math.round(outdoor(city(d), t)[0]);
        o.addProperty("cadr", String.valueOf(r[4]));
        o.addProperty("gathertime", fmt("yyyy-MM-dd HH:mm:ss", t));
        o.addProperty("humidity", String.valueOf(r[3]));
        o.addProperty("pm25", String.valueOf(r[0]));
        o.addProperty("quality", quality(r[0]));
        o.addProperty("temp", String.valueOf(r[2]));
        o.addProperty("tvoc", String.valueOf(r[1]));
        o.addProperty("outPm25", String.valueOf(out));
        o.addProperty("outQuality", quality(out));
        return o;
    }

    /** The device's current IAQ report. */
    JsonObject live(Dev d) {
        long now = now();
        return iaq(d, now, indoor(d, now));
    }

    /** getHouseData: the live report of an online device, else its last stored reading. */
    JsonObject house(Dev d) {
        fill(d);
        JsonObject o;
        if (d.online) o = live(d);
        else if (!d.readings.isEmpty()) o = iaq(d, d.readings.lastKey(), d.readings.lastEntry().getValue());
        else throw AirServer.fail(126, "设备暂无数据");
        o.addProperty("sn", d.sn);
        return o;
    }

    JsonObject quantity(Dev d) {
        fill(d);
        long now = now();
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(new ArrayList<String>(devices.keySet()).indexOf(d.sn) + 1));
        o.addProperty("sn", d.sn);
        o.addProperty("weekAirCleanQuantity", String.valueOf(sum(d.cleaned.tailMap(now - 7 * DAY))));
        o.addProperty("monthAirCleanQuantity", String.valueOf(sum(d.cleaned.tailMap(now - 30 * DAY))));
        o.addProperty("yearAirCleanQuantity", String.valueOf(sum(d.cleaned.tailMap(now - 365 * DAY))));
        o.addProperty("totalAirCleanQuantity", String.valueOf(sum(d.cleaned)));
        o.addProperty("upTime", fmt("yyyy-MM-dd HH:mm:ss", now));
        return o;
    }

    private static long sum(Map<Long, Integer> m) {
        long s = 0;
        for (int v : m.values()) s += v;
        return s;
    }

    private String sky(City c, long day) {
        double[] o = outdoor(c, day + 14 * HOUR);
        if (o[0] > 150) return "霾";
        JsonArray s = seed.getAsJsonArray("skies");
        double r = rnd(c.key + 3, day / DAY) * (0.5 + c.hum / 100.0);
        String t = s.get(Math.min(s.size() - 1, (int) (r * s.size()))).getAsString();
        return t.contains("雨") && o[1] < 1 ? "小雪" : t;
    }

    private static Calendar today() {
        Calendar k = Calendar.getInstance();
        k.set(Calendar.HOUR_OF_DAY, 0);
        k.set(Calendar.MINUTE, 0);
        k.set(Calendar.SECOND, 0);
        k.set(Calendar.MILLISECOND, 0);
        return k;
    }

    /** {date, high, low, text} of the day starting at day. */
    private JsonObject day(City c, long day) {
        double hi = -99, lo = 99;
        for (int i = 0; i < 24; i++) {
            double t = outdoor(c, day + i * HOUR)[1];
            hi = Math.max(hi, t);
            lo = Math.min(lo, t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", fmt("yyyy-MM-dd", day));
        o.addProperty("high", String.valueOf(Math.round(hi)));
        o.addProperty("low", String.valueOf(Math.round(lo)));
        o.addProperty("text", sky(c, day));
        return o;
    }

    JsonObject weather(City c) {
        long now = now(), day = today().getTimeInMillis();
        double[] o = outdoor(c, hour(now));
        JsonObject w = day(c, day), pm = new JsonObject(), idx = new JsonObject(), obj = new JsonObject();
        String text = w.get("text").getAsString();
        int p = (int) Math.round(o[0]);
        w.remove("date");
        w.addProperty("cityId", c.id);
        w.addProperty("temperature", String.valueOf(Math.round(o[1])));
        w.addProperty("humidity", String.valueOf(Math.round(o[2])));
        w.addProperty("updatetime", fmt("yyyy-MM-dd HH:mm:ss", hour(now)));
        pm.addProperty("aqi", String.valueOf(aqi(p)));
        pm.addProperty("pm25", String.valueOf(p));
        pm.addProperty("quality", quality(p));
        idx.addProperty("dressing", label("dressing", o[1]));
        idx.addProperty("sport", label("sport", p + (text.contains("雨") || text.contains("雪") ? 100 : 0)));
        idx.addProperty("sunscreen", label("sunscreen", text.startsWith("晴") ? o[1] : -99));
        obj.add("now_wea", w);
        obj.add("now_PM25", pm);
        obj.add("fliingindex", idx);
        return obj;
    }

    /** A week from today. */
    JsonArray forecast(City c) {
        JsonArray a = new JsonArray();
        Calendar k = today();
        for (int i = 0; i < 7; i++, k.add(Calendar.DAY_OF_MONTH, 1)) a.add(day(c, k.getTimeInMillis()));
        return a;
    }

    /** Slots of hours of one day (unit 0), or of days (1) or months (2) from..to. */
    List<long[]> slots(int unit, String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        try {
            a.setTime(f.parse(from));
            b.setTime(f.parse(to));
        } catch (ParseException e) {
            throw AirServer.fail(117, "日期格式错误");
        }
        List<long[]> s = new ArrayList<long[]>();
        if (unit == 2) a.set(Calendar.DAY_OF_MONTH, 1);
        while (unit == 0 ? s.size() < 24 : !a.after(b)) {
            long x = a.getTimeInMillis();
            a.add(unit == 0 ? Calendar.HOUR_OF_DAY : unit == 1 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, 1);
            s.add(new long[]{x, a.getTimeInMillis()});
        }
        return s;
    }

    /** IEQ (indoor averages of the stored readings) and WEA (outdoor averages) per slot "01".. */
    JsonObject compare(Dev d, City c, List<long[]> slots) {
        fill(d);
        long now = now();
        JsonObject ieq = new JsonObject(), wea = new JsonObject(), o = new JsonObject();
        for (int i = 0; i < slots.size(); i++) {
            long from = slots.get(i)[0], to = slots.get(i)[1], pm = 0, tvoc = 0, n = 0, out = 0, m = 0;
            for (int[] r : d.readings.subMap(from, to).values()) {
                pm += r[0];
                tvoc += r[1];
                n++;
            }
            for (long t = from; t < to && t <= now; t += HOUR, m++) out += Math.round(outdoor(c, t)[0]);
            String key = String.format(Locale.US, "%02d", i + 1), time = fmt("yyyy-MM-dd HH:mm:ss", from);
            JsonObject in = new JsonObject(), ou = new JsonObject();
            in.addProperty("pm25", String.valueOf(n == 0 ? 0 : Math.round(pm / (double) n)));
            in.addProperty("tvoc", String.valueOf(n == 0 ? 0 : Math.round(tvoc / (double) n)));
            in.addProperty("gathertime", time);
            ou.addProperty("pm25", String.valueOf(m == 0 ? 0 : Math.round(out / (double) m)));
            ou.addProperty("gathertime", time);
            ieq.add(key, in);
            wea.add(key, ou);
        }
        o.add("IEQ", ieq);
        o.add("WEA", wea);
        return o;
    }

    /** Applies one command to the device; returns the echo's ActionType, null for an unknown command. */
    String apply(Dev d, String type, JsonObject content) {
        fill(d);
        JsonElement e = content.get(type);
        String v = e != null && e.isJsonPrimitive() ? e.getAsString() : "";
        boolean off = "3".equals(d.airPower);
        switch (type) {
            case "Power": {
                int m = Integer.parseInt(v);
                if (off) d.airPower = "0";
                d.power = String.valueOf(m);
                d.speed = m == 0 ? 100 : m == 2 ? (Integer.parseInt(d.apkVersion) >= 224 ? 5 : 10)
                        : Math.max(20, Math.min(100, (int) outdoor(city(d), now())[0]));
                return "St";
            }
            case "AirSpeed":
                d.speed = Integer.parseInt(v);
                d.power = "4";
                if (off) d.airPower = "0";
                return "St";
            case "AirPower": {
                int a = Integer.parseInt(v);
                if (a == 3 && !off) {
                    d.lastPower = d.power;
                    d.lastSpeed = d.speed;
                    d.power = "4";
                    d.speed = 0;
                } else if (a != 3 && off) {
                    d.power = d.lastPower;
                    d.speed = d.lastSpeed;
                }
                d.airPower = String.valueOf(a);
                return "St";
            }
            case "IAQ":
                return "IAQ";
            case "DeleteHepa":
                d.hepaReset = now();
                d.hepaChanges++;
                return type;
            case "DeleteQuantity":
                d.cleaned.clear();
                return type;
            case "DisturbSchedule":
            case "PowerSchedule": {
                String k = type.startsWith("D") ? "noDisturb" : "power";
                for (String s : new String[]{"Switch", "OnTime", "OffTime"}) {
                    JsonElement x = content.get(k + s);
                    if (x != null) d.sched.addProperty(k + s, x.getAsString());
                }
                return type.startsWith("D") ? "Ds" : "Ps";
            }
            default:
                return null;
        }
    }
}
