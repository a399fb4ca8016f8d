/*
 * Base for the app's MVP activities: it runs a fixed chain of init hooks, shows a shared loading
 * spinner and reacts to bus events. Device status events drive a one-time low-battery dialog and,
 * in subclasses that opt in, a no-heartbeat dialog timed from the first zero-rate sample. When the
 * network comes back and user details are present, it walks the stored error list and re-uploads
 * each saved sport or health record from Realm. Once the server accepts a record, it removes the
 * entry and shows a success dialog. Subclasses can also intercept the back key through a callback.
 */
package com.allefen.infit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allefen.infit.common.CenterDialog;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.db.RealmCommonStatus;
import com.allefen.infit.db.RealmGPS;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResSportAdd;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.model.EventBleConnetfail;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;
import com.allefen.infit.model.EventNetWorkConnected;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.mob.MobSDK;
import com.trello.rxlifecycle.android.ActivityEvent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func4;

/**
 * Activity基类
 * <pre>
 * Activity可继承此类或{@link BaseSimpleActivity}
 * </pre>
 *
 * @see BaseSimpleActivity
 */
public abstract class BaseActivity<V extends BaseIView, P extends BasePresenter<V>>
        extends RxAppCompatActivity<V, P> {
    /**
     * Built lazily on the first no-heartbeat prompt and reused afterwards, so its OK and cancel
     * actions are attached only once.
     */
    private BaseDialog nobeatBuild;
    private KProgressHUD kProgressHUD;
    protected Context mContext;
    private BackPressCallback backPressCallback;
    /**
     * Start of the current run of zero heart-rate samples, or the time the no-heartbeat dialog was
     * last closed; showNoHeatBeat waits until 2000 ms have passed since it.
     */
    private long mLastBeatTime;
    /**
     * True while the heart rate is positive, so the next zero sample restarts mLastBeatTime;
     * cleared on the first zero sample so later zero samples keep the same start.
     */
    private boolean startBeatTime = true;
    /**
     * Set in onResume and cleared in onPause so the no-heartbeat dialog is not shown while paused,
     * when committing a fragment after the state is saved would throw.
     */
    boolean isResumed;

    /**
     * Static, so the low-battery dialog appears at most once per process across all activities,
     * not once per screen.
     */
    private static boolean hasShowBattery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any hook runs and unregistered in onDestroy, so every subclass
        // instance receives the bus events below for its whole lifetime.
        EventBus.getDefault().register(this);
        mContext = BaseActivity.this;
        setContentView(getLayoutId());
        initDataBeforeView();
        initView();
        // Saved state is restored after initView, so loadSaveData can write into views that
        // already exist, and before initDataAfterView loads screen data.
        if (savedInstanceState != null) {
            loadSaveData(savedInstanceState);
        }
        initDataAfterView();
    }

    /**
     * 恢复数据
     */
    protected void loadSaveData(Bundle savedInstanceState) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * 请重写此方法，获取当前屏幕的界面id
     */
    protected abstract int getLayoutId();

    /**
     * 网络状况变化时的回调，子类可重写
     */
    protected void networkChange(int NetState) {

    }

    /**
     * 此方法在initView调用前调用
     */
    protected void initDataBeforeView() {

    }

    /**
     * 初始化界面控件
     */
    protected void initView() {

    }

    /**
     * 此方法在最后调用，在所有初始化方法调用后调用。<br/>
     * 用于加载界面数据等操作
     */
    protected void initDataAfterView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    /**
     * Creates the spinner on first use with this activity's context. The user cannot cancel it, so
     * every showLoading needs a matching dismissLoading; repeated calls while it is showing do
     * nothing.
     */
    public void showLoading() {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    public void dismissLoading() {
        if ((kProgressHUD != null) && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(EventNetWorkConnected eventNetWorkConnected) {
        // EventBus hands the same event object to every registered subscriber, so bumping count
        // lets only the first activity that receives it start the upload; the rest see a non-zero
        // count and skip it.
        if (eventNetWorkConnected != null && eventNetWorkConnected.count == 0) {
            eventNetWorkConnected.count++;
            uploadError();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBleConnetfail eventBleConnetfail) {

    }

    @Subscribe
    public void onEventMainThread(EventBleDisConnected eventBleDisConnected) {

    }

    @Subscribe
    public void onEventMainThread(EventBleServicesDiscovered eventBleServicesDiscovered) {

    }

    /**
     * 接收蓝牙数据，提示低电量和无心跳
     */
    @Subscribe
    public void onEventMainThread(RealmCommonStatus commonStatus) {
        if (commonStatus != null) {
            // A battery value below 5, for example 4, opens the dialog that DialogFactory builds
            // for 9, once per process; its OK button only dismisses it.
            if (commonStatus.getBattery() < 5 && !hasShowBattery) {
                hasShowBattery = true;
                BaseDialog build = DialogFactory.build(DialogFactory.BATTERY);
                build.setActionOK(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        build.dismiss();
                    }
                });
                build.show(getSupportFragmentManager(), "battery");
            }
            // Only subclasses that return true from toggleNoHeart get no-heartbeat checks, and a
            // lead value other than 0 just closes any open prompt.
            if (toggleNoHeart()) {
                if (commonStatus.getLead() == 0) {
                    // Trace: a zero rate at t=0 sets the start to 0, and a zero rate at t=1500 ms
                    // keeps that start, so the prompt stays hidden. A zero rate at t=2100 ms is
                    // past 2000 ms and shows it. A positive rate re-arms the start and closes the
                    // prompt.
                    if (startBeatTime) {
                        mLastBeatTime = System.currentTimeMillis();
                    }
                    int rate = commonStatus.getHeartRate();
                    if (rate <= 0) {
                        startBeatTime = false;
                        showNoHeatBeat();
                    } else {
                        startBeatTime = true;
                        dismissNoHeatBeat();
                    }
                } else {
                    dismissNoHeatBeat();
                }
            }
        }
    }

    /**
     * 是否开启脱落监听
     */
    protected boolean toggleLead() {
        return false;
    }

    /**
     * Subclasses override this to return true, which enables the no-heartbeat prompt in
     * onEventMainThread(RealmCommonStatus).
     */
    protected boolean toggleNoHeart() {
        return false;
    }

    public void dismissNoHeatBeat() {
        if (nobeatBuild != null && nobeatBuild.isVisible()) {
            nobeatBuild.dismiss();
        }
    }

    public void showNoHeatBeat() {
        if (nobeatBuild == null) {
            nobeatBuild = DialogFactory.build(DialogFactory.LEAD_NOHEAT);
            nobeatBuild.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Either button resets the timer to now, so after the dialog closes another
                    // 2000 ms of zero readings are needed before it shows again.
                    mLastBeatTime = System.currentTimeMillis();
                    nobeatBuild.dismiss();
                }
            });
            nobeatBuild.setActionCancel(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    mLastBeatTime = System.currentTimeMillis();
                    nobeatBuild.dismiss();
                }
            });
        }
        // Shows the dialog only when 2000 ms or more have passed since mLastBeatTime, it is not
        // already visible and the activity is resumed.
        if (System.currentTimeMillis() - mLastBeatTime >= 2000 && !nobeatBuild.isVisible() && isResumed) {
            nobeatBuild.show(getSupportFragmentManager(), "noheatbeat");
        }
    }

    /**
     * 检查错误列表写入服务器
     */
    protected void uploadError() {
        // Without user details nothing is uploaded, because each entry is matched against the
        // current user's id. A malformed entry stops the pass, and its exception is only printed.
        if (DataManager.getUserDetail() != null) {
            try {
                checkError();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opened when the activity object is constructed, so Realm.init in Application must already
     * have run; every upload query below uses this instance.
     */
    private Realm realm = Realm.getDefaultInstance();

    /**
     * Each stored entry holds type, id and user. Types 0 and 1 re-upload a sport record as a run
     * or a non-run, type 2 re-uploads a health record, and other types are ignored. Entries that
     * belong to another user are skipped and stay in the list.
     */
    private void checkError() throws JSONException {
        JSONArray allError = DataManager.getAllError();
        if (allError == null || allError.length() == 0) {
            return;
        }
        int length = allError.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = allError.getJSONObject(i);
            int type = jsonObject.getInt("type");
            long id = jsonObject.getLong("id");
            String user = jsonObject.getString("user");
            if (!DataManager.getUserDetail().getId().equals(user)) {
                continue;
            }
            switch (type) {
                case 0:
                    uploadSport(id, true);
                    break;
                case 1:
                    uploadSport(id, false);
                    break;
                case 2:
                    uploadHealth(id);
                    break;
            }
        }
    }

    /**
     * 上传本地保存的运动记录，上传的type为isRun ? 1 : 2
     */
    private void uploadSport(final long id, final boolean isRun) {
        // GPS points and heart-rate samples for this record id are each sorted by time and turned
        // into a plain list, bound to this activity's lifetime and delivered on the main thread.
        Observable<List<RealmGPS>> gpsRealmResults = realm.where(RealmGPS.class)
                .equalTo("id", id)
                .findAllSorted("time")
                .asObservable()
                .flatMap(new Func1<RealmResults<RealmGPS>, Observable<List<RealmGPS>>>() {
                    @Override
                    public Observable<List<RealmGPS>> call(RealmResults<RealmGPS> realmGPSes) {
                        return Observable.from(realmGPSes)
                                .toList();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());

        Observable<List<RealmCommonStatus>> hrRealmResults = realm.where(RealmCommonStatus.class)
                .equalTo("id", id)
                .equalTo("type_hr", true)
                .findAllSorted("time")
                .asObservable()
                .flatMap(new Func1<RealmResults<RealmCommonStatus>, Observable<List<RealmCommonStatus>>>() {
                    @Override
                    public Observable<List<RealmCommonStatus>> call(RealmResults<RealmCommonStatus> realmCommonStatuses) {
                        return Observable.from(realmCommonStatuses)
                                .toList();
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread());

        //计算里程总数
        Observable<Double> DistanceObservable = Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                subscriber.onNext(realm.where(RealmGPS.class)
                        .equalTo("id", id)
                        .sum("lastGeoDistance")
                        .doubleValue());
            }
        });

        //计算卡路里之和
        Observable<Double> CalKcalObservable = Observable.create(new Observable.OnSubscribe<Double>() {
            @Override
            public void call(Subscriber<? super Double> subscriber) {
                subscriber.onNext(realm.where(RealmCommonStatus.class)
                        .equalTo("id", id)
                        .sum("cal")
                        .doubleValue());
            }
        });

        // zip waits for one value from each of the four sources and combines them into the request
        // form. With no GPS points the combiner returns null and the filter below drops it, so
        // nothing is posted.
        Observable.zip(gpsRealmResults, DistanceObservable, hrRealmResults, CalKcalObservable, new Func4<List<RealmGPS>, Double, List<RealmCommonStatus>, Double, HashMap<String, String>>() {
            @Override
            public HashMap<String, String> call(List<RealmGPS> realmGPSes, Double aDouble, List<RealmCommonStatus> realmCommonStatuses, Double calDouble) {
                MapUtil.CustomerHashMap append = null;
                if (realmGPSes != null && !realmGPSes.isEmpty()) {
                    double distection = 0;
                    double calKcal = calDouble;
                    distection = aDouble;
                    // Start and end times come from the first and last heart-rate sample, or from
                    // the GPS points when the record has no heart-rate samples.
                    String start_time = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", realmCommonStatuses.isEmpty() ? realmGPSes.get(0).getTime() : realmCommonStatuses.get(0).getTime());
                    String end_time = DateUtil.getTime("yyyy-MM-dd HH:mm:ss", realmCommonStatuses.isEmpty() ? realmGPSes.get(realmGPSes.size() - 1).getTime() : realmCommonStatuses.get(realmCommonStatuses.size() - 1).getTime());

                    JSONArray heart_rate_list = new JSONArray();
                    JSONArray point_list = new JSONArray();
                    if (realmGPSes != null && realmGPSes.size() > 0) {
                        int l = realmGPSes.size();
                        for (int k = 0; k < l; k++) {
                            try {
                                // Each stored row keeps its own JSON text; a row that fails to
                                // parse is printed and left out instead of stopping the upload.
                                JSONObject jsonObject = new JSONObject(realmGPSes.get(k).getJson());
                                point_list.put(jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    int j = realmCommonStatuses.size();
                    for (int k = 0; k < j; k++) {
                        try {
                            JSONObject jsonObject = new JSONObject(realmCommonStatuses.get(k).getJson());
                            heart_rate_list.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server type is 1 for a run and 2 otherwise, while the stored error entry
                    // uses 0 and 1; deleteError below uses the stored numbering.
                    int type = isRun ? 1 : 2;
                    // expend_kcal is the cal sum divided by 1000 and formatted with #0.00, so a
                    // sum of 123456 gives 123.456 before formatting. distance is the summed
                    // lastGeoDistance written as a plain double string.
                    append = MapUtil.getInstance()
                            .append("distance", String.valueOf(distection))
                            .append("start_time", start_time)
                            .append("end_time", end_time)
                            .append("expend_kcal", NumberUtil.format(calKcal / 1000.0, "#0.00"))
                            .append("track_points", point_list.toString())
                            .append("heart_rate_list", heart_rate_list.toString())
                            .append("type", String.valueOf(type));
                }
                return append;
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
                    public Observable<ResSportAdd> call(HashMap<String, String> map) {
                        // The null branch is not reached, because the filter has already removed
                        // null maps; the post runs on the io schedulers from SchedulersCompat.
                        return map == null ? null : HttpMethods.getInstance().mApi
                                .post("fitness/add", map)
                                .map(new HttpFunc<ResSportAdd>(new TypeToken<HttpResult<ResSportAdd>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResSportAdd>applyIoSchedulers());
                    }
                })
                .subscribe(new Action1<ResSportAdd>() {
                    @Override
                    public void call(final ResSportAdd result) {
                        try {
                            // The entry is removed only after the reply has been mapped
                            // successfully; on an error it stays in the list and is tried again on
                            // the next network event that reaches checkError.
                            DataManager.deleteError(id, isRun ? 0 : 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On OK, the success dialog built with 7 opens the history page for the id
                        // returned in the reply.
                        final BaseDialog build = DialogFactory.build(DialogFactory.UPLOAD_SUCCESS);
                        build.setActionOK(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                build.dismiss();
                                ActivityUtil.toSingleSportsHistory(mContext, result.getId(), isRun);
                            }
                        });
                        build.show(getSupportFragmentManager(), "success");

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.e(mContext, throwable);
                    }
                });

    }

    /**
     * 上传本地保存的心跳间期数据
     */
    private void uploadHealth(final long id) {
        // Only heartbeat-interval samples with a positive interval are sent, in time order, and an
        // empty result is filtered out so nothing is posted.
        realm.where(RealmCommonStatus.class)
                .equalTo("id", id)
                .equalTo("type_heartbeat", true)
                .greaterThan("heatBeat", 0)
                .findAllSorted("time")
                .asObservable()
                .filter(new Func1<RealmResults<RealmCommonStatus>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<RealmCommonStatus> realmCommonStatuses) {
                        return realmCommonStatuses.size() > 0 ? true : false;
                    }
                })
                .first()
                .map(new Func1<RealmResults<RealmCommonStatus>, JSONObject>() {
                    @Override
                    public JSONObject call(RealmResults<RealmCommonStatus> realmCommonStatuses) {
                        Iterator<RealmCommonStatus> iterator = realmCommonStatuses.iterator();
                        JSONObject jsonObject = new JSONObject();
                        JSONArray ibi = new JSONArray();
                        JSONArray ibi_1 = new JSONArray();
                        JSONArray ibi_2 = new JSONArray();
                        JSONArray ibiTime = new JSONArray();
                        JSONArray ibiTimePos = new JSONArray();
                        // startTime and endTime are fields so the later flatMap step can read
                        // them, and each emission overwrites them.
                        startTime = realmCommonStatuses.get(0).getTime();
                        endTime = realmCommonStatuses.get(realmCommonStatuses.size() - 1).getTime();
                        long tim = 0;
                        int count = 0;
                        // Intervals are stored in ms. For samples of 800 and 750, ibi_1 and ibi_2
                        // both get 0.800 and 0.750, and ibiTime gets the running totals 0.800 and
                        // 1.550. If the second sample has flagStart, ibiTimePos gets its 1-based
                        // position, 2.
                        while (iterator.hasNext()) {
                            RealmCommonStatus next = iterator.next();
                            /**
                             * 获取ibi
                             */
                            float v = 0;
                            v = next.getHeatBeat() / 1000.0f;
                            tim += next.getHeatBeat();
                            ibi_1.put(NumberUtil.format(v, "#0.000"));
                            ibi_2.put(NumberUtil.format(v, "#0.000"));
                            ibiTime.put(NumberUtil.format(tim / 1000.0f, "#0.000"));
                            count++;
                            if (next.isFlagStart()) {
                                ibiTimePos.put(count);
                            }
                        }
                        // ibi is an outer array that holds the two identical interval lists.
                        ibi.put(ibi_1);
                        ibi.put(ibi_2);
                        try {
                            jsonObject.put("ibi", ibi);
                            jsonObject.put("ibiTime", ibiTime);
                            jsonObject.put("ibiTimePos", ibiTimePos);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return jsonObject;
                    }
                })
                .flatMap(new Func1<JSONObject, Observable<ResBase>>() {
                    @Override
                    public Observable<ResBase> call(JSONObject jsonObject) {
                        MapUtil.CustomerHashMap append = MapUtil.getInstance()
                                .append("start_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", startTime))
                                .append("end_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", endTime))
                                .append("raw_data", jsonObject.toString());
                        return HttpMethods.getInstance().mApi
                                .post("health/add", append)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResBase>applyIoSchedulers());
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResBase>() {
                    @Override
                    public void call(final ResBase resBase) {
                        try {
                            // Type 2 marks a health entry in the stored error list, and it is
                            // removed only after the server call succeeds.
                            DataManager.deleteError(id, 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final CenterDialog build = (CenterDialog) DialogFactory.build(DialogFactory.UPLOAD_SUCCESS);
                        build.setActionOK(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                build.dismiss();
                                ActivityUtil.toSingleHealthHistory(mContext, resBase.getId());
                            }
                        });
                        build.show(getSupportFragmentManager(), "success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.e(MobSDK.getContext(), throwable);

                    }
                });
    }

    private long startTime;
    private long endTime;

    @Override
    public void onBackPressed() {
        // A callback that returns true consumes the back press. With no callback, or one that
        // returns false, the default back handling runs.
        if (backPressCallback == null || !backPressCallback.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void setBackPressCallback(BackPressCallback backPressCallback) {
        this.backPressCallback = backPressCallback;
    }

    /**
     * Set through setBackPressCallback; only one callback is held, so a later call replaces the
     * earlier one.
     */
    public interface BackPressCallback {
        boolean onBackPressed();
    }

}
