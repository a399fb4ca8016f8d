/*
 * Collects a new user's name, birthday, gender and optional avatar and saves them to the server.
 * Submit is enabled only while the name and birthday are non-empty. The avatar may come as a URL
 * or path in the launching intent, or as a file path from a picker or camera result. On submit, no
 * avatar sends the profile at once, a path starting with http is first downloaded to local
 * storage, and a local file is uploaded through FileUploadUtil so its returned key can be sent.
 * After the update succeeds, the full user is fetched again, stored in DataManager, and the main
 * screen opens.
 */
package com.allefen.infit.enter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.allefen.infit.utils.ActivityUtil;
import com.allefen.infit.utils.DeviceUtil;
import com.allefen.infit.utils.FileUploadUtil;
import com.allefen.infit.utils.GlideUtil;
import com.allefen.infit.utils.LogUtil;
import com.allefen.infit.utils.MapUtil;
import com.allefen.infit.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class RegistUserInfoActivity extends BaseSimpleActivity {

    private static final String TAG = RegistUserInfoActivity.class.getName();
    @BindView(R.id.registuserinfo_avatar)
    CircleImageView registuserinfoAvatar;
    @BindView(R.id.registuserinfo_sex_group)
    RadioGroup registuserinfoSexGroup;
    @BindView(R.id.registuserinfo_name)
    EditText registuserinfoName;
    @BindView(R.id.registuserinfo_birthday)
    TextView registuserinfoBirthday;
    @BindView(R.id.registuserinfo_submit)
    ImageView registuserinfoSubmit;
    @BindView(R.id.registuserinfo_female)
    RadioButton registuserinfoFemale;
    @BindView(R.id.registuserinfo_male)
    RadioButton registuserinfoMale;
    @BindView(R.id.root)
    LinearLayout root;

    /**
     * 从上个页面传递过来的参数
     **/
    private String mName;
    /**
     * Copied into avatarLocalPath in initView when non-empty, and not read anywhere else.
     */
    private String mAvatar;
    /**
     * Current avatar source: a remote URL, a local file path, or empty. Submit chooses the
     * download, upload or no-avatar route from this value, and a finished download replaces it
     * with the local file path.
     */
    private String avatarLocalPath;

    /**
     * 构建bundle
     */
    public static Bundle createBundle(String name, String avatar) {
        // The name goes under "data" and the avatar under "type"; initView reads the same two
        // keys, so both sides must change together.
        Bundle bundle = new Bundle();
        bundle.putString("data", name);
        bundle.putString("type", avatar);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_registuserinfo;
    }

    @Override
    protected void initView() {
        super.initView();
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mName = intent.getStringExtra("data");
        mAvatar = intent.getStringExtra("type");

        // Both streams emit the current text on subscription, so the submit button's state is set
        // as soon as the view is initialised.
        Observable<CharSequence> chars1 = RxTextView.textChanges(registuserinfoName);
        Observable<CharSequence> chars2 = RxTextView.textChanges(registuserinfoBirthday);

        Observable.combineLatest(chars1, chars2, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2) {
                boolean name = charSequence.toString().trim().length() > 0;
                boolean birthday = charSequence2.toString().trim().length() > 0;
                // Avatar and gender play no part in this rule: a non-blank name and a non-empty
                // birthday are enough to enable submit.
                return name && birthday;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                registuserinfoSubmit.setEnabled(aBoolean);
            }
        });
        // The prefill runs after the subscription, so setting the name here also runs the enable
        // rule again.
        if (!TextUtils.isEmpty(mName)) {
            registuserinfoName.setText(mName);
        }
        if (!TextUtils.isEmpty(mAvatar)) {
            // A passed avatar becomes the submit source unchanged; if it is a URL, it is
            // downloaded at submit time.
            avatarLocalPath = mAvatar;
            GlideUtil.loadCircleImage(mAvatar, registuserinfoAvatar, null);
        }
    }

    @OnClick({R.id.registuserinfo_avatar, R.id.registuserinfo_birthday, R.id.registuserinfo_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.registuserinfo_avatar:
                // Picks a single photo cropped to a 1:1 ratio; the result comes back in
                // onActivityResult under the picker's request code.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setPreviewEnabled(false)
                        .setCrop(true)
                        .setCropXY(1, 1)
                        .setCropColors(R.color.colorPrimary, R.color.colorPrimaryDark)
                        .start(this);
                break;
            case R.id.registuserinfo_birthday:
                // onCreateDialog ignores the id and always builds a date picker;
                // Activity.showDialog creates that dialog on first use and reuses it afterwards.
                showDialog(0);
                break;
            case R.id.registuserinfo_submit:
                // The loading indicator is shown before the branches; each failure handler and the
                // final success handler dismiss it.
                showLoading();
                if (TextUtils.isEmpty(avatarLocalPath)) {
                    modify(null);
                    return;
                }

                if (avatarLocalPath.startsWith("http")) {
                    // The download goes to a fixed file named avatar under the downloader's
                    // default root. Once it completes, avatarLocalPath points there, so a later
                    // retry uploads the local copy without downloading again.
                    final String path = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "avatar";
                    FileDownloader.getImpl().create(avatarLocalPath)
                            .setPath(path)
                            .setListener(new FileDownloadSampleListener() {
                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    avatarLocalPath = path;
                                    submitWithAvatar();
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    ToastUtil.e(mContext, e);
                                    dismissLoading();
                                }
                            })
                            .setAutoRetryTimes(1)
                            .start();
                } else {
                    submitWithAvatar();
                }

                break;
        }
    }

    private void submitWithAvatar() {
        // The upload result's key is passed to modify only when ResponseInfo reports success; an
        // empty key leads to no avatar field being sent.
        FileUploadUtil.upload(avatarLocalPath, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null ResponseInfo counts as a failure, and a fixed message replaces the
                // server's error text.
                if (info == null || !info.isOK()) {
                    dismissLoading();
                    ToastUtil.e(mContext, new Exception(info == null ? "upload failed" : info.error));
                    return;
                }
                modify(key);
            }
        });
    }

    private void modify(String key) {

        // Gender is "1" only when the male button is checked; any other state, including neither
        // button checked, sends "2".
        boolean male = registuserinfoMale.isChecked();
        String name = registuserinfoName.getText().toString().trim();
        // The birthday is sent exactly as the date listener wrote it, for example 1995-3-7 with no
        // zero padding.
        String birthday = registuserinfoBirthday.getText().toString();

        MapUtil.CustomerHashMap map = MapUtil.getInstance()
                .append("name", name)
                .append("birthday", birthday)
                .append("gender", male ? "1" : "2");
        // Without a key the avatar field is left out, so the request carries only name, birthday
        // and gender.
        if (!TextUtils.isEmpty(key)) {
            map.append("avatar", key);
        }
        // The update response only acts as a trigger: flatMap then fetches users/info with no
        // parameters, so the stored user reflects the saved profile.
        HttpMethods.getInstance().mApi
                .post("users/update", map)
                .map(new HttpFunc<HttpResult<ResBase>, ResBase>(new TypeToken<HttpResult<ResBase>>() {
                }.getType()))
                .compose(SchedulersCompat.<ResBase>applyIoSchedulers())
                .flatMap(new Func1<ResBase, Observable<ResUser>>() {
                    @Override
                    public Observable<ResUser> call(ResBase resBase) {
                        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                                .map(new HttpFunc<HttpResult<ResUser>, ResUser>(new TypeToken<HttpResult<ResUser>>() {
                                }.getType()))
                                .compose(SchedulersCompat.<ResUser>applyIoSchedulers());
                    }
                })
                .doOnNext(new Action1<ResUser>() {
                    @Override
                    public void call(ResUser resUser) {
                        // The fetched user is stored before the subscriber runs, so the main
                        // screen opens with the updated data.
                        DataManager.updateUser(resUser);
                    }
                })
                .subscribe(new Action1<ResBase>() {
                    @Override
                    public void call(ResBase resBase) {
                        dismissLoading();
                        ActivityUtil.toMain(mContext, 1, false);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which keeps the previous avatar.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                // Codes 666 and PhotoPicker.REQUEST_CODE both carry the photo picker's selection
                // list; only the first entry is used because the picker allows one photo.
                case 666:
                case PhotoPicker.REQUEST_CODE:
                    if (data != null) {
                        List<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (list != null && !list.isEmpty()) {
                            String imgPath = list.get(0);
                            avatarLocalPath = imgPath;
                            GlideUtil.loadImage(new File(avatarLocalPath), registuserinfoAvatar, null);
                        }
                    }
                    if (!TextUtils.isEmpty(avatarLocalPath)) {
                        // Setting the birthday text to itself fires its text-change stream, which
                        // runs the submit enable rule again after the picker returns.
                        registuserinfoBirthday.setText(registuserinfoBirthday.getText());
                    }
                    break;
                case 101:
                    // Code 101 carries a single camera file path in the CAMEAR_PATH extra instead
                    // of a list.
                    avatarLocalPath = data.getStringExtra("CAMEAR_PATH");
                    GlideUtil.loadImage(new File(avatarLocalPath), registuserinfoAvatar, null);
                    if (!TextUtils.isEmpty(avatarLocalPath)) {
                        registuserinfoBirthday.setText(registuserinfoBirthday.getText());
                    }
                    break;
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        // The picker starts at today's date, whatever dialog id was requested.
        return new DatePickerDialog(this, myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // DatePicker months are zero-based, so 1 is added: year 1995, month 2, day 7 becomes
            // 1995-3-7.
            registuserinfoBirthday.setText(i + "-" + (i1 + 1) + "-" + i2);
        }
    };


    @OnClick(R.id.root)
    public void onViewClicked() {
        // Tapping the root layout hides the soft keyboard through DeviceUtil.
        DeviceUtil.hideInput(this, root);
    }


}
