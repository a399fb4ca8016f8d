/*
 * Hosts a single fragment chosen by class name. The intent extras must carry EXT_FRAGMENT_NAME,
 * which createBundle puts into a Bundle, and initView instantiates that class with all the extras
 * as its arguments, tagged with the same name. The tag lets onActivityResult find the fragment and
 * forward results to it. An optional BackPressCallback lets the fragment consume the back key
 * before the default handling runs.
 */
package com.allefen.infit.mvp.main.common.h5;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.allefen.infit.R;

public class CommonFragmentView extends AppCompatActivity {

    public static final String EXT_FRAGMENT_NAME = "EXT_FRAGMENT_NAME";

    private String mFragmentName;
    private BackPressCallback backPressCallback;
    public static Bundle createBundle(String clsName) {
        Bundle args = new Bundle();
        args.putString(EXT_FRAGMENT_NAME, clsName);
        return args;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lookup relies on the tag that initView set, which is the fragment's class name.
        getSupportFragmentManager().findFragmentByTag(mFragmentName).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_common);
        initView();
    }

    protected void initView() {
        Bundle extras = getIntent().getExtras();
        mFragmentName = extras.getString(EXT_FRAGMENT_NAME);
        // The extras serve twice: they name the fragment class, and they become its arguments, so
        // a fragment can read other keys passed with the intent.
        if (getSupportFragmentManager().findFragmentByTag(mFragmentName) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_content,
                    Fragment.instantiate(this, mFragmentName, extras), mFragmentName).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When there is no callback, or the callback returns false, the press falls through to the
        // activity's default back behavior.
        if(backPressCallback==null){
            super.onBackPressed();
        }else {
            boolean has=backPressCallback.onBackPressed();
            if(!has){
                super.onBackPressed();
            }
        }

    }

    public BackPressCallback getBackPressCallback() {
        return backPressCallback;
    }

    public void setBackPressCallback(BackPressCallback backPressCallback) {
        this.backPressCallback = backPressCallback;
    }

    public interface BackPressCallback{
        boolean onBackPressed();
    }
}
