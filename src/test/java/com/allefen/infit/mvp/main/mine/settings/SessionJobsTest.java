/*
 * Covers ending a session: logout from settings, a password change that logs the user out, a
 * session replaced by a login elsewhere, and a password form whose two new entries differ. Each
 * test starts logged in with a fresh phone number whose password is secret1, the one the checks
 * below use. changePassword fills the old password and the new one twice, then taps submit without
 * waiting, so callers poll for what follows. A logout is confirmed by LoginRegisterView being the
 * next activity started and by the cleared user detail in DataManager.
 */
package com.allefen.infit.mvp.main.mine.settings;

import static com.allefen.infit.TestBackend.nextStarted;
import static com.allefen.infit.TestBackend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.main.mine.settings.password.PwdView;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;
import com.allefen.infit.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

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

    private PwdView changePassword(String old, String password) {
        PwdView view = Robolectric.buildActivity(PwdView.class).setup().get();
        ((EditText) view.findViewById(R.id.pwd_old)).setText(old);
        ((EditText) view.findViewById(R.id.pwd_new_1)).setText(password);
        ((EditText) view.findViewById(R.id.pwd_new_2)).setText(password);
        tap(view.findViewById(R.id.pwd_submit));
        return view;
    }

    @Test
    public void logoutClearsUserAndDeviceAndOpensLoginRegister() {
        // A device name and address are stored first, so the checks after logout show they are
        // cleared together with the user.
        DataManager.setDeviceName("Aries-01");
        DataManager.setDeviceAddress("00:11:22:33:44:55");
        SettingView view = Robolectric.buildActivity(SettingView.class).setup().get();
        tap(view.findViewById(R.id.account_exit));

        assertEquals(LoginRegisterView.class.getName(), nextStarted(view).getComponent().getClassName());
        assertNull(DataManager.getUserDetail());
        assertNull(DataManager.getDeviceAddress());
        assertNull(DataManager.getDeviceName());
    }

    @Test
    public void changedPasswordLogsOutAndWorksAtNextLogin() throws Exception {
        PwdView view = changePassword("secret1", "secret9");
        // Polls up to fifty times 100 ms for the dialog the change raises; its positive button is
        // what leads to the logout.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            TestBackend.idle(100);
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginRegisterView.class.getName(), nextStarted(view).getComponent().getClassName());
        assertNull(DataManager.getUserDetail());
        // A fresh login with the new password succeeds, which shows the backend now holds it.
        assertTrue(TestBackend.loginElsewhere(phone, "secret9"));
    }

    @Test
    public void sessionReplacedElsewhereForcesLogout() throws Exception {
        // A second login for the same phone replaces this app's session, so the password request
        // made next is answered as a session lost elsewhere, the app logs out and shows the toast
        // checked below.
        assertTrue(TestBackend.loginElsewhere(phone, "secret1"));
        PwdView view = changePassword("secret1", "secret9");

        assertEquals(LoginRegisterView.class.getName(), nextStarted(view).getComponent().getClassName());
        assertNull(DataManager.getUserDetail());
        assertTrue(ShadowToast.showedToast("已退出，您的账号在另一地点登录。"));
    }

    @Test
    public void mismatchedNewPasswordsCannotBeSent() throws Exception {
        PwdView view = Robolectric.buildActivity(PwdView.class).setup().get();
        ((EditText) view.findViewById(R.id.pwd_old)).setText("secret1");
        ((EditText) view.findViewById(R.id.pwd_new_1)).setText("secret8");
        ((EditText) view.findViewById(R.id.pwd_new_2)).setText("secret9");
        // With differing entries the submit button is disabled; the tap and the 300 ms idle that
        // follow give any request that might still be sent time to reach the backend.
        assertFalse(view.findViewById(R.id.pwd_submit).isEnabled());
        tap(view.findViewById(R.id.pwd_submit));
        TestBackend.idle(300);
        // the old password still logs in
        assertTrue(TestBackend.loginElsewhere(phone, "secret1"));
    }
}
