/*
 * Screen where a user who signed in through a third party binds a phone number. It reads the
 * third-party details from its intent, re-checks the form on every edit and hands button clicks to
 * BindPhonePresenter. Submit is enabled only while the whole form is valid. The presenter drives
 * the verify button's countdown text and re-enables that button on error or when the countdown
 * ends.
 */
package com.allefen.infit.mvp.regist_login.login.third_login.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.component.Actionbar;

public class BindPhoneView extends BaseView<BindPhonePresenter> {

	/**
	 * createBundle writes and initView reads under these keys, so a bundle built any other way
	 * must use the same names.
	 */
	private static final String EXTRA_OPENID  = "EXTRA_OPENID";
	private static final String EXTRA_SITE    = "EXTRA_SITE";
	private static final String EXTRA_ACCESS_TOKEN    = "EXTRA_ACCESS_TOKEN";
	private static final String EXTRA_REFRESH_TOKEN    = "EXTRA_REFRESH_TOKEN";
	private static final String EXTRA_NAME    = "EXTRA_NAME";
	private static final String EXTRA_AVATAR    = "EXTRA_AVATAR";

	@BindView(R.id.actionbar)
	Actionbar actionbar;
	@BindView(R.id.regist_et_phone)
	EditText registEtPhone;
	@BindView(R.id.regist_et_vcode)
	EditText registEtVcode;
	@BindView(R.id.regist_bt_vcode)
	Button registBtVcode;
	@BindView(R.id.regist_bt_submit)
	Button registBtSubmit;
	@BindView(R.id.regist_cb_agree)
	CheckBox registCbAgree;
	@BindView(R.id.agree)
	TextView agree;
	@BindView(R.id.regist_et_pwd1)
	EditText registEtPwd1;
	@BindView(R.id.regist_et_pwd2)
	EditText registEtPwd2;

	private final int mMax = 61;
	private String openId;
	private String site;
	private String accessToken;
	private String refreshToken;
	private String name;
	private String avatar;

	/**
	 * Packs the third-party login details for the intent that opens this screen.
	 */
	public static Bundle createBundle(String openId,
									  String site,
									  String access_token,
									  String refresh_token,
									  String name,
									  String avatar) {

		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_OPENID, openId);
		bundle.putString(EXTRA_SITE, site);
		bundle.putString(EXTRA_ACCESS_TOKEN, access_token);
		bundle.putString(EXTRA_REFRESH_TOKEN, refresh_token);
		bundle.putString(EXTRA_NAME, name);
		bundle.putString(EXTRA_AVATAR, avatar);
		return bundle;
	}

	@Override
	public BindPhonePresenter createPresenter() {
		return new BindPhonePresenter(this);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.view_bind_phone;
	}

	@Override
	public void initView() {

		// Each extra is null when the caller's bundle did not include it.
		Intent intent = getIntent();

		openId = intent.getStringExtra(EXTRA_OPENID);
		site = intent.getStringExtra(EXTRA_SITE);
		accessToken= intent.getStringExtra(EXTRA_ACCESS_TOKEN);
		refreshToken= intent.getStringExtra(EXTRA_REFRESH_TOKEN);
		name= intent.getStringExtra(EXTRA_NAME);
		avatar= intent.getStringExtra(EXTRA_AVATAR);

		// Every edit in any of the four fields, and every checkbox change, re-runs analysis so
		// both buttons follow the current input.
		registEtPhone.addTextChangedListener(new MyTextWatcher());
		registEtVcode.addTextChangedListener(new MyTextWatcher());
		registEtPwd1.addTextChangedListener(new MyTextWatcher());
		registEtPwd2.addTextChangedListener(new MyTextWatcher());
		registCbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				analysis();
			}
		});
	}

	/**
	 * Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
	 */
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			analysis();
		}
	}

	/**
	 * Submit needs an 11-character phone, a non-empty code, two matching passwords of at least 6
	 * characters and the agreement box ticked, all checked after trimming. For example, pwd1
	 * "abc123" with pwd2 "abc12" fails the equality check and disables submit.
	 */
	private void analysis() {
		String phone = registEtPhone.getText().toString().trim();
		String vcode = registEtVcode.getText().toString().trim();
		String pwd1 = registEtPwd1.getText().toString().trim();
		String pwd2 = registEtPwd2.getText().toString().trim();

		if (phone.length() == 11
				&& vcode.length() > 0
				&& pwd1.length() >= 6
				&& pwd2.length() >= 6
				&& pwd1.equals(pwd2)
				&& registCbAgree.isChecked()) {
			enableBindButton(true);
		} else {
			enableBindButton(false);
		}

		// Skipped during the countdown so typing cannot re-enable the verify button early;
		// otherwise an 11-character phone alone enables it.
		if (!mPresenter.isCountDown()) {
			registBtVcode.setEnabled(phone.length() == 11);
		}
	}

	public void enableVerifyButton(boolean enable) {
		registBtVcode.setEnabled(enable);
	}

	public void enableBindButton(boolean enable) {
		registBtSubmit.setEnabled(enable);
	}

	@OnClick({
			R.id.regist_bt_vcode,
			R.id.regist_bt_submit})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.regist_bt_vcode:
				if (mPresenter != null) {
					// Disabled before the request to block repeat sends; the presenter re-enables
					// it on error or after the countdown.
					showLoading();
					enableVerifyButton(false);
					mPresenter.getVerifyCode(registEtPhone.getText().toString().trim());
				}

				break;
			case R.id.regist_bt_submit:
				if (mPresenter != null) {
					// Disabled to stop duplicate binds; the next edit or checkbox change runs
					// analysis and can enable it again.
					showLoading();
					enableBindButton(false);
					// Name and avatar come from the intent rather than the form and are passed on
					// for the next screen.
					mPresenter.bindSubmit(registEtPhone.getText().toString().trim(),
							registEtVcode.getText().toString().trim(),
							registEtPwd1.getText().toString().trim(),
							registEtPwd2.getText().toString().trim(),
							name,
							avatar);
				}

				break;
		}
	}

	/**
	 * Lets the base class trigger the same form check that edits trigger.
	 */
	@Override
	public void ifCheck() {
		analysis();
	}

	/**
	 * The presenter calls this on each countdown tick, and at the end to restore the label.
	 */
	public void setCountText(String text) {
		registBtVcode.setText(text);
	}
}
