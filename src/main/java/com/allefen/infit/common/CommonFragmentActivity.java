/*
 * Hosts a single fragment named in the intent extras. initView adds it under its class name as the
 * tag, and onActivityResult forwards results to it.
 */
package com.allefen.infit.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;

public class CommonFragmentActivity extends BaseSimpleActivity{
    public static final String EXT_FRAGMENT_NAME = "EXT_FRAGMENT_NAME";
    private String mFragmentName;

    public static Bundle createBundle(String fragmentClassName) {
        Bundle bundle=new Bundle();
        bundle.putString(EXT_FRAGMENT_NAME,fragmentClassName);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment= getSupportFragmentManager().findFragmentByTag(mFragmentName);
        // Results for requests the activity started itself have zero upper 16 bits and are
        // forwarded here. For example, 1 >> 16 is 0, so code 1 is forwarded, while 0x10001 gives 1
        // and is skipped.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initView() {
        Bundle bundle=getIntent().getExtras();
        // The extras must contain EXT_FRAGMENT_NAME, as built by createBundle. The whole bundle
        // then becomes the fragment's arguments.
        mFragmentName = bundle.getString(EXT_FRAGMENT_NAME);
        // After recreation, the FragmentManager restores the tagged fragment, so the check keeps a
        // second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(mFragmentName) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_content, Fragment.instantiate(this,mFragmentName,bundle),mFragmentName).commit();
        }
    }
}
