/*
 * Static helpers that start screens, fragment-hosted pages, web pages and background services
 * through Intents. Most screen shortcuts end in one of two launchers: a private toActivity
 * overload that takes extras, flags and a request code, or toCommonFragmentActivity, which puts a
 * fragment's class name into CommonFragmentActivity's extras. Web pages build a URL and go through
 * toH5 into that same fragment host. Service helpers send an action string, and in some cases one
 * extra, to GPSService or BluetoothService through startService. A request code of -1 always means
 * a plain start with no result expected.
 */
package com.allefen.infit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allefen.infit.BluetoothService;
import com.allefen.infit.common.CommonFragmentActivity;
import com.allefen.infit.common.CommonPath;
import com.allefen.infit.enter.BluetoothActivity;
import com.allefen.infit.enter.CalendarActivity;
import com.allefen.infit.enter.ChangePhoneActivity;
import com.allefen.infit.enter.EnterActivity;
import com.allefen.infit.enter.ForgetActivity;
import com.allefen.infit.enter.LoginActivity;
import com.allefen.infit.enter.RegistActivity;
import com.allefen.infit.enter.RegistUserInfoActivity;
import com.allefen.infit.enter.ThirdLoginActivity;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.hybrid.HybridFragment;
import com.allefen.infit.main.MainActivity;
import com.allefen.infit.movement.CompleteUserFragment;
import com.allefen.infit.movement.GPSService;
import com.allefen.infit.movement.HealthReportFragment;
import com.allefen.infit.movement.RemaningFragment;
import com.allefen.infit.movement.SportFragment;
import com.allefen.infit.movement.SportReportFragment;
import com.allefen.infit.movement.WaitFragment;
import com.allefen.infit.setting.AboutActivity;
import com.allefen.infit.setting.BindingActivity;
import com.allefen.infit.setting.PwdActivity;
import com.allefen.infit.setting.SettingsActivity;
import com.allefen.infit.setting.UpgradeActivity;
import com.allefen.infit.setting.UserActivity;
import com.allefen.infit.sleep.HealthFragment;
import com.allefen.infit.sleep.SleepingFragment;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

@SuppressWarnings("ALL")
public class ActivityUtil {


    // 进入手机本地界面-------------------------------------------------------------------------

    public static void toCalendar(Context context, final int requestCode) {
        // The request code goes on unchanged, so unless it is -1 the context must be an Activity
        // or the final launcher throws IllegalArgumentException.
        toActivityForResult(context, CalendarActivity.class, requestCode);
    }

    // 进入公共界面---------------------------------------------------------------------------

    public static void toMain(Context context, int entry, boolean refresh) {
        // Goes through the overload without flags, so only NEW_TASK is added, and only when the
        // context is not an Activity.
        toActivity(context, MainActivity.class, MainActivity.createBundle(entry, refresh), -1);
    }

    public static void toMainCleanTop(Context context, int entry) {
        // The OR of the three flags is not -1, so all three are added; with CLEAR_TASK and
        // NEW_TASK together, the task is cleared before MainActivity starts, and refresh is always
        // true here.
        toActivity(context, MainActivity.class, FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, MainActivity.createBundle(entry, true), -1);
    }

    public static void toCompleteUser(Context context) {
        // Passing null extras leaves only the fragment name in the host's bundle.
        toCommonFragmentActivity(context, CompleteUserFragment.class.getName(), null);
    }

    public static void toSport(Context context, boolean sportModel) {
        toCommonFragmentActivity(context, SportFragment.class.getName(), SportFragment.createBundle(sportModel));
    }

    public static void toHealth(Context context) {
        toCommonFragmentActivity(context, HealthFragment.class.getName(), null);
    }

    public static void toSportReport(Context context, long id, boolean sportModel) {
        toCommonFragmentActivity(context, SportReportFragment.class.getName(), SportReportFragment.createBundle(id, sportModel));
    }

    public static void toHealthReport(Context context, long id) {
        toCommonFragmentActivity(context, HealthReportFragment.class.getName(), HealthReportFragment.createBundle(id));
    }

    public static void toWait(Context context, int requestCode) {
        // Unlike the toActivity path, a non-Activity context does not throw here; the host falls
        // back to a plain start and no result comes back.
        toCommonFragmentActivity(context, WaitFragment.class.getName(), null, requestCode);
    }

    public static void toRemaining(Context context, boolean sportModel) {
        toCommonFragmentActivity(context, RemaningFragment.class.getName(), RemaningFragment.createBundle(sportModel));
    }


