package com.allefen.infit.mvp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.allefen.infit.R;
import com.allefen.infit.mvp.regist_login.LoginRegisterView;

import static com.allefen.infit.TestBackend.tap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartViewTest {

    @After
    public void rearmButterKnife() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchShowsGuideWhoseSkipWorksOnLastPageOnly() throws Exception {
        ActivityController<StartView> controller = Robolectric.buildActivity(StartView.class).setup();
        StartView view = controller.get();
        for (int i = 0; i < 50 && view.findViewById(R.id.start_guide).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.start_guide).getVisibility());

        tap(view.findViewById(R.id.start_skip));
        assertNull(shadowOf(view).getNextStartedActivity());

        ((android.support.v4.view.ViewPager) view.findViewById(R.id.start_guide)).setCurrentItem(2);
        tap(view.findViewById(R.id.start_skip));
        assertEquals(LoginRegisterView.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }
}
