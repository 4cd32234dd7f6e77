package com.hello.octopus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import android.widget.EditText;

import com.dream.base.common.Md5Util;
import com.hello.octopus.base.MainActivity;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.bean.User;
import com.hello.octopus.login.activity.LoginActivity;
import com.hello.octopus.constants.AppConstants;
import com.hello.octopus.constants.NotifyCenter;
import com.hello.octopus.utils.PlayerHttpUtils;
import com.hello.octopus.login.activity.GuiderActivity;
import com.hello.octopus.login.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Drives the app as a user would: the backend replacement on this machine, the app pointed at it,
 * activities started from the intents the app sends, the main looper idled while the network answers.
 */
public class Harness {

    public final BackendServer server;
    public final Application app;
    private final LocationManager locationManager;
    private final Location here = new Location(LocationManager.GPS_PROVIDER);

    /** The app's statics as a new process has them, taken before the first test changes them. */
    private static final java.util.Map<java.lang.reflect.Field, Object> FRESH = new java.util.HashMap<>();

    /** Each test is a new start of the app: its statics go back to their first values. */
    private static void resetProcessState() {
        try {
            if (FRESH.isEmpty()) {
                for (Class<?> c : new Class<?>[]{NotifyCenter.class, MainActivity.class, PlayerHttpUtils.class}) {
                    for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
                            f.setAccessible(true);
                            FRESH.put(f, f.get(null));
                        }
                    }
                }
            }
            for (java.util.Map.Entry<java.lang.reflect.Field, Object> e : FRESH.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public Harness() throws java.io.IOException {
        resetProcessState();
        server = BackendServer.start(0);
        // The setting that points the app at this machine.
        AppConstants.HOST_NAME = "http://127.0.0.1:" + server.getPort() + "/v2x";
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone is in Beijing.
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setAccuracy(10);
    }

    /**
     * Lets the answers still on their way reach this test's main looper (not the next test's),
     * then stops the server.
     */
    public void stop() {
        okhttp3.OkHttpClient requests = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.dream.network.HttpRequest.class, "CLIENT");
        long end = System.currentTimeMillis() + 5000;
        while ((requests.dispatcher().runningCallsCount() > 0 || App.getClient().dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            step(20);
        }
        step(20);
        server.stop();
    }

    /** Lets the clock run for millis, in small steps, while requests on other threads answer. */
    public void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50);
        }
    }

    /** One step of the phone's time: the GPS reports where it is, the main looper runs. */
    private void step(long millis) {
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        sleep(10);
    }

    /** The content of the popup (a sheet or a pad) shown last. */
    public View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** A finger put down on the window at height fromY (the middle of its width) and lifted at toY. */
    public void gesture(View window, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        int x = window.getWidth() / 2;
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
        idle(100);
    }

    /**
     * A finger's tap on the control's window (an activity's, a dialog's or a sheet's) where the control
     * is shown; fails when the control has no room there.
     */
    public void touchAt(View control) {
        idle(50);
        View window = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int x = window.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        if (control.getHeight() == 0 || y < 0 || y >= window.getHeight() || x < at[0] || x >= at[0] + control.getWidth()) {
            throw new AssertionError(control + " is not on the screen at " + x + "," + y);
        }
        gesture(window, y, y);
    }

    /** Idles until the condition holds; fails after 20 s of real time. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step(20);
        }
    }

    /** Starts the app from its launcher, as the phone does, and follows it to the main screen. */
    public MainActivity launchToMain() {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        idle(2000);
        Intent next = nextStarted();
        if (next.getComponent().getClassName().equals(GuiderActivity.class.getName())) {
            GuiderActivity guide = start(GuiderActivity.class, next);
            ((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(2);
            guide.findViewById(R.id.btn_begin).performClick();
            next = nextStarted();
        }
        return start(MainActivity.class, next);
    }

    /**
     * Logs in with the SMS code the server sent to mobile, through the login screen (route
     * "login"); a new mobile becomes a new user. Returns the user the app now holds.
     */
    public User login(String mobile) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(mobile);
        login.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> smsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_ver)).setText(smsCode(mobile));
        login.findViewById(R.id.tv_login).performClick();
        waitFor("the login", login::isFinishing);
        return NetBarConfig.getUser();
    }

    /** The code the server sent to mobile and keeps until it is used. */
    public String smsCode(String mobile) {
        synchronized (server.getStore()) {
            return server.getStore().data.getJSONObject("smsCodes").getString(mobile);
        }
    }

    /** A form POST to the server, as another phone (or another user) would send it; the answer's JSON. */
    public JSONObject post(String path, String... keyValues) throws java.io.IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(AppConstants.HOST_NAME + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.toString().getBytes("UTF-8"));
        return JSON.parseObject(get(http));
    }

    /**
     * The customer (pay password 123456) orders hours of 小鹿's 英雄联盟陪玩 (30 an hour) on another
     * phone; the order's id.
     */
    public String orderService(JSONObject customer, int hours) throws java.io.IOException {
        JSONObject answer = post("/accompanyOrder/2.0/create", "userId", customer.getString("userId"),
                "accompanyId", "1", "serviceCategoryId", "1", "serviceHours", String.valueOf(hours),
                "payPassword", Md5Util.encodeLowerCase("123456"));
        if (!"0".equals(answer.getString("code"))) {
            throw new AssertionError(answer.toJSONString());
        }
        return answer.getJSONObject("result").getJSONObject("order").getString("serviceCategoryOrderId");
    }

    /** The text the server answers for a URL (a page the app loads). */
    public static String get(String url) throws java.io.IOException {
        return get((HttpURLConnection) new URL(url).openConnection());
    }

    private static String get(HttpURLConnection http) throws java.io.IOException {
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    public <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        return controller.get();
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent == null || intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts a user sees on the activity's screen. */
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
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Prints the activity and its texts, and draws its window into target/screen.png. */
    public static void printScreen(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " " + texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
