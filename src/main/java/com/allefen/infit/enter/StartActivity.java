/*
 * Launch screen that waits about two seconds, then routes the user. A one-second timer emits three
 * ticks starting at once. On the last tick, if the cache holds no first-launch marker, the
 * three-page guide pager replaces the ad area; otherwise the user goes to the main screen when
 * logged in, or to the enter screen if not, and the activity finishes. The marker is written only
 * when the user taps the last guide page or the skip button, each of which also opens the enter
 * screen and finishes. Before the view is built, ShareSDK is initialised and coarse location
 * permission is requested if not granted.
 */
package com.allefen.infit.enter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.CacheUtil;
import com.allefen.infit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartActivity extends BaseSimpleActivity  {
    @BindView(R.id.start_ad)
    FrameLayout startAd;
    @BindView(R.id.start_guide)
    ViewPager startGuide;
    @BindView(R.id.start_skip)
    Button startSkip;
    /**
     * Counts both the timer ticks and the guide pages; the guide image array holds three
     * drawables, so the loop in showGuide relies on this staying three.
     */
    private final int mMax = 3;
    /**
     * Cache key whose stored value marks that the guide was completed or skipped; any non-empty
     * value counts.
     */
    private final String FIRST_LUANCH = "first_launcher";
    private static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 1;
    /**
     * Held so onDestroy can stop the timer if the activity closes before the last tick.
     */
    private Subscription mTimerSubscription;
    private static final String TAG = StartActivity.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        ShareSDK.initSDK(this);

        // The launch flow does not wait for the answer: the timer starts regardless, and the
        // result callback below only passes the result to the superclass.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},WRITE_COARSE_LOCATION_REQUEST_CODE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        // Ticks 0, 1 and 2 arrive at 0, 1000 and 2000 ms on the main thread; take(mMax) ends the
        // stream after the third.
        mTimerSubscription = Observable.timer(0, 1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).take(mMax).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Only the last tick (2 when mMax is 3) acts; the earlier ticks just pass
                        // the time.
                        if (aLong == mMax - 1) {
                            String isFirst = CacheUtil.get(mContext).getAsString(FIRST_LUANCH);
                            // An empty or missing value means the guide was never finished, so the
                            // activity stays open for the guide instead of finishing.
                            if (TextUtils.isEmpty(isFirst)) {
                                showGuide();
                            } else {
                                // 已登录
                                if (DataManager.isLogin()) {
                                    ActivityUtil.toMain(mContext, 1, false);
                                } else {
                                    ActivityUtil.toEnter(StartActivity.this.mContext);
                                }
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Pages a fixed list of views built beforehand; each page key is the view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public GuidePagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Added at index 0 of the container, and the same view object is returned as the page
            // key.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private void showGuide() {
        startAd.setVisibility(View.GONE);
        startGuide.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        List<View> views = new ArrayList<>(3);
        ImageView view;
        int[] ids = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
        for (int i = 0; i < mMax; i++) {
            // Inflated without a parent; instantiateItem attaches it to the pager when its page is
            // needed.
            view = (ImageView) inflater.inflate(R.layout.widget_imageview_fill, null);
            view.setImageResource(ids[i]);
            views.add(view);
            // Only the last page (index 2) gets a click listener, so the guide ends by tapping its
            // final image.
            if (i == mMax - 1) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CacheUtil.get(mContext).put(FIRST_LUANCH, "isLaunched");
                        ActivityUtil.toEnter(StartActivity.this.mContext);
                        finish();
                    }
                });
            }
        }
        GuidePagerAdapter adapter = new GuidePagerAdapter(views);
        startGuide.setAdapter(adapter);
        startGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
    }

    @OnClick(R.id.start_skip)
    public void onClick() {
        // Writes the same marker as the last guide page, so skipping also keeps the guide from
        // showing on later launches.
        CacheUtil.get(mContext).put(FIRST_LUANCH, "isLaunched");
        ActivityUtil.toEnter(StartActivity.this.mContext);
        finish();
    }

    private void isBLESupported() {
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            LogUtil.e(TAG, "not support ble");
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Null only if initDataAfterView never subscribed the timer.
        if (mTimerSubscription != null) {
            mTimerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
