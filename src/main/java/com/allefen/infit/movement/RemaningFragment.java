/*
 * Plays a start sound and counts down, then opens the sport screen. When the view is ready, the
 * clip is played once. A per-second timer writes 3, 2, 1 and GO into remaining_time. On the fifth
 * tick it opens the sport screen with the mode flag from the arguments and finishes the activity.
 * The timer is bound to view destruction, and the player is released with the view.
 */
package com.allefen.infit.movement;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.utils.ActivityUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RemaningFragment extends BaseSimpleFragment {
    private static final String TAG = RemaningFragment.class.getName();


    /**
     * Number of timer ticks; both the displayed numbers and the final tick are derived from it.
     */
    private final int mMax = 5;
    private MediaPlayer mediaPlayer;
    @BindView(R.id.remaining_time)
    TextView waitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_remaining;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this, getView());
        // A failed playback is only printed, and the countdown still runs.
        try {
            play();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The timer emits 0 at once and then one value per second. take keeps 0 to 4, and
        // bindUntilEvent stops the timer if the view is destroyed first.
        Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .take(mMax)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // With mMax 5: tick 0 shows 3, tick 1 shows 2, tick 2 shows 1, tick 3
                        // shows GO, and tick 4 starts the sport screen.
                        if (aLong == mMax - 1) {
                            // A missing flag defaults to true.
                            boolean sportModel = getArguments().getBoolean("data", true);
                            ActivityUtil.toSport(getContext(), sportModel);
                            getActivity().finish();
                        } else if (aLong == mMax - 2) {
                            waitTime.setText("GO");
                        } else
                            waitTime.setText(String.valueOf(mMax - aLong - 2));
                    }
                });
    }


    public static Bundle createBundle(boolean sport) {
        Bundle data = new Bundle();
        data.putBoolean("data", sport);
        return data;
    }

    private void play() throws IOException {
        // The player is built only once, with the clip chosen by the gender in the user detail.
        if (mediaPlayer == null) {
            int res;
            if (DataManager.getUserDetail().getGender() == 2) {
                res = R.raw.go_male;
            } else
                res = R.raw.go_female;
            mediaPlayer = MediaPlayer.create(getContext(), res);
        }
        // Playback is skipped while muted or while the clip is already playing.
        if (!mediaPlayer.isPlaying() && DataManager.isMute() == false) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) mediaPlayer.release();
    }
}
