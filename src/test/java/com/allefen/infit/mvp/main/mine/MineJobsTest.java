/*
 * Checks the home dashboard in MainView for a logged-in user. setUp sets the user's name both on
 * the backend through users/update and in the locally cached user detail, so the two agree. mine
 * opens MainView and waits until the sport card area has been filled before any assertion runs.
 * One test checks the name, the motto of the day and the three empty cards with their start links;
 * the other posts one run to the backend first and checks the sport card's figures and the page it
 * opens.
 */
package com.allefen.infit.mvp.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.mvp.main.common.h5.CommonFragmentView;
import com.allefen.infit.third_lib.http.HttpMethods;
import com.allefen.infit.utils.MapUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.loggedIn(TestBackend.newPhone());
        // blockingFirst waits for the backend to answer, so the new name is stored before any
        // screen opens.
        HttpMethods.getInstance().mApi.post("users/update", MapUtil.getInstance().append("name", "小明")).blockingFirst();
        com.allefen.infit.utils.DataManager.getUserDetail().setName("小明");
    }

    @After
    public void rearmButterKnife() {
        // Drains tasks left on the main looper so they do not run into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainView mine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainView.class).putExtras(MainView.createBundle(1, false));
        MainView main = Robolectric.buildActivity(MainView.class, intent).setup().get();
        FrameLayout sport = main.findViewById(R.id.home_main_sport);
        // Polls up to fifty times 100 ms until the sport frame has a child, which is how the
        // dashboard is known to be loaded.
        for (int i = 0; i < 50 && sport.getChildCount() == 0; i++) {
            TestBackend.idle(100);
        }
        return main;
    }

    @Test
    public void dashboardShowsUserMottoAndEmptyCards() {
        MainView main = mine();
        assertEquals("小明", ((TextView) main.findViewById(R.id.home_main_user_name)).getText().toString());
        String[] mottos = main.getResources().getStringArray(R.array.mottos);
        // The motto is picked by the day of the month modulo the array's length: with 10 mottos,
        // day 23 picks index 3.
        assertEquals(mottos[Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % mottos.length],
                ((TextView) main.findViewById(R.id.home_main_user_motto)).getText().toString());
        View start = main.findViewById(R.id.view_home_main_no_sport_start);
        assertNotNull(start);
        assertNotNull(main.findViewById(R.id.view_home_main_no_health_start));
        assertNotNull(main.findViewById(R.id.view_home_main_no_ecg_start));

        // The start link on the empty sport card switches the tab host to the tab tagged as sport.
        start.performClick();
        assertEquals("运动", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void sportCardShowsTheLatestRunAndOpensIt() {
        // One run is posted directly to the backend, lasting ten minutes from start to end and
        // burning 12.5 kcal; the card below shows these as 12.50kcal and 00:10:00.
        HttpMethods.getInstance().mApi.post("fitness/add", MapUtil.getInstance().append("distance", "1500")
                .append("start_time", "2026-12-01 08:00:00").append("end_time", "2026-12-01 08:10:00")
                .append("expend_kcal", "12.5").append("track_points", "[]").append("heart_rate_list", "[]")
                .append("type", "1")).blockingFirst();
        MainView main = mine();
        assertEquals("12.50kcal", ((TextView) main.findViewById(R.id.home_sport_kcal)).getText().toString());
        assertEquals("00:10:00", ((TextView) main.findViewById(R.id.home_sport_time)).getText().toString());
        assertEquals("跑步", ((TextView) main.findViewById(R.id.home_sport_type)).getText().toString());
        assertEquals("共1次", ((TextView) main.findViewById(R.id.home_sport_total)).getText().toString());

        ((View) main.findViewById(R.id.home_sport_kcal).getParent()).performClick();
        Intent page = TestBackend.nextStarted(main);
        assertTrue(page.getStringExtra("url").contains("singleSportsHistory.html"));
        assertEquals(com.allefen.infit.mvp.main.common.h5.HybridFragment.class.getName(),
                page.getStringExtra(CommonFragmentView.EXT_FRAGMENT_NAME));
    }
}
