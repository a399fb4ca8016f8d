/*
 * Robolectric tests of the main screen and the background service against TestBackend. Each test
 * starts from a freshly registered, logged-in phone with location and storage permissions granted.
 * The first test opens MainView on a chosen tab, switches tabs and checks the mine tab's content,
 * its navigation and the back-press toast. The other two start InfitService, queue an
 * AutoUploadBean pointing at an ECG file in the cache directory, signal that the network returned,
 * and poll until the queue empties or a limit is reached. The refused-upload test clears the Realm
 * queue itself, so its leftover entry cannot reach later tests.
 */
package com.allefen.infit.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.allefen.infit.HostServices;
import com.allefen.infit.InfitService;
import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.main.mine.MineView;
import com.allefen.infit.mvp.main.mine.settings.SettingView;
import com.allefen.infit.third_lib.realm.AutoUploadBean;
import com.allefen.infit.utils.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * The account set up for each test; its id is written into the queued upload so the backend
     * accepts that upload.
     */
    private ResUser user;

    @Before
    public void setUp() throws Exception {
        user = TestBackend.loggedIn(TestBackend.newPhone());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void rearmButterKnife() {
        // Runs main-looper tasks the test left posted, so they finish before the next test's
        // setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainShowsThreeTabsOnTheChosenOneAndStartsTheService() {
        // createBundle(1, false) selects the tab at index 1, which the assertions below expect to
        // be the one tagged 我的 and holding MineView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainView.class).putExtras(MainView.createBundle(1, false));
        MainView view = Robolectric.buildActivity(MainView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabHost tabs = view.findViewById(android.R.id.tabhost);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("我的", tabs.getCurrentTabTag());
        assertTrue(view.getSupportFragmentManager().findFragmentByTag("我的") instanceof MineView);
        // Opening the main screen is expected to have started InfitService as well.
        assertNotNull(HostServices.running(InfitService.class));

        // a tab shown again keeps its data and its controls
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        // Back on index 1 after visiting index 0, the name view must still show the stored user
        // name, and the left action-bar button must still open SettingView.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(DataManager.getUserDetail().getName(), ((TextView) view.findViewById(R.id.home_main_user_name)).getText().toString());
        TestBackend.tap(view.findViewById(R.id.actionbar_im_msg_left0));
        assertEquals(SettingView.class.getName(), TestBackend.nextStarted(view).getComponent().getClassName());

        // The first back press is expected to show the main_back_tip toast.
        view.onBackPressed();
        assertEquals(view.getString(R.string.main_back_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceNotifiesAndUploadsQueuedEcgWhenNetworkReturns() throws Exception {
        InfitService.startService(RuntimeEnvironment.getApplication(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        InfitService service = HostServices.running(InfitService.class);
        // The upload count is read before this test's upload, so the notification must later
        // mention one more: for example, 3 becomes "4条".
        int uploaded = com.allefen.infit.InfitServiceModel.count;
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // This file name and the bean's last argument "1" differ from the refused test's
        // "1_0_2_ECG.bin" and "2", which keeps the two queued records distinct.
        File ecg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1_0_1_ECG.bin");
        try (FileWriter out = new FileWriter(ecg)) {
            out.write("1,2,3,");
        }
        // The other_details JSON carries an average and a detected heart rate of 70.
        String details = "{\"avg_hr\":70,\"uploadData\":{\"DetectResult\":{\"heartRate\":70,\"analysisResult\":\"无异常\"}}}";
        Realm realm = Realm.getDefaultInstance();
        DataManager.saveDB(realm, new AutoUploadBean("[]", ecg.getAbsolutePath(), details, user.getId(), "1"));

        TestBackend.networkReturns();

        // Polls at most 50 rounds of TestBackend.idle(100) and stops early once the queue is
        // empty; the assertion after the loop fails if the queue never empties.
        for (int i = 0; i < 50 && realm.where(AutoUploadBean.class).findFirst() != null; i++) {
            TestBackend.idle(100);
        }
        assertEquals(null, realm.where(AutoUploadBean.class).findFirst());
        // Lets the service post its updated foreground notification before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertTrue(shadowOf(notification).getContentText().toString().contains((uploaded + 1) + "条"));
    }

    @Test
    public void refusedUploadStaysQueuedAlsoOverANewStart() throws Exception {
        InfitService.startService(RuntimeEnvironment.getApplication(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        File ecg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1_0_2_ECG.bin");
        try (FileWriter out = new FileWriter(ecg)) {
            out.write("1,2,3,");
        }
        Realm realm = Realm.getDefaultInstance();
        // the backend refuses an upload for an account it does not hold
        DataManager.saveDB(realm, new AutoUploadBean("[]", ecg.getAbsolutePath(), "{}", "no-such-user", "2"));
        // The finally block empties the queue even when an assertion fails, so this refused record
        // cannot be uploaded or counted in a later test.
        try {
            TestBackend.networkReturns();
            // A shorter wait of 30 rounds is used; the record is expected to stay, so the loop
            // normally runs to its limit.
            for (int i = 0; i < 30 && realm.where(AutoUploadBean.class).findFirst() != null; i++) {
                TestBackend.idle(100);
            }
            assertNotNull(realm.where(AutoUploadBean.class).findFirst());
            // A refused upload must keep its ECG file as well as its queue entry.
            assertTrue(ecg.exists());

            // Re-running Application.onCreate imitates a new start of the app, and the queued
            // entry must survive it.
            RuntimeEnvironment.getApplication().onCreate();
            assertNotNull(Realm.getDefaultInstance().where(AutoUploadBean.class).findFirst());
        } finally {
            realm.beginTransaction();
            for (AutoUploadBean queued : realm.where(AutoUploadBean.class).findAll()) {
                queued.deleteFromRealm();
            }
            realm.commitTransaction();
        }
    }
}
