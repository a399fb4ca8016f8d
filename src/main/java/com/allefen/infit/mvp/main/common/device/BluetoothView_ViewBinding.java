/*
 * Connects BluetoothView's four view fields to views found by id, either under a given source view
 * or, with the one-argument constructor, under the activity window's decor view. unbind nulls the
 * fields and works only once; a second call throws IllegalStateException.
 */
package com.allefen.infit.mvp.main.common.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class BluetoothView_ViewBinding implements Unbinder {
  private BluetoothView target;

  @UiThread
  public BluetoothView_ViewBinding(BluetoothView target) {
    // Searches the whole window, so the activity's layout must be set before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothView_ViewBinding(BluetoothView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong type, naming the field in the
    // message.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.listviewEmpty = Utils.findRequiredViewAsType(source, R.id.listview_empty, "field 'listviewEmpty'", LinearLayout.class);
    target.deviceShop = Utils.findRequiredViewAsType(source, R.id.device_shop, "field 'deviceShop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated unbind is caught by the null check above.
    this.target = null;

    target.actionbar = null;
    target.listview = null;
    target.listviewEmpty = null;
    target.deviceShop = null;
  }
}
