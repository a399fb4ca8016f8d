/*
 * Shows the end-of-workout report screen and plays a finishing sound. It loads the session's
 * stored GPS points and status records from Realm by session id, uploads them to fitness/add, and
 * updates the text to success or failure. The Realm instance is opened in initDataBeforeView,
 * queried by submit in initDataAfterView, and closed with the media player in onDestroyView. The
 * success field links the upload outcome to the close button, which waits, opens the saved
 * record's history, or returns to the main screen.
 */
package com.allefen.infit.movement;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseActivity;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.db.RealmGPS;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResSportAdd;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.android.FragmentEvent;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;

public class SportReportFragment extends BaseSimpleFragment {
    private static final String TAG = SportReportFragment.class.getName();
    @BindView(R.id.icon_report)
    ImageView iconReport;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.report_close)
    TextView reportClose;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    Unbinder unbinder;

    /**
     * Session id that filters both RealmGPS and RealmCommonStatus rows; read from the "data"
     * argument.
     */
    private long id;
    private Realm realm;
    // 0 生成中，1 成功，2 失败
    private int success;
    /**
     * Read from the "type" argument. It picks the finishing sound, the upload type (1 when true, 2
     * when false) and the code saved on error (0 when true, 1 when false).
     */
    private boolean sportModel;
    /**
     * Server reply kept on success; its id is passed when the single-sport history is opened.
     */
    private ResSportAdd mResSportAdd;
    private MediaPlayer mediaPlayer;

    /**
     * Packs the session id and mode under the keys "data" and "type", which initDataBeforeView
     * reads back.
     */
    public static Bundle createBundle(long data, boolean model) {
        Bundle bundle = new Bundle();
        bundle.putLong("data", data);
        bundle.putBoolean("type", model);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // Expects arguments built by createBundle; a missing key reads as 0 or false.
        id = getArguments().getLong("data");
        sportModel = getArguments().getBoolean("type");
        // Opened before any view work because submit queries it; onDestroyView closes it.
        realm = Realm.getDefaultInstance();
        try {
            // An IOException from play is only printed, so a sound failure does not stop the
            // report.
            play();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());
        ((ActionbarLMR) actionbar.getTypeView()).getButtonObServable(0, R.drawable.icon_back_white)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ActivityUtil.toMainCleanTop(getContext(), 0);
                    }
                });
        ((BaseActivity) getActivity()).setBackPressCallback(new BaseActivity.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                ActivityUtil.toMainCleanTop(getContext(), 0);
                return true;
            }
        });
        ((AnimationDrawable) iconReport.getDrawable()).start();
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();

        // Runs after initView, so tips and reportClose are bound before any result arrives.
        submit();
    }

    private void submit() {
        // Each Realm query observable emits its sorted results; flatMap copies each RealmResults
        // into a plain List, and binding to DESTROY_VIEW stops the stream with the view.
        Observable<List<RealmGPS>> gps = realm.where(RealmGPS.class)
                .equalTo("id", id)
                .findAllSorted("time")
                .asObservable()
                .flatMap(new Func1<RealmResults<RealmGPS>, Observable<List<RealmGPS>>>() {
                    @Override
                    public Observable<List<RealmGPS>> call(RealmResults<RealmGPS> realmGPSes) {
                        return Observable.from(realmGPSes).toList();
                    }
                })
                .compose(this.<List<RealmGPS>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread());

        // Only rows flagged type_hr are kept here; they supply the heart_rate_list and, when
        // present, the start and end times.
        Observable<List<RealmCommonStatus>> commonStatusObservable = realm.where(RealmCommonStatus.class)
                .equalTo("id", id)
                .equalTo("type_hr", true)
                .findAllSorted("time")
                .asObservable()
                .flatMap(new Func1<RealmResults<RealmCommonStatus>, Observable<List<RealmCommonStatus>>>() {
                    @Override
                    public Observable<List<RealmCommonStatus>> call(RealmResults<RealmCommonStatus> realmGPSes) {
                        return Observable.from(realmGPSes).toList();
                    }
                })
                .compose(this.<List<RealmCommonStatus>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread());

        // 获取总长度
        Observable<Double> distanceObservable = Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                // Sums lastGeoDistance over every GPS row of the session with a synchronous query,
                // emitting one value per subscription.
                subscriber.onNext(realm.where(RealmGPS.class).equalTo("id", id).sum("lastGeoDistance").doubleValue());
            }
        });
        // 消耗卡洛里
        Observable<Double> calObservable = Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                // Sums cal over every RealmCommonStatus row of the session, not only the type_hr
                // rows used for the rate list.
                subscriber.onNext(realm.where(RealmCommonStatus.class).equalTo("id", id).sum("cal").doubleValue());
            }
        });

        // zip waits for one value from each of the four sources and passes them in this order.
        // Each sum source emits once, so only one combined map is built, from the first list
        // snapshots.
        Observable.zip(gps,
                distanceObservable,
                commonStatusObservable,
                calObservable,
                new Func4<List<RealmGPS>, Double, List<RealmCommonStatus>,
                        Double, HashMap<String, String>>() {

                    @Override
                    public HashMap<String, String> call(List<RealmGPS> realmGPSes,
                                                        Double aDouble,
                                                        List<RealmCommonStatus> commonStatuses,
                                                        Double calDouble) {
                        // The distance sent is the summed aDouble.
                        double dinstance = aDouble;
                        double cal = calDouble;
                        // Times come from the heart-rate records, or from the GPS points when there
                        // are none; with neither, the index throws and reaches the error handler.
                        String startTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", commonStatuses.isEmpty() ? realmGPSes.get(0).getTime() : commonStatuses.get(0).getTime());
                        String endTime = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", commonStatuses.isEmpty() ? realmGPSes.get(realmGPSes.size() - 1).getTime() : commonStatuses.get(commonStatuses.size() - 1).getTime());
                        // Each stored row carries a JSON string. Rows that fail to parse are
                        // printed and skipped, so tracks and rates can be shorter than their
                        // lists.
                        JSONArray tracks = new JSONArray();
                        if (realmGPSes != null && realmGPSes.size() > 0) {
                            for (int i = 0, isize = realmGPSes.size(); i < isize; i++) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(realmGPSes.get(i).getJson());
                                    tracks.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        JSONArray rates = new JSONArray();
                        for (int i = 0, isize = commonStatuses.size(); i < isize; i++) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(commonStatuses.get(i).getJson());
                                rates.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Upload type 1 when sportModel is true, 2 otherwise.
                        int type = sportModel ? 1 : 2;
                        // distance goes out unformatted through String.valueOf. expend_kcal is the
                        // summed cal divided by 1000 and formatted with the pattern "#0.00"; a sum
                        // of 123456 becomes 123.456 before formatting.
                        return MapUtil.getInstance().
                                append("distance", String.valueOf(dinstance)).
                                append("start_time", startTime).
                                append("end_time", endTime).
                                append("expend_kcal", NumberUtil.format(cal / 1000.0, "#0.00")).
                                append("track_points", tracks.toString()).
                                append("heart_rate_list", rates.toString()).
                                append("type", String.valueOf(type));
                    }
                })
                .filter(new Func1<HashMap<String, String>, Boolean>() {
                    @Override
                    public Boolean call(HashMap<String, String> stringStringHashMap) {
                        return stringStringHashMap != null;
                    }
                })
                .flatMap(new Func1<HashMap<String, String>, Observable<ResSportAdd>>() {
                    @Override
                    public Observable<ResSportAdd> call(HashMap<String, String> stringStringHashMap) {
                        if (stringStringHashMap == null) {
                            return null;
                        } else {
                            // Posts the map to fitness/add. HttpFunc maps the HttpResult envelope
                            // to ResSportAdd, and applyIoSchedulers sets the threads for the call.
                            return HttpMethods.getInstance().
                                    mApi.post("fitness/add", stringStringHashMap)
                                    .map(new HttpFunc<ResSportAdd>(new TypeToken<HttpResult<ResSportAdd>>() {
                                    }.getType()))
                                    .compose(SchedulersCompat.<ResSportAdd>applyIoSchedulers());
                        }
                    }
                })
                .subscribe(new Action1<ResSportAdd>() {
                    @Override
                    public void call(ResSportAdd o) {
                        // success 1 lets the close button open the history with mResSportAdd's id.
                        success = 1;
                        mResSportAdd = o;
                        tips.setText("报告生成成功");
                        reportClose.setText("查看详情");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure in the chain ends here, including an empty session or a
                        // failed post. The session id is passed to DataManager.savaError with its
                        // mode code. success 2 sends the close button back to the main screen.
                        ToastUtil.e(getContext(), throwable);
                        success = 2;
                        LogUtil.e(TAG, throwable.toString());
                        try {
                            DataManager.savaError(id, sportModel ? 0 : 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The text is updated only while the fragment still has a context.
                        if (getContext() != null) {
                            tips.setText("报告生成失败，稍后为你生成报告");
                        }
                    }
                });
    }

    @OnClick(R.id.report_close)
    public void onClick() {
        // success starts at 0, so a click before any result only shows the in-progress toast.
        switch (success) {
            case 0:
                Toasty.info(getContext(), "报告生成中...").show();
                break;
            case 1:
                ActivityUtil.toSingleSportsHistory(getContext(), mResSportAdd.getId(), sportModel);
                // Finishes this activity after opening the history, so going back does not return
                // to the report.
                getActivity().finish();
                break;
            case 2:
                ActivityUtil.toMainCleanTop(getContext(), 0);
                break;
        }
    }

    /**
     * 完成音效播放
     *
     * @throws IOException
     */
    private void play() throws IOException {
        // The player is created once; later calls start it only when it is not already playing.
        if (mediaPlayer == null) {
            int rawId;
            if (sportModel) {
                // For either mode, gender code 2 selects the *_male clip and any other value the
                // *_female clip.
                if (DataManager.getUserDetail().getGender() == 2) {
                    rawId = R.raw.run_end_male;
                } else {
                    rawId = R.raw.run_end_female;
                }
            } else {
                if (DataManager.getUserDetail().getGender() == 2) {
                    rawId = R.raw.ride_male;
                } else {
                    rawId = R.raw.ride_female;
                }
            }
            mediaPlayer = MediaPlayer.create(getContext(), rawId);
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player created in play and closes the Realm opened in initDataBeforeView; the
        // query streams were already unbound at DESTROY_VIEW.
        mediaPlayer.release();
        realm.close();
    }
}
