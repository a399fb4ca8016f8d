/*
 * Lets the user set height and weight on two rulers and measure a heart rate from a connected
 * device, then uploads all three values and refreshes the stored profile. initView loads the
 * stored profile into heightValue, weightValue and rateValue. The ruler listeners and the rate
 * dialog callback keep those fields updated, and save() reads them. A combined watch on the three
 * value labels enables the Next button. A measurement opens a rate dialog and plays a start clip;
 * its callback fills in the rate and plays an end clip, and device status events can cancel it.
 */
package com.allefen.infit.movement;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.common.RateDialog;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.model.EventUserUpdate;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.qindachang.widget.RulerView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public class CompleteUserFragment extends BaseSimpleFragment {
    private static final String TAG = CompleteUserFragment.class.getName();

    @BindView(R.id.actionbar)
    Actionbar actionbar;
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
    @BindView(R.id.input_help)
    ImageView inputHelp;
    @BindView(R.id.input_rate)
    TextView inputRate;
    @BindView(R.id.input_rate_tips)
    TextView inputRateTips;
    @BindView(R.id.input_retry)
    Button inputRetry;
    @BindView(R.id.input_rate_group)
    LinearLayout inputRateGroup;
    @BindView(R.id.completeuser_next)
    Button completeuserNext;

    /**
     * Current height, weight and heart rate: seeded in initView, changed by the rulers and the
     * dialog callback, and sent by save().
     */
    private float heightValue;
    private float weightValue;
    private int rateValue;
    /**
     * Sound players created lazily by playBegin/playEnd, then released and nulled in onDestroyView
     * so a recreated view makes new ones.
     */
    private MediaPlayer mediaPlayerBegin;
    private MediaPlayer mediaPlayerEnd;
    /**
     * The rate dialog last shown; onEventMainThread checks whether it is visible before letting a
     * status event cancel a measurement.
     */
    private RateDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_completeuser;
    }

    @Override
    protected void initView() {
        super.initView();
        // Views must be bound before the text watches and rulers below touch them.
        ButterKnife.bind(this, getView());

        // textChanges emits the current text on subscription and again on each change, so
        // combineLatest gets an initial value from each label and re-checks whenever any label is
        // rewritten.
        Observable<CharSequence> obHeight = RxTextView.textChanges(inputHeightValue);
        Observable<CharSequence> obWeight = RxTextView.textChanges(inputWeightValue);
        Observable<CharSequence> obRate = RxTextView.textChanges(inputRate);
        Observable.combineLatest(obHeight, obWeight, obRate, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence s, CharSequence s2, CharSequence s3) {
                // Next is enabled only when all three labels are non-empty and the rate parses
                // above zero. For example, a stored rate of 0 gives the label "0", so Next stays
                // disabled until a measurement returns a positive value. The rate label is only
                // set from String.valueOf of an int or short.
                return s.length() > 0 && s2.length() > 0 && s3.length() > 0 && Float.parseFloat(s3.toString()) > 0;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                completeuserNext.setEnabled(aBoolean);
            }
        });

        // Gender 1 counts as male here, only to pick the default height and weight below.
        boolean isMale = DataManager.getUserDetail().getGender() == 1 ? true : false;

        ResUser user = DataManager.getUserDetail();
        heightValue = user.getHeight();
        weightValue = user.getWeight();
        rateValue = user.getHeart_rate();

        // Setting the rate text fires the watch above, which also decides Next's initial state.
        inputRate.setText(String.valueOf(rateValue));

        // Zero means no stored value, so a default is used. For example, a user whose gender is
        // not 1 and who has no stored height starts at 160, shown as "160.0cm" because float
        // concatenation keeps one decimal.
        if (heightValue == 0) heightValue = isMale ? 170 : 160;
        if (weightValue == 0) weightValue = isMale ? 60 : 50;

        inputHeightValue.setText(heightValue + "cm");
        // The ruler starts at the loaded or default value; its listener keeps the label and
        // heightValue in step, so save() sends whatever the ruler last reported.
        inputHeightRulerView.setValue(heightValue, 50, 220, 0.1f);
        inputHeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                inputHeightValue.setText(value + "cm");
                heightValue = value;
            }
        });

        inputWeightValue.setText(weightValue + "kg");
        inputWeightRulerView.setValue(weightValue, 30, 150, 0.1f);
        inputWeightRulerView.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                inputWeightValue.setText(value + "kg");
                weightValue = value;
            }
        });

        // The button text depends on whether a rate is stored: one label when rateValue is 0,
        // another once a rate exists. The dialog callback reapplies the same rule.
        inputRetry.setText(rateValue == 0 ? "开始检测" : "重新检测");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toasty.info(getContext(), "onActivityResult").show();
        completeuserNext.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // release frees the players' native resources; nulling them makes playBegin/playEnd create
        // fresh players next time.
        super.onDestroyView();
        if (mediaPlayerBegin != null) mediaPlayerBegin.release();
        if (mediaPlayerEnd != null) mediaPlayerEnd.release();
        mediaPlayerBegin = null;
        mediaPlayerEnd = null;
    }

    @OnClick({R.id.input_retry, R.id.input_help, R.id.completeuser_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_retry:
                // A measurement needs a connected device; otherwise the user is sent to the device
                // screen.
                if (DataManager.isDeviceConnected()) {
                    // The TIME_REMAINING dialog is cast to RateDialog; the dialog reports the measured
                    // rate through TimeCallback.
                    dialog = (RateDialog) new DialogFactory().build(DialogFactory.TIME_REMAINING);
                    dialog.setTimeCallback(new RateDialog.TimeCallback() {
                        @Override
                        public void complete(short val) {
                            // Storing the value and rewriting the rate label re-runs the enable
                            // check, so a positive rate enables Next and 0 keeps it disabled.
                            rateValue = val;
                            inputRate.setText(String.valueOf(val));
                            inputRetry.setText(rateValue == 0 ? "开始检测" : "重新检测");
                            try {
                                playEnd();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The start clip plays right after the dialog is shown. An IOException from
                    // either clip is only printed, so the measurement goes on.
                    dialog.show(getChildFragmentManager(), "time_remaining");

                    try {
                        playBegin();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    ActivityUtil.toDevice(getContext());
                }
                break;
            case R.id.input_help:
                ActivityUtil.toRateInfo(getContext());
                break;
            case R.id.completeuser_next:
                save();
                break;
        }
    }

    /**
     * Creates the start player once, choosing the clip by the gender at that moment (2 selects the
     * male clip, anything else the female one). Later gender changes don't swap it until
     * onDestroyView clears it. It starts only if not already playing and sound is not muted.
     */
    private void playBegin() throws IOException {
        if (mediaPlayerBegin == null) {
            mediaPlayerBegin = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.test_begin_male : R.raw.test_begin_female);
        }
        if (!mediaPlayerBegin.isPlaying() && !DataManager.isMute()) {
            mediaPlayerBegin.start();
        }
    }

    /**
     * Same lazy creation and playing/mute checks as playBegin, for the end clip played when a
     * measurement completes.
     */
    private void playEnd() throws IOException {
        if (mediaPlayerEnd == null) {
            mediaPlayerEnd = MediaPlayer.create(getContext(), DataManager.getUserDetail().getGender() == 2 ? R.raw.test_end_male : R.raw.test_end_female);
        }
        if (!mediaPlayerEnd.isPlaying() && !DataManager.isMute()) {
            mediaPlayerEnd.start();
        }
    }

    /**
     * Sends height and weight formatted with pattern "#" and the rate as plain digits, then chains
     * the profile reload so the local user is refreshed only after the update call emits.
     */
    private void save() {
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance().append("height", NumberUtil.format(heightValue, "#")).append("weight", NumberUtil.format(weightValue, "#")).append("heart_rate", String.valueOf(rateValue));
        HttpMethods.getInstance().mApi.post("users/update", map)
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                    @Override
                    public Observable<ResUser> call(ResBase resBase) {
                        // Runs only after the update emits its ResBase. That result is unused; it
                        // just gates the GET of users/info, which sends an empty parameter map.
                        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                    }
                })
                .subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resBase) {
                        // Loading is dismissed on both the success and the error path.
                        dismissLoading();

                        // The refreshed user replaces the stored one before the sticky
                        // EventUserUpdate is posted, so subscribers reading DataManager on that
                        // event see the new values, including ones that register later. The host
                        // activity is finished only if the fragment is still attached.
                        DataManager.updateUser(resBase);
                        EventBus.getDefault().postSticky(new EventUserUpdate());
                        if (getActivity() != null) getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();

                        // On failure the screen stays open with the entered values, so the user
                        // can press Next again.
                        ToastUtil.e(getContext(), throwable);
                        LogUtil.e(TAG, throwable.toString());
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(RealmCommonStatus status) {
        if (status != null) {
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                // Lead 1 means the patch is not worn properly: the user is told to measure again
                // and the measurement is cancelled.
                if (status.getLead() == 1) {
                    Toasty.info(getContext(), "心贴未佩戴好，请重新测量").show();
                    if (dialog != null) {
                        // The callback is cleared before dismissing, so this fragment's callback
                        // can no longer receive a value from the abandoned measurement.
                        dialog.setTimeCallback(null);
                        dialog.dismiss();
                    }
                } else {
                    int hr = status.getHeartRate();
                    // Otherwise a heart rate of 0 or below counts as a bad signal and cancels the
                    // measurement the same way; a positive rate leaves the dialog running.
                    if (hr <= 0) {
                        Toasty.info(getContext(), "心贴采集信号异常，请重新测量").show();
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
