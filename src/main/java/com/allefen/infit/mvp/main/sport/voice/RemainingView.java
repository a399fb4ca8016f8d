/*
 * Runs a short countdown of 3, 2, 1, GO, one step per second, while a voice clip plays unless
 * sound is muted. On completion it opens the sporting screen with the rest flag from the fragment
 * arguments and finishes the hosting activity. The player is created lazily in play and released
 * in onDestroyView.
 */
package com.allefen.infit.mvp.main.sport.voice;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseFragmentView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RemainingView extends BaseFragmentView<RemainingPresenter> {

	@BindView(R.id.remaining_time)
	TextView waitTime;

	/**
	 * Number of ticks; values 0 to 3 show 3, 2, 1, then GO.
	 */
	private final int mMax = 4;
	private MediaPlayer mediaPlayer;

	/**
	 * Builds the arguments read back on completion, where a missing flag counts as true.
	 */
	public static Bundle createBundle(boolean ifRest){
		Bundle bundle = new Bundle();
		bundle.putBoolean("EXTRA_DATA", ifRest);

		return bundle;
	}

	@Override
	public RemainingPresenter createPresenter() {
		return new RemainingPresenter(this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.view_remaining;
	}

	@Override
	public void initView() {
		try {
			play();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Emits 0 through 3, the first at once and the rest a second apart, then moves to the main
		// thread before touching the text view.
		Flowable.intervalRange(0, mMax, 0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Consumer<Long>() {
					@Override
					public void accept(Long value) throws Exception {
						// Ticks can arrive after the fragment is detached, so they are skipped
						// then.
						if (getActivity() == null) {
							return;
						}
						if (value == 3) {
							waitTime.setText("GO");
						} else {
							waitTime.setText(String.valueOf(mMax - value - 1));
						}
					}
				})
				.doOnComplete(new Action() {
					@Override
					public void run() throws Exception {
						if (getActivity() == null) {
							return;
						}
						boolean ifRest = getArguments().getBoolean("EXTRA_DATA",true);
						ViewUtil.toSportting(getContext(),ifRest);
						getActivity().finish();
					}
				})
				.subscribe();

	}

    private void play() throws IOException {
        if (mediaPlayer == null) {
            // Gender value 2 picks the go_male clip, and any other value picks go_female.
            mediaPlayer = MediaPlayer.create(getContext(),
                    DataManager.getUserDetail().getGender() == 2 ? R.raw.go_male : R.raw.go_female);
        }

        // if not playing and not muted, start the mediaPlayer
        if (!mediaPlayer.isPlaying() && !DataManager.isMute()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

	@Override
	public void ifCheck() {
	}
}
