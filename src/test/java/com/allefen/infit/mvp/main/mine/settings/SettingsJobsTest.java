/*
 * Exercises the settings screens: editing the height through the ruler input, refusing an empty
 * name, binding and unbinding social accounts, the upgrade check and the about page. Each test
 * starts logged in with a fresh phone number. backendUser reads the stored user straight from the
 * backend, so the tests can check what was saved and not only what the screen cached.
 * actionbarRight reaches the right-hand text of a screen's action bar, which these screens use as
 * their confirm button. Social sign-in answers are supplied through system properties, always
 * cleared in a finally block so they do not carry into other tests.
 */
package com.allefen.infit.mvp.main.mine.settings;

import static com.allefen.infit.TestBackend.nextStarted;
import static com.allefen.infit.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.component.Actionbar;
import com.allefen.infit.mvp.component.ActionbarLMR;
import com.allefen.infit.mvp.component.FormInput;
import com.allefen.infit.mvp.main.mine.settings.about.upgrade.UpgradeView;
import com.allefen.infit.mvp.main.mine.settings.basic_info.UserInfoView;
import com.allefen.infit.mvp.main.mine.settings.basic_info.input.InputView;
import com.allefen.infit.mvp.main.mine.settings.bind.BindView;
import com.allefen.infit.third_lib.http.HttpFunc;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.third_lib.http.HttpResult;
import com.allefen.infit.utils.DataManager;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        phone = TestBackend.newPhone();
        TestBackend.loggedIn(phone);
    }

    @After
    public void rearmButterKnife() {
        // Drains tasks left on the main looper so they do not run into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ResUser backendUser() {
        // The raw response is unwrapped from HttpResult into ResUser through HttpFunc, and
        // blockingFirst holds the test until the backend answers.
        return HttpMethods.getInstance().mApi.get("users/info", new HashMap<String, String>(0))
                .map(new HttpFunc<ResUser>(new TypeToken<HttpResult<ResUser>>() {
                }.getType())).blockingFirst();
    }

    private static TextView actionbarRight(Activity screen) {
        // The casts require the action bar's type view to be an ActionbarLMR; any other layout
        // would throw ClassCastException here.
        return ((ActionbarLMR) ((Actionbar) screen.findViewById(R.id.actionbar)).getTypeView()).getActionbarTvMsgRight0();
    }

    @Test
    public void editedHeightIsSavedAlone() {
        SettingView setting = Robolectric.buildActivity(SettingView.class).setup().get();
        tap(setting.findViewById(R.id.setting_label_1));
        UserInfoView info = Robolectric.buildActivity(UserInfoView.class, nextStarted(setting)).setup().get();

        tap(info.findViewById(R.id.user_height));
        // The input screen is started for a result; the intent is taken from that queue so it can
        // be built as its own activity below.
        Intent input = shadowOf(info).getNextStartedActivityForResult().intent;
        // The same launch is also removed from the plain started-activity queue so it is not
        // mistaken for a later one.
        shadowOf(info).getNextStartedActivity();
        InputView height = Robolectric.buildActivity(InputView.class, input).setup().get();
        ((com.qindachang.widget.RulerView) height.findViewById(R.id.input_heightRulerView)).setValue(175, 50, 220, 0.1f);
        // the ruler reports the value it is dragged to
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 1, 0);
        // The ruler starts at 175 within 50 to 220 in steps of 0.1, and this drag of 400 pixels to
        // the left moves it to the 180 asserted below.
        android.view.MotionEvent move = android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 100 - 8 * 50, 1, 0);
        height.findViewById(R.id.input_heightRulerView).dispatchTouchEvent(down);
        height.findViewById(R.id.input_heightRulerView).dispatchTouchEvent(move);
        actionbarRight(height).performClick();
        // The two activities are built separately, so the height screen's result code and intent
        // are handed back to the info screen by hand.
        shadowOf(info).receiveResult(input, shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());

        actionbarRight(info).performClick();
        // Polls up to fifty times 100 ms until the cached detail shows the new height, since the
        // save goes through the backend first.
        for (int i = 0; i < 50 && DataManager.getUserDetail().getHeight() != 180f; i++) {
            TestBackend.idle(100);
        }
        assertEquals(180f, DataManager.getUserDetail().getHeight(), 0);
        assertEquals(180f, backendUser().getHeight(), 0);
    }

    @Test
    public void emptyNameIsRefused() {
        InputView name = Robolectric.buildActivity(InputView.class,
                new Intent().putExtras(InputView.createBundle(InputView.RC_NAME))).setup().get();
        ((FormInput) name.findViewById(R.id.input_forminput)).setText("");
        actionbarRight(name).performClick();
        // An empty name keeps the input screen open and shows the toast checked next.
        assertFalse(name.isFinishing());
        assertEquals("输入的内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqIsBoundThenUnbound() {
        // Supplies the QQ sign-in answer through this system property; its id carries the phone
        // number, which differs in each test.
        System.setProperty("sharesdk.QQ", "qq-bind-" + phone + ",qq-token,QQ昵称,");
        try {
            BindView bind = Robolectric.buildActivity(BindView.class).setup().get();
            ((SwitchCompat) bind.findViewById(R.id.binding_qq)).setChecked(true);
            for (int i = 0; i < 50 && !backendUser().getExt().isQq(); i++) {
                TestBackend.idle(100);
            }
            assertTrue(backendUser().getExt().isQq());

            ((SwitchCompat) bind.findViewById(R.id.binding_qq)).setChecked(false);
            shadowOf(Looper.getMainLooper()).idle();
            android.support.v4.app.DialogFragment confirm = null;
            // The loop keeps the last fragment in the manager, which the test takes as the
            // confirmation raised by switching QQ off.
            for (android.support.v4.app.Fragment f : bind.getSupportFragmentManager().getFragments()) {
                confirm = (android.support.v4.app.DialogFragment) f;
            }
            confirm.getDialog().findViewById(R.id.ok).performClick();
            for (int i = 0; i < 50 && backendUser().getExt().isQq(); i++) {
                TestBackend.idle(100);
            }
            assertFalse(backendUser().getExt().isQq());
        } finally {
            System.clearProperty("sharesdk.QQ");
        }
    }

    @Test
    public void switchBindsAfterARefusal() {
        BindView bind = Robolectric.buildActivity(BindView.class).setup().get();
        SwitchCompat wechat = bind.findViewById(R.id.binding_wechat);
        SwitchCompat qq = bind.findViewById(R.id.binding_qq);
        // WeChat is not installed, and the QQ sign-in is cancelled: both switches go back off
        wechat.performClick();
        qq.performClick();
        // Draining the main looper lets both refusals come back and set the switches off before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("wechat", wechat.isChecked());
        assertFalse("qq", qq.isChecked());

        android.content.pm.PackageInfo weixin = new android.content.pm.PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // The package is installed on the shadow package manager, so the app now finds the WeChat
        // client and goes on to sign-in.
        shadowOf(bind.getPackageManager()).installPackage(weixin);
        System.setProperty("sharesdk.Wechat", "wx-bind-" + phone + ",wx-token,微信昵称,");
        System.setProperty("sharesdk.QQ", "qq-bind-" + phone + ",qq-token,QQ昵称,");
        try {
            wechat.performClick();
            qq.performClick();
            // Polls up to fifty times 100 ms until the backend reports both accounts bound.
            for (int i = 0; i < 50 && !(backendUser().getExt().isWeixin() && backendUser().getExt().isQq()); i++) {
                TestBackend.idle(100);
            }
            assertTrue(backendUser().getExt().isWeixin());
            assertTrue(backendUser().getExt().isQq());
        } finally {
            System.clearProperty("sharesdk.Wechat");
            System.clearProperty("sharesdk.QQ");
        }
    }

    /**
     * Starts a local server that answers with the served version, points infit.host at it, sets
     * the screen's installed version by reflection and taps check. It returns the address of the
     * page the screen opens, or null when nothing is started; the host property is restored and
     * the server stopped in every case.
     */
    private static String upgradeAnswer(String installed, String served) throws Exception {
        server.BackendServer page = new server.BackendServer(0, served);
        String host = System.getProperty("infit.host");
        System.setProperty("infit.host", page.getUrl());
        try {
            UpgradeView upgrade = Robolectric.buildActivity(UpgradeView.class).setup().get();
            java.lang.reflect.Field current = UpgradeView.class.getDeclaredField("currentVersion");
            current.setAccessible(true);
            current.set(upgrade, new com.allefen.infit.mvp.bean.VersionBean(installed));
            tap(upgrade.findViewById(R.id.version_bt_check));
            // A fixed three seconds of idling, not a poll, because when no page opens there is
            // nothing to wait for.
            for (int i = 0; i < 30; i++) {
                TestBackend.idle(100);
            }
            Intent browser = shadowOf(upgrade).getNextStartedActivity();
            return browser == null ? null : browser.getDataString();
        } finally {
            System.setProperty("infit.host", host);
            page.stop();
        }
    }

    @Test
    public void newerVersionOpensTheDownloadPageOnlyWhenNewer() throws Exception {
        assertTrue(upgradeAnswer("1.0", "1.1").endsWith("/app/download"));
        // Equal and older installed versions open nothing; only a strictly newer served version
        // leads to the download page.
        assertEquals(null, upgradeAnswer("1.1", "1.1"));
        assertEquals(null, upgradeAnswer("1.2", "1.1"));
    }

    @Test
    public void aboutOpensTheTermsAtTheSetHostAndTheUpgradeCheck() {
        com.allefen.infit.mvp.main.mine.settings.about.AboutView about =
                Robolectric.buildActivity(com.allefen.infit.mvp.main.mine.settings.about.AboutView.class).setup().get();
        tap(about.findViewById(R.id.about_terms));
        // The terms address is built from the host currently in use, here TestBackend's own URL.
        assertTrue(nextStarted(about).getStringExtra("url").startsWith(TestBackend.get().getUrl() + "/fitness_h5/html/agreement.html"));
        tap(about.findViewById(R.id.about_update));
        assertEquals(UpgradeView.class.getName(), nextStarted(about).getComponent().getClassName());
    }
}
