/*
 * Uploads the heartbeat intervals recorded for one session and shows whether a health report came
 * back. The session id comes from the arguments. A Realm instance is opened before the view is
 * built and closed with it. One second after the view is ready, submit() queries the session's
 * heartbeat rows, packs them into JSON and posts them with the start and end times. The outcome,
 * kept in success and mResBase, decides what the close button does: wait, open the report, or
 * return to the main screen.
 */
package com.allefen.infit.movement;

import android.graphics.drawable.AnimationDrawable;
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
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NetworkUtil;
import com.allefen.infit.utils.NumberUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class HealthReportFragment extends BaseSimpleFragment {
    private static final String TAG = HealthReportFragment.class.getName();
    Unbinder unbinder;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.icon_report)
    ImageView iconReport;
    @BindView(R.id.report_close)
    TextView reportClose;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    /**
     * Session id read from the "data" argument; it filters the Realm query and is passed to
     * savaError when a failure happens offline.
     */
    private long id;
    private Realm realm;
    /**
     * startTime and endTime are written inside the map step from the earliest and latest rows,
     * then read in flatMap, so they hold valid values only after map has run.
     */
    private long startTime;
    private long endTime;
    private int success;//0生成中，1成功，2失败
    /**
     * Set only when success becomes 1, which is the only case in which onClick reads it.
     */
    private ResBase mResBase;
    /**
     * Kept so onDestroyView can cancel the query and upload before the Realm is closed.
     */
    private Subscription mSubscription;

    /**
     * Stores the id under "data", the key initDataBeforeView reads back.
     */
    public static Bundle createBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("data", id);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_report;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        ActivityUtil.bleChangeId(getContext(), 0L);
        // getArguments() must not be null here, so the fragment has to be created with the bundle
        // from createBundle.
        id = getArguments().getLong("data");
        // This instance belongs to the fragment and is closed in onDestroyView; the delayed submit
        // checks isClosed() before using it.
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());
        ((ActionbarLMR) actionbar.getTypeView()).getButtonObServable(0, R.drawable.icon_back_white)
                .subscribe(new Action1<Void>() {

                    @Override
                    public void call(Void aVoid) {
                        ActivityUtil.toMainCleanTop(getContext(), 2);
                    }
                });
        ((BaseActivity) getActivity()).setBackPressCallback(new BaseActivity.BackPressCallback() {
            @Override
            public boolean onBackPressed() {
                ActivityUtil.toMainCleanTop(getContext(), 2);
                return true;
            }
        });
        ((AnimationDrawable) iconReport.getDrawable()).start();

    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // If the view is destroyed within this second, onDestroyView has already closed the Realm,
        // so the isClosed() check skips querying a closed instance.
        getView().postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      if (!realm.isClosed()) {
                                          submit();
                                      }
                                  }
                              }
                , 1000);

    }

    /**
     * Builds one Rx chain. It takes the first result of the Realm query and rejects it if empty,
     * turns the rows into JSON, uploads the JSON, and handles the response on the main thread.
     */
    private void submit() {
        LogUtil.e(TAG, "submit=" + id);
        showLoading();
        // Only heartbeat rows of this session with a positive heatBeat are read, sorted by
        // ascending time, so index 0 is the earliest row. first() takes one emission of the live
        // results, so later writes do not trigger another upload.
        mSubscription = realm.where(RealmCommonStatus.class)
                .equalTo("id", id)
                .equalTo("type_heartbeat", true)
                .greaterThan("heatBeat", 0)
                .findAllSorted("time")
                .asObservable()
                .first()
                .filter(new Func1<RealmResults<RealmCommonStatus>, Boolean>() {
                    @Override
                    public Boolean call(RealmResults<RealmCommonStatus> realmCommonStatuses) {
                        return realmCommonStatuses.size() > 0;
                    }
                })
                .single()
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
                        startTime = realmCommonStatuses.get(0).getTime();
                        endTime = realmCommonStatuses.get(realmCommonStatuses.size() - 1).getTime();
                        long durationZZ = 0;
                        int position = 0;
                        // Each heatBeat is treated as milliseconds: it is divided by 1000 for the
                        // ibi arrays and summed for ibiTime. For rows of 800 and 750 the values
                        // are 0.8 and 0.75 and the running totals are 0.8 and 1.55, each formatted
                        // with "#0.000".
                        while (iterator.hasNext()) {
                            RealmCommonStatus next = iterator.next();
                            float ibivalue = next.getHeatBeat() / (float) 1000;
                            durationZZ += next.getHeatBeat();
                            LogUtil.e(TAG, "ibivalue=" + ibivalue);
                            ibi_1.put(NumberUtil.format(ibivalue, "#0.000"));
                            ibi_2.put(NumberUtil.format(ibivalue, "#0.000"));
                            ibiTime.put(NumberUtil.format((float) durationZZ / 1000, "#0.000"));
                            // position is incremented before the flag check, so ibiTimePos holds
                            // 1-based indexes; a flagged third row adds 3.
                            ++position;
                            if (next.isFlagStart()) {
                                ibiTimePos.put(position);
                            }

                        }
                        // ibi ends up as an array of two arrays holding the same values.
                        ibi.put(ibi_1);
                        ibi.put(ibi_2);
                        // On a JSONException the trace is printed and the object is returned as
                        // built so far.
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
                        LogUtil.e(TAG, "jsonObject=" + jsonObject);
                        // The times are formatted from the fields set in map, and raw_data carries
                        // the JSON as a string.
                        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                                .append("start_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", startTime))
                                .append("end_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", endTime))
                                .append("raw_data", jsonObject.toString());
                        // HttpFunc unwraps the HttpResult into a ResBase, SchedulersCompat applies
                        // its IO schedulers, and the observeOn below brings the result to the main
                        // thread for the view updates.
                        return HttpMethods.getInstance()
                                .mApi
                                .post("health/add", map)
                                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResBase>applyIoSchedulers());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResBase>() {
                    @Override
                    public void call(ResBase resBase) {
                        dismissLoading();
                        mResBase = resBase;
                        // From now on a click on report_close opens the report by the id in
                        // mResBase.
                        success = 1;
                        HealthReportFragment.this.tips.setText("报告生成成功");
                        reportClose.setText("查看详情");
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, throwable.toString());
                        dismissLoading();
                        // Any failure, including an empty session, sets 2.
                        success = 2;
                        try {
                            // Only without a network connection is the session id handed to
                            // savaError with 2; a JSONException from that call is only printed.
                            if (!NetworkUtil.isNetworkConnected(getContext())) {
                                DataManager.savaError(id, 2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The text update is skipped once getContext() returns null, as after the
                        // fragment is detached.
                        if (getContext() != null) {
                            HealthReportFragment.this.tips.setText("报告生成失败，稍后为你生成报告");
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        dismissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing first stops the chain before realm.close(), so no operator reads the Realm
        // results after the Realm is closed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        realm.close();
    }


    @OnClick(R.id.report_close)
    public void onClick() {
        // 0 is the field's default, so a click before submit finishes only shows a toast.
        switch (success) {
            case 0:
                Toasty.info(getContext(), "报告生成中...").show();
                break;
            case 1:
                // Opens the stored report and finishes the host activity.
                ActivityUtil.toSingleHealthHistory(getContext(), mResBase.getId());
                getActivity().finish();
                break;
            case 2:
                // Returns to the main screen with 1, while both back paths pass 2.
                ActivityUtil.toMainCleanTop(getContext(), 1);
                break;
        }

    }
}
