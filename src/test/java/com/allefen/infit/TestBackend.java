package com.allefen.infit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.MapUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/**
 * The backend stand-in, started once on 127.0.0.1 at a free port, with the app's host setting
 * pointed at it before the app's HTTP layer is built.
 */
public class TestBackend {

    private static BackendServer sServer;
    private static int sPhone = 0;

    public static synchronized BackendServer get() {
        if (sServer == null) {
            try {
                sServer = new BackendServer(0, "1.0");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("infit.host", sServer.getUrl());
        }
        return sServer;
    }

    /** runs the main looper (and the app's background threads) until the screen starts another */
    public static Intent nextStarted(Activity screen) {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(screen.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return parcelled(next);
            }
            idle(100);
        }
        return null;
    }

    /** real time passes, for the app's timers on its own threads and its wall-clock reads */
    public static void realTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(millis);
    }

    /** the intent as the started screen gets it: the system passes it through a Parcel */
    private static Intent parcelled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(TestBackend.class.getClassLoader());
        return copy;
    }

    /** the app's clock moves on by millis; its background threads get a little real time too */
    public static void idle(long millis) {
        try {
            Thread.sleep(Math.min(millis, 100));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** a finger's tap, which a view that is not clickable or not enabled ignores */
    public static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** registered and logged in through the app's own HTTP layer, the user stored */
    public static ResUser loggedIn(String phone) throws Exception {
        get();
        HttpMethods.getInstance().mApi.get("verify-code/get", MapUtil.getInstance().append("cellphone", phone)
                .append("use_type", "register")).blockingFirst();
        ResUser user = HttpMethods.getInstance().mApi.post("users/register", MapUtil.getInstance().append("cellphone", phone)
                .append("verify_code", code(phone, "register")).append("password", "secret1")
                .append("password_confirmation", "secret1"))
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType())).blockingFirst();
        DataManager.updateUser(user);
        return user;
    }

    /** the account logs in on another device, which ends this session; true when it could */
    public static boolean loginElsewhere(String phone, String password) throws IOException {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(get().getUrl() + "/api/users/login")
                .post(new okhttp3.FormBody.Builder().add("cellphone", phone).add("password", password).build()).build()).execute()) {
            return response.body().string().contains("\"code\":0");
        }
    }

    /** the logged-in user's latest records, as the backend holds them */
    public static ResLast last() {
        return HttpMethods.getInstance().mApi.post("users/get-last", new java.util.HashMap<String, String>(0))
                .map(new HttpFunc<ResLast>(new TypeToken<HttpResult<ResLast>>() {
                }.getType())).blockingFirst();
    }

    /** the network comes back on wifi (mobile off), and the system says so */
    public static void networkReturns() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** a phone number no test has used yet */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++sPhone) % 100000000);
    }

    /** the last verify code the backend logged for this phone and use */
    public static String code(String phone, String use) {
        Matcher m = Pattern.compile("verify code " + phone + " " + use + " (\\d+)").matcher(get().getLog());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
