/*
 * Runs the account flows end to end against a local test backend: login, wrong password, SMS
 * registration, password reset, profile setup with an avatar, and QQ login with phone binding.
 * Verification codes are read back from the backend with TestBackend.code, which the tests poll
 * because the app requests them asynchronously. Before each test the backend is ensured, a fresh
 * phone number is taken and any stored user is cleared, so every flow starts logged out. Results
 * are checked through the next started activity and the user saved by DataManager.
 */
package com.allefen.infit.mvp.regist_login;

import static com.allefen.infit.TestBackend.nextStarted;
import static com.allefen.infit.TestBackend.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.mvp.regist_login.login.account_login.LoginView;
import com.allefen.infit.mvp.regist_login.login.account_login.forget.ForgetPwdView;
import com.allefen.infit.mvp.regist_login.login.third_login.bindphone.BindPhoneView;
import com.allefen.infit.mvp.regist_login.regist.RegistView;
import com.allefen.infit.mvp.regist_login.regist.info.RegistUserInfoView;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.utils.DataManager;

import me.iwf.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        // Gets the shared backend before a phone number is requested from it.
        TestBackend.get();
        phone = TestBackend.newPhone();
        DataManager.updateUser(null);
    }

    @After
    public void rearmButterKnife() {
        // Drains main-looper tasks left over from the test so they cannot run during the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** an account made on the backend the way another device would */
    private void registerElsewhere() throws Exception {
        OkHttpClient client = new OkHttpClient();
        String api = TestBackend.get().getUrl() + "/api/";
        // The code request comes first; the backend only issues a code that TestBackend.code can
        // return for the registration call after it. Each response is closed to release its
        // connection.
        client.newCall(new Request.Builder().url(api + "verify-code/get?cellphone=" + phone + "&use_type=register").build()).execute().close();
        client.newCall(new Request.Builder().url(api + "users/register").post(new FormBody.Builder().add("cellphone", phone)
                .add("verify_code", TestBackend.code(phone, "register")).add("password", "secret1")
                .add("password_confirmation", "secret1").build()).build()).execute().close();
    }

    /**
     * Opens the login screen, enters the phone and password and submits; the screen is returned so
     * the caller can inspect what it started.
     */
    private LoginView typeLogin(String password) {
        LoginView view = Robolectric.buildActivity(LoginView.class).setup().get();
        ((EditText) view.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) view.findViewById(R.id.login_et_pwd)).setText(password);
        tap(view.findViewById(R.id.login_submit));
        return view;
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMain() throws Exception {
        registerElsewhere();
        LoginView view = typeLogin("secret1");

        Intent next = nextStarted(view);
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, DataManager.getUserDetail().getCellphone());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEnablesButton() throws Exception {
        registerElsewhere();
        LoginView view = typeLogin("wrong12");

        // The submit button comes back enabled once the failed login returns, and the loop gives
        // the request up to 50 × 100 ms.
        for (int i = 0; i < 50 && !view.findViewById(R.id.login_submit).isEnabled(); i++) {
            TestBackend.idle(100);
        }
        assertTrue(view.findViewById(R.id.login_submit).isEnabled());
        // The toast text is the message the backend returned, not one built in the app.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** the code form shared by registration and password reset, up to the submit tap */
    private void fillCodeForm(Activity view, String use, String password2) {
        ((EditText) view.findViewById(R.id.regist_et_phone)).setText(phone);
        // Tapping the code button asks the backend for a code of the given use, and the loop waits
        // up to 5 s for it before the form is filled in.
        tap(view.findViewById(R.id.regist_bt_vcode));
        for (int i = 0; i < 50 && TestBackend.code(phone, use) == null; i++) {
            TestBackend.idle(100);
        }
        ((EditText) view.findViewById(R.id.regist_et_vcode)).setText(TestBackend.code(phone, use));
        ((EditText) view.findViewById(R.id.regist_et_pwd1)).setText("secret2");
        ((EditText) view.findViewById(R.id.regist_et_pwd2)).setText(password2);
        // The first password is always "secret2"; a different password2 lets a caller submit
        // mismatched passwords.
        tap(view.findViewById(R.id.regist_bt_submit));
    }

    @Test
    public void registerWithSmsCodeStoresUserAndOpensProfile() {
        RegistView view = Robolectric.buildActivity(RegistView.class).setup().get();
        ((CheckBox) view.findViewById(R.id.regist_bt_agree)).setChecked(true);
        fillCodeForm(view, "register", "secret2");

        // The account is stored locally under the new phone as soon as registration succeeds,
        // before any profile data is entered.
        assertEquals(RegistUserInfoView.class.getName(), nextStarted(view).getComponent().getClassName());
        assertEquals(phone, DataManager.getUserDetail().getCellphone());
    }

    @Test
    public void mismatchedPasswordsAreRefused() {
        RegistView view = Robolectric.buildActivity(RegistView.class).setup().get();
        ((CheckBox) view.findViewById(R.id.regist_bt_agree)).setChecked(true);
        fillCodeForm(view, "register", "secret3");

        // After 500 ms the submit button is still disabled and no user is stored, so the mismatch
        // never produced an account.
        TestBackend.idle(500);
        assertFalse(view.findViewById(R.id.regist_bt_submit).isEnabled());
        assertEquals(null, DataManager.getUserDetail());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        registerElsewhere();
        LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
        tap(login.findViewById(R.id.login_forget));
        Intent forget = nextStarted(login);
        ForgetPwdView view = Robolectric.buildActivity(ForgetPwdView.class, forget).setup().get();
        // The reset uses the "forget" code type and sets the password to "secret2".
        fillCodeForm(view, "forget", "secret2");

        assertEquals(RegistUserInfoView.class.getName(), nextStarted(view).getComponent().getClassName());
        assertEquals(phone, DataManager.getUserDetail().getCellphone());
        // the new password works at the next login
        assertEquals(MainView.class.getName(), nextStarted(typeLogin("secret2")).getComponent().getClassName());
    }

    @Test
    public void newProfileWithUploadedAvatarIsSavedAndOpensMain() throws Exception {
        TestBackend.loggedIn(phone);
        RegistUserInfoView view = Robolectric.buildActivity(RegistUserInfoView.class).setup().get();
        tap(view.findViewById(R.id.registuserinfo_avatar));
        // The avatar tap starts the picker for a result; the plain started-activity entry is also
        // taken so that nextStarted later finds the screen opened after submit.
        Intent picker = shadowOf(view).getNextStartedActivityForResult().intent;
        shadowOf(view).getNextStartedActivity();
        // the picker screen: the system's gallery hands it a wide photo, which it crops as asked
        PhotoPickerActivity pickerScreen = Robolectric.buildActivity(PhotoPickerActivity.class, picker).setup().get();
        Intent gallery = shadowOf(pickerScreen).getNextStartedActivityForResult().intent;
        shadowOf(pickerScreen).getNextStartedActivity();
        File photo = new File(view.getCacheDir(), "picked.png");
        // An 8 × 4 photo is not square, so the square upload asserted at the end shows that the
        // picture was cropped before upload.
        android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        // The gallery result goes to the picker, and the picker's own result code and intent are
        // then passed back to the profile screen.
        shadowOf(pickerScreen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        android.widget.ImageView picture = view.findViewById(R.id.registuserinfo_avatar);
        // The default drawable is kept so the loop can tell when the picked photo has replaced it.
        android.graphics.drawable.Drawable male = picture.getDrawable();
        shadowOf(view).receiveResult(picker, shadowOf(pickerScreen).getResultCode(), shadowOf(pickerScreen).getResultIntent());
        // the picked photo shows in place of the default avatar
        for (int i = 0; i < 50 && (picture.getDrawable() == null || picture.getDrawable() == male); i++) {
            TestBackend.idle(100);
        }
        assertTrue(picture.getDrawable() != null && picture.getDrawable() != male);
        // the user picks male, then changes to female: female is what is saved
        tap(view.findViewById(R.id.registuserinfo_male));
        tap(view.findViewById(R.id.registuserinfo_female));
        ((EditText) view.findViewById(R.id.registuserinfo_name)).setText("小红");
        ((android.widget.TextView) view.findViewById(R.id.registuserinfo_birthday)).setText("1995-6-1");
        tap(view.findViewById(R.id.registuserinfo_submit));

        assertEquals(MainView.class.getName(), nextStarted(view).getComponent().getClassName());
        ResUser user = DataManager.getUserDetail();
        assertEquals("小红", user.getName());
        // Gender 2 is asserted, the last of the two choices tapped.
        assertEquals(2, user.getGender());
        assertEquals("1995-6-1", user.getBirthday());
        // The avatar URL points at the backend's file store, so the photo was uploaded and not
        // kept as a local path.
        assertTrue(user.getAvatar().startsWith(TestBackend.get().getUrl() + "/files/"));
        try (okhttp3.Response avatar = new OkHttpClient().newCall(new Request.Builder().url(user.getAvatar()).build()).execute()) {
            android.graphics.Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(avatar.body().byteStream());
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
        }
    }

    @Test
    public void qqLoginOfNewAccountBindsPhoneThenLogsStraightIn() throws Exception {
        // QQ's server holds the account's avatar picture
        com.sun.net.httpserver.HttpServer qq = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(6, 6, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        qq.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        qq.start();
        String icon = "http://127.0.0.1:" + qq.getAddress().getPort() + "/qq.png";
        // The QQ login in this setup reads its account from this property: an id tied to the
        // phone, a token, the nickname passed on as EXTRA_DATA, and the icon URL served above.
        System.setProperty("sharesdk.QQ", "qq-" + phone + ",qq-token,QQ昵称," + icon);
        // an earlier third-party login on this phone left its picture where avatars are downloaded
        try (FileOutputStream earlier = new FileOutputStream(com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "avatar")) {
            earlier.write("earlier picture".getBytes());
        }
        try {
            LoginRegisterView start = Robolectric.buildActivity(LoginRegisterView.class).setup().get();
            tap(start.findViewById(R.id.enter_third_1));
            Intent bind = nextStarted(start);
            assertEquals(BindPhoneView.class.getName(), bind.getComponent().getClassName());

            BindPhoneView view = Robolectric.buildActivity(BindPhoneView.class, bind).setup().get();
            ((CheckBox) view.findViewById(R.id.regist_cb_agree)).setChecked(true);
            ((EditText) view.findViewById(R.id.regist_et_phone)).setText(phone);
            tap(view.findViewById(R.id.regist_bt_vcode));
            // The bind screen asks for a code of type "ext_bind", and the loop waits up to 5 s for
            // the backend to issue it.
            for (int i = 0; i < 50 && TestBackend.code(phone, "ext_bind") == null; i++) {
                TestBackend.idle(100);
            }
            ((EditText) view.findViewById(R.id.regist_et_vcode)).setText(TestBackend.code(phone, "ext_bind"));
            ((EditText) view.findViewById(R.id.regist_et_pwd1)).setText("secret1");
            ((EditText) view.findViewById(R.id.regist_et_pwd2)).setText("secret1");
            tap(view.findViewById(R.id.regist_bt_submit));
            Intent info = nextStarted(view);
            assertEquals(RegistUserInfoView.class.getName(), info.getComponent().getClassName());
            assertEquals("QQ昵称", info.getStringExtra("EXTRA_DATA"));

            // the QQ avatar is downloaded, then uploaded as the profile's own
            RegistUserInfoView profile = Robolectric.buildActivity(RegistUserInfoView.class, info).setup().get();
            ((android.widget.TextView) profile.findViewById(R.id.registuserinfo_birthday)).setText("1990-1-1");
            tap(profile.findViewById(R.id.registuserinfo_submit));
            assertEquals(MainView.class.getName(), nextStarted(profile).getComponent().getClassName());
            assertTrue(DataManager.getUserDetail().getAvatar().startsWith(TestBackend.get().getUrl() + "/files/"));
            try (okhttp3.Response avatar = new OkHttpClient().newCall(new Request.Builder().url(DataManager.getUserDetail().getAvatar()).build()).execute()) {
                // The uploaded avatar must match the served PNG byte for byte.
                assertArrayEquals(png.toByteArray(), avatar.body().bytes());
            }

            // logged out, the same QQ account now logs straight in
            DataManager.updateUser(null);
            // The QQ id is now bound to the phone, so the same login opens the main screen without
            // the bind step.
            start = Robolectric.buildActivity(LoginRegisterView.class).setup().get();
            tap(start.findViewById(R.id.enter_third_1));
            assertEquals(MainView.class.getName(), nextStarted(start).getComponent().getClassName());
            assertEquals(phone, DataManager.getUserDetail().getCellphone());
        } finally {
            // Clearing the property and stopping the server in finally keeps a failed run from
            // leaking the fake account or the port into later tests.
            System.clearProperty("sharesdk.QQ");
            qq.stop(0);
        }
    }
}
