/*
 * Maps an integer dialog code to a freshly built dialog. Every code except TIME_REMAINING yields a
 * CenterDialog with a fixed Chinese title and no content; TIME_REMAINING yields the countdown
 * RateDialog. Two codes also attach a completion callback that relabels the buttons once the view
 * exists. Callers still attach the OK and cancel consumers to the returned dialog before showing
 * it.
 */
package com.allefen.infit.mvp.component.dialog;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Codes run from 0 to 19 without gaps, and each one has its own case in build.
 */
public class DialogFactory {

    /**
     * 中央对话框取消解绑心贴
     */
    @TYPE
    public static final int CENTER_BINDING_CANCEL = 0;
    /**
     * 中央对话框取消运动
     */
    @TYPE
    public static final int CENTER_SPORT_CANCEL = 1;
    /**
     * 中央提示框
     */
    @TYPE
    public static final int CENTER_REPORT_TIPS = 2;
    /**
     * 脉率对话框
     */
    @TYPE
    public static final int TIME_REMAINING = 3;
    /**
     * 断开连接
     */
    @TYPE
    public static final int DEVICE_DISCONNECT = 4;
    /**
     * 切换连接
     */
    @TYPE
    public static final int DEVICE_SWITCH_CONNECT = 5;

    /**
     * 上传失败
     */
    @TYPE
    public static final int UPLOAD_ERROR = 6;

    /**
     * 报告生成
     */
    @TYPE
    public static final int UPLOAD_SUCCESS = 7;
    /**
     * 探头未佩戴
     */
    @TYPE
    public static final int LEAD = 8;
    /**
     * 电量过低
     */
    @TYPE
    public static final int BATTERY = 9;
    /**
     * 采集信号异常
     */
    @TYPE
    public static final int LEAD_NOHEAT = 10;
    /**
     * 无网络
     */
    @TYPE
    public static final int NONETWORK = 11;
    /**
     * 心跳暂停
     */
    @TYPE
    public static final int NORATE = 12;
    /**
     * 睡觉时间少于一分钟
     */
    @TYPE
    public static final int TIMETOOSHORT = 13;
    /**
     * 运动时间少于一分钟
     */
    @TYPE
    public static final int TIMETOOSHORT_SPORT = 14;
    /**
     * 连接中断
     */
    @TYPE
    public static final int DIACONNECTED = 15;
    /**
     * 运动连接中断
     */
    @TYPE
    public static final int DIACONNECTED_SPORT = 16;
    /**
     * 开启心脏暂停智能唤醒模式
     */
    @TYPE
    public static final int SLEEP_DIALOG = 17;
    /**
     * 睡眠时连接中断
     */
    @TYPE
    public static final int SLEEP_DISCONNECT = 18;
    /**
     * 中央对话框取消睡觉
     */
    @TYPE
    public static final int CENTER_HEALTH_CANCEL = 19;

    /**
     * Returns null for any code outside 0 to 19, since no default case assigns the variable, so
     * callers must check the result. The TYPE annotation is source-only and does not reject other
     * values.
     */
    public static BaseDialog build(@TYPE int type) {
        BaseDialog baseDialog = null;
        switch (type) {
            // baseDialog is typed as BaseDialog, so each case casts back to CenterDialog to reach
            // setTitle. Only titles are set, so mContent stays null and CenterDialog hides its
            // content area for these dialogs.
            case DEVICE_SWITCH_CONNECT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("确认断开当前心贴连接，建立新的心贴连接");
                break;
            case DEVICE_DISCONNECT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("确认断开当前心贴连接");
                break;
            case CENTER_REPORT_TIPS:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("检测未超过1分钟，无法生成报告");
                break;
            case CENTER_SPORT_CANCEL:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("运动结束后无法恢复，是否结束？");
                break;
            case CENTER_BINDING_CANCEL:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("确定解除绑定");
                break;
            // The only case that builds a RateDialog; it sets no title because RateDialog fills
            // its own countdown label.
            case TIME_REMAINING:
                baseDialog = RateDialog.newInstance();
                break;
            case UPLOAD_ERROR:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("报告生成失败，稍后为您生成");
                break;
            case UPLOAD_SUCCESS:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("您的报告已生成");

                // The final local copy lets the anonymous callback reach the concrete dialog. The
                // callback runs after CenterDialog has wired its defaults, so these labels replace
                // the ones from the layout.
                final CenterDialog callbackDialog = ((CenterDialog) baseDialog);
                ((CenterDialog) baseDialog).setViewCompleteCallback(new CenterDialog.ViewCompleteCallback() {
                    @Override
                    public void complete(View view) {
                        // mCancel and mOk are read here, inside complete, because they are bound
                        // only once the view exists; touching them in build itself would find them
                        // null.
                        callbackDialog.mCancel.setText("知道了");
                        callbackDialog.mOk.setText("现在查看");
                    }
                });
                break;
            case LEAD:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心贴未佩戴好，请检查心贴佩戴");
                break;
            case BATTERY:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("注意：心贴电量低");
                break;
            case LEAD_NOHEAT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心贴采集信号异常，请检查心贴佩戴");
                break;
            case NONETWORK:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("无网络连接，请确认打开网络连接");
                break;
            case TIMETOOSHORT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("睡觉时间少于1分钟，无法生成报告");
                break;
            case DIACONNECTED:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心贴连接中断，检测未超过1分钟，无法生成报告。");
                break;
            case DIACONNECTED_SPORT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心贴蓝牙连接中断，请重新连接");
                // Same pattern as UPLOAD_SUCCESS, here labelling cancel as 继续 (continue) and OK as
                // 结束 (end), so the caller's OK consumer handles the ending choice.
                final CenterDialog callbackDialog1 = ((CenterDialog) baseDialog);
                ((CenterDialog) baseDialog).setViewCompleteCallback(new CenterDialog.ViewCompleteCallback() {
                    @Override
                    public void complete(View view) {
                        callbackDialog1.mCancel.setText("继续");
                        callbackDialog1.mOk.setText("结束");
                    }
                });
                break;
            case TIMETOOSHORT_SPORT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("运动时间少于1分钟，无法生成报告");
                break;
            case NORATE:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("危险，发生心跳暂停事件");
                break;
            case SLEEP_DIALOG:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心脏暂停智能唤醒模式开启后，睡眠中发生心脏暂停事件将做语音和震动提示。确认开启？");
                break;
            case SLEEP_DISCONNECT:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("心贴连接中断，检测未超过1分钟，无法生成报告。");
                break;
            case CENTER_HEALTH_CANCEL:
                baseDialog = new CenterDialog();
                ((CenterDialog) baseDialog).setTitle("睡眠结束后无法恢复，是否结束？");
                break;
        }
        // Each call builds a new dialog and build keeps no reference, so repeated calls return
        // independent instances.
        return baseDialog;
    }

    /**
     * Source-retention marker for dialog codes; it documents the intended values, but the compiler
     * does not check them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }
}
