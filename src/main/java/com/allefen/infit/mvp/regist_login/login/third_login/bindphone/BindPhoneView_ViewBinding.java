/*
 * Wires the screen's views into BindPhoneView's fields and routes clicks on the two buttons to its
 * onClick, and unbind reverses this. Because every lookup is required and fails when an id is
 * absent, the constructor must run after the layout is in place. Unbind may run only once.
 */
package com.allefen.infit.mvp.regist_login.login.third_login.bindphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allefen.infit.R;
import com.allefen.infit.mvp.component.Actionbar;

public class BindPhoneView_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private BindPhoneView target;

	/**
	 * The two buttons are kept so that unbind can detach their click listeners.
	 */
	private View view2131296544;
	private View view2131296543;

	@UiThread
	public BindPhoneView_ViewBinding(BindPhoneView target) {
		// Uses the window's decor view as the root for every lookup, so the layout must already be
		// set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BindPhoneView_ViewBinding(final BindPhoneView target, View source) {
		this.target = target;

		View view;
		// Fails when the id is missing or the view has a different type.
		target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", Actionbar.class);
		target.registEtPhone = Utils.findRequiredViewAsType(source, R.id.regist_et_phone, "field 'registEtPhone'", EditText.class);
		target.registEtVcode = Utils.findRequiredViewAsType(source, R.id.regist_et_vcode, "field 'registEtVcode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.regist_bt_vcode, "field 'registBtVcode' and method 'onClick'");
		target.registBtVcode = Utils.castView(view, R.id.regist_bt_vcode, "field 'registBtVcode'", Button.class);
		view2131296544 = view;
		// The debouncing listener drops clicks that follow another too closely, so a double tap
		// does not send two requests.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.regist_bt_submit, "field 'registBtSubmit' and method 'onClick'");
		target.registBtSubmit = Utils.castView(view, R.id.regist_bt_submit, "field 'registBtSubmit'", Button.class);
		view2131296543 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.registCbAgree = Utils.findRequiredViewAsType(source, R.id.regist_cb_agree, "field 'registCbAgree'", CheckBox.class);
		target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", TextView.class);
		target.registEtPwd1 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd1, "field 'registEtPwd1'", EditText.class);
		target.registEtPwd2 = Utils.findRequiredViewAsType(source, R.id.regist_et_pwd2, "field 'registEtPwd2'", EditText.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		BindPhoneView target = this.target;
		// A second unbind fails here instead of running twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields means the views can no longer be reached through the target after
		// unbinding.
		target.actionbar = null;
		target.registEtPhone = null;
		target.registEtVcode = null;
		target.registBtVcode = null;
		target.registBtSubmit = null;
		target.registCbAgree = null;
		target.agree = null;
		target.registEtPwd1 = null;
		target.registEtPwd2 = null;

		// The click listeners hold the target, so they are removed before the button references
		// are dropped.
		view2131296544.setOnClickListener(null);
		view2131296544 = null;
		view2131296543.setOnClickListener(null);
		view2131296543 = null;
	}
}
