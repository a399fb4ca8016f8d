/*
 * Static navigation helpers that turn a screen request into an Intent and start it. Plain screens
 * go through the toActivity overloads, which pass -1 for "no flag" and "no request code" and end
 * in the five-argument version. Fragment screens go through toCommonFragmentActivity, which hosts
 * the fragment named by class in CommonFragmentView, and web pages are hosted the same way through
 * toH5 and HybridFragment. Screen arguments come from each target's createBundle, and GPS tracking
 * is switched through intents to GPSService.
 */
package com.allefen.infit.mvp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.allefen.infit.GPSService;
import com.allefen.infit.InfitService;
import com.allefen.infit.data.CommonPath;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.mvp.main.common.device.BluetoothView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.main.common.h5.HybridFragment;
import com.allefen.infit.mvp.main.common.h5.scale.ScaleView;
import com.allefen.infit.mvp.main.common.printer.PrintDialogView;
import com.allefen.infit.mvp.main.health.detect.DetectModeView;
import com.allefen.infit.mvp.main.health.sleep.SleepModeView;
import com.allefen.infit.mvp.main.health.sleep.sleeping.SleepingView;
import com.allefen.infit.mvp.main.health.sleep.sleeping.report.HealthReportView;
import com.allefen.infit.mvp.main.mine.settings.SettingView;
import com.allefen.infit.mvp.main.mine.settings.about.AboutView;
import com.allefen.infit.mvp.main.mine.settings.about.upgrade.UpgradeView;
import com.allefen.infit.mvp.main.mine.settings.basic_info.UserInfoView;
import com.allefen.infit.mvp.main.mine.settings.bind.BindView;
import com.allefen.infit.mvp.main.mine.settings.password.PwdView;
import com.allefen.infit.mvp.main.sport.complete.CompleteUserView;
import com.allefen.infit.mvp.main.sport.report.SportReportView;
import com.allefen.infit.mvp.main.sport.voice.RemainingView;
import com.allefen.infit.mvp.main.sport.voice.sportting.SportingView;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;
import com.allefen.infit.mvp.regist_login.login.account_login.LoginView;
import com.allefen.infit.mvp.regist_login.login.account_login.forget.ForgetPwdView;
import com.allefen.infit.mvp.regist_login.login.third_login.bindphone.BindPhoneView;
import com.allefen.infit.mvp.regist_login.regist.RegistView;
import com.allefen.infit.mvp.regist_login.regist.info.RegistUserInfoView;

/**
 * @description: 明确转跳或跳转结果
 */
public class ViewUtil {

    /**********************************************注册相关界面********************************************************/

    /**
     * 转向 注册、登录页
     *
     * @param context 上下文
     */
    public static void toLoginRegister(Context context) {
        // Starts InfitService with the argument 1 and finishes the calling activity before the
        // login screen is opened.
        InfitService.startService(context, 1);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // NEW_TASK combined with CLEAR_TASK empties the existing task, so the login screen opens
        // as its only activity; request code -1 keeps this on the plain startActivity path.
        toActivity(context, LoginRegisterView.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                null, -1);
    }

    /**
     * 转向 登录页
     *
     * @param context 上下文
     */
    public static void toLogin(Context context) {
        // Login, register and password screens take no extras and use the shortest toActivity
        // path.
        toActivity(context, LoginView.class);
    }

    /**
     * 转向 注册页
     *
     * @param context 上下文
     */
    public static void toRegist(Context context) {
        toActivity(context, RegistView.class);
    }

    /**
     * 跳转至用户注册详情界面
     *
     * @param type   手机号、邮箱注册
     * @param target 手机号或者邮箱
     */
    public static void toRegistUserInfoView(Context context, String type, String target) {
        // The target screen builds its own extras, so the bundle keys live in that class; every
        // createBundle call below follows the same pattern.
        Bundle bundle = RegistUserInfoView.createBundle(type, target);
        toActivity(context, RegistUserInfoView.class, bundle);
    }
    /**********************************************注册、登录界面********************************************************/

    /**
     * 转向 忘记密码
     *
     * @param context 上下文
     */
    public static void toForget(Context context) {
        toActivity(context, ForgetPwdView.class);
    }

    /**
     * 转向 修改密码
     *
     * @param context 上下文
     */
    public static void toPwd(Context context) {
        toActivity(context, PwdView.class);
    }

    /**
     * With no extras, no flag and no request code, the screen is always started with
     * startActivity.
     */
    public static void toActivity(Context context, Class<? extends Activity> clazz) {
        toActivity(context, clazz, null);
    }

    /**********************************************绑定界面********************************************************/

