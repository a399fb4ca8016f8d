/*
 * Checks where the start screen leads from the stored first-launch flag and stored user. The
 * launch helper writes both values before it builds the activity, because the screen decides at
 * setup. A stored user opens the main screen, no user opens login/register, and a missing flag
 * shows the guide, whose skip button only acts on a later page.
 */
package com.allefen.infit.mvp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.content.Intent;

import com.allefen.infit.R;
import com.allefen.infit.TestBackend;
import com.allefen.infit.data.GlobalValue;
import com.allefen.infit.mvp.bean.ResUser;
import com.allefen.infit.mvp.main.MainView;
import com.allefen.infit.utils.DataManager;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;

import static com.allefen.infit.TestBackend.tap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartViewTest {

    @After
    public void rearmButterKnife() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the start screen after a launch with this stored first-launch flag and user */
    private static StartView launch(String firstFlag, ResUser user) {
        // The global context is set before DataManager.save, so the flag and user are written
        // where the start screen reads them.
        GlobalValue.setContext(RuntimeEnvironment.getApplication());
        GlobalValue.setIsFirst(false);
        DataManager.save("TAG_ISFIRST", firstFlag);
        DataManager.updateUser(user);
        return Robolectric.buildActivity(StartView.class).setup().get();
    }

    @Test
    public void storedUserOpensMainOnTabOne() {
        StartView view = launch("false", new ResUser());
        Intent next = TestBackend.nextStarted(view);
        assertEquals(MainView.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail; the start screen opens main on tab 1.
        assertEquals(1, next.getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void noStoredUserOpensLoginRegister() {
        StartView view = launch("false", null);
        assertEquals(LoginRegisterView.class.getName(), TestBackend.nextStarted(view).getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsGuideWhoseSkipWorksOnLastPageOnly() throws Exception {
        // A null flag counts as a first launch, so the guide appears instead of any navigation.
        StartView view = launch(null, null);
        // The loop both sleeps 100 ms in real time and moves the looper clock 100 ms, up to 50
        // times, so the guide can become visible whether it waits on another thread or on a
        // delayed post.
        for (int i = 0; i < 50 && view.findViewById(R.id.start_guide).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.start_guide).getVisibility());

        tap(view.findViewById(R.id.start_skip));
        // On the first page skip starts nothing.
        assertNull(shadowOf(view).getNextStartedActivity());

        ((android.support.v4.view.ViewPager) view.findViewById(R.id.start_guide)).setCurrentItem(2);
        tap(view.findViewById(R.id.start_skip));
        assertEquals(LoginRegisterView.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
