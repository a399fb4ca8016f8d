/*
 * Builds the app's dialogs in two ways. showBLEScan turns an array of BLE scan results into a
 * single-choice list; picking an entry dismisses the list, stops scanning through ActivityUtil and
 * starts a connection by device name. build maps one of the int constants below to a new
 * BaseDialog and returns it without showing it. Every type but one gives a CenterDialog with a
 * fixed title; TIME_REMAINING gives a RateDialog.
 */
package com.allefen.infit.common;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.View;

import com.allefen.infit.base.BaseDialog;
import com.allefen.infit.utils.ActivityUtil;
import com.clj.fastble.data.ScanResult;

import de.mrapp.android.dialog.MaterialDialog;

import es.dmoral.toasty.Toasty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 弹出框产生工厂
 */
public class DialogFactory {

    /**
     * These are the dialog kinds accepted by build, numbered consecutively from 0. A new one must
     * also be added to the TYPE annotation and given a case in build, or build returns null for
     * it.
     */
    public static final int CENTER_BINDING_CANCEL = 0;
    public static final int CENTER_SPORT_CANCEL = 1;
    public static final int CENTER_REPORT_TIPS = 2;
    public static final int TIME_REMAINING = 3;
    public static final int DEVICE_DISCONNECT = 4;
    public static final int DEVICE_SWITCH_CONNECT = 5;
    public static final int UPLOAD_ERROR = 6;
    public static final int UPLOAD_SUCCESS = 7;
    public static final int LEAD = 8;
    public static final int BATTERY = 9;
    public static final int LEAD_NOHEAT = 10;
    public static final int NONETWORK = 11;
    public static final int NORATE = 12;
    public static final int TIMETOOSHORT = 13;
    public static final int TIMETOOSHORT_SPORT = 14;
    public static final int DIACONNECTED = 15;
    public static final int DIACONNECTED_SPORT = 16;
    public static final int SLEEP_DIALOG = 17;
    public static final int SLEEP_DISCONNECT = 18;
    public static final int CENTER_HEALTH_CANCEL = 19;
    public static final int SETTINGS = 20;