    /**
     * 转向 绑定手机页
     *
     * @param accessToken 令牌
     * @param phoneId     手机号
     * @param iconeurl    图像
     * @param nickName    昵称
     * @param verifyCode  验证码
     * @param type        登录类型
     */
    public static void toBindPhoneView(Context context, String accessToken, String phoneId, String iconeurl, String nickName, String verifyCode, String type) {
        Bundle bundle = BindPhoneView.createBundle(accessToken, phoneId, iconeurl, nickName, verifyCode, type);
        ViewUtil.toActivity(context, BindPhoneView.class, bundle);
    }

    /**********************************************主界面********************************************************/

    /**
     * 转向 绑定页
     */
    public static void toBinding(Context context) {
        toActivity(context, BindView.class);
    }

    /**
     * 主页
     *
     * @param context  上下文
     * @param selected 默认显示Fragment
     * @param finish   是否结束历史
     */
    public static void toMain(Context context, int selected, boolean finish) {
        // No flags are added, so the existing task is kept; StartPresenter.loginTrue calls this
        // with selected 1 and finish false.
        Bundle bundle = MainView.createBundle(selected, finish);
        // 进入主界面
        toActivity(context, MainView.class, bundle, -1);
    }

    /**
     * 清空任务栈后到主界面
     *
     * @param context  上下文
     * @param selected 默认选择
     */
    public static void toMainCleanTop(Context context, int selected) {
        // Unlike toMain, this clears the task first and always passes finish as true.
        toActivity(context, MainView.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                MainView.createBundle(selected, true), -1);
    }

    /**
     * 转向 设置
     *
     * @param context 上下文
     */
    public static void toSettingView(Context context) {
        toActivity(context, SettingView.class);
    }

    /*************************************************设置界面*******************************************************/

    /**
     * 转向用户信息页
     *
     * @param context
     */
    public static void toUserDetail(Context context, ResUser userDetail) {
        // Without a user, the screen opens with no extras rather than with an empty bundle.
        if (userDetail == null) {
            toActivity(context, UserInfoView.class);
        } else {
            toActivity(context, UserInfoView.class, UserInfoView.createBundle(userDetail));
        }
    }

    /**
     * 转向个人中心-设备管理页面
     *
     * @param context
     */
    public static void toDevice(Context context) {
        toActivity(context, BluetoothView.class);
    }

    /**
     * 转向 设置-关于
     *
     * @param context 上下文
     */
    public static void toAbout(Context context) {
        toActivity(context, AboutView.class);
    }

    /**
     * 转向 设置-关于-软件升级
     *
     * @param context 上下文
     */
    public static void toUpgrade(Context context) {
        toActivity(context, UpgradeView.class);
    }

    /**
     * 转向 协议
     *
     * @param context 上下文
     */
    public static void toAgree(Context context) {
        // H5 URLs are the base from CommonPath.getH5Url() plus a page path, and the title query
        // parameter carries the page title.
        String url = CommonPath.getH5Url() + "/fitness_h5/html/agreement.html?title=用户协议";
        toH5(context, url);
    }

    /**
     * 转向 运动历史
     */
    public static void toSportsHistory(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/sportsHistory.html?title=运动历史";
        toH5(context, url);
    }

    /**
     * 转向完善用户信息界面
     */
    public static void toCompleteUserView(Context context) {
        // A null bundle leaves only the fragment class name in the host's extras.
        toCommonFragmentActivity(context, CompleteUserView.class.getName(), null);
    }

    /**
     * 启动剩余跟随运动页面
     *
     * @param flag 标记
     */
    public static void toRemainingView(Context context, boolean flag) {
        // The fragment is passed by class name, and toCommonFragmentActivity merges its own
        // arguments into the host's extras.
        Class remainingViewClass = RemainingView.class;
        Bundle bundle = RemainingView.createBundle(flag);
        toCommonFragmentActivity(context, remainingViewClass.getName(), bundle);
    }

    /**
     * 跟随运动详情
     */
    public static void toSportting(Context context, boolean flag) {
        Class remainingViewClass = SportingView.class;
        Bundle bundle = SportingView.createBundle(flag);
        toCommonFragmentActivity(context, remainingViewClass.getName(), bundle);
    }

    /**
     * 启动运动报表
     */
    public static void toSportReportView(Context context, long id, boolean isRun) {
        Class remainingViewClass = SportReportView.class;
        Bundle bundle = SportReportView.createBundle(id, isRun);
        toCommonFragmentActivity(context, remainingViewClass.getName(), bundle);
    }