    // 进入enter包界面------------------------------------------------------------------------

    public static void toForget(Context context) {
        toActivity(context, ForgetActivity.class);
    }

    public static void toLogin(Context context) {
        toActivity(context, LoginActivity.class);
    }

    public static void toRegist(Context context) {
        toActivity(context, RegistActivity.class);
    }

    public static void toRegistUserInfo(Context context, String name, String avatar) {
        toActivity(context, RegistUserInfoActivity.class, RegistUserInfoActivity.createBundle(name, avatar));
    }

    public static void toEnter(Context context) {
        // The caller is finished first, then Bluetooth is told to disconnect, then EnterActivity
        // starts with CLEAR_TOP and NEW_TASK.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // The disconnect is only queued as a service Intent, so it is not complete when the next
        // line starts EnterActivity.
        bleDisconnect(context);
        toActivity(context, EnterActivity.class, FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_NEW_TASK, null, -1);
    }

    // 进入setting包界面-----------------------------------------------------------------------

    public static void toSettings(Context context) {
        toActivity(context, SettingsActivity.class);
    }

    public static void toUserDetail(Context context, ResUser resUser) {
        // A null user opens UserActivity with no extras; otherwise its extras come from
        // UserActivity.createBundle.
        if (resUser == null) {
            toActivity(context, UserActivity.class);
        } else {
            toActivity(context, UserActivity.class, UserActivity.createBundle(resUser));
        }
    }

    public static void toPwd(Context context) {
        toActivity(context, PwdActivity.class);
    }

    public static void toBinding(Context context) {
        toActivity(context, BindingActivity.class);
    }

    // 进入H5页面----------------------------------------------------------------------------

    public static void toWeidian(Context context) {
        // This page uses a fixed URL rather than one built from CommonPath.getH5Url().
        String url = "https://weidian.com/?userid=100000000&wfr=wx&title=微店";
        toH5(context, url);
    }

    public static void toSportsHistory(Context context) {
        // Each page path is appended to CommonPath.getH5Url(), and the title query parameter
        // carries the page title.
        String url = CommonPath.getH5Url() + "/fitness_h5/html/sportsHistory.html?title=运动历史";
        toH5(context, url);
    }

    public static void toSingleSportsHistory(Context context, int id, boolean isRunning) {
        // isRunning picks one of the two titles; for id 7 and isRunning true the URL ends in
        // "singleSportsHistory.html?id=7&title=" followed by the running title.
        String url = CommonPath.getH5Url() + "/fitness_h5/html/singleSportsHistory.html?id=" + id + "&title=" + (isRunning ? "单个跑步详情" : "单个骑行详情");
        toH5(context, url);
    }

    public static void toSingleHealthHistory(Context context, String id) {
        // The id is concatenated as given, with no URL encoding; a null id becomes the text
        // "null".
        String url = CommonPath.getH5Url() + "/fitness_h5/html/singleHealthHistory.html?title=单个健康历史&id=" + id;
        toH5(context, url);
    }

    public static void toHealthHistory(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/healthHistory.html?title=健康历史";
        toH5(context, url);
    }

    public static void toAgree(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/agreement.html?title=用户协议";
        toH5(context, url);
    }

    public static void toRateInfo(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/RHRTip.html?title=基准心率测量说明";
        toH5(context, url);
    }

    // 第三方登录----------------------------------------------------------------------------

    public static void toThirdLoginActivity(Context context, String openId, String site, String accessToken, String refreshToken, String name, String avatar) {
        toActivity(context, ThirdLoginActivity.class, ThirdLoginActivity.createBundle(openId, site, accessToken, refreshToken, name, avatar));
    }

    public static void toAbout(Context context) {
        toActivity(context, AboutActivity.class);
    }

    public static void toUpgrade(Context context) {
        toActivity(context, UpgradeActivity.class);
    }

    // 进入hybrid包界面-------------------------------------------------------------------------

    public static void toH5(Context context, String url) {
        // The fragment built here is never attached itself; only its class name and the arguments
        // newInstance set on it go into the host Intent.
        HybridFragment hybridFragment = HybridFragment.newInstance(url);
        toCommonFragmentActivity(context, hybridFragment.getClass().getName(), hybridFragment.getArguments());
    }

