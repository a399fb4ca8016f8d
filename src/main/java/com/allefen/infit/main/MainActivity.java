/*
 * Main screen built as a fragment tab host with three tabs, each pairing a label, an icon and a
 * fragment class by index. Once the layout is ready, initDataAfterView binds views, adds the tabs,
 * selects the tab given by the intent's position extra, calls ActivityUtil.bleScan and may show a
 * one-time settings dialog. onResume calls uploadError whenever a network connection is present,
 * and the back key needs two presses within three seconds to leave.
 */
package com.allefen.infit.main;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseDialog;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.base.MyFragmentTabHost;
import com.allefen.infit.common.DialogFactory;
import com.allefen.infit.home.HomeMainFragment;
import com.allefen.infit.movement.SportMainFragment;
import com.allefen.infit.sleep.HealthMainFragment;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.CacheUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.NetworkUtil;

import es.dmoral.toasty.Toasty;

import rx.functions.Action1;

public class MainActivity extends BaseSimpleActivity {

    private static final String TAG = MainActivity.class.getName();

    @BindView(android.R.id.tabhost)
    MyFragmentTabHost tabhost;
    @BindView(android.R.id.tabs)
    TabWidget tabs;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;

    /**
     * mImages, mFragmentTags and clazz are parallel arrays indexed by tab position; the loop runs
     * over mImages.length, so all three must have the same length.
     */
    @DrawableRes
    private int[] mImages = new int[]{
            R.drawable.table_1, R.drawable.table_2, R.drawable.table_3};
    private String[] mFragmentTags = {"运动", "我的", "健康"};

    private Class[] clazz = {SportMainFragment.class,
            HomeMainFragment.class,
            HealthMainFragment.class};

    /**
     * Time of the last back press that showed the exit hint; it starts at 0.
     */
    private long mTime;

    /**
     * Uses the key position, the same key initDataAfterView reads, plus refresh, which this class
     * never reads.
     */
    public static Bundle createBundle(int position, boolean refresh) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("refresh", refresh);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initDataAfterView() {
        super.initDataAfterView();
        ButterKnife.bind(this);

        // Defaults to 1, the 我的 tab, when the intent carries no position.
        int data = getIntent().getIntExtra("position", 1);

        // Tabs are added only after setup has given the host the fragment manager and the
        // tabcontent container id.
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabhost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mImages.length; i++) {
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(mFragmentTags[i]).setIndicator(getView(i));
            tabhost.addTab(tabSpec, clazz[i], null);
        }
        // Selection comes after all tabs exist, because selected clicks the child tab view at that
        // index; the index must be 0 to 2.
        selected(data);
        ActivityUtil.bleScan(mContext);

        showFirt();
    }

    /**
     * The dialog shows only while the cache has no first_tip value, and either button writes that
     * value, so once the user answers it the dialog stays hidden.
     */
    private void showFirt() {
        final CacheUtil mCache = CacheUtil.get(mContext);
        final String first = mCache.getAsString(FIRST_TIP);
        LogUtil.e(TAG, "first=" + TextUtils.isEmpty(first));
        if (TextUtils.isEmpty(first)) {
            final BaseDialog build = DialogFactory.build(DialogFactory.SETTINGS);
            build.setActionCancel(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    build.dismiss();
                    mCache.put(FIRST_TIP, "tips");
                }
            });
            build.setActionOK(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    build.dismiss();
                    // The OK button opens the system settings screen before the answer is
                    // recorded.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                    mCache.put(FIRST_TIP, "tips");
                }
            });
            build.show(getSupportFragmentManager(), "tips");
        }
    }

    /**
     * Cache key marking that the first-run dialog has been answered; the stored text only has to
     * be non-empty.
     */
    private final String FIRST_TIP = "first_tip";

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtil.isNetworkConnected(mContext)) {
            uploadError();
        }
    }

    /**
     * Inflates one tab indicator and fills in the label and icon at pos from the parallel arrays.
     */
    private View getView(int pos) {
        View view = getLayoutInflater().inflate(R.layout.view_tab_indicator, null);
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(mFragmentTags[pos]);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImages[pos]);
        return view;
    }

    /**
     * Switches tabs by simulating a click on the tab indicator, so the host's normal tab-change
     * handling runs.
     */
    public void selected(int position) {
        tabhost.getTabWidget().getChildTabViewAt(position).performClick();
    }

    @Override
    public void onBackPressed() {
        long temp = System.currentTimeMillis();
        // A press at time t shows the hint and records t; a second press before t+3000 ms exits
        // through the default handling. Because mTime starts at 0, the first press always shows
        // the hint.
        if ((temp - mTime) > 3000) {
            Toasty.normal(MainActivity.this, "再点一次退出应用").show();
            mTime = temp;
        } else {
            super.onBackPressed();
        }
    }
}