    /**
     * 运动历史单个跑步/骑行详情
     *
     * @param context
     * @param id
     */
    public static void toSingleSportsHistory(Context context, int id, boolean isRun) {
        // For example, id 7 with isRun false gives
        // "<base>/fitness_h5/html/singleSportsHistory.html?id=7&title=单个骑行详情".
        String url = CommonPath.getH5Url() + "/fitness_h5/html/singleSportsHistory.html?id="
                + id + "&title=单个" + (isRun ? "跑步" : "骑行") + "详情";
        ViewUtil.toH5(context, url);
    }

    /**
     * 健康检测历史界面
     *
     * @param context
     */
    public static void toHealthHistory(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/healthHistory.html?title=健康历史";
        ViewUtil.toH5(context, url);
    }

    /**
     * 单个健康检测历史界面
     *
     * @param context
     */
    public static void toSingleHealthHistory(Context context, String id) {
        // Here the id follows the title, and string concatenation turns a null id into the text
        // "null".
        String url = CommonPath.getH5Url() + "/fitness_h5/html/singleHealthHistory.html?title=单个健康历史&id=" + id;
        ViewUtil.toH5(context, url);
    }

    /**
     * 心电监测历史记录
     *
     * @param context
     */
    public static void toEcgHistory(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorHistory.html?title=心脏监测历史";
        ViewUtil.toH5(context, url);
    }

