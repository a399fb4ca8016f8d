/*
 * Wires a DeviceAdapter.ViewHolder to its row layout. The constructor looks up the name and status
 * TextViews by id, checks their type and stores them in the holder, and unbind clears both fields
 * again.
 */
package com.allefen.infit.mvp.main.common.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;

public class DeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceAdapter.ViewHolder target;

  @UiThread
  public DeviceAdapter$ViewHolder_ViewBinding(DeviceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, R.id.device_status, "field 'deviceStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceStatus = null;
  }
}
