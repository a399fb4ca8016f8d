/*
 * Shows a report screen for the record whose id arrives in the fragment arguments. It plays a
 * voice clip and starts the report animation, then reads that record's stored GPS points,
 * heart-rate entries, summed distance and summed calories from Realm, builds a form map and posts
 * it to fitness/add. The query and upload run on the io scheduler, and the result comes back on
 * the main thread, where it updates the tips text and the success state. The close button reads
 * that state, so what it does depends on whether and how the upload ended, while the back key and
 * the action bar back icon both return to the main screen.
 */
package com.allefen.infit.mvp.main.sport.report;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.base.BasePresenter;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.third_lib.location.RealmGPS;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NumberUtil;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportReportView extends BaseFragmentView {
    private static final String TAG = "com.allefen.infit.mvp.main.sport.report.SportReportView";
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.report_close)
    TextView reportClose;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.icon_report)
    ImageView iconReport;
    /**
     * Set from outside this class; nothing shown here calls unbind on it.
     */
    Unbinder unbinder;
    private MediaPlayer mediaPlayer;
    /**
     * Record id shared by every Realm query in submit and passed to DataManager.savaError when the
     * upload fails.
     */
    private long id;
    /**
     * Chooses the voice clip in play, the type field sent with the upload (true gives 1, false
     * gives 2) and the code passed to savaError.
     */
    private boolean sportModel;
    private ResSportAdd mResSportAdd;
    /**
     * Report state read by onClick: 0 while the upload is pending, 1 after a successful upload,
     * and 2 after an error or when nothing was uploaded.
     */
    private int success;

    /**
     * The keys must match the ones initView reads; for example createBundle(42, true) makes the
     * report load record 42 with sportModel true.
     */
    public static Bundle createBundle(long id, boolean type) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_DATA", id);
        bundle.putBoolean("type", type);
        return bundle;
    }

    @OnClick(R.id.report_close)
    public void onClick() {
        // Case 1 depends on mResSportAdd, which only a successful onNext sets, so the history
        // screen always gets a real record id; other values do nothing.
        switch (success) {
            case 0:
                Toasty.info(getContext(), "报告生成中...").show();
                break;
            case 1:
                ViewUtil.toSingleSportsHistory(getContext(), mResSportAdd.getId(),sportModel);
                getActivity().finish();
                break;
            case 2:
                ViewUtil.toMainCleanTop(getContext(), 2);
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_sport_report;
    }

    @Override
    public void initView() {
        // Arguments must come from createBundle; a missing id reads as 0 and the queries then find
        // that record instead.
        id = getArguments().getLong("EXTRA_DATA");
        // Global flags are reset before anything else runs, so they hold their new values even if
        // playback fails below.
        GlobalValue.setId(0);
        GlobalValue.setFlatStart(true);
        sportModel = getArguments().getBoolean("type");
        // A failed clip is only logged, so the screen still sets up its buttons and animation.
        try {
            play();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ActionbarLMR) actionbar.getTypeView())
                .getButtonObServable(0, R.drawable.icon_back_white)
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        ViewUtil.toMainCleanTop(getContext(), 2);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        ((CommonFragmentView) getActivity()).setBackPressCallback(new CommonFragmentView.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                ViewUtil.toMainCleanTop(getContext(), 2);
                return true;
            }
        });
        ((AnimationDrawable) iconReport.getDrawable()).start();
    }

    private void play() throws IOException {
        // The player is built once and reused, so a repeat call only restarts the clip when it has
        // stopped. Gender code 2 picks the _male clip and any other code the _female one.
        if (mediaPlayer == null) {
            int id = sportModel ? (DataManager.getUserDetail().getGender() == 2 ? R.raw.run_end_male : R.raw.run_end_female )
                    : (DataManager.getUserDetail().getGender() == 2 ? R.raw.ride_male : R.raw.ride_female);
            mediaPlayer = MediaPlayer.create(getContext(), id);
        }
        if (!mediaPlayer.isPlaying())
            mediaPlayer.start();
    }

    @Override
    public void ifCheck() {
        submit();
    }

    /**
     * Builds four one-item sources, zips them into one upload map, drops an empty map, posts the
     * rest and stores the result. Nothing keeps the Disposable, so leaving the screen does not
     * cancel the chain.
     */
    private void submit() {
        final Observable<List<RealmGPS>> gps = Observable.fromCallable(new Callable<List<RealmGPS>>() {
            @Override
            public List<RealmGPS> call() throws Exception {
                // Each source opens its own Realm on the subscribing thread and closes it in
                // finally. copyFromRealm detaches the results, so the list stays usable after
                // close.
                Realm realm = Realm.getDefaultInstance();
                try {
                    return realm.copyFromRealm(realm.where(RealmGPS.class)
                            .equalTo("id", id)
                            .findAll()
                            .sort("time"));
                } finally {
                    realm.close();
                }
            }
        });

        final Observable<List<RealmCommonStatus>> rate = Observable.fromCallable(new Callable<List<RealmCommonStatus>>() {
            @Override
            public List<RealmCommonStatus> call() throws Exception {
                Realm realm = Realm.getDefaultInstance();
                try {
                    return realm.copyFromRealm(realm.where(RealmCommonStatus.class)
                            .equalTo("id", id)
                            .equalTo("type_hr", true)
                            .findAll()
                            .sort("time"));
                } finally {
                    realm.close();
                }
            }
        });
        Observable<Double> distance = Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> emitter) throws Exception {
                Realm realm = Realm.getDefaultInstance();
                try {
                    // sum adds lastGeoDistance over every point of the record; with no points the
                    // total is 0.
                    emitter.onNext(realm.where(RealmGPS.class)
                            .equalTo("id", id)
                            .sum("lastGeoDistance")
                            .doubleValue());
                } finally {
                    realm.close();
                }
            }
        });
        Observable<Double> cal = Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> emitter) throws Exception {
                Realm realm = Realm.getDefaultInstance();
                try {
                    emitter.onNext(realm.where(RealmCommonStatus.class)
                            .equalTo("id", id)
                            .sum("cal")
                            .doubleValue());
                } finally {
                    realm.close();
                }
            }
        });

        // Combines the stored track, distance, heart rate and calories into the upload parameters
        Observable.zip(gps, distance, rate, cal, new Function4<List<RealmGPS>, Double, List<RealmCommonStatus>, Double, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> apply(List<RealmGPS> realmGPS, Double distance, List<RealmCommonStatus> realmCommonStatuses, Double cal) throws Exception {
                // With no stored GPS points there is no start or end time, so an empty map is returned and
                // the filter below drops it. No upload happens, and onComplete then sets success to
                // 2, so the close button returns to the main screen.
                if (realmGPS == null || realmGPS.isEmpty()) return new HashMap<>();
                double d = distance;
                double c = cal;
                int i = 0;
                // Start and end times come from the first and last points, which the sort on time
                // made the oldest and newest.
                String start = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", realmGPS.get(i).getTime());
                int size = realmGPS.size();
                String end = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", realmGPS.get(size - 1).getTime());
                JSONArray track = new JSONArray();
                // A point whose stored JSON fails to parse is logged and skipped, so the track can
                // hold fewer entries than there are points.
                for (int j = 0; j < size; j++) {
                    try {
                        track.put(new JSONObject(realmGPS.get(j).getJson()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JSONArray rate = new JSONArray();
                size = realmCommonStatuses.size();
                for (int j = 0; j < size; j++) {
                    try {
                        rate.put(new JSONObject(realmCommonStatuses.get(j).getJson()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int t;
                if (sportModel) {
                    t = 1;
                } else {
                    t = 2;
                }
                // expend_kcal divides the calorie sum by 1000 before formatting with #0.00; for
                // example a sum of 45600 becomes 45.6 and is sent with two decimals.
                return MapUtil.getInstance()
                        .append("distance", String.valueOf(d))
                        .append("start_time", start)
                        .append("end_time", end)
                        .append("expend_kcal", NumberUtil.format(c / 1000, "#0.00"))
                        .append("track_points", track.toString())
                        .append("heart_rate_list", rate.toString())
                        .append("type", String.valueOf(t));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<HashMap<String, String>>() {
                    @Override
                    public boolean test(HashMap<String, String> stringStringHashMap) throws Exception {
                        return !stringStringHashMap.isEmpty();
                    }
                })
                .flatMap(new Function<HashMap<String, String>, ObservableSource<ResSportAdd>>() {
                    @Override
                    public ObservableSource<ResSportAdd> apply(HashMap<String, String> map) throws Exception {
                        // The filter above already removed empty maps, so this request always
                        // carries the full set of fields.
                        if (map == null) return null;
                        return HttpMethods.getInstance().mApi
                                .post("fitness/add", map)
                                .map(new HttpFunc<ResSportAdd>(new TypeToken<HttpResult<ResSportAdd>>() {
                                }.getType()));

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResSportAdd>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResSportAdd resSportAdd) {
                        // mResSportAdd is stored so the close button can open the history screen
                        // for the id the server returned.
                        GlobalValue.setIsUploaded(true);
                        success = 1;
                        mResSportAdd = resSportAdd;
                        tips.setText("报告生成成功");
                        reportClose.setText("查看详情");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                        success = 2;
                        try {
                            // The failed upload is recorded with code 0 when sportModel is true
                            // and 1 otherwise.
                            DataManager.savaError(id, sportModel ? 0 : 1);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The view may already be gone when the error arrives, so the text is only
                        // changed while a Context is still attached.
                        if (getContext() == null) return;
                        tips.setText("报告生成失败，稍后为你生成报告");
                    }

                    @Override
                    public void onComplete() {
                        // Only reached with success still 0 when the filter dropped the map, so
                        // the close button then goes to the main screen.
                        if (success == 0) success = 2;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player made in play is released with the view.
        mediaPlayer.release();
    }
}
