/*
 * Edits one user profile value (name, sex, height, weight or heart rate), chosen by the int passed
 * under data, and returns the new value as a string in the result intent. initView shows the
 * matching panel and preloads values from DataManager; the actionbar's save button builds the
 * result. The heart-rate panel runs a timed measurement in a RateDialog. Meanwhile, EventBus
 * status events update the battery and cancel the run on a bad lead or signal. The exit flag is
 * shared by the measurement start, the dialog callback and the event handler.
 */
package com.allefen.infit.setting;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.common.RateDialog;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.allefen.infit.view.FormInput;
import com.qindachang.widget.RulerView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;

public class InputActivity extends BaseSimpleActivity {

    /**
     * Each code selects one panel in initView and one branch of the save handler.
     */
    public static final int RC_NAME = 0x01;
    public static final int RC_SEX = 0x02;
    public static final int RC_HEIGHT = 0x04;
    public static final int RC_WEIGHT = 0x05;
    public static final int RC_RATE = 0x06;

    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.input_forminput)
    FormInput inputForminput;
    @BindView(R.id.input_sex_male)
    RadioButton inputSexMale;
    @BindView(R.id.input_sex_female)
    RadioButton inputSexFemale;
    @BindView(R.id.input_sex_group)
    RadioGroup inputSexGroup;

    @BindView(R.id.input_height_value)
    TextView inputHeightValue;
    @BindView(R.id.input_heightRulerView)
    RulerView inputHeightRulerView;
    @BindView(R.id.input_height_group)
    LinearLayout inputHeightGroup;

    @BindView(R.id.input_weight_value)
    TextView inputWeightValue;
    @BindView(R.id.input_weightRulerView)
    RulerView inputWeightRulerView;
    @BindView(R.id.input_weight_group)
    LinearLayout inputWeightGroup;

    @BindView(R.id.battery)
    TextView battery;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.input_rate)
    TextView inputRate;
    @BindView(R.id.input_retry)
    Button inputRetry;
    @BindView(R.id.input_rate_group)
    LinearLayout inputRateGroup;
    @BindView(R.id.input_root)
    LinearLayout inputRoot;
    /**
     * Values currently shown by the rulers. The save handler reads these fields, not the
     * TextViews.
     */
    private float heightValue;
    private float weightValue;
    private int mType;
    private int rateValue;
    private RateDialog dialog;
    private MediaPlayer mediaPlayerBegin;
    private MediaPlayer mediaPlayerEnd;
    /**
     * false while a rate measurement runs; the status event handler checks lead and heart rate
     * only then.
     */
    private boolean exit = true;

    /**
     * Stores the type under the same key onCreate reads, e.g. createBundle(RC_HEIGHT) selects the
     * height panel.
     */
    public static Bundle createBundle(int data) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", data);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so mType is already set for anything the base class runs
        // while the activity is created. A missing extra means RC_NAME.
        mType = getIntent().getIntExtra("data", RC_NAME);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both players are created lazily on first playback, so either may still be null here.
        if (mediaPlayerBegin != null) {
            mediaPlayerBegin.release();
        }
        if (mediaPlayerEnd != null) {
            mediaPlayerEnd.release();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        ActionbarLMR actionbarLMR = (ActionbarLMR) this.actionbar.getTypeView();

        switch (mType) {
            case RC_NAME:
                inputForminput.setVisibility(View.VISIBLE);
                break;
            case RC_SEX:
                inputSexGroup.setVisibility(View.VISIBLE);
                break;
            case RC_HEIGHT:
                inputHeightGroup.setVisibility(View.VISIBLE);
                break;
            case RC_WEIGHT:
                inputWeightGroup.setVisibility(View.VISIBLE);
                break;
            case RC_RATE:
                inputRateGroup.setVisibility(View.VISIBLE);
                inputRoot.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }

        // 性别
        heightValue = DataManager.getUserDetail().getHeight();
        // Only gender 1 counts as male. Any other value, 0 included, checks the female button and
        // picks the female defaults below.
        boolean isMale = DataManager.getUserDetail().getGender() == 1;
        if (isMale) {
            inputSexMale.setChecked(true);
        } else {
            inputSexFemale.setChecked(true);
        }

        // 身高
        if (heightValue == 0) {
            // A stored 0 means no height yet, so it defaults to 170 for male or 160 otherwise,
            // shown as 170.0cm. The ruler spans 50 to 220 in 0.1 steps.
            heightValue = isMale ? 170 : 160;
        }
        inputHeightValue.setText(heightValue + "cm");
        inputHeightRulerView.setValue(heightValue, 50, 220, 0.1f);
        inputHeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                inputHeightValue.setText(v + "cm");
                heightValue = v;
            }
        });

        // 体重
        weightValue = DataManager.getUserDetail().getWeight();
        // Same rule for weight: 60 or 50 by sex, on a ruler from 30 to 150 in 0.1 steps.
        if (weightValue == 0) {
            weightValue = isMale ? 60 : 50;
        }
        inputWeightValue.setText(weightValue + "kg");
        inputWeightRulerView.setValue(weightValue, 30, 150, 0.1f);
        inputWeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float v) {
                inputWeightValue.setText(v + "kg");
                weightValue = v;
            }
        });

        // 保存
        TextView actionbarTvMsgRight0 = actionbarLMR.getActionbarTvMsgRight0();
        actionbarTvMsgRight0.setVisibility(View.VISIBLE);
        actionbarTvMsgRight0.setText("保存");
        actionbarTvMsgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type returns one string: the non-empty name text, 1 for male or 2 for
                // female, the float text of height or weight such as 170.0, or the rate as an
                // integer such as 72. An empty name returns early and sets no result.
                String s = null;
                switch (mType) {
                    case RC_NAME:
                        s = inputForminput.getInputText();
                        if (TextUtils.isEmpty(s)) {
                            Toasty.error(mContext, "输入的内容不能为空").show();
                            return;
                        }
                        break;
                    case RC_SEX:
                        s = inputSexMale.isChecked() ? "1" : "2";
                        break;
                    case RC_HEIGHT:
                        s = String.valueOf(heightValue);
                        break;
                    case RC_WEIGHT:
                        s = String.valueOf(weightValue);
                        break;
                    case RC_RATE:
                        s = String.valueOf(rateValue);
                        break;
                }

                Intent intent = new Intent();
                intent.putExtra("data", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A stored rate of 0 shows -- until a measurement completes.
        rateValue = DataManager.getUserDetail().getHeart_rate();
        if (rateValue == 0) {
            inputRate.setText("--");
        } else {
            inputRate.setText(String.valueOf(rateValue) + "bmp");
        }
    }

    @OnClick({R.id.input_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_retry:
                // Without a connected device, retry opens the device screen instead of measuring.
                if (DataManager.isDeviceConnected()) {
                    // Marks a run as in progress so that status events may abort it.
                    exit = false;

                    DialogFactory dialogFactory = new DialogFactory();
                    // The TIME_REMAINING dialog is cast to RateDialog; the countdown reports the last
                    // rate through complete.
                    dialog = (RateDialog) dialogFactory.build(DialogFactory.TIME_REMAINING);
                    dialog.setTimeCallback(new RateDialog.TimeCallback() {
                        @Override
                        public void complete(short lastRate) {
                            // Completion ends the run, keeps lastRate as the value that save will
                            // return, and plays the end clip.
                            exit = true;
                            rateValue = lastRate;
                            inputRate.setText(String.valueOf(lastRate));

                            try {
                                playEnd();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "time_remaining");

                    try {
                        playBegin();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityUtil.toDevice(mContext);
                }
                break;
        }
    }

    private void playBegin() throws IOException {
        // Created once and reused. start is skipped while the clip is already playing or when
        // DataManager reports mute; the clip chosen depends on whether gender is 2.
        if (mediaPlayerBegin == null) {
            mediaPlayerBegin = MediaPlayer.create(mContext, DataManager.getUserDetail().getGender() == 2 ? R.raw.test_begin_male : R.raw.test_begin_female);
        }
        if (!mediaPlayerBegin.isPlaying() && !DataManager.isMute())
            mediaPlayerBegin.start();
    }

    private void playEnd() throws IOException {
        if (mediaPlayerEnd == null) {
            mediaPlayerEnd = MediaPlayer.create(mContext, DataManager.getUserDetail().getGender() == 2 ? R.raw.test_end_male : R.raw.test_end_female);
        }
        if (!mediaPlayerEnd.isPlaying() && !DataManager.isMute())
            mediaPlayerEnd.start();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the measurement dialog is showing.
        if (dialog != null && dialog.isVisible())
            return;

        super.onBackPressed();
    }

    @Override
    @Subscribe
    public void onEventMainThread(RealmCommonStatus object) {
        if (object != null) {
            // The battery is updated on every event; the checks below run only during a
            // measurement.
            battery.setText(object.getBattery() + "%");

            if (!exit) {
                // Lead 1 or a heart rate of 0 or below aborts the run. The callback is cleared
                // first, so complete is no longer called into this activity, and then the dialog
                // is dismissed.
                if (object.getLead() == 1) {
                    exit = true;

                    Toasty.info(mContext, "心贴未佩戴好，请重新测量").show();
                    if (dialog != null) {
                        dialog.setTimeCallback(null);
                        dialog.dismiss();
                    }
                } else {
                    int heartRate = object.getHeartRate();
                    if (heartRate <= 0) {
                        exit = true;

                        Toasty.info(mContext, "心贴采集信号异常，请重新测量").show();
                        if (dialog != null) {
                            dialog.setTimeCallback(null);
                            dialog.dismiss();
                        }
                    }
                }
            }
        }
    }
}
