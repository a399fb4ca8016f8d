/*
 * Uploads the heartbeat samples stored under one measurement id and shows whether a report was
 * created. initView takes the id from the arguments, resets two global values, sends back
 * navigation to the main screen and starts the icon animation. ifCheck waits one second and then
 * calls submit. submit reads the matching Realm rows on an io thread, turns them into a JSON
 * payload and posts it to health/add. Back on the main thread it records the outcome in success,
 * and that value decides what the close button does.
 */
package com.allefen.infit.mvp.main.health.sleep.sleeping.report;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.bean.ResBase;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.third_lib.fastble.data.packet.RealmCommonStatus;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.DateUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.NetworkUtil;
import com.allefen.infit.utils.NumberUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthReportView extends BaseFragmentView<HealthReportPresenter> {
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.report_close)
    TextView reportClose;

    /**
     * Used both as the Realm query key and as the key passed to DataManager.savaError when an
     * offline upload fails.
     */
    private long id;//心率id
    /**
     * The server response from health/add. It is set only together with success = 1, and onClick
     * reads its id to open the history page.
     */
    private ResBase mResBase;
    /**
     * startTime and endTime are written in the map step from the first and last sorted samples.
     * The flatMap step that runs after it on the same chain reads them for start_time and
     * end_time.
     */
    private long startTime;
    private long endTime;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.icon_report)
    ImageView iconReport;
    Unbinder unbinder;
    private static final String TAG = HealthReportView.class.getName();
    /**
     * 0:执行中，1:执行成功，2:执行失败
     */
    private int success;

    /**
     * Bundle.getLong returns 0 for a missing key, so a bundle built without this helper gives an
     * id of 0.
     */
    public static Bundle createBundle(long data) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_DATA", data);
        return bundle;
    }

    @Override
    public HealthReportPresenter createPresenter() {
        return new HealthReportPresenter(this);
    }

    @Override
    public void ifCheck() {
        // Posted on the fragment's root view, so submit runs on the main thread one second later;
        // getView() must not be null when ifCheck is called.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }, 1000);

    }

    @Override
    public void initView() {
        // Both globals are reset when entering the report screen, before the local id is read from
        // the arguments.
        GlobalValue.setId(0);
        GlobalValue.setFlatStart(true);
        Bundle arguments = getArguments();
        id = arguments.getLong("EXTRA_DATA");
        ((ActionbarLMR) actionbar.getTypeView()).getButtonObServable(0, R.drawable.icon_back_white).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer o) {
                // The action-bar back icon and the system back press both go to toMainCleanTop,
                // whatever the upload state is.
                ViewUtil.toMainCleanTop(getContext(), 0);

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
                ViewUtil.toMainCleanTop(getContext(), 0);
                return true;
            }
        });
        // The cast needs icon_report's drawable in view_sleeping_report to be an
        // AnimationDrawable; any other type throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) iconReport.getDrawable();
        drawable.start();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_sleeping_report;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any loading indicator still showing when the fragment comes back to the front.
        dismissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.report_close)
    public void onClick() {
        // After a successful upload, success is 1 and the button opens the history for mResBase's
        // id and finishes the activity. After a failure it is 2 and the button returns to the main
        // screen. While it is still 0, the button only shows a message.
        switch (success) {
            case 0:
                showInfo("报告生成中...");
                break;
            case 1:
                ViewUtil.toSingleHealthHistory(getContext(), mResBase.getId());
                getActivity().finish();
                break;
            case 2:
                ViewUtil.toMainCleanTop(getContext(), 0);
                break;
            default:
                break;
        }

    }

    /**
     * 提交结果
     */
    private void submit() {
        // One query result is emitted, empty results are filtered out, the rest is mapped to JSON
        // and flatMapped into the POST. Only the final callbacks switch to the main thread. When
        // no rows match, only completion reaches the observer and success becomes 2.
        showLoading();
        Observable.create(new ObservableOnSubscribe<RealmResults<RealmCommonStatus>>() {
            @Override
            public void subscribe(ObservableEmitter<RealmResults<RealmCommonStatus>> emitter) throws Exception {

                // Selects rows for this id that are marked as heartbeat and have heatBeat above 0,
                // sorted by time ascending so that the first and last rows bound the session.
                Realm realm = Realm.getDefaultInstance();
                try {
                    emitter.onNext(realm.where(RealmCommonStatus.class).equalTo("id", id).equalTo("type_heartbeat", true).greaterThan("heatBeat", 0).findAll().sort("time"));
                    emitter.onComplete();
                } finally {
                    realm.close();
                }
            }
        }).subscribeOn(Schedulers.io()).filter(new Predicate<RealmResults<RealmCommonStatus>>() {
            @Override
            public boolean test(RealmResults<RealmCommonStatus> realmCommonStatuses) throws Exception {
                return realmCommonStatuses.size() > 0;
            }
        }).map(new Function<RealmResults<RealmCommonStatus>, JSONObject>() {
            @Override
            public JSONObject apply(RealmResults<RealmCommonStatus> realmResults) throws Exception {
                JSONObject jsonObject;
                Iterator<RealmCommonStatus> iterator = realmResults.iterator();
                jsonObject = new JSONObject();
                JSONArray ibi1 = new JSONArray();
                JSONArray ibi2 = new JSONArray();
                JSONArray ibi = new JSONArray();
                JSONArray ibiTimeArray = new JSONArray();
                JSONArray ibiTimePos = new JSONArray();
                // The filter above guarantees at least one row, so get(0) and get(size - 1) are
                // always in range.
                startTime = realmResults.get(0).getTime();
                endTime = realmResults.get(realmResults.size() - 1).getTime();
                long pre = startTime;
                RealmCommonStatus next;
                int count = 0;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    long time = next.getTime();
                    // Both values are divided by 1000. For example, heatBeat 850 becomes 0.850,
                    // and a sample 2500 after startTime gives relTime 2.500.
                    float heartBeat = ((float) next.getHeatBeat()) / 1000;
                    float relTime = ((float) (time - startTime)) / 1000;
                    // the first sample only serves as the time origin
                    if (count > 0) {
                        // ibi1 and ibiTimeArray get the same relative times and ibi2 gets the
                        // matching values, so each array holds one entry fewer than the number of
                        // rows. For rows at 0, 800 and 1650 with heatBeat 800 and 850 on the last
                        // two, ibi1 is [0.800, 1.650] and ibi2 is [0.800, 0.850].
                        ibi1.put(NumberUtil.format((double) relTime, "#0.000"));
                        ibi2.put(NumberUtil.format(heartBeat, "#0.000"));
                        ibiTimeArray.put(NumberUtil.format((double) relTime, "#0.000"));
                    }
                    LogUtil.e(TAG, "jsonObject=" + next.isFlagStart() + ",id=" + id);
                    count++;
                    // 1-based positions of samples where a new measurement segment starts
                    if (next.isFlagStart()) {
                        // count is increased before this check and also counts the skipped origin
                        // row, so a flag on the first row records 1. Position p matches index p -
                        // 2 in ibi1.
                        ibiTimePos.put(count);
                        LogUtil.e(TAG, "jsonObject=1_true");
                    }
                }

                // ibi is sent as a pair: the times array first, then the values array.
                ibi.put(ibi1);
                ibi.put(ibi2);
                // If a put fails, the exception is only printed and the partly filled object is
                // still returned and uploaded.
                try {
                    jsonObject.put("ibi", ibi);
                    jsonObject.put("ibiTime", ibiTimeArray);
                    jsonObject.put("ibiTimePos", ibiTimePos);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return jsonObject;
            }
        }).flatMap(new Function<JSONObject, ObservableSource<ResBase>>() {
            @Override
            public ObservableSource<ResBase> apply(JSONObject jsonObject) throws Exception {
                // Both bounds are formatted as yyyy-MM-dd HH:mm:ss, and the payload is sent as a
                // JSON string under raw_data. HttpFunc turns the HttpResult wrapper into a
                // ResBase.
                MapUtil.CustomerHashMap map = MapUtil.getInstance().append("start_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", startTime)).append("end_time", DateUtil.getTime("yyyy-MM-dd HH:mm:ss", endTime)).append("raw_data", jsonObject.toString());
                return HttpMethods.getInstance().mApi.post("health/add", map).map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResBase>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResBase resBase) {
                // A response that arrives after the fragment has lost its activity is ignored, so
                // no views are touched.
                if (getActivity() == null) {
                    return;
                }
                // Marks the upload as done globally. Setting success to 1 switches the close
                // button to opening the report details.
                GlobalValue.setIsUploaded(true);
                dismissLoading();
                mResBase = resBase;
                success = 1;
                tips.setText("报告生成成功");
                reportClose.setText("查看详情");
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoading();
                // success is set before the context checks, so the close button leads to the main
                // screen even when the text below is not updated. The failure is saved through
                // DataManager.savaError only when there is no network connection.
                success = 2;
                try {
                    if (!NetworkUtil.isNetworkConnected(getContext()))
                        DataManager.savaError(id, 2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (getContext() == null) {
                    return;
                }

                tips.setText("报告生成失败，稍后为你生成报告");

            }

            @Override
            public void onComplete() {
                if (getActivity() == null || success != 0) {
                    return;
                }
                dismissLoading();
                success = 2;
                tips.setText("报告生成失败，稍后为你生成报告");
            }
        });
    }

}
