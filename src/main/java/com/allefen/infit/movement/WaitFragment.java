/*
 * Shows a countdown that asks the user to stay calm, then finishes the host activity with
 * RESULT_OK after thirty seconds.
 */
package com.allefen.infit.movement;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleFragment;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WaitFragment extends BaseSimpleFragment {
    private static final String TAG = WaitFragment.class.getName();
    @BindView(R.id.wait_time)
    TextView waitTime;
    /**
     * Number of ticks taken: ticks 0 through 30, 31 in all.
     */
    private final int mMax = 31;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wait;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());
        // Ticks at once, then every second on the main thread. The label shows mMax - tick - 1, so
        // 30s on tick 0 down to 0s on tick 30, when the activity finishes. Binding to DESTROY_VIEW
        // stops the ticks if the view goes away first.
        Observable.timer(0L, 1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(mMax)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        waitTime.setText("请保持平静，等待结果（" + (mMax - aLong - 1) + "s)");
                        if (aLong.intValue() == 30) {
                            // 如果没有问题返回成功
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
    }
}
