/*
 * Shows the user's basic profile and collects edits into a single ResUser passed in through the
 * launching intent. Tapping a row opens an input screen, a date dialog or the photo picker; each
 * result is written into mData, and changUI redraws every row from it. Nothing is sent until the
 * save action in the action bar hands mData to the presenter. The cancel action closes the screen
 * without saving.
 */
package com.allefen.infit.mvp.main.mine.settings.basic_info;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.mvp.base.BaseView;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.FormChoose;
import com.allefen.infit.mvp.main.mine.settings.basic_info.input.InputView;
import com.allefen.infit.mvp.util.ViewUtil;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.utils.GlideUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class UserInfoView extends BaseView<UserInfoPresenter> {

    /**
     * Key for both the ResUser parcelable read in initView and the result strings read in
     * onActivityResult.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Each code is passed to InputView.createBundle and also used as the request code, so
     * onActivityResult can tell which field came back.
     */
    private static final int RC_NAME = 1;
    private static final int RC_SEX = 2;
    private static final int RC_BIRTHDAY = 3;
    private static final int RC_HEIGHT = 4;
    private static final int RC_WEIGHT = 5;
    private static final int RC_RATE = 6;

    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.user_name)
    FormChoose userName;
    @BindView(R.id.user_sex)
    FormChoose userSex;
    @BindView(R.id.user_birthday)
    FormChoose userBirthday;
    @BindView(R.id.user_height)
    FormChoose userHeight;
    @BindView(R.id.user_heartrate)
    FormChoose userHeartrate;
    @BindView(R.id.user_weight)
    FormChoose userWeight;

    /**
     * The working copy that every edit changes. If the intent carried no ResUser it stays null,
     * and changUI then draws nothing.
     */
    private ResUser mData;
    /**
     * DatePicker months are zero-based, hence month + 1. Parts are not zero-padded, so year 1990,
     * month 0, day 5 becomes "1990-1-5".
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            StringBuilder builder = new StringBuilder();
            builder.append(year)
                    .append("-")
                    .append(month + 1)
                    .append("-")
                    .append(day);
            mData.setBirthday(builder.toString());
            changUI();
        }
    };

    /**
     * Builds the extras for launching this screen; the caller's ResUser becomes mData in initView.
     */
    public static Bundle createBundle(ResUser resUser) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DATA, resUser);
        return bundle;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.view_userinfo;
    }

    @Override
    public void initView() {
        // Must be read before the changUI call at the end of this method, which draws from it.
        mData = getIntent().getParcelableExtra(EXTRA_DATA);
        ActionbarLMR typeView = (ActionbarLMR) this.actionbar.getTypeView();
        typeView.getmActionbarImMsgLeft0().setVisibility(View.GONE);
        TextView actionbarTvMsgRight0 = typeView.getActionbarTvMsgRight0();
        actionbarTvMsgRight0.setVisibility(View.VISIBLE);
        actionbarTvMsgRight0.setText("保存");
        actionbarTvMsgRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.saveInfo(mData);
                }
            }
        });
        TextView actionbarTvMsgLeft0 = typeView.getActionbarTvMsgLeft0();
        actionbarTvMsgLeft0.setVisibility(View.VISIBLE);
        actionbarTvMsgLeft0.setText("取消");
        actionbarTvMsgLeft0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changUI();
    }

    @Override
    public void ifCheck() {

    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }


    /**
     * The name row goes through the presenter, the birthday row opens managed dialog 0, and the
     * avatar area starts the photo picker. The remaining rows open InputView with their own
     * request code.
     */
    @OnClick({R.id.user_name, R.id.user_sex, R.id.user_birthday, R.id.user_height, R.id.user_heartrate, R.id.user_weight, R.id.ll_avatar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_name:
                if (mPresenter != null) {
                    mPresenter.setName();
                }
                break;
            case R.id.user_sex:
                ViewUtil.toActivityForResult(this, InputView.class,
                        InputView.createBundle(RC_SEX), RC_SEX);
                break;
            case R.id.user_birthday:
                showDialog(0);
                break;
            case R.id.user_height:
                ViewUtil.toActivityForResult(this, InputView.class,
                        InputView.createBundle(RC_HEIGHT), RC_HEIGHT);
                break;
            case R.id.user_heartrate:
                ViewUtil.toActivityForResult(this, InputView.class,
                        InputView.createBundle(RC_RATE), RC_RATE);
                break;
            case R.id.user_weight:
                ViewUtil.toActivityForResult(this, InputView.class,
                        InputView.createBundle(RC_WEIGHT), RC_WEIGHT);
                break;
            case R.id.ll_avatar:
                if (mPresenter != null) {
                    mPresenter.pickPhoto();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws all rows from mData. Gender 1 shows one label and any other value shows the other.
     * Numeric rows get their unit appended, so height 172 shows "172cm".
     */
    private void changUI() {
        if (mData == null) {
            return;
        }

        // remote avatars load by URL, local picks by file
        String avatar = mData.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http") || avatar.startsWith("https")) {
                GlideUtil.loadCircleImage(avatar, userAvatar, null, new int[0]);
            } else {
                GlideUtil.loadCircleImage(new File(avatar), userAvatar, null);
            }
        }

        userName.setEditContent(mData.getName());
        userBirthday.setEditContent(mData.getBirthday());
        userHeight.setEditContent(mData.getHeight() + "cm");
        userHeartrate.setEditContent(mData.getHeart_rate() + "次/分");
        userSex.setEditContent(mData.getGender() == 1 ? "男" : "女");
        userWeight.setEditContent(mData.getWeight() + "kg");
    }

    /**
     * Only RESULT_OK results change mData; cancelled inputs leave it untouched. Height and weight
     * are parsed as float and truncated, so "172.9" stores 172. Gender and heart rate use
     * Integer.parseInt, which throws NumberFormatException on text like "72.5". changUI runs after
     * any accepted result, including request codes that no branch handles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RC_NAME:
                String stringExtra = data.getStringExtra(EXTRA_DATA);
                mData.setName(stringExtra);
                break;
            case RC_SEX:
                String sex = data.getStringExtra(EXTRA_DATA);
                mData.setGender(Integer.parseInt(sex));
                break;
            case RC_HEIGHT:
                String height = data.getStringExtra(EXTRA_DATA);
                mData.setHeight((int) Float.parseFloat(height));
                break;
            case RC_WEIGHT:
                String weight = data.getStringExtra(EXTRA_DATA);
                mData.setWeight((int) Float.parseFloat(weight));
                break;
            case RC_RATE:
                String rate = data.getStringExtra(EXTRA_DATA);
                mData.setHeart_rate(Integer.parseInt(rate));
                break;
            // camera result
            case 101:
                String path = data.getStringExtra("CAMEAR_PATH");
                mData.setAvatar(path);
                break;
            // photo picker and crop results
            case PhotoPicker.REQUEST_CODE:
            case 666:
                if (data != null) {
                    List<String> photos =
                            data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // Only the first selected path is used. A local path here makes saveInfo
                    // upload it on save.
                    if (photos != null && !photos.isEmpty()) {
                        String url = photos.get(0);
                        mData.setAvatar(url);
                    }
                }
                break;
        }
        changUI();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     * As a managed dialog, this runs only on the first showDialog(0), and the activity reuses the
     * dialog afterwards, so the initial date is computed once. It starts from the birthday in
     * DataManager's stored user, not from mData. An empty birthday starts at today, and an
     * unparseable one leaves year, month and day at 0. Calendar.MONTH is zero-based like the
     * picker, so no adjustment is needed here.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        String date = DataManager.getUserDetail().getBirthday();
        int year = 0;
        int month = 0;
        int day = 0;
        if (TextUtils.isEmpty(date)) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Calendar c = Calendar.getInstance();
                Date d1 = sdf.parse(date);
                c.setTime(d1);
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                myDateListener,
                year,
                month,
                day);
    }
}
