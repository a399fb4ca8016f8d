/*
 * A profile editing screen: it reads a ResUser from the intent extra "data" into mData, shows it
 * in form rows, and lets each row be changed through a photo picker, InputActivity, or a date
 * picker dialog. Every result is written into mData and the rows are redrawn by changUI. On save,
 * a local avatar path is first uploaded through FileUploadUtil, and the returned key is sent with
 * the update. save compares mData with DataManager.getUserDetail() and posts only the fields that
 * differ to "users/update". It then fetches "users/info", stores the result in DataManager, posts
 * a sticky EventUserUpdate and closes the screen.
 */
package com.allefen.infit.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allefen.infit.R;
import com.allefen.infit.base.BaseSimpleActivity;
import com.allefen.infit.common.DataManager;
import com.allefen.infit.common.SchedulersCompat;
import com.allefen.infit.entity.HttpResult;
import com.allefen.infit.entity.ResBase;
import com.allefen.infit.entity.ResUser;
import com.allefen.infit.http.HttpFunc;
import com.allefen.infit.http.HttpMethods;
import com.allefen.infit.model.EventUserUpdate;
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.FileUploadUtil;
import com.allefen.infit.utils.GlideUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.allefen.infit.view.Actionbar;
import com.allefen.infit.view.ActionbarLMR;
import com.allefen.infit.view.FormChoose;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class UserActivity extends BaseSimpleActivity {
    //request code
    private static final int RC_NAME = 1;
    private static final int RC_SEX = 2;
    private static final int RC_BIRTHDAY = 3;
    private static final int RC_HEIGHT = 4;
    private static final int RC_WEIGHT = 5;
    private static final int RC_RATE = 6;

    private static final String TAG = UserActivity.class.getName();
    @BindView(R.id.actionbar)
    Actionbar actionbar;
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.user_name)
    FormChoose userName;
    @BindView(R.id.user_birthday)
    FormChoose userBirthday;
    @BindView(R.id.user_height)
    FormChoose userHeight;
    @BindView(R.id.user_heartrate)
    FormChoose userHeartrate;
    @BindView(R.id.user_sex)
    FormChoose userSex;
    @BindView(R.id.user_weight)
    FormChoose userWeight;


    /**
     * Holds the profile being edited. All edits are written here, changUI reads it, and save diffs
     * it against the stored profile. changUI allows it to be null; changeInfo, save and
     * onActivityResult use it without a check.
     */
    private ResUser mData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    /**
     * The "data" key must match the one read in initDataBeforeView.
     */
    public static Bundle createBundle(ResUser data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        return bundle;
    }

    @Override
    protected void initDataBeforeView() {
        super.initDataBeforeView();
        // This runs before initView, so mData is already set when changUI first fills the rows.
        mData = getIntent().getParcelableExtra("data");
    }

    @Override
    protected void initView() {
        super.initView();
        // Binding has to happen before any bound field, such as actionbar, is used below.
        ButterKnife.bind(this);
        // This assumes the action bar's type view is an ActionbarLMR. Its left image is hidden and
        // its two text slots become Save and Cancel.
        ActionbarLMR left = (ActionbarLMR) actionbar.getTypeView();
        left.getmActionbarImMsgLeft0().setVisibility(View.GONE);
        TextView save = left.getActionbarTvMsgRight0();
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeInfo();
            }
        });
        TextView cancel = left.getActionbarTvMsgLeft0();
        cancel.setVisibility(View.VISIBLE);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without saving, so any edits held in mData are dropped.
                finish();
            }
        });
        changUI();
    }

    private void changUI() {
        if (mData != null) {
            String filePath = mData.getAvatar();
            if (!TextUtils.isEmpty(filePath)) {
                // A value starting with "http" is treated as a remote URL. Anything else, such as
                // a path returned by the picker or camera, is loaded as a local File.
                if (filePath.startsWith("http") || filePath.startsWith("https")) {
                    GlideUtil.loadCircleImage(filePath, userAvatar, null);
                } else {
                    GlideUtil.loadCircleImage(new File(filePath), userAvatar, null);
                }
            }
            userName.setEditContent(mData.getName());
            userBirthday.setEditContent(mData.getBirthday());
            // Numbers are shown with unit suffixes, so a height of 175 reads "175cm". A gender of
            // 1 shows "男", and every other value shows "女".
            userHeight.setEditContent(mData.getHeight() + "cm");
            userHeartrate.setEditContent(mData.getHeart_rate() + "");
            userSex.setEditContent(mData.getGender() == 1 ? "男" : "女");
            userWeight.setEditContent(mData.getWeight() + "kg");
        }
    }


    /**
     * A non-URL avatar is a newly picked local image that the server does not have yet. It is
     * uploaded first, and save runs only from the upload callback with the returned key. An empty
     * or remote avatar goes straight to save(null), so no avatar field is sent.
     */
    private void changeInfo() {
        String avatar = mData.getAvatar();
        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http") && !avatar.startsWith("https")) {
            FileUploadUtil.upload(avatar, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    LogUtil.i(TAG, String.valueOf(response));
                    // A missing response, a non-OK status or an empty key all count as failure.
                    // The user gets a toast, and nothing else is saved.
                    if (info == null || !info.isOK() || TextUtils.isEmpty(key)) {
                        LogUtil.e(TAG, String.valueOf(info));
                        Toast.makeText(UserActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    save(key);
                }
            });
        } else {
            save(null);
        }
    }

    /**
     * Each field is sent only if it differs from the stored profile. For example, a stored height
     * of 170 and an edited height of 175 add "height"="175". A null birthday is never sent, and
     * the avatar is included only when a key is given.
     */
    private void save(String key) {
        showLoading();
        MapUtil.CustomerHashMap map = MapUtil.getInstance();
        ResUser reses = DataManager.getUserDetail();
        if (!mData.getName().equals(reses.getName())) {
            map.append("name", mData.getName());
        }

        if (mData.getBirthday() != null && !mData.getBirthday().equals(reses.getBirthday())) {
            map.append("birthday", mData.getBirthday());
        }

        if (mData.getGender() != reses.getGender()) {
            map.append("gender", String.valueOf(mData.getGender()));
        }

        if (mData.getHeight() != reses.getHeight()) {
            map.append("height", String.valueOf(mData.getHeight()));
        }

        if (mData.getHeart_rate() != reses.getHeart_rate()) {
            map.append("heart_rate", String.valueOf(mData.getHeart_rate()));
        }

        if (mData.getWeight() != reses.getWeight()) {
            map.append("weight", String.valueOf(mData.getWeight()));
        }
        if (!TextUtils.isEmpty(key)) {
            map.append("avatar", key);
        }
        // The chain posts the changes, unwraps the reply with HttpFunc, then uses flatMap to issue
        // a GET to "users/info" with an empty parameter map. A failure in either request reaches
        // the error action, which hides the loading state and keeps the screen open.
        HttpMethods.getInstance()
                .mApi.post("users/update", map)
                .map(new HttpFunc<ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                    @Override
                    public Observable<ResUser> call(ResBase resBase) {
                        return HttpMethods
                                .getInstance().mApi
                                .get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                    }
                })
                .subscribe(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resBase) {
                        dismissLoading();
                        DataManager.updateUser(resBase);
                        // EventBus keeps a sticky event and delivers it to subscribers that
                        // register later, so screens created after this one finishes still see the
                        // update.
                        EventBus.getDefault().postSticky(new EventUserUpdate());
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoading();
                        ToastUtil.e(mContext, throwable);
                        LogUtil.e(TAG, throwable.toString());
                    }
                });

    }

    @OnClick({R.id.user_avatar, R.id.user_name, R.id.user_sex, R.id.user_birthday, R.id.user_height, R.id.user_weight, R.id.user_heartrate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_avatar:
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .setCropColors(R.color.colorPrimary, R.color.colorPrimaryDark)
                        .start(this);
                break;
            case R.id.user_name:
                // The numbers passed to InputActivity.createBundle match the request codes.
                // Birthday (3) uses the date dialog instead.
                ActivityUtil.toActivityForResult(mContext, InputActivity.class, InputActivity.createBundle(1), RC_NAME);
                break;
            case R.id.user_sex:
                ActivityUtil.toActivityForResult(mContext, InputActivity.class, InputActivity.createBundle(2), RC_SEX);
                break;
            case R.id.user_birthday:
                // With Activity.showDialog, onCreateDialog runs only the first time an id is
                // shown, and the dialog is then reused. Later opens therefore keep the start date
                // and state from that first dialog.
                showDialog(0);
                break;
            case R.id.user_height:
                ActivityUtil.toActivityForResult(mContext, InputActivity.class, InputActivity.createBundle(4), RC_HEIGHT);
                break;
            case R.id.user_weight:
                ActivityUtil.toActivityForResult(mContext, InputActivity.class, InputActivity.createBundle(5), RC_WEIGHT);
                break;
            case R.id.user_heartrate:
                ActivityUtil.toActivityForResult(mContext, InputActivity.class, InputActivity.createBundle(6), RC_RATE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the rows are not redrawn.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // photo picker / photo preview results
                case PhotoPicker.REQUEST_CODE:
                // Both codes return the chosen images under "SELECTED_PHOTOS"; only the first one
                // becomes the avatar.
                case 666:
                    if (data != null) {
                        List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (photos != null && !photos.isEmpty()) {
                            mData.setAvatar(photos.get(0));
                        }
                    }
                    break;
                case RC_NAME:
                    // InputActivity returns the entered value as a string under the key "data".
                    String name = data.getStringExtra("data");
                    mData.setName(name);
                    break;
                case RC_SEX:
                    String sex = data.getStringExtra("data");
                    // The returned string must parse as an integer; a value like "1" sets gender
                    // 1.
                    mData.setGender(Integer.parseInt(sex));
                    break;
                case RC_BIRTHDAY:
                    String date = data.getStringExtra("calendar");
                    mData.setBirthday(date);
                    break;
                case RC_HEIGHT:
                    String height = data.getStringExtra("data");
                    // The value is parsed as a float and truncated, so "172.8" becomes 172. Weight
                    // below works the same way.
                    mData.setHeight((int) Float.parseFloat(height));
                    break;
                case RC_WEIGHT:
                    String weight = data.getStringExtra("data");
                    mData.setWeight((int) Float.parseFloat(weight));
                    break;
                case RC_RATE:
                    String rate = data.getStringExtra("data");
                    mData.setHeart_rate(Integer.parseInt(rate));
                    break;
                case 101:
                    //拍照的返回结果
                    String filePath = data.getStringExtra("CAMEAR_PATH");
                    mData.setAvatar(filePath);
                    break;
            }
            // The rows are redrawn after any OK result, including request codes with no matching
            // case.
            changUI();
        }

    }

    private DatePickerDialog.OnDateSetListener myDateListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based, hence the +1. Parts are not zero-padded,
                    // so year 2001, month 2 and day 5 are stored as "2001-3-5". The change lives
                    // only in mData until Save is pressed.
                    mData.setBirthday(year + "-" + (month + 1) + "-" + day);
                    changUI();
                }

            };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // This only delegates, so the cached dialog keeps whatever date it last showed.
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        int year = 0;
        int month = 0;
        int day = 0;
        // The starting date comes from the saved profile, not from unsaved edits in mData. If
        // parsing fails, the picker opens on today's date.
        String date = DataManager.getUserDetail().getBirthday();
        if (date != null) {
            // A stored "1990-07-15" yields year 1990, month 6 and day 15. Calendar months are
            // zero-based like DatePickerDialog's, so the month is passed on without adjustment.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = sdf.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        // The chosen date goes to myDateListener, which updates mData and redraws the rows.
        return new DatePickerDialog(this, myDateListener, year, month, day);
    }
}
