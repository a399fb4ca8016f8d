/*
 * Activity screen where a newly registered user sets avatar, gender, name and birthday and then
 * submits them to the presenter. An optional name and avatar URL arrive as intent extras built by
 * createBundle. The avatar can be replaced by a picker or camera result in onActivityResult, and
 * the birthday is filled from a date dialog. Both text fields share a watcher that re-runs
 * analysis, which enables submit only when name and birthday are both non-empty. Submit passes
 * avatarLocalPath, the male radio state and the field texts to the presenter, which uploads the
 * data and navigates away.
 */
package com.allefen.infit.mvp.regist_login.regist.info;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.utils.DeviceUtil;
import com.allefen.infit.utils.GlideUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * @Description 个人信息 View
 */

public class RegistUserInfoView extends BaseView<RegistUserInfoPresenter> {
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    @BindView(R.id.registuserinfo_avatar)
    CircleImageView registuserinfoAvatar;
    @BindView(R.id.registuserinfo_male)
    RadioButton registuserinfoMale;
    @BindView(R.id.registuserinfo_female)
    RadioButton registuserinfoFemale;
    @BindView(R.id.registuserinfo_sex_group)
    RadioGroup registuserinfoSexGroup;
    @BindView(R.id.registuserinfo_name)
    EditText registuserinfoName;
    @BindView(R.id.registuserinfo_birthday)
    TextView registuserinfoBirthday;
    @BindView(R.id.registuserinfo_submit)
    ImageView registuserinfoSubmit;
    @BindView(R.id.root)
    LinearLayout root;

    /**
     * The exact value handed to submitInfo. It can be the intent's avatar URL, a picker or camera
     * file path, or null when neither was supplied.
     */
    private String avatarLocalPath;

    private String mAvatar;
    private String mName;

    /**
     * The data argument later pre-fills the name field, and the type argument is read as the
     * avatar URL.
     */
    public static Bundle createBundle(String data,String type){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATA,data);
        bundle.putString(EXTRA_TYPE,type);
        return bundle;
    }

    @Override
    public RegistUserInfoPresenter createPresenter() {
        return new RegistUserInfoPresenter(this);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // EXTRA_DATA is read as the name and EXTRA_TYPE as the avatar, matching the argument order
        // of createBundle.
        mName = intent.getStringExtra(EXTRA_DATA);
        mAvatar = intent.getStringExtra(EXTRA_TYPE);

        registuserinfoName.addTextChangedListener(new MyWatcher());
        registuserinfoBirthday.addTextChangedListener(new MyWatcher());

        if (!TextUtils.isEmpty(mName)){
            registuserinfoName.setText(mName);
        }
        if (!TextUtils.isEmpty(mAvatar)){
            // A remote URL taken from the intent is kept here, so the presenter downloads it
            // before uploading it.
            avatarLocalPath = mAvatar ;
            GlideUtil.loadCircleImage(mAvatar,registuserinfoAvatar,null);
        }
    }

    @OnClick(R.id.root)
    public void onViewClicked() {
        // Tapping empty space on the root layout hides the soft keyboard.
        DeviceUtil.hideInput(this,root);
    }

    @Override
    public void ifCheck() {
        analysis();
    }

    @OnClick({R.id.registuserinfo_avatar, R.id.registuserinfo_birthday,R.id.registuserinfo_submit})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.registuserinfo_avatar:
                if (mPresenter != null){
                    mPresenter.pickPhoto();
                }
                break;
            case R.id.registuserinfo_birthday:
                // Activity.showDialog caches the dialog per id, so onCreateDialog runs once for id
                // 0 and later taps reuse that dialog.
                showDialog(0);
                break;
            case R.id.registuserinfo_submit:
                if (mPresenter != null){
                    // The name is trimmed but the birthday text is not. If the male button is
                    // unchecked, gender is sent as female.
                    mPresenter.submitInfo(avatarLocalPath,registuserinfoMale.isChecked(),registuserinfoName.getText().toString().trim(),registuserinfoBirthday.getText().toString());
                }
        }
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            // The DatePicker month is zero-based, so it is shifted by one; for example, month 0
            // becomes "1". No zero padding is added to month or day.
            registuserinfoBirthday.setText(year + "-" + (month + 1) + "-" + day);
        }
    };
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        // The id is ignored. The dialog opens on today's date taken from the device calendar.
        return new DatePickerDialog(this, 3, myDateListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK){
            return;
        }

        switch (requestCode){
            case 100:
                break;
            case 101:
                // Reads the path from the extra key spelled "CAMEAR_PATH", which must match the
                // key the sender used.
                avatarLocalPath = data.getStringExtra("CAMEAR_PATH");
                GlideUtil.loadImage(new File(avatarLocalPath),registuserinfoAvatar,null);
                if (!TextUtils.isEmpty(avatarLocalPath)){
                    // Setting the birthday text to itself fires MyWatcher, which re-runs analysis
                    // and refreshes the submit button state.
                    registuserinfoBirthday.setText(registuserinfoBirthday.getText());
                }
                break;
            case PhotoPicker.REQUEST_CODE:
            case 666:
                if (data != null){
                    List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    if (photos != null && !photos.isEmpty()){
                        // Only the first selected photo is used. When nothing is returned, the
                        // previous avatarLocalPath stays.
                        avatarLocalPath = photos.get(0);
                        GlideUtil.loadImage(new File(avatarLocalPath),registuserinfoAvatar,null);
                    }
                }
                if (!TextUtils.isEmpty(avatarLocalPath)){
                    registuserinfoBirthday.setText(registuserinfoBirthday.getText());
                }
                break;
        }
    }

    private void enableSubmitButton(boolean enable){
        registuserinfoSubmit.setEnabled(enable);
    }

    private void analysis(){
        String name = registuserinfoName.getText().toString().trim();
        String birthday = registuserinfoBirthday.getText().toString().trim();
        // Both fields are trimmed first, so a name of only spaces keeps submit disabled.
        if (name.length() > 0 && birthday.length() > 0){
            enableSubmitButton(true);
        }else{
            enableSubmitButton(false);
        }
    }

    /**
     * TextWatch 用来检测姓名或者生日内容改变的时候
     */
    private class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            analysis();
        }

    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_register_userinfo;
    }
}