    // 服务 ---------------------------------------------------------------------------------
    public static void startGPS(Context context, long id) {
        Intent intent = new Intent(context, GPSService.class);
        // The action string picks the operation in GPSService; the id travels under "gps_id".
        intent.setAction("start_gps");
        intent.putExtra("gps_id", id);
        // Each startService call delivers a new Intent to the service and starts the service if it
        // is not already running.
        context.startService(intent);
    }

    public static void stopGPS(Context context) {
        Intent intent = new Intent(context, GPSService.class);
        // Stopping is also sent through startService with its own action, not through stopService.
        intent.setAction("stop_gps");
        context.startService(intent);
    }

    public static void bleScan(Context context) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("scan");
        context.startService(intent);
    }

    public static void bleConnect(Context context, String bleName) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("connect");
        // The device name travels under the key "name".
        intent.putExtra("name", bleName);
        context.startService(intent);
    }

    public static void bleDisconnect(Context context) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("disconnect");
        context.startService(intent);
    }

    public static void bleLEDCommand(Context context, byte[] buffer) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("led_command");
        // The LED bytes reuse the key "name", so the service has to read this key according to the
        // action.
        intent.putExtra("name", buffer);
        context.startService(intent);
    }

    public static void bleEnable(Context context) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("enablebluetooth");
        context.startService(intent);
    }

    public static void bleScanCancel(Context context) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("scanCancel");
        context.startService(intent);
    }
    public static void bleChangeId(Context context, long id) {
        Intent intent = new Intent(context, BluetoothService.class);
        intent.setAction("id");
        // The id is also put under "name", this time as a long.
        intent.putExtra("name", id);
        context.startService(intent);
    }

    public static void toCommonFragmentActivity(Context context, String fragmentName, Bundle bundle) {
        toCommonFragmentActivity(context, fragmentName, bundle, -1);
    }

    public static void toCommonFragmentActivity(Context context, String fragmentName, Bundle bundle, int requestCode) {
        // Starts from a bundle that already holds the fragment name, then merges the caller's
        // extras; putAll overwrites on a key clash, so a caller key equal to the name key would
        // replace the fragment name.
        Bundle newBundle = CommonFragmentActivity.createBundle(fragmentName);
        if (bundle != null) {
            newBundle.putAll(bundle);
        }
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtras(newBundle);
        // A context that is not an Activity has no task of its own, so NEW_TASK is added for it.
        if (!(context instanceof Activity)) {
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
        // -1 means a plain start with no result expected.
        if (-1 == requestCode) {
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                // With a request code but no Activity, this falls back to a plain start, so the
                // request code is dropped.
                context.startActivity(intent);
            }
        }

    }

    public static void toActivity(Context context, Class<? extends Activity> cls) {
        // Null extras and request code -1 make this a plain start.
        toActivity(context, cls, null);
    }

    private static void toActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        toActivity(context, cls, bundle, -1);
    }

    public static void toActivityForResult(Context context, Class<? extends Activity> cls, int requestCode) {
        toActivityForResult(context, cls, null, requestCode);
    }

    public static void toActivityForResult(Context context, Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        // A thin alias over the four-argument toActivity; the request code has the same rules
        // there.
        toActivity(context, cls, bundle, requestCode);
    }

    public static void toActivity(Context context, Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        // Flags of -1 mean no extra flags are added.
        toActivity(context, cls, -1, bundle, requestCode);
    }

    // flags 为 -1 时不添加额外标志；requestCode 为 -1 时普通启动
    private static void toActivity(Context context, Class<? extends Activity> cls, int flags, Bundle bundle, int requestCode) {
        // Extras are copied in before the flags, and the order of these two steps does not matter.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (-1 != flags) {
            intent.addFlags(flags);
        }
        if (-1 == requestCode) {
            // NEW_TASK is added only on the plain-start path; the result path below needs an
            // Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(context instanceof Activity)) {
                // startActivityForResult exists only on Activity, so any other context is rejected
                // here.
                throw new IllegalArgumentException("context must be instance of activity.");
            }
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static void toSleeping(Context context, long time) {
        // The time value reaches the fragment through SleepingFragment.createBundle.
        toCommonFragmentActivity(context, SleepingFragment.class.getName(), SleepingFragment.createBundle(time));
    }

    public static void toDevice(Context context) {
        toActivity(context, BluetoothActivity.class);
    }

    public static void toChangePhone(Context context) {
        // Passing null extras is the same as the two-argument toActivity.
        toActivity(context, ChangePhoneActivity.class, null);
    }
}
