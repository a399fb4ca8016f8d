/*
 * Screen that edits one basic profile field (name, sex, height, weight or heart rate), chosen by
 * an int passed under the EXTRA_DATA key, with name as the default. initView shows only the
 * matching widget group and fills it from the stored user detail. It also makes the actionbar's
 * right text collect the edited value as a string and return it to the caller with RESULT_OK. For
 * heart rate, the retry button opens a measurement dialog when a device is connected, and its
 * callback stores the rate that saving then returns. heightValue, weightValue and rateValue are
 * shared state: the rulers and the dialog write them, and the save handler reads them. Two media
 * players are created on first use to play sound cues and are released in onDestroy.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info.input;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.FormInput;
import com.allefen.infit.mvp.component.dialog.DialogFactory;
import com.allefen.infit.mvp.component.dialog.RateDialog;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;
import com.qindachang.widget.RulerView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

public class InputView extends BaseView<InputPresenter> {

    /**
     * Request codes pick which field the screen edits. The same value controls both the visible
     * group and the format of the saved result.
     */
    public static final int RC_NAME   = 1;
    public static final int RC_SEX    = 2;
    public static final int RC_HEIGHT = 4;
    public static final int RC_WEIGHT = 5;
    public static final int RC_RATE   = 6;

    @BindView(R.id.actionbar)
    Actionbar          actionbar;
    @BindView(R.id.input_heightRulerView)
    RulerView          inputHeightRulerView;
    @BindView(R.id.input_height_group)
    LinearLayout       inputHeightGroup;
    @BindView(R.id.input_weightRulerView)
    RulerView          inputWeightRulerView;
    @BindView(R.id.input_weight_group)
    LinearLayout       inputWeightGroup;
    @BindView(R.id.input_rate)
    TextView           inputRate;
    @BindView(R.id.input_retry)
    Button             inputRetry;
    @BindView(R.id.input_rate_group)
    LinearLayout       inputRateGroup;
    @BindView(R.id.input_forminput)
    FormInput          inputForminput;
    @BindView(R.id.input_sex_male)
    RadioButton        inputSexMale;
    @BindView(R.id.input_sex_female)
    RadioButton        inputSexFemale;
    @BindView(R.id.input_sex_group)
    RadioGroup         inputSexGroup;
    @BindView(R.id.input_height_value)
    TextView           inputHeightValue;
    @BindView(R.id.input_weight_value)
    TextView           inputWeightValue;
    @BindView(R.id.name)
    TextView           name;
    @BindView(R.id.battery)
    TextView           battery;
    @BindView(R.id.input_root)
    LinearLayout       inputRoot;

    /**
     * Field type read from the intent in initView; the save handler uses it to decide what to
     * return.
     */
    private int mType;
    /**
     * Kept in step with the rulers by their listeners and turned into a string with String.valueOf
     * when saving.
     */
    private float      heightValue;
    private float      weightValue;
    /**
     * Heart rate from the stored user detail or the latest dialog measurement; returned as a
     * decimal string when saving an RC_RATE field.
     */
    private int        rateValue;
    /**
     * Kept so that onBackPressed can check whether the measurement dialog is still showing.
     */
    private RateDialog dialog;
    private boolean exit;

    /**
     * Each player is created on first use and reused for later measurements.
     */
    private MediaPlayer mediaPlayerBegin;
    private MediaPlayer mediaPlayerEnd;

    /**
     * Builds the launch extras for this screen. The key must match the one initView reads, and if
     * the key is missing initView falls back to RC_NAME.
     */
    public static Bundle createBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_DATA", type);
        return bundle;
    }


    @Override
    public void ifCheck() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_input;
    }

    @Override
    public InputPresenter createPresenter() {
        return new InputPresenter(this);
    }

    @Override
    public void initView() {
        mType = getIntent().getIntExtra("EXTRA_DATA", RC_NAME);

        ActionbarLMR typeView = (ActionbarLMR) actionbar.getTypeView();
        // Only the chosen group is made visible here. An unknown type shows no group but still
        // saves with a null result.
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
                // The rate screen is the only one that switches the root background to white.
                inputRoot.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }

        heightValue = DataManager.getUserDetail().getHeight();

        // Only gender 1 counts as male. Any other value, including an unset one, checks female and
        // uses the female defaults below.
        boolean isMale = DataManager.getUserDetail().getGender() == 1;

        if (isMale) {
            inputSexMale.setChecked(true);
        } else {
            inputSexFemale.setChecked(true);
        }

        // A stored height of exactly 0 means unset and is replaced by a default: 170 for gender 1,
        // otherwise 160.
        if (heightValue == 0f) {
            heightValue = isMale ? 170f : 160f;
        }

        inputHeightValue.setText(heightValue + "cm");
        // The ruler spans 50 to 220 in steps of 0.1. Moving it to 172.5 shows 172.5cm and saves
        // the string 172.5.
        inputHeightRulerView.setValue(heightValue, 50, 220, 0.1f);
        inputHeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                inputHeightValue.setText(value + "cm");
                heightValue = value;
            }
        });

        weightValue = DataManager.getUserDetail().getWeight();
        // Weight uses the same unset rule: 0 becomes 60 for gender 1 and 50 otherwise. Its ruler
        // then spans 30 to 150 in steps of 0.1.
        if (weightValue == 0f) {
            weightValue = isMale ? 60f : 50f;
        }
        inputWeightValue.setText(weightValue + "kg");
        inputWeightRulerView.setValue(weightValue, 30, 150, 0.1f);
        inputWeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                inputWeightValue.setText(value + "kg");
                weightValue = value;
            }
        });

        // The actionbar's right text acts as the save button for every field type.
        TextView actionbarTvMsgRight0 = typeView.getActionbarTvMsgRight0();
        actionbarTvMsgRight0.setVisibility(View.VISIBLE);
        actionbarTvMsgRight0.setText("保存");
        actionbarTvMsgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String result = null;
                switch (mType) {
                    case RC_NAME:
                        // Only the name is validated. An empty or null entry shows an error toast
                        // and keeps the screen open.
                        result = inputForminput.getInputText();
                        if (TextUtils.isEmpty(result)) {
                            Toasty.error(InputView.this, "输入的内容不能为空").show();
                            return;
                        }

                        break;
                    case RC_SEX:
                        // Sex is returned as 1 when male is checked and 2 otherwise, the same
                        // codes that initView compares with getGender.
                        if (inputSexMale.isChecked()) {
                            result = "1";
                        } else {
                            result = "2";
                        }
                        break;
                    case RC_HEIGHT:
                        result = String.valueOf(heightValue);
                        break;
                    case RC_WEIGHT:
                        result = String.valueOf(weightValue);
                        break;
                    case RC_RATE:
                        result = String.valueOf(rateValue);
                        break;
                }

                // The result returns under the same EXTRA_DATA key as the request, but as a
                // String, so callers must parse height, weight and rate from it.
                Intent data = new Intent();
                data.putExtra("EXTRA_DATA", result);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        rateValue = DataManager.getUserDetail().getHeart_rate();
        // A stored rate of 0 shows a placeholder. Saving without measuring then returns 0.
        if (rateValue == 0) {
            inputRate.setText("--");
        } else {
            inputRate.setText(String.valueOf(rateValue) + "次/分");
        }

    }

    @OnClick({R.id.input_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_retry:
                // A measurement starts only when GlobalValue reports a connection; otherwise
                // control passes to ViewUtil.toDevice.
                if (GlobalValue.isConnected()) {
                    exit = false;
                    DialogFactory factory = new DialogFactory();
                    // The TIME_REMAINING dialog is cast to RateDialog, so the factory must return
                    // that class for this code.
                    dialog = (RateDialog) factory.build(DialogFactory.TIME_REMAINING);

                    dialog.setTimeCallback(new RateDialog.TimeCallback() {
                        @Override
                        public void complete(short rate) {
                            // Records the measured rate for the save handler and shows the bare
                            // number, then plays the end cue.
                            rateValue = rate;
                            inputRate.setText(String.valueOf(rate));
                            try {
                                playEnd();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The dialog stays in the field, so onBackPressed ignores back presses while
                    // it is visible.
                    dialog.show(getSupportFragmentManager(), "time_remaining");

                    try {
                        // The begin cue plays right after the dialog is shown. An IOException is
                        // only logged, so the measurement goes ahead.
                        playBegin();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ViewUtil.toDevice(this);
                }
                break;
        }
    }

    /**
     * Creates the begin player on first use with a gender-dependent resource. It starts playback
     * unless the cue is already playing or DataManager reports mute; a muted call still creates
     * the player.
     */
    private void playBegin() throws IOException {
        if (mediaPlayerBegin == null) {
            mediaPlayerBegin = MediaPlayer.create(this, DataManager.getUserDetail().getGender() == 2 ? R.raw.test_begin_male : R.raw.test_begin_female);
        }

        if (!mediaPlayerBegin.isPlaying()) {
            if (!DataManager.isMute()) mediaPlayerBegin.start();
        }
    }

    /**
     * Works like playBegin for the end cue, with the same reuse and mute checks.
     */
    private void playEnd() throws IOException {
        if (mediaPlayerEnd == null) {
            mediaPlayerEnd = MediaPlayer.create(this, DataManager.getUserDetail().getGender() == 2 ? R.raw.test_end_male : R.raw.test_end_female);
        }

        if (!mediaPlayerEnd.isPlaying()) {
            if (!DataManager.isMute()) mediaPlayerEnd.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works normally before any measurement has started.
        if (null == dialog) {
            super.onBackPressed();
            return;
        }

        // Back is ignored while the rate measurement dialog is showing
        if (dialog.isVisible()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Releases the cue players that were created; any that were never created are still null and
     * skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayerBegin != null) {
            mediaPlayerBegin.release();
        }
        if (mediaPlayerEnd != null) {
            mediaPlayerEnd.release();
        }
    }
}