    /**
     * With SOURCE retention this annotation exists only for lint checks on arguments to build; at
     * run time any int is accepted.
     */
    @IntDef({CENTER_BINDING_CANCEL, CENTER_SPORT_CANCEL, CENTER_REPORT_TIPS, TIME_REMAINING, DEVICE_DISCONNECT, DEVICE_SWITCH_CONNECT, UPLOAD_ERROR, UPLOAD_SUCCESS, LEAD, BATTERY, LEAD_NOHEAT, NONETWORK,NORATE, TIMETOOSHORT, TIMETOOSHORT_SPORT, DIACONNECTED, DIACONNECTED_SPORT, SLEEP_DIALOG, SLEEP_DISCONNECT, CENTER_HEALTH_CANCEL, SETTINGS})
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }

    /**
     * 显示蓝牙扫描列表
     *
     * @param context
     * @param array
     */
    public static void showBLEScan(final Activity context, final ScanResult[] array) {

        // With no scan results nothing is shown, so the caller gets neither a dialog nor any
        // feedback.
        if (array == null || array.length == 0) {
            return;
        }

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.setTitle("蓝牙设备列表");
        // Labels line up index by index with array, which lets the click handler map the tapped
        // position back to its ScanResult.
        String[] bleList = new String[array.length];

        for (int i = 0, j = array.length; i < j; i++) {
            BluetoothDevice device = array[i].getDevice();
            bleList[i] = device.getName();
            // Devices without an advertised name are listed by their address instead, so every row
            // has a label.
            if (TextUtils.isEmpty(bleList[i])) {
                bleList[i] = device.getAddress();
            }
        }

        // Item 0 is pre-checked, and the listener runs when a row is tapped.
        builder.setSingleChoiceItems(bleList, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                // The dialog passed to the listener is the one shown below.
                dialog.dismiss();

                // Scanning is cancelled before connecting, whichever row was chosen.
                ActivityUtil.bleScanCancel(context);

                ScanResult device = array[pos];
                String name = device.getDevice().getName();
                // The connection is made by name, so a row that was labelled with its address
                // cannot be used and only shows an error toast.
                if (TextUtils.isEmpty(name)) {
                    Toasty.error(context, "蓝牙设备名为空，无法连接").show();
                } else {
                    ActivityUtil.bleConnect(context, name);
                }

            }
        });

        // The dialog is created and shown at once on the given Activity, so this must run on the
        // UI thread.
        builder.create().show();
    }

    /**
     * 创建dialog
     *
     * @param type
     * @return
     */
    public static BaseDialog build(@TYPE int type) {
        // Stays null for any type without a case below, and that null is what build returns.
        BaseDialog baseDialog = null;
        switch (type) {
            // Each case builds a fresh instance, so separate calls never share a dialog.
            case CENTER_BINDING_CANCEL:
                final CenterDialog centerDialog = new CenterDialog();
                centerDialog.setTitle("确定解除绑定");
                baseDialog = centerDialog;
                break;
            case CENTER_SPORT_CANCEL:
                final CenterDialog tipDialog = new CenterDialog();
                tipDialog.setTitle("运动结束后无法恢复，是否结束？");
                baseDialog = tipDialog;
                break;
            case CENTER_REPORT_TIPS:
                final CenterDialog tipReport = new CenterDialog();
                tipReport.setTitle("检测未超过5分钟，无法生成报告");
                baseDialog = tipReport;
                break;
            // This is the only type not built as a CenterDialog; RateDialog comes from its own
            // factory method and gets no title here.
            case TIME_REMAINING:
                final RateDialog rateDialog = RateDialog.newInstance();
                baseDialog = rateDialog;
                break;
            case DEVICE_DISCONNECT:
                final CenterDialog disDiaog = new CenterDialog();
                disDiaog.setTitle("确认断开当前心贴连接");
                baseDialog = disDiaog;
                break;
            case DEVICE_SWITCH_CONNECT:
                final CenterDialog switchDialog = new CenterDialog();
                switchDialog.setTitle("确认断开当前心贴连接，建立新的心贴连接");
                baseDialog = switchDialog;
                break;
            case UPLOAD_ERROR:
                final CenterDialog uploadDialog = new CenterDialog();
                uploadDialog.setTitle("报告生成失败，稍后为您生成");
                baseDialog = uploadDialog;
                break;
            case UPLOAD_SUCCESS:
                final CenterDialog uploadSuccessDialog = new CenterDialog();
                uploadSuccessDialog.setTitle("您的报告已生成");
                // The button texts are set in this callback rather than here, so they are written
                // when CenterDialog calls complete with its view. The final local lets the
                // anonymous class reach the dialog's mCancel and mOk.
                uploadSuccessDialog.setViewCompleteCallback(new CenterDialog.ViewCompleteCallback() {
                    @Override
                    public void complete(View view) {
                        uploadSuccessDialog.mCancel.setText("知道了");
                        uploadSuccessDialog.mOk.setText("现在查看");
                    }
                });
                baseDialog = uploadSuccessDialog;
                break;
            case LEAD:
                final CenterDialog leadDialog = new CenterDialog();
                leadDialog.setTitle("心贴未佩戴好，请检查心贴佩戴");
                baseDialog = leadDialog;
                break;
            case BATTERY:
                final CenterDialog batteryDialog = new CenterDialog();
                batteryDialog.setTitle("注意：心贴电量低");
                baseDialog = batteryDialog;
                break;
            case LEAD_NOHEAT:
                final CenterDialog leadHeartDialog = new CenterDialog();
                leadHeartDialog.setTitle("心贴采集信号异常，请检查心贴佩戴");
                baseDialog = leadHeartDialog;
                break;
            case NONETWORK:
                final CenterDialog noNetworkDialog = new CenterDialog();
                noNetworkDialog.setTitle("无网络连接，请确认打开网络连接");
                baseDialog = noNetworkDialog;
                break;
            case NORATE:
                final CenterDialog noRateDialog = new CenterDialog();
                noRateDialog.setTitle("危险，发生心跳暂停事件");
                baseDialog = noRateDialog;
                break;
            case TIMETOOSHORT:
                final CenterDialog timeDialog = new CenterDialog();
                timeDialog.setTitle("睡觉时间少于5分钟，无法生成报告");
                baseDialog = timeDialog;
                break;
            case TIMETOOSHORT_SPORT:
                final CenterDialog timeSportDialog = new CenterDialog();
                timeSportDialog.setTitle("运动时间少于5分钟，无法生成报告");
                baseDialog = timeSportDialog;
                break;
            case DIACONNECTED:
                // Uses the same title text as SLEEP_DISCONNECT; the two types differ only in the
                // constant the caller passes.
                final CenterDialog centerTipDialog = new CenterDialog();
                centerTipDialog.setTitle("心贴连接中断，检测未超过5分钟，无法生成报告。");
                baseDialog = centerTipDialog;
                break;
            case DIACONNECTED_SPORT:
                final CenterDialog leadHeartSport = new CenterDialog();
                leadHeartSport.setTitle("心贴蓝牙连接中断，请重新连接");
                // Follows the same pattern as UPLOAD_SUCCESS, with the cancel button relabelled to
                // continue and the ok button to end.
                leadHeartSport.setViewCompleteCallback(new CenterDialog.ViewCompleteCallback() {
                    @Override
                    public void complete(View view) {
                        leadHeartSport.mCancel.setText("继续");
                        leadHeartSport.mOk.setText("结束");
                    }
                });
                baseDialog = leadHeartSport;
                break;
            case SLEEP_DIALOG:
                final CenterDialog sleepDialog = new CenterDialog();
                sleepDialog.setTitle("心脏暂停智能唤醒模式开启后，睡眠中发生心脏暂停事件将做语音和震动提示。确认开启？");
                baseDialog = sleepDialog;
                break;
            case SLEEP_DISCONNECT:
                final CenterDialog disconnectDialog = new CenterDialog();
                disconnectDialog.setTitle("心贴连接中断，检测未超过5分钟，无法生成报告。");
                baseDialog = disconnectDialog;
                break;
            case CENTER_HEALTH_CANCEL:
                final CenterDialog healthDialog = new CenterDialog();
                healthDialog.setTitle("睡眠结束后无法恢复，是否结束？");
                baseDialog = healthDialog;
                break;
            case SETTINGS:
                final CenterDialog settingDialog = new CenterDialog();
                // This is the only title that spans two lines, joined with an explicit newline.
                settingDialog.setTitle("为保证Bitness正常使用，请添加Bitness到后台保护名单中。\n" +
                        "设置方法举例：进入系统自带或安装的【手机管家】->【自启动管理】->【打开Bitness的开关】");
                baseDialog = settingDialog;
                break;
        }
        // The dialog is returned unshown, and callers decide when and where to display it.
        return baseDialog;
    }
}
