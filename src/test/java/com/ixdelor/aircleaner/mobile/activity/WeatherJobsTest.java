/*
 * Tests the weather page (page 1 of the main screen's pager) against the test server's current
 * weather and forecast. It also tests the city lists around it: the saved cities under the title,
 * the located-city offer, and the city-select screen with its letter bar and search. The Geocoder
 * shadow makes every location resolve to 北京市, while locateIn and the granted permissions give the
 * app a fix at 39.9, 116.4. openWeatherPage sets the main and page fields that the view helpers
 * read, and waitWeather is the shared wait for a city's data to appear.
 */
package com.ixdelor.aircleaner.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixdelor.aircleaner.mobile.AppTestBase;
import com.ixdelor.aircleaner.mobile.R;
import com.ixdelor.aircleaner.mobile.model.CityInfo;
import com.ixdelor.aircleaner.mobile.model.LocalCityResult;
import com.ixdelor.aircleaner.mobile.model.PopularCityResult.ObjEntity.PopularCityEntity;
import com.ixdelor.aircleaner.mobile.net.AppServerManager;
import com.ixdelor.aircleaner.mobile.utils.AppUtils;
import com.ixdelor.aircleaner.mobile.utils.SPUtils;
import com.ixdelor.aircleaner.mobile.view.SideLetterBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers CityGeocoder in place of the framework Geocoder for every test in the class.
 */
@Config(shadows = WeatherJobsTest.CityGeocoder.class)
public class WeatherJobsTest extends AppTestBase {
    /**
     * Only coarse location is requested when the page opens; grantLocation also grants fine
     * location.
     */
    private static final String LOC = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * Quality levels in rising order; index + 1 picks the whell_color_ resource, so 良 at index 1
     * uses whell_color_2.
     */
    private static final List<String> QUALITY = Arrays.asList("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染");
    private MainActivity main;
    private WeatherForecastFragment page;

    /** The framework's Geocoder names every place 北京市 (Robolectric keeps addresses per Geocoder). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets code that checks for one go on to call
            // getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // The same single address comes back for any coordinates and any max.
            Address a = new Address(Locale.CHINA);
            a.setLocality("北京市");
            a.setSubLocality("东城区");
            return Collections.singletonList(a);
        }
    }

    /** Starts the app logged in and swipes to page 1, the weather page. */
    private void openWeatherPage() throws Exception {
        saveLoggedInUser();
        main = (MainActivity) startApp();
        // idle(1000) gives the page time to attach. The fragment is then found among the manager's
        // fragments, and page keeps its earlier value if none matches.
        main.getViewPager().setCurrentItem(1);
        idle(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WeatherForecastFragment) page = (WeatherForecastFragment) f;
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Waits until the page shows the city's current weather and 5-day strip as the server has them. */
    private void waitWeather(final String city) throws Exception {
        // All three checks must hold at once: the title, the humidity as value plus %rh, and strip
        // column 4 matching forecast entry 5, because column i shows entry i + 1.
        waitFor(city + " weather", () -> text(R.id.common_bar_title_middle).equals(city)
                && text(R.id.text_shidu).equals(server.getWeather(city).getAsJsonObject("now_wea").get("humidity").getAsString() + "%rh")
                && dayText(4, 2).equals(lowHigh(server.getForecast(city).get(5).getAsJsonObject())));
    }

    /** Child of forecast column day: 0 week, 1 icon, 2 low~high, 3 text. */
    private View day(int day, int child) {
        ViewGroup strip = (ViewGroup) page.getView().findViewById(R.id.layout_weatherfuture);
        // Each strip column wraps its four views in one inner group, hence the double getChildAt.
        return ((ViewGroup) ((ViewGroup) strip.getChildAt(day)).getChildAt(0)).getChildAt(child);
    }

    private String dayText(int day, int child) {
        return ((TextView) day(day, child)).getText().toString();
    }

    private static String lowHigh(JsonObject d) {
        // A low of 12 and a high of 20 give 12°~20°.
        return d.get("low").getAsString() + "°~" + d.get("high").getAsString() + "°";
    }

    /** Saves the cities as the app keeps its saved-city list (newest first). */
    private void saveCities(String... names) {
        List<CityInfo> saved = new ArrayList<CityInfo>();
        // Names keep the given order, the first being the newest.
        for (String n : names) saved.add(new CityInfo(null, n, 0, 3));
        LocalCityResult r = new LocalCityResult();
        r.setLocalCityList(saved);
        AppServerManager.getInstance().saveObject(r, "user_city_list");
    }

    /** Opens the title's list of saved cities. */
    private ListView openSavedList() {
        // Tapping the title shows the saved-city list as R.id.list inside the page view.
        page.getView().findViewById(R.id.common_bar_title_middle).performClick();
        idle(100);
        return (ListView) page.getView().findViewById(R.id.list);
    }

    private static List<String> names(AdapterView<?> list) {
        List<String> n = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Saved and city-select lists hold CityInfo items and hot-city grids hold
            // PopularCityEntity items; any other item type fails the cast.
            n.add(o instanceof CityInfo ? ((CityInfo) o).getName() : ((PopularCityEntity) o).getName());
        }
        return n;
    }

