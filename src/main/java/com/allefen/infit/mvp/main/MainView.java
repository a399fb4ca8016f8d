/*
 * Main tabbed screen. With no stored user detail it opens login and closes; otherwise it starts
 * InfitService, builds three tabs from parallel arrays and opens the tab named by the intent
 * extra. Permissions are checked on each resume, with a flag set by a denial skipping one check,
 * and a storage grant creates the printer helper. Two back presses within three seconds stop the
 * service and end the process.
 */
package com.allefen.infit.mvp.main;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.allefen.infit.InfitService;
import com.allefen.infit.R;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.MyFragmentTabHost;
import com.allefen.infit.mvp.main.common.printer.PhonePrinterServiceHelper;
import com.allefen.infit.mvp.main.health.HealthView;
import com.allefen.infit.mvp.main.mine.MineView;
import com.allefen.infit.mvp.main.sport.SportView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;

public class MainView extends BaseView<MainPresenter> {
    private static final String EXTRA_POSITION = "EXTRA_POSITION";
    private static final String EXTRA_REFRESH = "EXTRA_REFRESH";

    @BindView(android.R.id.tabs)
    TabWidget tabs;
    @BindView(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @BindView(android.R.id.tabhost)
    MyFragmentTabHost tabhost;

    /**
     * Parallel with the two arrays below: index i gives tab i its icon, its tag and label, and its
     * fragment class, so all three must keep the same length and order.
     */
    @DrawableRes private int[] mImages = {R.drawable.table_3, R.drawable.table_2, R.drawable.table_1};
    private String[] mFragmentTags = new String[]{"健康", "我的", "运动"};
    private Class[] clazz = new Class[]{HealthView.class, MineView.class, SportView.class};

    /**
     * Builds extras for this screen; position is a tab index from 0 to 2. It also sets the global
     * uploaded flag as a side effect.
     */
    public static Bundle createBundle(int position, boolean refresh) {
        GlobalValue.setIsUploaded(true);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION, position);
        bundle.putBoolean(EXTRA_REFRESH, refresh);
        return bundle;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_main;
    }

    @Override
    public void initView() {
        if (DataManager.getUserDetail() == null) {
            ViewUtil.toLoginRegister(this);
            // Returning here skips all tab setup, since the activity is closing.
            finish();
            return;
        } else {
            GlobalValue.setIsUploaded(true);
            if (mPresenter != null) {
                mPresenter.startInfitService();
            }
        }
        // With no extra the default is 1, which opens the second tab, MineView.
        int index = getIntent().getIntExtra(EXTRA_POSITION, 1);
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabhost.getTabWidget().setDividerDrawable(null);
        // The loop runs over mImages.length, so it relies on the three arrays matching.
        for (int i = 0; i < mImages.length; i++) {
            TabHost.TabSpec spec = tabhost.newTabSpec(mFragmentTags[i])
                    .setIndicator(getView(i));
            tabhost.addTab(spec, clazz[i], null);
        }
        selected(index);
    }

    private View getView(int position) {
        View root = getLayoutInflater().inflate(R.layout.view_tab_indicator, null);
        TextView tv = ((TextView) root.findViewById(R.id.textview));
        tv.setText(mFragmentTags[position]);
        ImageView iv = ((ImageView) root.findViewById(R.id.imageview));
        iv.setImageResource(mImages[position]);
        return root;
    }

    public void selected(int index) {
        // Selects by simulating a click on the tab view, so a tab chosen this way goes through the
        // same path as one the user taps.
        tabhost.getTabWidget().getChildTabViewAt(index).performClick();
    }

    @Override
    public void ifCheck() {
        // Sends command 3 to InfitService.
        InfitService.startService(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSkipPermissionCheck) {
            mSkipPermissionCheck = false;
        } else if (mPresenter != null) {
            // Checked on every resume except the one right after a denial in the permission
            // dialog, so a denied permission is asked for again when the screen later returns.
            mPresenter.checkPermission();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches MainPresenter.checkPermission. After the loop, the printer helper
        // is created if either storage permission is held, whatever the location result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied result sets the skip flag, even when the other permissions were
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mSkipPermissionCheck = true;
            }
        }
        //先判断有没有权限
        if (requestCode == 1
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)) {
            //打开PrintService
            PhonePrinterServiceHelper.getInstance(this);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // mTime starts at 0, so the first press always shows the tip. Example: a press at 10000 ms
        // sets mTime to 10000, and a press at 12000 ms (difference 2000) exits, while one at 14000
        // ms (difference 4000) shows the tip again.
        if (currentTime - mTime > 3000) {
            Toast.makeText(this, R.string.main_back_tip, Toast.LENGTH_SHORT).show();
            mTime = currentTime;
        } else {
            if (mPresenter != null) {
                // The service is stopped before the process is killed. super.onBackPressed runs
                // normally only when mPresenter is null.
                mPresenter.stopInfitService();
                try {
                    int pid = Process.myPid();
                    Process.killProcess(pid);
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Time of the last back press that showed the exit tip, in milliseconds.
     */
    private long mTime;

    /**
     * Set by a denial in onRequestPermissionsResult and cleared by the next onResume, which then
     * skips its check.
     */
    private boolean mSkipPermissionCheck;
}
