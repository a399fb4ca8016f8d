/*
 * Supplies the mine screen with a daily motto and with the latest sport, sleep-health and ECG
 * summaries. The presenter passed to the constructor is kept by the base model and receives the
 * results. getMotto returns its string directly. getLastData posts a request, turns the reply into
 * ResLast off the main thread, and then calls the presenter's setSport, setHealth and setAries, or
 * showDataError, on the main thread. getLastData is gated by a shared uploaded flag in
 * GlobalValue.
 */
package com.allefen.infit.mvp.main.mine;

import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseModel;
import com.allefen.infit.mvp.bean.ResLast;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;

public class MineModel extends BaseModel<MinePresenter> {

    public MineModel(MinePresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * 获取格言
     */
    public String getMotto() {
        // Picks one motto per calendar day by taking the day of the month modulo the array length;
        // with 7 mottos, day 23 gives index 2. The array must hold at least one entry, or the
        // modulo throws ArithmeticException.
        String[] mottos = GlobalValue.getContext().getResources()
                .getStringArray(R.array.mottos);
        Calendar time = Calendar.getInstance();
        return mottos[time.get(Calendar.DAY_OF_MONTH) % mottos.length];
    }

    /**
     * 获取最近数据
     */
    public void getLastData() {
        // Requests only when the shared uploaded flag is set, and clears the flag before sending.
        // Later calls, such as the one made on each resume, then do nothing until the flag is set
        // again, and a failed request leaves it cleared.
        if (!GlobalValue.isUploaded()) {
            return;
        }
        GlobalValue.setIsUploaded(false);

        // Sends an empty form to users/get-last on the IO scheduler. HttpFunc is given the full
        // HttpResult<ResLast> type, captured at runtime by the anonymous TypeToken, to turn the
        // reply into ResLast. The final observeOn(mainThread) makes the callbacks below run on the
        // UI thread, where the view is changed.
        HttpMethods.getInstance().mApi
                .post("users/get-last", new HashMap<String, String>(0))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new HttpFunc<ResLast>(new TypeToken<HttpResult<ResLast>>() {
                }.getType()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResLast>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResLast resLast) {
                        // Each of the three sections is reported even when it is absent. A null
                        // bean becomes (false, null), and a present bean with a zero count, such
                        // as fitness times 0, becomes (false, bean), so the view shows its empty
                        // card in both cases.
                        if (mPresenter != null && resLast != null) {
                            ResLast.FitnessBean fitness = resLast.getFitness();
                            if (fitness != null) {
                                mPresenter.setSport(fitness.getTimes() > 0, fitness);
                            } else {
                                mPresenter.setSport(false, null);
                            }
                            ResLast.HealthBean health = resLast.getHealth();
                            if (health != null) {
                                mPresenter.setHealth(health.getTimes() > 0, health);
                            } else {
                                mPresenter.setHealth(false, null);
                            }
                            ResLast.AriesBean aries = resLast.getAries();
                            if (aries != null) {
                                mPresenter.setAries(aries.getRecord_count() > 0, aries);
                            } else {
                                mPresenter.setAries(false, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mPresenter != null) {
                            mPresenter.showDataError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
