/*
 * Fragment for the ECG monitoring screen: it shows the live trace, heart rate and status text, and
 * the manual upload button, while all data and upload logic stay in DetectModePresenter. ifCheck
 * connects the presenter to EcgScanView and to the DataProcessor singleton, and onDestroyView
 * disconnects it. onResume resets the trace before the presenter restarts its draw loop. Back
 * navigation, first-use hints and the result prompt are all confirmation dialogs built here.
 */
package com.allefen.infit.mvp.main.health.detect;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.aries.ecglib.analysis.BeatDetectAndClassifyResult;
import com.allefen.aries.ecglib.analysis.RhythmCodes;
import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.EcgScanView;
import com.allefen.infit.mvp.main.common.battery.BatteryView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.fastble.data.DataProcessor;

import io.reactivex.functions.Consumer;

public class DetectModeView extends BaseFragmentView<DetectModePresenter> {

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.hr_exception)
    TextView hr_exception;
    @BindView(R.id.hr_text)
    TextView hr_text;
    @BindView(R.id.btn_upload)
    Button btn_upload;
    @BindView(R.id.ecg_scan)
    EcgScanView scanView;
    private ActionbarLMR actionbarLMR;

    @Override
    protected int setLayoutId() {
        return R.layout.view_detect_mode;
    }

    @Override
    public DetectModePresenter createPresenter() {
        return new DetectModePresenter(this);
    }

    /**
     * Both the system back key and the action bar back button open the same end-monitoring dialog
     * instead of leaving at once.
     */
    @Override
    public void initView() {
        actionbarLMR = (ActionbarLMR) actionbar.getTypeView();
        ((BatteryView)getChildFragmentManager().findFragmentById(R.id.battery_fragment)).setTheme(1);
        ((CommonFragmentView)getActivity()).setBackPressCallback(new CommonFragmentView.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                backDialog();
                // Returning true reports the back press as handled, so the activity closes only
                // through the dialog's confirm button.
                return true;
            }
        });
        ((ActionbarLMR)actionbar.getTypeView()).getButtonObServable(0,R.drawable.icon_back_white).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                backDialog();
            }
        });
    }

    private void backDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否结束本次监测?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The trace is cleared before mPresenter.onResume restarts drawing, so new samples are not
        // drawn on top of the old trace.
        scanView.reset();
        if (mPresenter != null){
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null){
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null){
            // Clears the singleton's callback so DataProcessor stops sending samples to this
            // presenter once the view is gone.
            DataProcessor.getInstance().setEcgCallback(null);
            mPresenter.cancelUpload();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.btn_upload})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_upload://手动上传
                if (mPresenter != null){
                    // The extra second makes the countdown show 30 down to 0; with 30 the first
                    // value shown would be 29.
                    mPresenter.upload(30+1);
                }
                break;
        }
    }

    /**
     * Connects the presenter everywhere: it becomes the scan view's callback, the first-use hint
     * is checked, auto-upload is turned on, and the model's ECG callback is registered with
     * DataProcessor.
     */
    @Override
    public void ifCheck() {
        if (mPresenter != null){
            scanView.setCallback(mPresenter);
            mPresenter.checkFirst();
            mPresenter.autoUpload(true);
            DataProcessor.getInstance().setEcgCallback(mPresenter.getEcgCallback());
        }
    }

    public void showFirstGuide() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        // Ticking the box calls setFirst(false), so checkFirst stops showing this dialog;
        // unticking it before closing sets it back to true.
        builder.setMultiChoiceItems(new String[]{"监测模式时请尽量保持静止，不要剧烈活动以免影响分析结果。点击”上传分析“以获取分析结果。\n勾选左侧不再显示"}, new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    if (mPresenter != null){
                        mPresenter.setFirst(false);
                    }
                } else {
                    if (mPresenter != null){
                        mPresenter.setFirst(true);
                    }
                }
            }
        });
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    public void showUploadGuid() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The upload hint is skipped once KEY_UPLOAD_GUID is true in the default
        // SharedPreferences; unticking the box removes the key, so the hint returns.
        if (sp.getBoolean("KEY_UPLOAD_GUID", false)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMultiChoiceItems(new String[]{"上传分析功能将截取30秒数据并进行深度分析，结果请在心电检测历史中查看。\n勾选左侧不再显示"},
                new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            sp.edit().putBoolean("KEY_UPLOAD_GUID", true).apply();
                        } else {
                            sp.edit().remove("KEY_UPLOAD_GUID").apply();
                        }
                    }
                });
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Receives one sample per draw message from the presenter's handler, always on the main
     * thread.
     */
    public void pushData(EcgScanView.EcgBean bean) {

        scanView.setDataArrayAndDraw(bean);
    }

    public void showDetectResult(BeatDetectAndClassifyResult result) {

        // Lead-off is checked first for both fields: the rate shows N/A and the status shows the
        // lead-off text, even when the result is marked noisy.
        hr_text.setText((GlobalValue.isLeadOff())?"N/A":result.getHeartRate()+"");

        if (GlobalValue.isLeadOff()) {
            hr_exception.setText("导联脱落");
        }else if ( result.getRhythmType() == RhythmCodes.NOISY.getCode()){
            hr_exception.setText("噪声过大");
        }else {
            hr_exception.setText("无异常");
        }
    }

    public void setUploadEnable(boolean b) {
        btn_upload.setEnabled(b);
    }

    public void setUploadText(String s) {
        btn_upload.setText(s);
    }



    /**
     * id is the body of the 201 upload response; confirming opens the single-ECG history page for
     * that record.
     */
    public void showPrintDialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否查看本次分析结果？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ViewUtil.toSingleEcgHistory(getContext(),id);
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