    private static void clickItem(AdapterView<?> list, int pos) {
        // Clicks by position with no item view, passing the position as the id as well.
        list.performItemClick(null, pos, pos);
        idle(100);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOC, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The framework's last known fix (the Baidu stand-in reads it). */
    private static void locateIn(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix comes from the network provider, which is enabled, and carries the current time.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    @Test
    public void currentWeatherOfDefaultCity() throws Exception {
        openWeatherPage();
        waitWeather("杭州");
        JsonObject w = server.getWeather("杭州"), now = w.getAsJsonObject("now_wea"), pm = w.getAsJsonObject("now_PM25"),
                idx = w.getAsJsonObject("fliingindex");
        Calendar c = Calendar.getInstance();
        // The expected date text is built from updatetime. MONTH is zero based, so 1 is added, and
        // DAY_OF_WEEK 1 is Sunday, index 0 of the weekday string, so a Monday (value 2) gives 一.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(now.get("updatetime").getAsString()));
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 周"
                + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), text(R.id.text_currdate));
        String sky = now.get("text").getAsString();
        assertEquals(sky, text(R.id.text_currweather));
        ImageView icon = (ImageView) page.getView().findViewById(R.id.image_currweathericon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The current icon's resource comes from AppUtils.getWeatherResource with false, while the
        // forecast strip passes true.
        assertEquals(AppUtils.getWeatherResource(sky, false), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(now.get("temperature").getAsString(), text(R.id.text_currtemp));
        assertEquals(now.get("high").getAsString() + "°", text(R.id.text_tempup));
        assertEquals(now.get("low").getAsString() + "°", text(R.id.text_tempdown));
        assertEquals(pm.get("pm25").getAsString() + "μg/m³", text(R.id.text_pm25));
        // The badge drops 污染 from the quality, so 轻度污染 shows as 轻度, and its background colour
        // follows QUALITY's order.
        String q = pm.get("quality").getAsString();
        TextView badge = (TextView) page.getView().findViewById(R.id.text_air_out);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(q.replace("污染", ""), badge.getText().toString());
        int color = main.getResources().getIdentifier("whell_color_" + (QUALITY.indexOf(q) + 1), "color", main.getPackageName());
        assertEquals(main.getResources().getColor(color), ((ColorDrawable) badge.getBackground()).getColor());
        assertEquals(idx.get("sport").getAsString(), text(R.id.text_sport));
        assertEquals(idx.get("dressing").getAsString(), text(R.id.text_dressing));
        assertEquals(idx.get("sunscreen").getAsString(), text(R.id.text_sun));
        assertEquals(now.get("humidity").getAsString() + "%rh", text(R.id.text_shidu));
    }

    @Test
    public void weatherPageAfterTheMainScreenIsRecreated() throws Exception {
        saveLoggedInUser();
        // The splash is set up and advanced 3500 ms; its started intent then builds the main
        // screen, which is recreated before the weather page is opened.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.recreate().get();
        main.getViewPager().setCurrentItem(1);
        idle(1000);
        // The weather fragment is looked up in the recreated activity's fragment manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WeatherForecastFragment) page = (WeatherForecastFragment) f;
        waitWeather("杭州");
    }

    @Test
    public void fiveDayForecastStrip() throws Exception {
        openWeatherPage();
        waitWeather("杭州");
        JsonArray days = server.getForecast("杭州");
        // The strip holds exactly five columns, and column i must match forecast entry i + 1 in
        // weekday, icon, range and text.
        assertEquals(5, ((ViewGroup) page.getView().findViewById(R.id.layout_weatherfuture)).getChildCount());
        for (int i = 0; i < 5; i++) {
            JsonObject d = days.get(i + 1).getAsJsonObject();
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(d.get("date").getAsString()));
            assertEquals("周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), dayText(i, 0));
            ImageView icon = (ImageView) day(i, 1);
            assertEquals(AppUtils.getWeatherResource(d.get("text").getAsString(), true), shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(lowHigh(d), dayText(i, 2));
            assertEquals(d.get("text").getAsString(), dayText(i, 3));
        }
    }

    @Test
    public void switchBetweenSavedCities() throws Exception {
        // The saved order puts 杭州 first, and the page opens on it.
        saveCities("杭州", "北京", "上海", "广州", "深圳");
        openWeatherPage();
        waitWeather("杭州");
        ListView list = openSavedList();
        assertEquals(Arrays.asList("杭州", "北京", "上海", "广州", "深圳"), names(list));
        // Picking position 2 (上海) removes the list from the page, loads that city's weather and
        // saves it as user_city_current.
        clickItem(list, 2);
        assertNull(page.getView().findViewById(R.id.list));
        waitWeather("上海");
        assertEquals("上海", ((CityInfo) AppServerManager.getInstance().readObject("user_city_current")).getName());
    }

    @Test
    public void locatedCityOfferedAndAddedOnYes() throws Exception {
        // None of the five saved cities is 北京, so the located city counts as new.
        saveCities("杭州", "上海", "广州", "深圳", "成都");
        locateIn(39.9, 116.4);
        openWeatherPage();
        // Reaching the page asks for the location permission; the system's dialog covers the page.
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(LOC), Arrays.asList(req.requestedPermissions));
        // The main screen is paused while the permission result arrives and resumed afterwards;
        // the grant must also be stored as granted under permission_location.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        grantLocation();
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted", main.getSharedPreferences(SPUtils.FILE_NAME, 0).getString("permission_location", ""));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The offer names 北京, although the geocoder reports 北京市.
        waitFor("switch offer", () -> offer() != null);
        Dialog d = offer();
        // Accepting with the left button puts 北京 first and drops the oldest entry, 成都, so the list
        // stays at five both on screen and in storage.
        d.findViewById(R.id.btn_left).performClick();
        assertFalse(d.isShowing());
        waitWeather("北京");
        assertEquals(Arrays.asList("北京", "杭州", "上海", "广州", "深圳"), names(openSavedList()));
        assertEquals(5, ((LocalCityResult) AppServerManager.getInstance().readObject("user_city_list")).getLocalCityList().size());
    }

    /** The shown dialog offering the located city. */
    private static Dialog offer() {
        // Only a showing dialog with exactly this content counts; the method returns null when
        // none is found.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = (TextView) d.findViewById(R.id.text_content);
            if (d.isShowing() && t != null && t.getText().toString().equals("当前定位城市 北京 ，是否切换？")) return d;
        }
        return null;
    }

    @Test
    public void citySelectListSearchHotRecentLocate() throws Exception {
        // Permission is granted before the start, so no request interrupts the opening of the
        // page.
        grantLocation();
        locateIn(39.9, 116.4);
        openWeatherPage();
        waitWeather("杭州");
        page.getView().findViewById(R.id.common_bar_image_right).performClick();
        // Main is paused as the select screen starts.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        CitySelectActivity cs = next(main);
        final ListView all = (ListView) cs.findViewById(R.id.listview_all_city);
        waitFor("A-Z list", () -> all.getAdapter().getCount() > 6);
        List<String> rows = names(all);
        // Each header row is followed by a row whose item name reads empty, and then the letters
        // begin, with B and 北京 first. Cities under a letter keep the list's own order, so H lists
        // 杭州 before 哈尔滨.
        assertEquals(Arrays.asList("当前城市", "", "最近访问城市", "", "热门城市", "", "B", "北京", "C"), rows.subList(0, 9));
        int h = rows.indexOf("H");
        assertEquals(Arrays.asList("H", "杭州", "哈尔滨", "合肥", "海口", "呼和浩特"), rows.subList(h, h + 6));
        // Located, recent and hot cities.
        waitFor("located city", () -> "北京".equals(((TextView) all.getChildAt(1).findViewById(R.id.tv_located_city)).getText().toString()));
        assertEquals(Arrays.asList("杭州"), names((AdapterView<?>) all.getChildAt(3).findViewById(R.id.gridview_hotcity)));
        final AdapterView<?> hot = (AdapterView<?>) all.getChildAt(5).findViewById(R.id.gridview_hotcity);
        waitFor("hot cities", () -> hot.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "天津", "重庆", "成都", "杭州", "南京", "武汉", "西安"), names(hot));
        // The letter bar: 当前, 最近, 热门, then the letters that have cities; touching H jumps there.
        SideLetterBar bar = (SideLetterBar) cs.findViewById(R.id.side_letter_bar);
        List<String> bars = new ArrayList<String>(Arrays.asList("当前", "最近", "热门"));
        for (String r : rows) if (r.matches("[A-Z]")) bars.add(r);
        // y aims at the middle of H's slot when all slots are equal: with 20 entries, H at index 7
        // and a 400 px bar, y = 7.5 × 400 / 20 = 150.
        float y = (bars.indexOf("H") + 0.5f) * bar.getHeight() / bars.size();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("H", ((TextView) cs.findViewById(R.id.tv_letter_overlay)).getText().toString());
        assertEquals(h, all.getSelectedItemPosition());
        // Search by name; no match shows the empty view in place of the results.
        EditText search = (EditText) cs.findViewById(R.id.et_search);
        ListView result = (ListView) cs.findViewById(R.id.listview_search_result);
        // Searching 州 and then xyz must show the empty view for no match; searching 州 again swaps
        // it back for the results.
        search.setText("州");
        search.setText("xyz");
        assertEquals(View.VISIBLE, cs.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, result.getVisibility());
        search.setText("州");
        assertEquals(View.GONE, cs.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.VISIBLE, result.getVisibility());
        // Matches come in letter order F, G, H, L, S, Z; clicking position 1 picks 广州 and finishes
        // the select screen.
        assertEquals(Arrays.asList("福州", "广州", "杭州", "兰州", "苏州", "郑州"), names(result));
        clickItem(result, 1);
        assertTrue(cs.isFinishing());
        // The finished screen's result is handed to main by hand, because Robolectric does not
        // deliver activity results itself. After resume the page shows 广州, now first in the saved
        // list ahead of 杭州.
        shadowOf(main).receiveResult(cs.getIntent(), shadowOf(cs).getResultCode(), shadowOf(cs).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitWeather("广州");
        assertEquals(Arrays.asList("广州", "杭州"), names(openSavedList()));
    }
}