    /**
     * 单个心电详情
     *
     * @param context
     */
    public static void toSingleEcgHistory(Context context, String id) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/heartMonitorDetail.html?title=单个心电详情&id=" + id;
        ViewUtil.toH5(context, url);
    }

    /**
     * 睡眠详情
     */
    public static void toSleepingView(Context context, long id) {
        // Sleep detail and the day report both use the fragment-host path with only an id in their
        // bundle.
        Class remainingViewClass = SleepingView.class;
        Bundle bundle = SleepingView.createBundle(id);
        toCommonFragmentActivity(context, remainingViewClass.getName(), bundle);
    }

    /**
     * 睡眠某日历史报告
     */
    public static void toHealthReportView(Context context, long id) {
        Class remainingViewClass = HealthReportView.class;
        Bundle bundle = HealthReportView.createBundle(id);
        toCommonFragmentActivity(context, remainingViewClass.getName(), bundle);
    }
    /*************************************************对公用户*******************************************************/

    public static void toWeidian(Context context) {
    }

    /*****************************************H5界面****************************************/

    /**
     * H5浏览器界面
     *
     * @param context 上下文
     */
    public static void toH5(Context context, String url) {
        // The HybridFragment is created only to read its class name and the arguments newInstance
        // set on it; the instance is not shown, and CommonFragmentView receives just those two.
        HybridFragment hybridFragment = HybridFragment.newInstance(url);
        toCommonFragmentActivity(context, hybridFragment.getClass().getName(), hybridFragment.getArguments());
    }

    /**
     * 启动打印对话布局
     *
     * @param printText 打印文本内容
     */
    public static void toPrinting(Context context, String printText) {
        Class printingActivity = PrintDialogView.class;
        Bundle bundle = PrintDialogView.createBundle(printText);
        // The print dialog is hosted as a fragment too, with the text to print in its bundle.
        toCommonFragmentActivity(context, printingActivity.getName(), bundle);
    }

    /**************************************************测试*********************************************************************/

    /**
     * 跳转健康检测模式界面
     *
     * @param context 上下文
     */
    public static void toDetectMode(Context context) {
        // Started through the fragment host with no extras beyond the fragment class name.
        toCommonFragmentActivity(context, DetectModeView.class.getName(), null);
    }

    /**
     * 跳转睡眠模式界面
     *
     * @param context 上下文
     */
    public static void toSleepMode(Context context) {
        toCommonFragmentActivity(context, SleepModeView.class.getName(), null);
    }

    /****************************************CommonFragmentActivity界面******************************************/

    /**
     * 基本心率说明
     *
     * @param context
     */
    public static void toRateInfo(Context context) {
        String url = CommonPath.getH5Url() + "/fitness_h5/html/RHRTip.html?title=基准心率测量说明";
        ViewUtil.toH5(context, url);
    }


    /**
     * 无requestCode
     *
     * @param parent 上下文
     * @param clazz  待转activity的Class名
     */
    public static void toActivity(Context parent, Class<? extends Activity> clazz, Bundle bundle) {
        // Adds request code -1, so the launch uses startActivity.
        toActivity(parent, clazz, bundle, -1);
    }

    /**
     * 无flag
     *
     * @param parent context
     * @param clazz  class
     * @param bundle bundle
     */
    public static void toActivity(Context parent, Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        // Adds flag -1, which means no flags are added to the intent.
        toActivity(parent, clazz, -1, bundle, requestCode);
    }

    /**
     * for result
     *
     * @param parent context
     * @param clazz  class
     */
    public static void toActivityForResult(Context parent, Class<? extends Activity> clazz, int requestCode) {
        // Starts the screen for a result without any extras.
        toActivityForResult(parent, clazz, null, requestCode);
    }


    /**
     * for result
     *
     * @param parent      context
     * @param clazz       class
     * @param bundle      bundle
     * @param requestCode requestCode
     */
    public static void toActivityForResult(Context parent, Class<? extends Activity> clazz,
                                           Bundle bundle, int requestCode) {
        // Only the request code differs from plain toActivity; any value other than -1 makes the
        // five-argument version require an Activity context.
        toActivity(parent, clazz, bundle, requestCode);
    }

    /**
     * 工具跳转
     *
     * @param parent      上下文
     * @param clazz       类的Class
     * @param flag        跳转的标记
     * @param bundle      数据包
     * @param requestCode 请求码
     */
    public static void toActivity(Context parent, Class<? extends Activity> clazz, int flag, Bundle bundle, int requestCode) {
        Intent intent = new Intent(parent, clazz);
        // A null bundle leaves the intent without extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        // -1 is the "no flag" sentinel; any other value is added to the intent, for example the
        // three task flags from toLoginRegister.
        if (-1 != flag) {
            intent.addFlags(flag);
        }

        // -1 is the "no result" sentinel. A non-activity context such as a service needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is added only in that case.
        if (-1 == requestCode) {
            if (!(parent instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            parent.startActivity(intent);
        } else {
            //request code must use with activity
            if (!(parent instanceof Activity)) {
                // Only an Activity can receive a result, so a real request code with a
                // non-activity context fails here instead of being dropped.
                throw new IllegalArgumentException("context must be instance of activity.");
            }
            Activity base = (Activity) parent;
            base.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * 启动统一的fragment界面，通过类名加载
     *
     * @param context           上下文
     * @param clazzFragmentName 需加载fragment类名
     * @param bundle            数据包
     */
    public static void toCommonFragmentActivity(Context context, String clazzFragmentName, Bundle bundle) {
        // Request code -1 means the host is always started with startActivity.
        toCommonFragmentActivity(context, clazzFragmentName, bundle, -1);
    }

    /**
     * for Result
     *
     * @param context             上下文
     * @param clazzFragmentName   需加载fragment的类名
     * @param bundle              数据包
     * @param requestCodeOrFlagOn 请求码，Context不是Activity时忽略
     */
    public static void toCommonFragmentActivity(Context context, String clazzFragmentName, Bundle bundle, int requestCodeOrFlagOn) {
        // The host bundle starts with the fragment class name, and putAll copies the caller's
        // extras into it, so a caller key with the same name overwrites the host's value.
        Bundle fragmentBundle = CommonFragmentView.createBundle(clazzFragmentName);
        if (null != bundle) {
            fragmentBundle.putAll(bundle);
        }

        Intent intent = new Intent(context, CommonFragmentView.class);
        intent.putExtras(fragmentBundle);

        boolean isAct = context instanceof Activity;
        // NEW_TASK is added for any non-activity context, whether or not a request code was given.
        if (!isAct) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (-1 == requestCodeOrFlagOn) {
            context.startActivity(intent);
        } else {
            // A request code takes effect only with an Activity; otherwise it is ignored and the
            // host is started normally.
            if (isAct) {
                ((Activity) context).startActivityForResult(intent, requestCodeOrFlagOn);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 开启GPS服务
     */
    public static void startGPS(Context context, long sportsId) {
        // Start and stop reach the same GPSService through startService and differ only in the
        // action string; only the start intent carries the sports id, under "gps_id".
        Intent intentSD = new Intent(context, GPSService.class);
        intentSD.setAction("start_gps");
        intentSD.putExtra("gps_id", sportsId);
        context.startService(intentSD);
    }

    /**
     * 关闭GPS服务
     */
    public static void stopGPS(Context context) {
        Intent intentSD = new Intent(context, GPSService.class);
        intentSD.setAction("stop_gps");
        context.startService(intentSD);
    }

    /**
     * 转到查看大图的界面
     *
     * @param context
     * @param imgUrls
     */
    public static void toScaleImage(Context context, String imgUrls) {
        // Uses the three-argument toActivity, so no flag and no request code are applied.
        toActivity(context, ScaleView.class,
                ScaleView.createBundle(imgUrls));
    }
}
