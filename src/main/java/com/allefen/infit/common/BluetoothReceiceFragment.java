/*
 * Base fragment that keeps an EventBus subscription for as long as its view exists. A connect
 * failure or disconnect calls changeConnectedUI(false), and services discovered calls
 * changeConnectedUI(true). The default changeConnectedUI does nothing, so a subclass overrides it
 * to update its own views.
 */
package com.allefen.infit.common;

import com.allefen.infit.base.BaseSimpleFragment;
import com.allefen.infit.model.EventBleConnetfail;
import com.allefen.infit.model.EventBleDisConnected;
import com.allefen.infit.model.EventBleServicesDiscovered;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BluetoothReceiceFragment extends BaseSimpleFragment {


    @Override
    protected void initView() {
        super.initView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void changeConnectedUI(boolean connected){

    }

    @Subscribe
    public void onEventMainThread(EventBleConnetfail s) {
        if (s != null) {
            changeConnectedUI(false);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBleDisConnected s) {
        if (s != null) {
            changeConnectedUI(false);
        }
    }

    @Subscribe
    public void onEventMainThread(EventBleServicesDiscovered s) {
        if (s != null) {
            changeConnectedUI(true);
        }
    }
}
